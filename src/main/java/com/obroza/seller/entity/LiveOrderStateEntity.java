/*
 * Int codes for live-order states, plus formatOrderState, which turns a code into localized text
 * through the Android string resources.
 */
package com.obroza.seller.entity;

import android.content.Context;

import com.obroza.seller.R;

public class LiveOrderStateEntity {
	 /**
	  * The codes run from 0 to 13; AllOrder is also 0, so it equals UnConfirmOrder, and a switch
	  * cannot tell the two apart.
	  */
	 public static final int UnConfirmOrder = 0;
	 public static final int UnpayOrder = 1;
	 public static final int ConfirmOrder = 2;
	 public static final int FillingOrder = 3;
	 public static final int UnpayFinalOrder = 4;
	 public static final int SendOrder = 5;
	 public static final int SentOrder = 6;
	 public static final int SuccessOrder = 7;
	 public static final int CancelOrder = 8;
	 /**
	  * TodayOrder through CommentedOrder (9 to 13) have no case in formatOrderState.
	  */
	 public static final int TodayOrder = 9;
	 public static final int YesterdayOrder = 10;
	 public static final int BackMoneyDealingOrder = 11;
	 public static final int BackMoneySuccessOrder  = 12;
	 public static final int CommentedOrder = 13;
	 public static final int AllOrder = 0;
	
	 /**
		 * 格式化订单状态
		 * 
		 * @param mContext
		 * @param orderState
		 * @return
		 */
		 public static  String formatOrderState(Context mContext, int orderState) {
			// The empty String is the fallback result for any code with no case.
			String state = "";
			// Codes 0 to 8 each map to the matching R.string.order_state_N, for example 5 gives
			// the text of order_state_5. Codes 9 to 13, negatives and any other value match no
			// case and return "" without touching mContext. Passing AllOrder (0) returns the
			// order_state_0 text. For codes 0 to 8 a null mContext throws a NullPointerException,
			// because getString is called on it.
			switch (orderState) {
			case UnConfirmOrder:
				state = mContext.getString(R.string.order_state_0);
				break;
			case UnpayOrder:
				state = mContext.getString(R.string.order_state_1);
				break;
			case ConfirmOrder:
				state = mContext.getString(R.string.order_state_2);
				break;
			case FillingOrder:
				state = mContext.getString(R.string.order_state_3);
				break;
			case UnpayFinalOrder:
				state = mContext.getString(R.string.order_state_4);
				break;
			case SendOrder:
				state = mContext.getString(R.string.order_state_5);
				break;
			case SentOrder:
				state = mContext.getString(R.string.order_state_6);
				break;
			case SuccessOrder:
				state = mContext.getString(R.string.order_state_7);
				break;
			case CancelOrder:
				state = mContext.getString(R.string.order_state_8);
				break;
			}
			return state;
		}

}
