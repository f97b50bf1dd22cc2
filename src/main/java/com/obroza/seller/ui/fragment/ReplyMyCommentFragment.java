/*
 * Shows a paged, pull-to-refresh list of the seller's comments of one type, fetched from
 * NetBiz.getMyCommentList on a worker thread. loadData is the single entry point: onResume and a
 * pull down ask for page 1, and a pull up asks for mPage + 1. The result is applied on the UI
 * thread, where it replaces or extends mList and refreshes CommentAdapter, which reads mList
 * directly. mLoading lets one request run at a time. The type lives in the fragment arguments and
 * is read in onCreateView before any load.
 */
package com.obroza.seller.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatui.lib.utils.SmileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.ProductCommentEntity;
import com.obroza.seller.ui.activity.ReplyCommentActivity;
import com.obroza.seller.util.ImageUtil;
import com.obroza.seller.util.NetUtil;
import com.obroza.seller.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of CommentFragmentAdapter: the seller's comments of one kind (type 0: comments to me,
 * type 1: my replies; sent as getMyCommentList's commentSource). Pull down reloads, pull up loads
 * the next page; tapping a comment opens ReplyCommentActivity. The list reloads each time the
 * page resumes, so a reply just sent shows.
 */
public class ReplyMyCommentFragment extends Fragment {

	/**
	 * Key of the type in the arguments Bundle; written by the one-argument constructor and read in
	 * onCreateView.
	 */
	private static final String ARG_TYPE = "type";
	private static final int PAGE_SIZE = 10;

	private int mType;
	/**
	 * The last page whose rows are in mList; reset to 1 on a reload and raised only when a next
	 * page brings rows.
	 */
	private int mPage = 1;
	/**
	 * Set and cleared only on the UI thread, so it needs no locking; while it is true, further
	 * loadData calls are dropped.
	 */
	private boolean mLoading = false;
	/**
	 * Replaced by a new list on reload and appended to on a next page; the adapter reads this
	 * field, so a replacement shows after notifyDataSetChanged.
	 */
	private List<ProductCommentEntity> mList = new ArrayList<ProductCommentEntity>();

	private PullToRefreshListView mXListView;
	private TextView mNodata;
	private CommentAdapter mAdapter;

	/**
	 * Used by Android when it re-creates the page; the type comes back from the arguments.
	 */
	public ReplyMyCommentFragment() {
	}

	/**
	 * The type is kept in the arguments rather than in a field, so it survives the page being
	 * re-created through the empty constructor.
	 */
	public ReplyMyCommentFragment(int type) {
		Bundle args = new Bundle();
		args.putInt(ARG_TYPE, type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without arguments mType stays 0, the comments-to-me type.
		if (getArguments() != null) {
			mType = getArguments().getInt(ARG_TYPE);
		}
		View view = inflater.inflate(R.layout.fragment_reply_comment, container, false);
		mXListView = (PullToRefreshListView) view.findViewById(R.id.xlistview);
		mNodata = (TextView) view.findViewById(R.id.nodata);
		mAdapter = new CommentAdapter(getActivity());
		mXListView.setAdapter(mAdapter);
		// BOTH enables pull down (reload) and pull up (next page).
		mXListView.setMode(PullToRefreshBase.Mode.BOTH);
		mXListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true);
			}
		});
		mXListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Positions count the pull-to-refresh header rows.
				int index = position - mXListView.getRefreshableView().getHeaderViewsCount();
				// Rows outside the data, such as footers, give an out-of-range index and are
				// ignored.
				if (index >= 0 && index < mList.size()) {
					ReplyCommentActivity.launcher(getActivity(), mList.get(index));
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads page 1, dropping any later pages that were loaded.
		loadData(false);
	}

	/**
	 * Loads page 1 (replacing the list) or the next page (appended) off the UI thread.
	 */
	void loadData(final boolean more) {
		final Activity act = getActivity();
		if (act == null) {
			return;
		}
		// A pull made while a load is running returns without stopping the indicator; the running
		// load stops it when it completes.
		if (mLoading) {
			return;
		}
		if (!NetUtil.checkNet(act)) {
			ToastUtils.show(act, R.string.net_err);
			// Stops the refresh indicator that a pull started, since no load will end it.
			mXListView.onRefreshComplete();
			return;
		}
		mLoading = true;
		// For example, after pages 1 to 3 are loaded a pull up asks for page 4, while any reload
		// asks for page 1.
		final int page = more ? mPage + 1 : 1;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ProductCommentEntity> list = null;
				// Any exception leaves list null, which the UI step reports as a network error.
				try {
					list = NetBiz.getMyCommentList(page, PAGE_SIZE, mType);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final List<ProductCommentEntity> fList = list;
				// Uses the Activity captured before the thread started, since getActivity may
				// return null by now.
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Cleared before the view check, so a page whose view was destroyed can
						// still load again later.
						mLoading = false;
						if (getActivity() == null || getView() == null) {
							return;
						}
						// On failure mList is left as it was; the steps below still run and end
						// the indicator.
						if (fList == null) {
							ToastUtils.show(act, R.string.net_err);
						} else if (more) {
							// An empty next page leaves the page number where it was.
							if (fList.size() > 0) {
								mPage = page;
								mList.addAll(fList);
							}
						} else {
							mPage = 1;
							// Copied, so later appends change only this fragment's list and not
							// the one NetBiz returned.
							mList = new ArrayList<ProductCommentEntity>(fList);
						}
						mAdapter.notifyDataSetChanged();
						// The no-data text follows the list after every outcome, including a
						// failure.
						mNodata.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
						mXListView.onRefreshComplete();
					}
				});
			}
		}).start();
	}

	/**
	 * A row: product picture and name, the poster and time, the comment, and the reply if any.
	 */
	private class CommentAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		CommentAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			imageLoader = ImageUtil.getLoader();
			options = ImageUtil.getOption();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public ProductCommentEntity getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_reply_comment, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.reply_comment_img);
				holder.product = (TextView) convertView.findViewById(R.id.reply_comment_product);
				holder.poster = (TextView) convertView.findViewById(R.id.reply_comment_poster);
				holder.time = (TextView) convertView.findViewById(R.id.reply_comment_time);
				holder.content = (TextView) convertView.findViewById(R.id.reply_comment_content);
				holder.reply = (TextView) convertView.findViewById(R.id.reply_comment_reply);
				// The holder stored in the tag lets a recycled row skip the findViewById lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ProductCommentEntity en = getItem(position);
			holder.product.setText(en.getProductName());
			holder.poster.setText(en.getPosterNick());
			holder.time.setText(en.getCommentTime());
			// SmileUtils.getSmiledText builds styled text from the comment; SPANNABLE keeps its
			// spans.
			holder.content.setText(SmileUtils.getSmiledText(mContext, en.getContent()),
					TextView.BufferType.SPANNABLE);
			String reply = en.getReplyContent();
			// A null or empty reply shows the not-replied text, so a recycled row never keeps an
			// earlier row's reply.
			if (reply != null && reply.length() > 0) {
				holder.reply.setText(SmileUtils.getSmiledText(mContext,
						mContext.getString(R.string.comment_replied, reply)),
						TextView.BufferType.SPANNABLE);
			} else {
				holder.reply.setText(R.string.comment_not_replied);
			}
			// Called on every bind, so a recycled row's image is replaced by this row's.
			imageLoader.displayImage(ImageUtil.formatThumbUrl(en.getProductPicUrl()), holder.img, options);
			return convertView;
		}

		private final class ViewHolder {
			ImageView img;
			TextView product;
			TextView poster;
			TextView time;
			TextView content;
			TextView reply;
		}
	}
}
