/*
 * Feeds a ViewPager two comment pages. Each page is a ReplyMyCommentFragment built with its page
 * index (0 or 1), and each title is read from the matching string resource in PAGE_TITLES. The
 * page count comes from PAGE_TITLES, so the titles array and the switch in getItem must stay the
 * same length.
 */
package com.obroza.seller.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obroza.seller.R;
import com.obroza.seller.ui.fragment.ReplyMyCommentFragment;

public class CommentFragmentAdapter extends FragmentPagerAdapter 
{

	static final int[] PAGE_TITLES = new int[] {
	       R.string.reply_my_comment, R.string.my_posted_comment
	 };
	 private Context mContext;

	  
	 /** * 构造函数 * * @param fm fragment管理器 * @param con 上下文 */ 
	 public CommentFragmentAdapter(FragmentManager fm,Context con) 
	 { 
	  super(fm);
	  mContext = con;
	 }

	 @Override 
	 
	 public Fragment getItem(int position) 
	 {
	  Fragment fragment = null;
	  // 根据position位置显示对应页面的fragment
	 
	  switch (position) {

	  // The position itself is passed to the fragment. A third title added to PAGE_TITLES would
	  // reach no case here, and getItem would return null.
	  case 0:
	   fragment = new ReplyMyCommentFragment(0);
	   break;
	  case 1:
	    fragment = new ReplyMyCommentFragment(1);
	    break;
	  }
	  return fragment;
	 }
	 
	 /**
	  * 返回ViewPager页数
	  */
	 @Override 
	 public int getCount()
	 { 
	
	  return PAGE_TITLES.length;
	 }
	   
	 @Override
	 public CharSequence getPageTitle(int position)
	 {
	   return mContext.getResources().getString(PAGE_TITLES[position]);
	 }

}
