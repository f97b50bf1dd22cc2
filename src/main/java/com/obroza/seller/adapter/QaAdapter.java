/*
 * Feeds QaActivity's FAQ list: the screen hands in entries with setList and refreshes the list
 * itself, then getView binds each FaqEntity's question and answer into an item_qa row, reusing
 * rows through a ViewHolder kept in the view's tag.
 */
package com.obroza.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obroza.seller.R;
import com.obroza.seller.entity.FaqEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * FAQ list of QaActivity: each row shows a question and its answer.
 */
public class QaAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Starts empty, so the list shows no rows before the first setList.
	 */
	private List<FaqEntity> mList = new ArrayList<FaqEntity>();

	public QaAdapter(Context context, PullToRefreshListView listView) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * A null list shows no rows. Does not call notifyDataSetChanged.
	 */
	public void setList(List<FaqEntity> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public FaqEntity getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when none is recycled; recycled rows carry the holder set here.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_qa, null);
			holder = new ViewHolder();
			holder.tvQuestion = (TextView) convertView.findViewById(R.id.qa_question);
			holder.tvAnswer = (TextView) convertView.findViewById(R.id.qa_answer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both texts are set on every bind, so a recycled row never keeps the previous question or
		// answer.
		FaqEntity item = getItem(position);
		holder.tvQuestion.setText(item.getQuestion());
		holder.tvAnswer.setText(item.getAnswer());
		return convertView;
	}

	private final class ViewHolder {
		public TextView tvQuestion;
		public TextView tvAnswer;
	}
}
