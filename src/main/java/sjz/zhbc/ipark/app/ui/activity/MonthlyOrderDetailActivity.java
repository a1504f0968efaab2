/*
 * Shows one multi-period parking order: the header comes from the launching Intent's extras, and a
 * ListView of per-period rows is filled from the order-detail request. onCreate reads the extras,
 * then sends the detail request and sets up the pay bar based on status. onReceiverNotify handles
 * the detail and cancel responses and is reached only while the activity is registered with
 * ObserverManager between onResume and onPause. The cancel button opens a confirm dialog that
 * sends a cancel request, and the pay button opens PayMoneyActivity with this order's id, amount,
 * period type and park.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.util.DateUtil;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.logic.GetOrderCancelLogic;
import sjz.zhbc.ipark.logic.GetOrderListDetailsLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.CancelOrderEntity;
import sjz.zhbc.ipark.logic.entity.GetOrderListDetailsEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

/**
 * 周期多车辆订单详情
 */
public class MonthlyOrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvOrderDetailParkname;
	private TextView tvOrderDetailAddress;
	private TextView tvOrderDetailPlatenumber;// 车牌号
	private TextView tvOrderDetailTime;// 订购时间
	private TextView tvOrderDetailMoney;// 支付金额

	private ListView lvOrderDetail;
	private Button btnOrderDetailCancel;
	private Button btnOrderDetailCommit;
	private ProgressDialogUtil mProgressDialog;

	/**
	 * Kept so onClick can read the "refParkName" extra again when building the pay Intent.
	 */
	private Intent intent = null;
	/**
	 * Filled by the detail response and shared with the Adapter, which holds the same list
	 * reference.
	 */
	List<CommonDataInfo> dataList =new ArrayList<CommonDataInfo>();
	private String orderId;
	private int ppsType;
	private String payMoney;
	private String from;
	private String parkId;// 停车场ID
	/**
	 * Order status: 0 or 2 hide the pay bar, 1 shows it, and 2 also forces the amount shown to
	 * "0元". onDestroy sets it to -1.
	 */
	private int status=0;//订单状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fields set in initView are used below, so the views must already be bound by the
		// time super.onCreate returns.
		super.onCreate(savedInstanceState);
		intent = this.getIntent();
		orderId = intent.getExtras().getString("orderId");
		ppsType = intent.getExtras().getInt("ppsType");
		payMoney = intent.getExtras().getString("orderMoney");
		parkId = intent.getExtras().getString("parkId");
		status = intent.getExtras().getInt("status");
		from = intent.getExtras().getString("from");
		// Without an orderId no request is sent, so the list stays empty and the pay bar keeps its
		// layout default.
		if (orderId != null) {
			GetOrderDetails();
		}
		// 展示当前界面图面信息
		tvOrderDetailParkname.setText(intent.getExtras().getString(
				"refParkName"));
		tvOrderDetailAddress.setText(intent.getExtras()
				.getString("refAddress"));
		// Inserts a middle dot after the first two characters, e.g. "冀A12345" becomes "冀A·12345".
		// The plate must have at least two characters or substring throws.
		tvOrderDetailPlatenumber.setText(intent.getExtras()
				.getString("plateNumber").substring(0, 2)
				+ "·"
				+ intent.getExtras()
						.getString("plateNumber")
						.substring(
								2,
								intent.getExtras().getString("plateNumber")
										.length()));
		tvOrderDetailTime
				.setText("订单时间："
						+ DateUtil.format2yMdhms(intent.getExtras().getString(
								"createTime")));// 订购时间
		tvOrderDetailMoney.setText(intent.getExtras().getString("orderMoney")
				+ "元");// 支付金额
		// Runs after the amount above is set, so a status-2 order always shows 0 regardless of the
		// "orderMoney" extra.
		if(status==2){
			tvOrderDetailMoney.setText("0元");
		}
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_monthly_order_detail);
		mActionBar = (ActionBar) findViewById(R.id.action_order_monthly_detail);
		// When opened after a successful payment, back goes to the peak/monthly park list for this
		// period type instead of returning to the payment screens.
		mActionBar.setBackAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (from != null&&from.equals("paySuccess")) {
					Intent intent = new Intent(getApplicationContext(),
							PeakOrMonthlyParkListActivity.class);
					intent.putExtra("toWhere", "" + ppsType);
					startActivity(intent);
				} else {
					finish();
				}
			}
		});
		mActionBar.setTitle("订单详情");
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Registering here and removing in onPause means a detail or cancel response that arrives
		// while the activity is paused is not delivered to onReceiverNotify.
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.GET_ORDER_DETAIL, this);
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_ORDER_CANCEL,
				this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.GET_ORDER_DETAIL, this);
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.GET_ORDER_CANCEL, this);
	}
	private void GetOrderDetails() {
		// The wait dialog is dismissed in onReceiverNotify, which cancels it on every
		// notification, whatever the action.
		mProgressDialog.showWaiteDialog();
		// 获取订单的明细
		GetOrderListDetailsEntity getOrderListDetailsEntity = new GetOrderListDetailsEntity(
				orderId);
		GetOrderListDetailsLogic.getInstance(this).doRequest(
				Actions.HttpAction.GET_ORDER_DETAIL, getOrderListDetailsEntity,
				55);// 55发出请求编号
		// Status 0 or 2 hides the pay bar and labels the amount "实付金额" (amount paid). Status 1
		// shows the bar and labels it "应付金额" (amount due). Any other value leaves both unchanged.
		if(status==0||status==2){
			llDetailBottomView.setVisibility(View.GONE);
			tvNeedPay.setText("实付金额");
		}else if(status==1){
			llDetailBottomView.setVisibility(View.VISIBLE);
			tvNeedPay.setText("应付金额");
		}
	}

	/**
	 * 取消订单
	 */
	private void cancelOrder(String orderId) {
		// The result comes back asynchronously as GET_ORDER_CANCEL in onReceiverNotify, which
		// closes this screen on success.
		CancelOrderEntity cancelOrderEntity = new CancelOrderEntity(orderId);
		GetOrderCancelLogic.getInstance(this).doRequest(
				Actions.HttpAction.GET_ORDER_CANCEL, cancelOrderEntity, 81);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		status=-1;
	}

	@Override
	protected void initView() {
		mProgressDialog = new ProgressDialogUtil(this);
		tvOrderDetailParkname = (TextView) findViewById(R.id.tv_order_detail_parkname);
		tvOrderDetailAddress = (TextView) findViewById(R.id.tv_order_detail_address);
		tvOrderDetailPlatenumber = (TextView) findViewById(R.id.tv_order_detail_platenumber);
		tvOrderDetailTime = (TextView) findViewById(R.id.tv_order_detail_time);
		tvOrderDetailMoney = (TextView) findViewById(R.id.tv_order_detail_money);
		lvOrderDetail = (ListView) findViewById(R.id.lv_order_detail);
		btnOrderDetailCancel = (Button) findViewById(R.id.btn_order_detail_cancel);
		btnOrderDetailCommit = (Button) findViewById(R.id.btn_order_detail_commit);
		llDetailBottomView = (LinearLayout) findViewById(R.id.ll_to_pay);
		tvNeedPay = (TextView) findViewById(R.id.tv_need_pay);
		btnOrderDetailCommit.setOnClickListener(this);
		btnOrderDetailCancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_order_detail_cancel:
			cancelDialog(orderId);
			break;
		case R.id.btn_order_detail_commit:
            // ppsType is passed as a String, and payMoney is the raw "orderMoney" extra, so it is
            // not the "0元" text shown for status 2.
            Intent intent=new Intent(this,PayMoneyActivity.class);
            intent.putExtra("jumpFrom", "peakOrMonthPay");
            intent.putExtra("OrderId", orderId);//订单ID
            intent.putExtra("payMoney", payMoney);//支付金额
            intent.putExtra("ppsType", ""+ppsType);//周期类型
            intent.putExtra("ParkId",parkId);//停车场ID
            intent.putExtra("parkName",this.intent.getExtras().getString("refParkName"));//停车场名称
            startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends nothing until the user confirms. "确定" sends the cancel request and "再想想" only
	 * dismisses the dialog.
	 */
	private void cancelDialog(final String orderId) {
		final Dialog configDialog = new Dialog(this, R.style.selectorDialog);
		configDialog.setContentView(R.layout.normal_dialog_view);

		TextView dialog_title = (TextView) configDialog
				.findViewById(R.id.dialog_title);
		TextView view = (TextView) configDialog
				.findViewById(R.id.dialog_message);
		dialog_title.setText("确定要取消此订单吗？");

		TextView sure_text = (TextView) configDialog
				.findViewById(R.id.sure_text);
		sure_text.setText("确定");
		sure_text.setTextColor(getResources().getColor(R.color.color_grey2));

		TextView cancel_text = (TextView) configDialog
				.findViewById(R.id.cancel_text);
		cancel_text.setText("再想想");

		sure_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelOrder(orderId);
				configDialog.dismiss();
			}
		});

		cancel_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				configDialog.dismiss();
			}
		});
		configDialog.show();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Mirrors the action bar's back handler: after a payment, back opens the park list for the
		// current ppsType.
		if(from !=null&&from.equals("paySuccess")){
			Intent intent = new Intent(getApplicationContext(),
					PeakOrMonthlyParkListActivity.class);
			intent.putExtra("toWhere", "" + ppsType);
			startActivity(intent);
		}else{
			finish();
		}
	}
	
	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		mProgressDialog.cancelWaiteDialog();
		// Status code 0 is treated as success and 9999 as failure, where obj carries the message
		// to show. Other codes are ignored apart from the closed wait dialog.
		if (action == Actions.HttpAction.GET_ORDER_DETAIL) {// 订单详情
			if (statusCode == 0) {// 成功
				// Each element of the "TobPpsOrderBVO" array is re-serialized and wrapped as a
				// CommonDataInfo, then appended to dataList. A new Adapter is then attached over
				// that list.
				JSONArray info = JSON.parseObject(obj.toString())
						.getJSONArray("TobPpsOrderBVO");
				for(int i=0;i<info.size();i++){
					String item = info.getJSONObject(i).toJSONString();
					CommonDataInfo dataInfo = new CommonDataInfo(item);
					dataList.add(dataInfo);
				}
				Adapter adapter = new Adapter(this, dataList);
				lvOrderDetail.setAdapter(adapter);
			} else if (statusCode == 9999) {// 失败
				ZwyCommon.showToast(this, obj.toString());
			}
		} else if (action == Actions.HttpAction.GET_ORDER_CANCEL) {
			if (statusCode == 0) {// 成功
				finish();
			} else if (statusCode == 9999) {// 失败
				ZwyCommon.showToast(this, obj.toString());
			}
		}
	}
	
	/**
	 * Caches one row's three TextViews on the row view's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView tvOrderDetailItemMonth;
		TextView tvOrderDetailItemTime;
		TextView tvOrderDetailItemMoney;
	}
	LinearLayout llDetailBottomView;
	private TextView tvNeedPay;
	public class Adapter extends BaseAdapter {
		private LayoutInflater inflater;
		List<CommonDataInfo> dataInfoList;

		public Adapter(Context context, List<CommonDataInfo> dataInfoList) { // 初始化
			// With a null context both inflater and list stay null, and getCount then reports 0
			// rows.
			if (context != null) {
				this.inflater = LayoutInflater.from(context);
				this.dataInfoList = dataInfoList;
			}
		}
		public void setData(List<CommonDataInfo> dataInfoList) { // 设置数据
			this.dataInfoList = dataInfoList;
		}

		@Override
		public int getCount() {
			return dataInfoList == null ? 0 : dataInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) { // 创建view
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.order_detail_item, null);
				viewHolder.tvOrderDetailItemMonth = (TextView) convertView.findViewById(R.id.tv_order_detail_item_month);
				viewHolder.tvOrderDetailItemTime = (TextView) convertView.findViewById(R.id.tv_order_detail_item_time);
				viewHolder.tvOrderDetailItemMoney = (TextView) convertView.findViewById(R.id.tv_order_detail_item_money);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CommonDataInfo commonDataInfo = dataInfoList.get(position);
			String date=commonDataInfo.getString("buyDate");
			// ppsType 0 is a daily period: the date is shown as month-day with a "(begin-end)"
			// time range. ppsType 1 is monthly: it shows year-month and hides the time text.
			// Visibility is set again in both branches because convertView may be a recycled row.
			if(1==ppsType){
				viewHolder.tvOrderDetailItemTime.setVisibility(View.GONE);
			}
			status=commonDataInfo.getInt("status");
			if(ppsType==0){
				date= DateUtil.format2Md(date);
				viewHolder.tvOrderDetailItemMonth.setText(date);
				viewHolder.tvOrderDetailItemTime.setVisibility(View.VISIBLE);
				viewHolder.tvOrderDetailItemTime.setText("("+commonDataInfo.getString("beginTime")+"-"+commonDataInfo.getString("endTime")+")");
			}else if(ppsType==1){
				date= DateUtil.format2ym(date);
				viewHolder.tvOrderDetailItemTime.setVisibility(View.GONE);
				viewHolder.tvOrderDetailItemMonth.setText(date);
			}
			// The price is shown as stored, with "元" appended and no formatting.
			viewHolder.tvOrderDetailItemMoney.setText(commonDataInfo.getString("price")+"元");
			return convertView;
		}
	}
}
