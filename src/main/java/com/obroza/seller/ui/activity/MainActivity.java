/*
 * Home screen with four tab buttons, each starting its own activity on top, and a pager of comment
 * fragments from CommentFragmentAdapter. It extends FragmentActivity directly rather than
 * BaseActivity, so it is not registered with AppManager and has no btn_return handling. Each
 * onResume fetches the unreplied-comment count on a worker thread and writes it into tv_unread on
 * the UI thread.
 */
package com.obroza.seller.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obroza.seller.R;
import com.obroza.seller.adapter.CommentFragmentAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.CommentCountEntity;

/**
 * 主页面: the signed-in home. Its tab bar opens the seller's top-level screens; the comments tab is
 * the pager of the seller's comments, shown here with the count of comments still unreplied.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private TextView tv_unread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tv_unread = (TextView) findViewById(R.id.tv_unread);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_comment);
		pager.setAdapter(new CommentFragmentAdapter(getSupportFragmentManager(), this));
		findViewById(R.id.tab_live).setOnClickListener(this);
		findViewById(R.id.tab_tuan).setOnClickListener(this);
		findViewById(R.id.tab_order).setOnClickListener(this);
		findViewById(R.id.tab_me).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on every resume, so the count is fetched again after coming back from
					// any tab screen.
					final CommentCountEntity count = NetBiz.unReadCount(0);
					runOnUiThread(new Runnable() {
						public void run() {
							// The count fills the unreplied_count format string.
							tv_unread.setText(getString(R.string.unreplied_count, count.getCommentCount()));
						}
					});
				} catch (Exception e) {
					// A failed fetch is only printed, leaving the previous text in tv_unread.
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_live:
			startActivity(new Intent(this, LiveActivity.class));
			break;
		case R.id.tab_tuan:
			startActivity(new Intent(this, LiveTuanActivity.class));
			break;
		case R.id.tab_order:
			startActivity(new Intent(this, LiveOrderActivity.class));
			break;
		case R.id.tab_me:
			startActivity(new Intent(this, MeActivity.class));
			break;
		}
	}
}
