/*
 * Lets a user pick the months to buy a monthly parking pass for at one car park, choose a car, and
 * submit the picks as an order. onCreate reads parkId and name from the launching intent and
 * requests the buyable months for a twelve-month window. The response fills gvDataList and a
 * GvAdapter grid, where tapping a month adds or removes its entry in orderInfoList. The car comes
 * back from PeakChoiceCarActivity through onActivityResult, and setBtnSubCanClick enables submit
 * only when a plate, a car id and at least one month are all present. Both server responses arrive
 * through onReceiverNotify after initData registers this activity with ObserverManager.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.util.DateUtil;
import sjz.zhbc.ipark.app.ui.util.Fglass;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.logic.GetPeakChargeParkListLogic;
import sjz.zhbc.ipark.logic.GetPeakOrMonthCanBuyDateLogic;
import sjz.zhbc.ipark.logic.common.Actions.HttpAction;
import sjz.zhbc.ipark.logic.entity.GetPeakChargePriceListEntity;
import sjz.zhbc.ipark.logic.entity.GetPeakOrMonthCanBuyDateEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

/**
 * 月租车选择月份界面
 */
public class MonthChooseTimeActivity extends BaseActivity implements
		OnClickListener {

	private TextView tvMonthlyTimeCarNum, tvMonthlyTimeParkName;
	private RelativeLayout rlMonthlyCarNum, rlBack;
	private Button btnMonthlySub;
	private LinearLayout llMonthlyChooseDetail;
	private Context mContext;
	private GridView gvMonthlyChooseTime;

	/**
	 * Rows for the price popup, one per month; cleared by getParkList and refilled by the
	 * GET_PEAK_CHARGE_PRICE response.
	 */
	private List<CommonDataInfo> dataList = new ArrayList<CommonDataInfo>();
	/**
	 * Months returned by the can-buy request and shown in the grid; each response appends to it,
	 * and nothing here clears it.
	 */
	private List<CommonDataInfo> gvDataList = new ArrayList<CommonDataInfo>();
	private Adapter adapter;
	private GvAdapter gvAdapter;

	private String parkId, name, beginDate, endDate;
	/**
	 * Sent as the string "1" in the can-buy request; the submit intent passes the same value as a
	 * literal.
	 */
	private int ppsType = 1;
	/**
	 * Months the user has ticked in the grid, in tap order; forwarded to ConfirmOrderActivity, and
	 * it must be non-empty before submit is enabled.
	 */
	private List<CommonDataInfo> orderInfoList = new ArrayList<CommonDataInfo>();
	/**
	 * Set only from the car picker's result; both must be non-empty for submit to be enabled.
	 */
	private String plateNumber, carId;
	private int width = 0;// 获取宽度，设置gridview的一个item的宽度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so the launching intent must carry extras holding
		// parkId and name.
		parkId = intent.getExtras().getString("parkId");
		name = intent.getExtras().getString("name");
		// Uses a view found in initView, so initView must have run before this line.
		tvMonthlyTimeParkName.setText(name);
		// 通过DisplayMetrics来获取屏幕的宽度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Three columns share the screen width; a 1080-pixel screen gives 360-pixel columns, and
		// integer division drops any remainder.
		width = metric.widthPixels; // 屏幕宽度
		// 得到该一个itemView的宽度
		gvMonthlyChooseTime.setColumnWidth(width / 3);

		// The request is made only after parkId is set, because parkId goes into it.
		getBuyMonth();
	}

	@Override
	protected void initLayout() {

		setContentView(R.layout.activity_monthly_choose_time);
		mActionBar = (ActionBar) findViewById(R.id.action_monthly_choose_time);
		mActionBar.setBackAction(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mActionBar.setTitle("选择月份");
	}

	/**
	 * 获得可以购买的月份
	 */
	private void getBuyMonth() {
		// beginDate becomes the first day of the current month, and endDate the first day of the
		// month eleven months later, so the request spans twelve month starts.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		Calendar c = Calendar.getInstance();
		// Adding zero months leaves the calendar unchanged.
		c.add(Calendar.MONTH, 0);// 当前月份
		c.set(Calendar.DATE, 1);// 设置为1号,当前日期既为本月第一天
		beginDate = df.format(c.getTime());

		try {
			// Re-parsing beginDate clears the time of day before the year shift.
			Date date = df.parse(beginDate);
			c.setTime(date);
			c.add(Calendar.YEAR, 1);
			// Moving to the same month next year and then back one month lands eleven months
			// ahead. For January the month index becomes -1, which the lenient Calendar rolls back
			// to December of the current year.
			c.set(c.get(Calendar.YEAR), (c.get(Calendar.MONTH)) - 1, 1);
			endDate = df.format(c.getTime());
		} catch (Exception e) {
		}
		// If the parse above fails, the catch swallows the error and endDate keeps its earlier
		// value, which is null on the first call.
		GetPeakOrMonthCanBuyDateEntity getPeakOrMonthCanBuyDateEntity = new GetPeakOrMonthCanBuyDateEntity(
				parkId, ppsType + "", beginDate, endDate);
		GetPeakOrMonthCanBuyDateLogic.getInstance(this).doRequest(
				HttpAction.GET_PEAK_OR_MONTHLY_CAN_BUY_DATE,
				getPeakOrMonthCanBuyDateEntity, 80);
	}

	@Override
	protected void initData() {
		// Registers for both responses handled in onReceiverNotify; onDestroy removes the same two
		// registrations.
		ObserverManager.getInstence().addObserver(
				HttpAction.GET_PEAK_CHARGE_PRICE, this);
		ObserverManager.getInstence().addObserver(
				HttpAction.GET_PEAK_OR_MONTHLY_CAN_BUY_DATE, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstence().deleteObserver(
				HttpAction.GET_PEAK_CHARGE_PRICE, this);
		ObserverManager.getInstence().deleteObserver(
				HttpAction.GET_PEAK_OR_MONTHLY_CAN_BUY_DATE, this);
	}

	@Override
	protected void initView() {
		mContext = this;
		tvMonthlyTimeParkName = (TextView) findViewById(R.id.tv_monthly_time_park_name);
		llMonthlyChooseDetail = (LinearLayout) findViewById(R.id.ll_monthly_choose_detail);
		gvMonthlyChooseTime = (GridView) findViewById(R.id.gv_monthly_choose_time);
		rlMonthlyCarNum = (RelativeLayout) findViewById(R.id.rl_monthly_car_num);
		tvMonthlyTimeCarNum = (TextView) findViewById(R.id.tv_monthly_time_car_num);
		btnMonthlySub = (Button) findViewById(R.id.btn_monthly_sub);
		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		llMonthlyChooseDetail.setOnClickListener(this);
		rlMonthlyCarNum.setOnClickListener(this);
		btnMonthlySub.setOnClickListener(this);

		// The price adapter is created once and holds a reference to dataList, so later clear and
		// add calls on dataList appear after notifyDataSetChanged.
		adapter = new Adapter(mContext, dataList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 价格明细
		case R.id.ll_monthly_choose_detail:

			// Each tap builds a new popup and fetches the prices again.
			showPopupWindow(v);
			break;

		// 车辆选择
		case R.id.rl_monthly_car_num:
			Intent intent = new Intent(mContext, PeakChoiceCarActivity.class);
			// Passes the plate text currently shown to the picker.
			intent.putExtra("tvCarnum", tvMonthlyTimeCarNum.getText());
			// Request code 200 is matched in onActivityResult.
			startActivityForResult(intent, 200);
			break;
		case R.id.btn_monthly_sub:

			Intent intent1 = new Intent(mContext, ConfirmOrderActivity.class);
			// orderInfoList is created as an ArrayList, which is Serializable, so the cast holds.
			intent1.putExtra("orderInfoList", (Serializable) orderInfoList);
			// Passed as a string, unlike the int field ppsType.
			intent1.putExtra("ppsType", "1");
			intent1.putExtra("parkName", name);
			intent1.putExtra("parkId", parkId);
			intent1.putExtra("plateNumber", plateNumber);
			intent1.putExtra("carId", carId);

			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the picker's result code must be 200. Any other result, a
		// cancel included, leaves plate and car unchanged, though the submit check below still
		// runs.
		if (requestCode == 200 && resultCode == 200) {
			// A null plate keeps the old text on screen, but the field is still overwritten with
			// null, which disables submit.
			plateNumber = data.getStringExtra("plateNumber");
			if (plateNumber != null) {
				tvMonthlyTimeCarNum.setText(plateNumber);
			}
			carId = data.getStringExtra("CarId");
		}
		// 设置btnSubCanClick
		setBtnSubCanClick();
	}

	/**
	 * 设置提交button可以点击
	 */
	private void setBtnSubCanClick() {
		// Empty strings count as missing. For example, a plate and a car id with zero ticked
		// months keep the button disabled. This runs after the car picker returns and after each
		// grid tap.
		if (plateNumber != null && !plateNumber.equals("") && carId != null
				&& !carId.equals("") && orderInfoList.size() != 0) {
			btnMonthlySub.setEnabled(true);
		} else {
			btnMonthlySub.setEnabled(false);
		}
	}

	/**
	 * 获得停车场的价格列表
	 */
	private void getParkList() {
		// Passes the stored token (empty if none), two "0" values, the park id and "1".
		GetPeakChargePriceListEntity getParkListEntity = new GetPeakChargePriceListEntity(
				AppShare.getInstance(this).getString("token", ""), "0", "0",
				parkId, "1");
		GetPeakChargeParkListLogic.getInstance(this).doRequest(
				HttpAction.GET_PEAK_CHARGE_PRICE, getParkListEntity, 56);
		// Emptied on every popup opening, so rows from an earlier opening do not pile up with the
		// rows from the new response.
		dataList.clear();
	}

	/**
	 * 显示价格明细弹窗
	 * 
	 * @param view
	 */
	private void showPopupWindow(View view) {

		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.popwindow_choose_month, null);

		ImageView ivPopClose = (ImageView) contentView
				.findViewById(R.id.iv_pop_close);
		ListView lvPopup = (ListView) contentView.findViewById(R.id.lv_popup);

		// 设置PopupWindow的View
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// The window fills its parent in both directions and is created focusable, so it takes
		// input until ivPopClose dismisses it.
		popupWindow.setTouchable(true);

		// 点击关闭函数
		ivPopClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// Starts the price request; its rows reach the list through the shared adapter when the
		// response arrives.
		getParkList();

		lvPopup.setAdapter(adapter);

		// 设置PopupWindow的背景
		popupWindow
				.setBackgroundDrawable(getResources().getDrawable(R.color.money_detail1));

		int[] location = new int[2];
		// 获取点击View的坐标
		view.getLocationOnScreen(location);
		// 这里就可以将弹出窗口的位置调整了，popupWindow.getHeight()是窗口的高度
		popupWindow.showAtLocation(view, 0, location[0], location[1]
				- popupWindow.getHeight());

		/* 以下为设置高斯模糊效果 */
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// 获取状态栏高度
		Rect frame = new Rect();
		// The top edge of the visible frame is taken as the status bar height, and subtracting it
		// gives the blur height; a 1920-pixel display with a 72-pixel bar gives 1848.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight() - statusBarHeight;
		// Runs after showAtLocation, so the popup is already on screen when the blur is applied.
		Fglass.blur(rlBack, contentView, (float) 5.0, 15, width, height);
	}

	@Override
	public void onReceiverNotify(int action, Object data, int statusCode) {
		super.onReceiverNotify(action, data, statusCode);
		// Price response: each period in TobPpsParkBVO becomes one or more popup rows.
		if (action == HttpAction.GET_PEAK_CHARGE_PRICE) {
			if (statusCode == 0) {
				JSONObject precontionInfo = JSON
						.parseObject(data.toString());
				JSONArray userPoint = precontionInfo
						.getJSONArray("TobPpsParkBVO");
				// One Calendar serves every period and is reset from each period's beginDate, so
				// if that parse fails the calendar keeps the previous period's date.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Calendar c = Calendar.getInstance();

				for (int i = 0; i < userPoint.size(); i++) {
					String json = userPoint.getJSONObject(i).toJSONString();
					CommonDataInfo dataInfo = new CommonDataInfo(json);
					String beginDate = dataInfo.getString("beginDate");
					String endDate = dataInfo.getString("endDate");
					String beginTime = dataInfo.getString("beginTime");
					String endTime = dataInfo.getString("endTime");
					String price = dataInfo.getString("price");
					// 这里是calendar时间设置
					try {
						// The "yyyy-MM-dd" pattern parses only the leading date of a longer
						// timestamp and ignores the rest.
						Date date = sdf.parse(beginDate);
						c.setTime(date);
					} catch (Exception e) {

					}
					// An exception from countMonths or the formatting stops this period's rows at
					// that point; rows already added stay, and the loop moves to the next period.
					try {
						// 根据时间判断是否大于1个月，如果大于一个月，则拆分为多个月
						int countMonths = DateUtil.countMonths(beginDate,
								endDate, "yyyy-MM-dd HH:mm:ss");
						// More than one month gives countMonths + 1 rows, starting at beginDate's
						// month and stepping one month each. For example, countMonths 3 yields
						// rows for begin, +1, +2 and +3 months, all at this period's price. A
						// count of 1 or less gives a single row.
						if (countMonths > 1) {
							for (int j = 0; j < countMonths + 1; j++) {
								CommonDataInfo commonDataInfo = new CommonDataInfo();
								if (j == 0) {
									c.add(Calendar.MONTH, 0);// 设置为加0
								} else
									c.add(Calendar.MONTH, 1);// 设置为加1
								// The day of month is kept from beginDate, and the row uses the
								// yyyy-MM-dd form that the popup adapter expects.
								String showDate = sdf.format(c.getTime());
								commonDataInfo.put("buyDate", showDate);
								commonDataInfo.put("price", price);
								dataList.add(commonDataInfo);
							}
						} else {// 否则为就一个月
							CommonDataInfo commonDataInfo = new CommonDataInfo();
							commonDataInfo.put("buyDate",
									DateUtil.format2ymd(beginDate));
							commonDataInfo.put("price", price);
							dataList.add(commonDataInfo);
						}
					} catch (Exception e2) {

					}
				}
				// A single refresh after all periods are added.
				adapter.notifyDataSetChanged();

			} else if (statusCode == 9999) {
				// Status 9999 shows the response data as a toast; any other nonzero status is
				// ignored.
				ZwyCommon.showToast(MonthChooseTimeActivity.this,
						data.toString());
			}
		} else if (action == HttpAction.GET_PEAK_OR_MONTHLY_CAN_BUY_DATE) {
			if (statusCode == 0) {
				JSONObject precontionInfo = JSON
						.parseObject(data.toString());
				JSONArray userPoint = precontionInfo
						.getJSONArray("productVO");
				// New months are appended without clearing gvDataList, and each response builds a
				// new GvAdapter over the whole list.
				for (int i = 0; i < userPoint.size(); i++) {
					String json = userPoint.getJSONObject(i).toJSONString();
					CommonDataInfo dataInfo = new CommonDataInfo(json);
					gvDataList.add(dataInfo);
				}
				gvAdapter = new GvAdapter(mContext, gvDataList);
				gvMonthlyChooseTime.setAdapter(gvAdapter);

			}
			else if (statusCode == 9999) {
				ZwyCommon.showToast(MonthChooseTimeActivity.this,
						data.toString());
			}
		}
	}

	/**
	 * Price list for the popup. Each row shows a yyyy-MM-dd buyDate as year and month, plus the
	 * price per month. The list is stored only when a non-null context is given; otherwise
	 * getCount returns 0.
	 */
	public class Adapter extends BaseAdapter {
		private LayoutInflater inflater;

		List<CommonDataInfo> dataInfoList;

		public Adapter(Context mContext, List<CommonDataInfo> dataInfoList) {
			if (mContext != null) {
				this.inflater = LayoutInflater.from(mContext);
				this.dataInfoList = dataInfoList;
			}
		}

		/**
		 * Replaces the list reference without notifying, so callers must call
		 * notifyDataSetChanged.
		 */
		public void setData(List<CommonDataInfo> dataInfoList) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled. A new view is inflated only when convertView is null, and the
			// ViewHolder kept in its tag saves the view lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.monthly_charge_list_item, null);
				viewHolder.tvMonthlyChangeItemMonth = (TextView) convertView
						.findViewById(R.id.tv_monthly_change_item_month);
				viewHolder.tvMonthlyChangeItemPrice = (TextView) convertView
						.findViewById(R.id.tv_monthly_change_item_price);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();

			CommonDataInfo commonDataInfo = dataInfoList.get(position);

			String buyDate = commonDataInfo.getString("buyDate");
			String price = commonDataInfo.getString("price");

			viewHolder.tvMonthlyChangeItemMonth.setText(DateUtil
					.format2Target(buyDate, "yyyy-MM-dd", "yyyy年MM月"));
			viewHolder.tvMonthlyChangeItemPrice.setText(price + "元/月");

			return convertView;
		}
	}

	/**
	 * Month grid. Each cell shows a yyyy-MM buyDate as year and month, is enabled only when
	 * buyFlag is true, and is selected when its entry is in orderInfoList.
	 */
	public class GvAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context mContext;

		private List<CommonDataInfo> gvDataList;

		public GvAdapter(Context mContext, List<CommonDataInfo> gvDataList) {
			this.mContext = mContext;
			this.gvDataList = gvDataList;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return gvDataList != null && gvDataList.size() > 0 ? gvDataList
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return gvDataList != null && gvDataList.size() > 0 ? gvDataList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so ids cannot tell cells apart.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new cell and attaches a new click listener bound to this
			// position's entry.
			View inflate = inflater.inflate(R.layout.gv_month_choose_item, null);
			final TextView tvChooseMonthValue = (TextView) inflate
					.findViewById(R.id.tv_choose_month_value);
			final CommonDataInfo commonDataInfo = gvDataList.get(position);
			boolean flag = commonDataInfo.getBoolean("buyFlag");

			tvChooseMonthValue.setText(DateUtil.format2Target(commonDataInfo
					.getString("buyDate"), "yyyy-MM", "yyyy年MM月"));

			// A disabled TextView does not deliver clicks, so months whose buyFlag is false cannot
			// be ticked.
			if (flag) {// true表示可以点击
				tvChooseMonthValue.setEnabled(true);
			} else {
				tvChooseMonthValue.setEnabled(false);
			}

			tvChooseMonthValue.setSelected(orderInfoList.contains(commonDataInfo));

			tvChooseMonthValue.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The selected state lives on the recycled TextView, while orderInfoList holds
					// the entries. getView inflates a fresh view each time and restores its
					// selected state from orderInfoList.
					if (tvChooseMonthValue.isSelected()) {
						tvChooseMonthValue.setSelected(false);
						// List.remove(Object) removes the first entry equal to commonDataInfo.
						orderInfoList.remove(commonDataInfo);
					} else if (!tvChooseMonthValue.isSelected()) {
						orderInfoList.add(commonDataInfo);
						tvChooseMonthValue.setSelected(true);
					}
					// 设置提交按钮可以点击
					setBtnSubCanClick();
				}
			});
			return inflate;
		}

	}

	/**
	 * Caches the two text views of a price row in the row view's tag.
	 */
	class ViewHolder {
		TextView tvMonthlyChangeItemMonth, tvMonthlyChangeItemPrice;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume, so Umeng analytics tracks the time spent
		// on this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
