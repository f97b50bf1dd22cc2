/*
 * Binds a seller's live orders to rows of a pull-to-refresh list and turns the seller's actions on
 * each order into server calls. createList fills a recycled row from one LiveOrderEntity and shows
 * only the action buttons that the order's state allows. Each button opens a fresh dialog that
 * collects a note, and for extra money also an amount. It then hands off to a private method that
 * runs a blocking NetBiz call on a new thread and posts the outcome back through mHandler. A
 * successful call puts the list into its refreshing state, and every failure ends in a toast.
 */
package com.obroza.seller.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatui.lib.activity.ChatActivity;
import com.easemob.chatui.lib.utils.SmileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.LiveOrderEntity;
import com.obroza.seller.entity.LiveOrderStateEntity;
import com.obroza.seller.entity.ResultEn;
import com.obroza.seller.util.DateUtils;
import com.obroza.seller.util.ImageUtil;
import com.obroza.seller.util.StringUtils;
import com.obroza.seller.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveOrderItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	
	private List<View> views = new ArrayList<>();
	
	private Context mContext;
	
	/**
	 * Held by reference as passed to setList. While it is null, getCount reports 0, so the list
	 * never asks for a row.
	 */
	private List<LiveOrderEntity> mDatas;
    /**
     * Used only by refreshList, after a server call succeeds.
     */
    PullToRefreshListView mXListView1;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	String shopname = null;
	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that
	 * builds the adapter. Results from worker threads reach the UI only through this handler.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Shared by every dialog the adapter opens. Each button handler reassigns them from its own
	 * dialog before wiring the submit button. A submit handler reads etOtherInfo or extraMoney
	 * when it is tapped, so it sees whichever dialog last assigned them.
	 */
	private TextView title = null;  
    private EditText etOtherInfo = null;  
    private EditText extraMoney = null; 
    private TextView submit = null; 

	/**
	 * The image loader and display options are fetched once here and reused for every row's
	 * thumbnail.
	 */
	public LiveOrderItemAdapter(Context context, PullToRefreshListView listView) {
		
		this.mContext = context;
		this.mXListView1 = listView;
		mInflater = LayoutInflater.from(context);
		
		imageLoader = ImageUtil.getLoader();
		options = ImageUtil.getOption();
	}
	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the caller must do that
	 * for the list to redraw.
	 */
	public void setList(List<LiveOrderEntity> datas) {
		this.mDatas = datas;
	}

	public int getCount() {
		return (mDatas == null) ? 0 : (mDatas.size());
	}
	
	/**
	 * Sets the pull-to-refresh list to its refreshing state. Reloading the orders is left to
	 * whatever refresh handling the list has.
	 */
	private void refreshList(){
		mXListView1.setRefreshing(true);
	}

	/**
	 * Returns null when no list is set, which the list never reaches because getCount is then 0.
	 * Any other out-of-range index fails in List.get.
	 */
	public LiveOrderEntity getItem(int i) {
		return (mDatas == null) ? null : (mDatas.get(i));
	}

	/**
	 * The row position serves as the id, so ids are not stable across data changes.
	 */
	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return createList(position, convertView);
	}

	/**
	 * Builds or refills one row. Every view whose content or visibility depends on the order is
	 * set on each call, because a recycled row still carries the previous order's text and
	 * buttons.
	 */
	View createList(int i, View convertView) {
		ViewHolder holder;
		// A new row is inflated only when the list has none to recycle. Its ViewHolder is stored
		// as the tag, so later reuse skips the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_seller_order, null);
			holder = new ViewHolder();

			holder.tvOrderId = (TextView) convertView.findViewById(R.id.tvOrderId);
			holder.tvOrderState = (TextView) convertView
					.findViewById(R.id.tvOrderState);
			holder.tvBuyerName = (TextView) convertView.findViewById(R.id.tvBuyerName);
			holder.tvBuyTime = (TextView) convertView.findViewById(R.id.tvBuyTime);
			holder.ivProductPic = (ImageView) convertView.findViewById(R.id.ivProductPic);
			holder.tvProductDesc = (TextView) convertView
					.findViewById(R.id.tvProductDesc);
			holder.tvCatalog = (TextView) convertView
					.findViewById(R.id.tvCatalog);
			holder.tvBuyerLeaveMsg = (TextView) convertView
					.findViewById(R.id.tvBuyerLeaveMsg);
			holder.tvProductTotalPrice = (TextView) convertView
					.findViewById(R.id.tvProductTotalPrice);
			holder.tvProductEarnest = (TextView) convertView
					.findViewById(R.id.tvProductEarnest);
			holder.tvCancelButton = (TextView) convertView.findViewById(R.id.tvCancelButton);
			holder.tvToAcceptButton = (TextView) convertView.findViewById(R.id.tvToAcceptButton);
			holder.tvNotBalanceButton = (TextView) convertView.findViewById(R.id.tvNotBalanceButton);
			holder.tvStartBalanceButton = (TextView) convertView.findViewById(R.id.tvStartBalanceButton);
			holder.tvCancelBalanceButton = (TextView) convertView.findViewById(R.id.tvCancelBalanceButton);
			holder.tvCheckShippingButtons = (TextView) convertView.findViewById(R.id.tvCheckShippingButtons);
			holder.tvChatButton = (TextView) convertView.findViewById(R.id.tvChatButton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listeners created below can capture it. Each listener acts on the
		// order this row showed when it was bound.
		final LiveOrderEntity item = getItem(i);
		
		holder.tvOrderId.setText(mContext.getString(R.string.order_number, String.valueOf(item.getOrderSN())));
		// States 11 to 13 overwrite this text further down, so that later code decides what those
		// orders display.
		holder.tvOrderState.setText(LiveOrderStateEntity.formatOrderState(mContext, item.getOrderState()));
		holder.tvBuyerName.setText(item.getBuyerAccount());
		holder.tvBuyTime.setText(mContext.getString(R.string.order_time, DateUtils.formatJsonDate(item.getCreateTime())));
		
		// The image list is '$'-separated, and only the first entry is used as the thumbnail.
		// split never returns null, but "$" gives no elements, so the length is checked. "a.jpg$b.jpg"
		// shows "a.jpg", while an empty string yields one empty entry that is still passed on.
		String[] imgList = item.getImgList().split("\\$");
		if(imgList.length >0) {
			imageLoader.displayImage(
					ImageUtil.formatThumbUrl(imgList[0]),
					holder.ivProductPic);
		}
		holder.tvProductDesc.setText(SmileUtils.getSmiledText(mContext, item.getProductName()));
		// Cleared on every bind so a recycled row never keeps earlier catalog text.
		holder.tvCatalog.setText("");
		holder.tvBuyerLeaveMsg.setText(mContext.getString(R.string.order_user_note, item.getUserNote()));
		holder.tvProductTotalPrice.setText(String.valueOf(item.getPrice()));
		holder.tvProductEarnest.setText(String.valueOf(item.getHandMoney()));
		// Cancel is offered for any state whose value is at or below FillingOrder. So a
		// FillingOrder row shows cancel together with the two balance buttons below. Every
		// branch's else hides its buttons again, because otherwise a recycled row would keep
		// buttons visible from its previous order.
		if (item.getOrderState() <= LiveOrderStateEntity.FillingOrder) {
			holder.tvCancelButton.setVisibility(View.VISIBLE);
			holder.tvCancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// A new titleless dialog is built on each tap from the shared alert layout.
					// Only the title text and the submit handler differ between the actions.
					final Dialog dialog = new Dialog(mContext); 
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
					View dialogView = LayoutInflater.from(mContext).inflate(R.layout.activity_alert_dialog, null);  
					dialog.setContentView(dialogView); 
					
					title = (TextView)dialogView.findViewById(R.id.tv_title); 
					etOtherInfo = (EditText)dialogView.findViewById(R.id.et_other_info);  
					submit = (TextView)dialogView.findViewById(R.id.tv_submit);
					
					title.setText(R.string.title_cancel_order);
					submit.setOnClickListener(new View.OnClickListener() {  
                        @Override  
                        public void onClick(View arg0) {  
                        	//点击之后获取到后台想要的数据并提交到后台
                        	String otherInfo = etOtherInfo.getText().toString();
                        	// An empty note is rejected. getText().toString() on the dialog's
                        	// EditText supplies the value, which is never null.
                        	if(otherInfo.equals("")) {  
                        		ToastUtils.show(mContext, R.string.not_null_info);
                        	}else {
                        		cancelOrder(item.getOrderId(), otherInfo);
                        		// The dialog closes only after a non-empty note has been handed to
                        		// cancelOrder, so a rejected submit leaves it open for correction.
                        		dialog.cancel();
                        	}
                        }
                    });
					dialog.show();
				}
			});
		}else{
			holder.tvCancelButton.setVisibility(View.GONE);
		}
		// Accepting is offered only when the state equals ConfirmOrder exactly.
		if(item.getOrderState() == LiveOrderStateEntity.ConfirmOrder) {
			holder.tvToAcceptButton.setVisibility(View.VISIBLE);
			holder.tvToAcceptButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					final Dialog dialog = new Dialog(mContext); 
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
					View dialogView = LayoutInflater.from(mContext).inflate(R.layout.activity_alert_dialog, null);  
					dialog.setContentView(dialogView); 
					
					title = (TextView)dialogView.findViewById(R.id.tv_title); 
					etOtherInfo = (EditText)dialogView.findViewById(R.id.et_other_info);  
					submit = (TextView)dialogView.findViewById(R.id.tv_submit);
					
					title.setText(R.string.title_confirm_order);
					submit.setOnClickListener(new View.OnClickListener() {  
                        @Override  
                        public void onClick(View arg0) {  
                        	//点击之后获取到后台想要的数据并提交到后台
                        	String otherInfo = etOtherInfo.getText().toString();
                    		// Unlike the cancel and balance dialogs, this one sends the note even
                    		// when it is empty.
                    		confirmOrder(item.getOrderId(), otherInfo);
                    		dialog.cancel();
                        }
                    });
					dialog.show();
				}
			});
		}else{
			holder.tvToAcceptButton.setVisibility(View.GONE);
		}
		// A FillingOrder row gets two choices. The seller can ask for extra money, or declare that
		// none is due.
		if(item.getOrderState() == LiveOrderStateEntity.FillingOrder) {
			holder.tvStartBalanceButton.setVisibility(View.VISIBLE);
			holder.tvStartBalanceButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					final Dialog dialog = new Dialog(mContext); 
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
					View dialogView = LayoutInflater.from(mContext).inflate(R.layout.activity_alert_dialog, null);  
					dialog.setContentView(dialogView); 
					
					title = (TextView)dialogView.findViewById(R.id.tv_title); 
					etOtherInfo = (EditText)dialogView.findViewById(R.id.et_other_info);  
					extraMoney = (EditText)dialogView.findViewById(R.id.et_extraMoney);  
					submit = (TextView)dialogView.findViewById(R.id.tv_submit);
					// Only this dialog makes the amount field visible. The others leave it as the
					// layout defines it.
					extraMoney.setVisibility(View.VISIBLE);
					
					title.setText(R.string.title_put_extraMoney);
					submit.setOnClickListener(new View.OnClickListener() {  
                        @Override  
                        public void onClick(View arg0) {  
                        	//点击之后获取到后台想要的数据并提交到后台
                        	String otherInfo = etOtherInfo.getText().toString();
                        	String s =extraMoney.getText().toString();
                        	// Dots are stripped only for the emptiness test, and the original text
                        	// is parsed. For example, "12.5" becomes "125", which is not empty, so
                        	// 12.5 is parsed and sent.
                        	if(!s.replace(".", "").equals("")) {
                        		// Zero is rejected after parsing, so "0", "0.0" and "00" all show
                        		// the not_zero_money toast. An empty field, or a lone decimal
                        		// point, shows not_null_money instead.
                        		float f = Float.parseFloat(s);
                            	if(f==0) {
                            		ToastUtils.show(mContext, R.string.not_zero_money);
                            	}else {
                            		// Note that NetBiz.putExtraMoney takes the reason before the
                            		// amount.
                            		putExtraMoney(item.getOrderId(),f, otherInfo);
                                    dialog.cancel();
                            	}
                        	}else {
                        		ToastUtils.show(mContext, R.string.not_null_money);
                        	}
                        }
                    });
					dialog.show();
				}
			});
			
			// Declaring no extra money requires a non-empty reason, the same rule as cancelling.
			holder.tvNotBalanceButton.setVisibility(View.VISIBLE);
			holder.tvNotBalanceButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					final Dialog dialog = new Dialog(mContext); 
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
					View dialogView = LayoutInflater.from(mContext).inflate(R.layout.activity_alert_dialog, null);  
					dialog.setContentView(dialogView); 
					
					title = (TextView)dialogView.findViewById(R.id.tv_title); 
					etOtherInfo = (EditText)dialogView.findViewById(R.id.et_other_info);  
					submit = (TextView)dialogView.findViewById(R.id.tv_submit);
					
					title.setText(R.string.title_not_extraMoney);
					submit.setOnClickListener(new View.OnClickListener() {  
                        @Override  
                        public void onClick(View arg0) {  
                        	//点击之后获取到后台想要的数据并提交到后台
                        	String otherInfo = etOtherInfo.getText().toString();
                        	if(otherInfo.equals("")) {  
                        		ToastUtils.show(mContext, R.string.not_null_info);
                        	}else {
                        		notExtraMoney(item.getOrderId(), otherInfo);
                        		dialog.cancel();
                        	}
                        }
                    });
					dialog.show();
				}
			});
		}else{
			holder.tvStartBalanceButton.setVisibility(View.GONE);
			holder.tvNotBalanceButton.setVisibility(View.GONE);
		}
		// Withdrawing a requested extra amount is offered only while the order sits in
		// UnpayFinalOrder.
		if(item.getOrderState() == LiveOrderStateEntity.UnpayFinalOrder) {
			holder.tvCancelBalanceButton.setVisibility(View.VISIBLE);
			holder.tvCancelBalanceButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					final Dialog dialog = new Dialog(mContext); 
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
					View dialogView = LayoutInflater.from(mContext).inflate(R.layout.activity_alert_dialog, null);  
					dialog.setContentView(dialogView); 
					
					title = (TextView)dialogView.findViewById(R.id.tv_title); 
					etOtherInfo = (EditText)dialogView.findViewById(R.id.et_other_info);  
					submit = (TextView)dialogView.findViewById(R.id.tv_submit);
					
					title.setText(R.string.title_cancel_extraMoney);
					submit.setOnClickListener(new View.OnClickListener() {  
                        @Override  
                        public void onClick(View arg0) {  
                        	//点击之后获取到后台想要的数据并提交到后台
                        	String otherInfo = etOtherInfo.getText().toString();
                        	if(otherInfo.equals("")) {  
                        		ToastUtils.show(mContext, R.string.not_null_info);
                        	}else {
                        		cancelExtraMoney(item.getOrderId(), otherInfo);
                        		dialog.cancel();
                        	}
                        }
                    });
					dialog.show();
				}
			});
		}else{
			holder.tvCancelBalanceButton.setVisibility(View.GONE);
		}
		// These three checks run after the formatted state text has been set, so for
		// refund-in-progress, refund-done and commented orders these fixed strings replace it.
		if(item.getOrderState() == LiveOrderStateEntity.BackMoneyDealingOrder) {
			holder.tvOrderState.setText(R.string.order_state_11);
		}
		if(item.getOrderState() == LiveOrderStateEntity.BackMoneySuccessOrder) {
			holder.tvOrderState.setText(R.string.order_state_12);
		}
		if(item.getOrderState() == LiveOrderStateEntity.CommentedOrder) {
			holder.tvOrderState.setText(R.string.order_state_13);
		}
		
		// The chat button is rebound on every call and has no visibility rule. It turns the
		// buyer's uid into a chat id through StringUtils.getUserChatUid, then opens ChatActivity
		// with the buyer's nickname.
		holder.tvChatButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChatActivity.launcher(mContext, StringUtils
						.getUserChatUid(String.valueOf(item.getBuyerUid())), item.getBuyerNick());
			}
		});
		return convertView;
	}
	
	//修改订单状态
	private void saveOrderState(final int orderId, final int orderState) {  
        // Same flow as the other submit methods. The progress dialog is shown on the calling
        // thread, and the blocking call runs on a new thread.
        final ProgressDialog progressDialog = new ProgressDialog(mContext); 
        progressDialog.setMessage(mContext.getResources().getString(R.string.progress_submitting));
		progressDialog.show();
        new Thread(new Runnable() {  
            public void run() {  
                ResultEn result = null;  
                  
                // Any exception is only printed, which leaves result null. The UI then shows
                // net_err instead of a server message.
                try {  
                	result = NetBiz.updateOrderState(orderId, orderState);  
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
                // Two posts go to the same handler, and they run in order. So the progress dialog
                // is always dismissed before the outcome toast appears.
                mHandler.post(new Runnable() {  
                    public void run() {
                    	progressDialog.dismiss();
                    } 
                });  
                final ResultEn fResult = result;  
                mHandler.post(new Runnable() {  
                    public void run() {  
                        if (fResult != null) {
                            // A code of 1 counts as success. Any other code shows the server's own
                            // description.
                            if (fResult.getCode() == 1) {  
                                ToastUtils.show(mContext, R.string.submit_order_success);
                                refreshList();
                            } else {  
                            	ToastUtils.show(mContext, fResult.getDescript());  
                            }  
                        } else {  
                        	ToastUtils.show(mContext, R.string.net_err);  
                        }  
                    }  
                });  
            }  
        }).start();  
    }  
	
    /**
     * Sends the cancel reason entered in the row's dialog. The progress, threading and result
     * handling match saveOrderState.
     */
    private void cancelOrder(final int orderId, final String reason){
    	final ProgressDialog progressDialog = new ProgressDialog(mContext); 
        progressDialog.setMessage(mContext.getResources().getString(R.string.progress_submitting));
		progressDialog.show();
        new Thread(new Runnable() {  
            public void run() {  
                ResultEn result = null;  
                  
                try {
                	result = NetBiz.cancelOrder(orderId, reason);
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
                mHandler.post(new Runnable() {  
                    public void run() {
                    	progressDialog.dismiss();
                    } 
                });  
                final ResultEn fResult = result;  
                mHandler.post(new Runnable() {  
                    public void run() {  
                        if (fResult != null) {
                            if (fResult.getCode() == 1) {  
                                ToastUtils.show(mContext, R.string.submit_order_success);
                                refreshList();
                            } else {  
                            	ToastUtils.show(mContext, fResult.getDescript());  
                            }  
                        } else {  
                        	ToastUtils.show(mContext, R.string.net_err);  
                        }  
                    }  
                });  
            }  
        }).start();
	}
    
    /**
     * Withdraws a pending extra-money request, with the reason passed through as typed. The rest
     * follows the shared submit pattern.
     */
    private void cancelExtraMoney(final int orderId, final String reason){
    	final ProgressDialog progressDialog = new ProgressDialog(mContext); 
        progressDialog.setMessage(mContext.getResources().getString(R.string.progress_submitting));
		progressDialog.show();
        new Thread(new Runnable() {  
            public void run() {  
                ResultEn result = null;  
                  
                try {
                	result = NetBiz.cancelExtraMoney(orderId, reason);
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
                mHandler.post(new Runnable() {  
                    public void run() {
                    	progressDialog.dismiss();
                    } 
                });  
                final ResultEn fResult = result;  
                mHandler.post(new Runnable() {  
                    public void run() {  
                        if (fResult != null) {
                            if (fResult.getCode() == 1) {  
                                ToastUtils.show(mContext, R.string.submit_order_success);
                                refreshList();
                            } else {  
                            	ToastUtils.show(mContext, fResult.getDescript());  
                            }  
                        } else {  
                        	ToastUtils.show(mContext, R.string.net_err);  
                        }  
                    }  
                });  
            }  
        }).start();
	}
    
    /**
     * Records that no extra money is due. Like the other submit methods, it refreshes the list
     * only when the server returns code 1.
     */
    private void notExtraMoney(final int orderId, final String reason){
    	final ProgressDialog progressDialog = new ProgressDialog(mContext); 
        progressDialog.setMessage(mContext.getResources().getString(R.string.progress_submitting));
		progressDialog.show();
        new Thread(new Runnable() {  
            public void run() {  
                ResultEn result = null;  
                  
                try {
                	result = NetBiz.notExtraMoney(orderId, reason);
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
                mHandler.post(new Runnable() {  
                    public void run() {
                    	progressDialog.dismiss();
                    } 
                });  
                final ResultEn fResult = result;  
                mHandler.post(new Runnable() {  
                    public void run() {  
                        if (fResult != null) {
                            if (fResult.getCode() == 1) {  
                                ToastUtils.show(mContext, R.string.submit_order_success);
                                refreshList();
                            } else {  
                            	ToastUtils.show(mContext, fResult.getDescript());  
                            }  
                        } else {  
                        	ToastUtils.show(mContext, R.string.net_err);  
                        }  
                    }  
                });  
            }  
        }).start();
	}
    
    /**
     * The note here may be empty, because the accept dialog does not validate it before calling.
     */
    private void confirmOrder(final int orderId, final String reason){
    	final ProgressDialog progressDialog = new ProgressDialog(mContext); 
        progressDialog.setMessage(mContext.getResources().getString(R.string.progress_submitting));
		progressDialog.show();
        new Thread(new Runnable() {  
            public void run() {  
                ResultEn result = null;  
                  
                try {
                	result = NetBiz.confirmOrder(orderId, reason);
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
                mHandler.post(new Runnable() {  
                    public void run() {
                    	progressDialog.dismiss();
                    } 
                });  
                final ResultEn fResult = result;  
                mHandler.post(new Runnable() {  
                    public void run() {  
                        if (fResult != null) {
                            if (fResult.getCode() == 1) {  
                                ToastUtils.show(mContext, R.string.submit_order_success);
                                refreshList();
                            } else {  
                            	ToastUtils.show(mContext, fResult.getDescript());  
                            }  
                        } else {  
                        	ToastUtils.show(mContext, R.string.net_err);  
                        }  
                    }  
                });  
            }  
        }).start();
	}
    
    /**
     * Takes the amount before the reason, then reorders them for NetBiz.putExtraMoney. The amount
     * arrives already parsed and non-zero from the dialog.
     */
    private void putExtraMoney(final int orderId, final float amount, final String reason){
    	final ProgressDialog progressDialog = new ProgressDialog(mContext); 
        progressDialog.setMessage(mContext.getResources().getString(R.string.progress_submitting));
		progressDialog.show();
        new Thread(new Runnable() {  
            public void run() {  
                ResultEn result = null;  
                  
                try {
                	result = NetBiz.putExtraMoney(orderId, reason, amount);
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
                mHandler.post(new Runnable() {  
                    public void run() {
                    	progressDialog.dismiss();
                    } 
                });  
                final ResultEn fResult = result;  
                mHandler.post(new Runnable() {  
                    public void run() {  
                        if (fResult != null) {
                            if (fResult.getCode() == 1) {  
                                ToastUtils.show(mContext, R.string.submit_order_success);
                                refreshList();
                            } else {  
                            	ToastUtils.show(mContext, fResult.getDescript());  
                            }  
                        } else {  
                        	ToastUtils.show(mContext, R.string.net_err);  
                        }  
                    }  
                });  
            }  
        }).start();
	}
    
	/**
	 * Inflates the order navigation layout without a parent and returns it. Nothing in this
	 * adapter attaches it.
	 */
	View createTop() {
		return mInflater.inflate(R.layout.activity_order_nav, null);
	}

	/**
	 * One instance per inflated row, kept in the row's tag, so a recycled row reuses these
	 * references and skips the lookups.
	 */
	final class ViewHolder {
		public TextView tvOrderId;
		public TextView tvOrderState;
		public TextView tvBuyerName;
		public TextView tvBuyTime;
		public ImageView ivProductPic;
		public TextView tvProductDesc;
		public TextView tvCatalog;
		public TextView tvBuyerLeaveMsg;
		public TextView tvProductTotalPrice;
		public TextView tvProductEarnest;
		public TextView tvCancelButton;
		public TextView tvToAcceptButton;
		public TextView tvNotBalanceButton;
		public TextView tvStartBalanceButton;
		public TextView tvCancelBalanceButton;
		public TextView tvCheckShippingButtons;
		public TextView tvChatButton;
	}

}
