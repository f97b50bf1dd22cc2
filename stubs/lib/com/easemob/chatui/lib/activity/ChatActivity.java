/*
 * Stand-in for the ChatActivity of the Easemob chat UI library (com.easemob.chatui.lib), which no
 * package registry serves, and whose chat service this app cannot reach. Written from this app's
 * caller (LiveOrderItemAdapter: the seller chats with a buyer): the screen keeps the conversation
 * with each peer on the device (SharedPreferences, keyed by the peer's chat id), shows it, and
 * appends the messages the seller types. Nothing is sent anywhere. Its views are built in code.
 */
package com.easemob.chatui.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatui.lib.utils.SmileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChatActivity extends Activity {

	static final String EXTRA_CHAT_UID = "EXTRA_CHAT_UID";
	static final String EXTRA_NICK = "EXTRA_NICK";
	/** SharedPreferences file holding one JSON array of messages per peer chat id. */
	static final String PREFS_NAME = "chat_history";

	private String mChatUid;
	private SharedPreferences mPrefs;
	private JSONArray mMessages;
	private final List<CharSequence> mLines = new ArrayList<CharSequence>();
	private ArrayAdapter<CharSequence> mAdapter;
	private EditText mInput;

	/** Opens the conversation with the peer chatUid, titled with nick. */
	public static void launcher(Context context, String chatUid, String nick) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(EXTRA_CHAT_UID, chatUid);
		intent.putExtra(EXTRA_NICK, nick);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChatUid = getIntent().getStringExtra(EXTRA_CHAT_UID);
		if (mChatUid == null) {
			mChatUid = "";
		}
		String nick = getIntent().getStringExtra(EXTRA_NICK);
		mPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mMessages = load();

		setContentView(buildViews(TextUtils.isEmpty(nick) ? mChatUid : nick));
		for (int i = 0; i < mMessages.length(); i++) {
			JSONObject message = mMessages.optJSONObject(i);
			if (message != null) {
				mLines.add(format(message));
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private View buildViews(String title) {
		int padding = dp(10);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		TextView titleView = new TextView(this);
		titleView.setText(title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setTextColor(Color.parseColor("#333333"));
		titleView.setPadding(padding, padding, padding, padding);
		root.addView(titleView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView noteView = new TextView(this);
		noteView.setText("Chat service unavailable: messages are kept on this device.");
		noteView.setTextColor(Color.parseColor("#888888"));
		noteView.setPadding(padding, 0, padding, padding);
		root.addView(noteView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		ListView listView = new ListView(this);
		listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		listView.setStackFromBottom(true);
		mAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, mLines);
		listView.setAdapter(mAdapter);
		root.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout inputRow = new LinearLayout(this);
		inputRow.setOrientation(LinearLayout.HORIZONTAL);
		inputRow.setPadding(padding, padding, padding, padding);
		mInput = new EditText(this);
		mInput.setHint("Message");
		inputRow.addView(mInput, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button sendButton = new Button(this);
		sendButton.setText("Send");
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(mInput.getText().toString().trim());
			}
		});
		inputRow.addView(sendButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(inputRow, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return root;
	}

	/** Appends a typed message to the conversation, stores it and shows it. Empty text is ignored. */
	private void send(String text) {
		if (text.length() == 0) {
			return;
		}
		JSONObject message = new JSONObject();
		try {
			message.put("text", text);
			message.put("time", System.currentTimeMillis());
		} catch (JSONException e) {
			return;
		}
		mMessages.put(message);
		mPrefs.edit().putString(mChatUid, mMessages.toString()).commit();
		mLines.add(format(message));
		mAdapter.notifyDataSetChanged();
		mInput.setText("");
	}

	private JSONArray load() {
		String stored = mPrefs.getString(mChatUid, null);
		if (stored != null) {
			try {
				return new JSONArray(stored);
			} catch (JSONException e) {
				// A damaged history starts over.
			}
		}
		return new JSONArray();
	}

	private CharSequence format(JSONObject message) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
				.format(new Date(message.optLong("time")));
		SpannableStringBuilder line = new SpannableStringBuilder();
		// Each stored message is one typed on this device, so every line is labelled "Me". The
		// library's chat screen also shows the messages the peer sends; nothing is ever received
		// here.
		line.append("Me  ").append(time).append('\n');
		line.append(SmileUtils.getSmiledText(this, message.optString("text")));
		return line;
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
