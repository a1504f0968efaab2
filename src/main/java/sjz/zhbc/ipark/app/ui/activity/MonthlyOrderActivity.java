/*
 * Shows one user's paginated list of monthly orders (ppsType 1) or off-peak orders (ppsType 0),
 * with cancel and pay actions on each row. ppsType comes from the launching intent and sets the
 * title, the empty-state text and the request. Each load goes through MonthlyOrderLogic, and the
 * result comes back asynchronously to onReceiverNotify. That method merges pages into
 * monthlyOrderList, the same list instance the Adapter renders. Observers are registered in
 * onResume and removed in onPause, and every resume reloads page 1.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.util.DateUtil;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.app.ui.view.XListView;
import sjz.zhbc.ipark.app.ui.view.XListViewFooter;
import sjz.zhbc.ipark.logic.GetOrderCancelLogic;
import sjz.zhbc.ipark.logic.MonthlyOrderLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.CancelOrderEntity;
import sjz.zhbc.ipark.logic.entity.MonthlyOrderEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

public class MonthlyOrderActivity extends BaseActivity {
	private Intent intent;
	private int ppsType;
	/**
	 * Shared by reference with the Adapter, so clearing or appending here followed by
	 * notifyDataSetChanged is all the adapter needs.
	 */
	private List<CommonDataInfo> monthlyOrderList = new ArrayList<CommonDataInfo>();
	private Adapter adapter;
	private ProgressDialogUtil progressDialogUtil;
	private XListView lvOrderMonthlyList;
	private boolean flag = true;
	/**
	 * One-based page index sent with each request; it is rolled back by one in onReceiverNotify
	 * when a page beyond the first fails.
	 */
	private int page = 1;
	private String pageSize = "10";
	private XListViewFooter mFooterView;
	/**
	 * Set before pull-to-refresh and load-more requests; when false on a successful response, the
	 * list is cleared before the new items are added.
	 */
	private boolean isRefresh;
	private Button btnOrderMonthlyRefreshNet;
	private RelativeLayout rlOrderMonthlyNoNet;
	private RelativeLayout rlOrderMonthlyEmpty;
	private TextView tvMonthlyOrderNull;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ppsType must be set before initLayout and initView run, since both branch on it.
		intent = getIntent();
		ppsType = intent.getExtras().getInt("ppsType");
		super.onCreate(savedInstanceState);
		// The listener is attached after super.onCreate because lvOrderMonthlyList is only
		// assigned in initView.
		lvOrderMonthlyList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Hides the empty panel while reloading; the response shows it again if the list
				// is still empty.
				rlOrderMonthlyEmpty.setVisibility(View.GONE);
				lvOrderMonthlyList.postDelayed(new Runnable() {

					@Override
					public void run() {

						// Restarting at page 1 makes the response clear the old rows before adding
						// new ones.
						page = 1;
						isRefresh = true;
						getOrderMonthlyList();
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				lvOrderMonthlyList.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Requests the next page; if the request fails, onReceiverNotify
						// decrements page so the next attempt asks for the same page again.
						page++;
						isRefresh = true;
						getOrderMonthlyList();
					}
				}, 1000);
			}
		});
	}

	/**
	 * Ends whichever pull animation is running; it is called on every list or cancel response,
	 * success or not.
	 */
	private void onLoad() {
		lvOrderMonthlyList.stopRefresh();
		lvOrderMonthlyList.stopLoadMore();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_monthly_order);
		mActionBar = (ActionBar) findViewById(R.id.action_order_monthly);
		mActionBar.setBackAction(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Any other ppsType value leaves the title from the layout unchanged.
		if (ppsType == 1) {
			mActionBar.setTitle("包月订单");
		} else if (ppsType == 0) {
			mActionBar.setTitle("错峰订单");
		}

	}

	@Override
	protected void initView() {
		progressDialogUtil = new ProgressDialogUtil(this);
		// The waiting dialog stays up until the first response reaches onReceiverNotify, which
		// cancels it.
		progressDialogUtil.showWaiteDialog();
		lvOrderMonthlyList = (XListView) findViewById(R.id.lv_order_monthly_list);
		context = this;
		btnOrderMonthlyRefreshNet = (Button) findViewById(R.id.btn_order_monthly_refresh_net);
		btnOrderMonthlyRefreshNet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry from the no-network panel; it reloads page 1 without setting isRefresh, so
				// the response replaces the list.
				progressDialogUtil.showWaiteDialog();
				page = 1;
				getOrderMonthlyList();
			}
		});
		rlOrderMonthlyNoNet = (RelativeLayout) findViewById(R.id.rl_order_monthly_no_net);
		rlOrderMonthlyEmpty = (RelativeLayout) findViewById(R.id.rl_park_monthly_empty);
		tvMonthlyOrderNull = (TextView) findViewById(R.id.tv_monthly_order_null);
		lvOrderMonthlyList.setPullLoadEnable(true);
		// Load-more is enabled, but the footer stays hidden until a response shows whether more
		// items exist.
		lvOrderMonthlyList.hideFooterView();
		mFooterView = new XListViewFooter(context);
		adapter = new Adapter(this, monthlyOrderList);
		lvOrderMonthlyList.setAdapter(adapter);
		if (ppsType == 1) {
			tvMonthlyOrderNull.setText("您还没有包月订单！");
		} else if (ppsType == 0) {
			tvMonthlyOrderNull.setText("您还没有错峰订单！");
		}
		
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Registration comes before the request so that its response can be routed back to this
		// activity.
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_MONTHLY_ORDER_LIST, this);
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_ORDER_CANCEL, this);

		page = 1;
		getOrderMonthlyList();

	}

	private void getOrderMonthlyList() {
		// pageSize is sent as the string "10", so each full page adds ten rows.
		MonthlyOrderEntity monthlyOrderEntity = new MonthlyOrderEntity(ppsType, page, pageSize);
		MonthlyOrderLogic.getInstance(this).doRequest(Actions.HttpAction.GET_MONTHLY_ORDER_LIST, monthlyOrderEntity,
				53);
	}

	private void cancelOrder(String orderId) {
		CancelOrderEntity cancelOrderEntity = new CancelOrderEntity(orderId);
		GetOrderCancelLogic.getInstance(this).doRequest(Actions.HttpAction.GET_ORDER_CANCEL, cancelOrderEntity,
				81);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
		// Undoes the two registrations made in onResume.
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_MONTHLY_ORDER_LIST, this);
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_ORDER_CANCEL, this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ppsType = -1;
	}

	/**
	 * 订单列表
	 */
	public class Adapter extends BaseAdapter {

		private LayoutInflater inflater;
		List<CommonDataInfo> dataInfoList;

		/**
		 * When context is null, neither field is set and getCount reports 0.
		 */
		public Adapter(Context context, List<CommonDataInfo> dataInfoList) {

			if (context != null) {

				inflater = LayoutInflater.from(context);
				this.dataInfoList = dataInfoList;
			}
		}

		public void setData(List<CommonDataInfo> dataInfoList) {
			this.dataInfoList = dataInfoList;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the list view shows no rows.
			return dataInfoList == null ? 0 : dataInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// There is no bounds check; position must come from the list view within getCount.
			return dataInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// Rows are recycled through the ViewHolder stored in the view's tag, so every view
			// field is set again on each call.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = inflater.inflate(R.layout.monthly_order_item, null);
				viewHolder.tvMonthlyTime = (TextView) convertView.findViewById(R.id.tv_monthly_time);
				viewHolder.tvMonthlyState = (TextView) convertView.findViewById(R.id.tv_monthly_state);
				viewHolder.tvMonthlyPark = (TextView) convertView.findViewById(R.id.tv_monthly_park);
				viewHolder.tvMonthlyMoney = (TextView) convertView.findViewById(R.id.tv_monthly_money);
				viewHolder.btnMonthlyCancel = (Button) convertView.findViewById(R.id.btn_monthly_cancel);
				viewHolder.btnMonthlyCommit = (Button) convertView.findViewById(R.id.btn_monthly_commit);
				viewHolder.rlMonthlyView = (RelativeLayout) convertView.findViewById(R.id.rl_monthly_view);
				viewHolder.llMonthlyOrderClick = (LinearLayout) convertView.findViewById(R.id.ll_monthly_order_click);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final CommonDataInfo commonDataInfo = (CommonDataInfo) dataInfoList.get(position);
			final String createTime = commonDataInfo.getString("createTime");
			final String timeText = DateUtil.format2yMd(createTime);
			final String orderMoney = commonDataInfo.getString("orderMoney");
			final String refParkName = commonDataInfo.getString("refParkName");
			final String refAddress = commonDataInfo.getString("refAddress");
			final String plateNumber = commonDataInfo.getString("plateNumber");
			final String parkId = commonDataInfo.getString("parkId");
			viewHolder.tvMonthlyMoney.setText("￥" + orderMoney);
			viewHolder.tvMonthlyTime.setText(timeText);
			viewHolder.tvMonthlyPark.setText(refParkName);
			final String orderId = commonDataInfo.getString("orderId");
			// Taken from the row's own data; this local hides the activity field of the same name.
			final int ppsType = commonDataInfo.getInt("ppsType");
			final int status = commonDataInfo.getInt("status");
			// Status 0 is paid, 1 unfinished and 2 expired. Only unfinished rows show
			// rlMonthlyView with the cancel and pay buttons, and rows 1 and 2 show ￥0 instead of
			// orderMoney.
			switch (status) {
			case 0:
				// 已支付
				viewHolder.tvMonthlyState.setText("已支付");
				viewHolder.tvMonthlyState.setTextColor(getResources().getColor(R.color.color_009FE8));
				viewHolder.rlMonthlyView.setVisibility(View.GONE);
				break;
			case 1:
				// 未完成
				viewHolder.tvMonthlyState.setText("未完成");
				viewHolder.tvMonthlyState.setTextColor(getResources().getColor(R.color.color_009FE8));
				viewHolder.tvMonthlyMoney.setText("￥0");
				viewHolder.rlMonthlyView.setVisibility(View.VISIBLE);
				break;
			case 2:
				// 已失效
				viewHolder.tvMonthlyState.setText("已失效");
				viewHolder.tvMonthlyState.setTextColor(getResources().getColor(R.color.color_999999));
				viewHolder.tvMonthlyMoney.setText("￥0");
				viewHolder.rlMonthlyView.setVisibility(View.GONE);
				break;

			default:
				break;
			}

			// Listeners are replaced on every bind so that recycled views act on this row's
			// orderId.
			viewHolder.btnMonthlyCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					cancelDialog(orderId);
				}
			});

			viewHolder.btnMonthlyCommit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PayMoneyActivity.class);
					intent.putExtra("OrderId", orderId);
					intent.putExtra("payMoney", orderMoney);
					// The payment screen gets ppsType as a string, while the detail screen below
					// gets it as an int.
					intent.putExtra("ppsType", ppsType + "");
					intent.putExtra("ParkId", parkId);
					intent.putExtra("jumpFrom", "peakOrMonthPay");
					intent.putExtra("parkName", refParkName);
					startActivity(intent);
				}
			});
			viewHolder.llMonthlyOrderClick.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, MonthlyOrderDetailActivity.class);
					intent.putExtra("orderId", orderId);
					intent.putExtra("ppsType", ppsType);
					intent.putExtra("refParkName", refParkName);
					intent.putExtra("plateNumber", plateNumber);
					intent.putExtra("refAddress", refAddress);
					intent.putExtra("createTime", createTime);
					intent.putExtra("orderMoney", orderMoney);
					intent.putExtra("parkId", parkId);
					intent.putExtra("status", status);
					startActivity(intent);
				}
			});

			return convertView;

		}

	}

	class ViewHolder {
		TextView tvMonthlyTime;
		TextView tvMonthlyState;
		TextView tvMonthlyPark;
		TextView tvMonthlyMoney;
		Button btnMonthlyCancel;
		Button btnMonthlyCommit;
		RelativeLayout rlMonthlyView;
		LinearLayout llMonthlyOrderClick;
	}

	/**
	 * Asks for confirmation before cancelling. Only "确定" sends the cancel request; "再想想" just
	 * closes the dialog.
	 */
	private void cancelDialog(final String orderId) {
		final Dialog configDialog = new Dialog(this, R.style.selectorDialog);
		configDialog.setContentView(R.layout.normal_dialog_view);

		TextView dialog_title = (TextView) configDialog.findViewById(R.id.dialog_title);
		TextView dialog_message = (TextView) configDialog.findViewById(R.id.dialog_message);
		dialog_title.setVisibility(View.GONE);
		dialog_message.setText("确定要取消此订单吗？");

		TextView sure_text = (TextView) configDialog.findViewById(R.id.sure_text);
		sure_text.setText("确定");
		sure_text.setTextColor(getResources().getColor(R.color.color_grey2));

		TextView cancel_text = (TextView) configDialog.findViewById(R.id.cancel_text);

		cancel_text.setText("再想想");

		sure_text.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The request is sent first and the dialog closed right after; its result arrives
				// later in onReceiverNotify as GET_ORDER_CANCEL.
				cancelOrder(orderId);
				configDialog.dismiss();
			}
		});

		cancel_text.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				configDialog.dismiss();

			}
		});

		configDialog.show();
	}

	/**
	 * Handles responses for both registered actions. Status 0 means success, 9999 carries a
	 * message to show, and 408 for the list means no network.
	 */
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		// Cancelled for every response, including cancel results, so the spinner never outlives a
		// request.
		progressDialogUtil.cancelWaiteDialog();
		if (action == Actions.HttpAction.GET_MONTHLY_ORDER_LIST) {
			onLoad();
			// Example: a load-more for page 3 fails, so page goes back to 2 and the next load-more
			// asks for page 3 again; page 1 is never decremented.
			if (statusCode != 0 && page > 1) {
				page--;
			}
			if (statusCode == 0) {
				rlOrderMonthlyNoNet.setVisibility(View.GONE);
				lvOrderMonthlyList.setVisibility(View.VISIBLE);
				// A page-1 response always replaces the list, whatever isRefresh is.
				if (page == 1) {
					monthlyOrderList.clear();
				}
				JSONObject data = JSON.parseObject(obj.toString());
				Log.i("BaseLogic", "data" + data.toString());

				// Each element of the "TobPpsOrderVO" array is wrapped as a CommonDataInfo from
				// its JSON text.
				JSONArray orderArray = data.getJSONArray("TobPpsOrderVO");
				// A response that was not started by pull-to-refresh or load-more, such as the
				// reload in onResume, also replaces the list instead of appending to it.
				if (!isRefresh) {
					if (monthlyOrderList != null && !monthlyOrderList.isEmpty()) {
						monthlyOrderList.clear();
					}
				}
				isRefresh = false;
				for (int i = 0; i < orderArray.size(); i++) {
					String item = orderArray.getJSONObject(i).toJSONString();

					CommonDataInfo dataInfo = new CommonDataInfo(item);
					monthlyOrderList.add(dataInfo);
				}
				// Example: with a total of 23 items, the sizes after pages 1, 2 and 3 are 10, 20
				// and 23. The footer is shown until the size equals the total, then hidden.
				if (monthlyOrderList.size() == MonthlyOrderLogic.getInstance(this).getTotalItems()) {
					lvOrderMonthlyList.hideFooterView();
				} else {
					lvOrderMonthlyList.showFooterView();
				}
				// An empty result hides the footer and shows the empty-state panel with the
				// ppsType-specific text.
				if (monthlyOrderList.size() == 0) {
					lvOrderMonthlyList.hideFooterView();
					rlOrderMonthlyEmpty.setVisibility(View.VISIBLE);
				} else {
					rlOrderMonthlyEmpty.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();

			} else if (statusCode == 9999) {
				ZwyCommon.showToast(this, obj.toString());
			} else if (statusCode == 408) {

				// The list and the empty panel are hidden so that only the no-network panel with
				// its retry button is visible.
				lvOrderMonthlyList.setVisibility(View.GONE);
				rlOrderMonthlyEmpty.setVisibility(View.GONE);
				rlOrderMonthlyNoNet.setVisibility(View.VISIBLE);


			}

		} else if (action == Actions.HttpAction.GET_ORDER_CANCEL) {
			onLoad();
			if (statusCode == 0) {
				// After a successful cancel, the list reloads from page 1 so the cancelled order
				// shows its new status.
				page = 1;
				getOrderMonthlyList();
			} else if (statusCode == 9999) {
				ZwyCommon.showToast(this, obj.toString());
			}
		}
	}

}
