/*
 * Shows a month calendar where the user picks one date to buy a peak-time or monthly product for
 * the car park named in the launching intent, picks a car on another screen, and submits to an
 * order-confirmation screen. Each month change sends a request for purchasable dates, and the
 * reply reaches onReceiverNotify through ObserverManager, where clickable days are marked and
 * product records are gathered in orderInfoList. The price popup works the same way: a request
 * clears the shared list, and the reply refills it and refreshes the adapter. The flag field is
 * set when a date request is issued and decides how its reply is handled. Submitting is enabled
 * only once a plate number, a car id and a chosen date all exist.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.util.DateUtil;
import sjz.zhbc.ipark.app.ui.util.Fglass;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.app.ui.view.CalendarView;
import sjz.zhbc.ipark.logic.GetPeakChargeParkListLogic;
import sjz.zhbc.ipark.logic.GetPeakOrMonthCanBuyDateLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.GetPeakChargePriceListEntity;
import sjz.zhbc.ipark.logic.entity.GetPeakOrMonthCanBuyDateEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

/**
 * 峰时选时间类
 */
public class PeakPickTimeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set in initView and used as the launch context for the next screens.
	 */
	private Context context;
	// 峰时详情按钮
	private LinearLayout llPrice;
	// 返回按钮
	private LinearLayout llBack;
	// 单独的车牌号布局
	private RelativeLayout rlCarNum;
	// 车牌号
	private TextView tvCarnum;
	// 提交按钮
	private Button btnSub;
	// 停车场名称
	private TextView tvParkName;
	// 日历控件
	private CalendarView calendar;
	// 日历控件右箭头
	private ImageButton calendarRight;
	// 日历控件左箭头
	private ImageButton calendarLeft;
	// 日历选择控件的年月及中间部分
	private TextView calendarCenter;
	/**
	 * Parses the fixed start date given to the calendar in onCreate.
	 */
	private SimpleDateFormat format;
	/**
	 * Shared by reference with the popup adapter, so getParkList clearing it and onReceiverNotify
	 * filling it change what the list shows.
	 */
	private List<CommonDataInfo> popuWindowDataList = new ArrayList<CommonDataInfo>();
	// popuWindow的数据
	private Adapter adapter;
	// 对应的停车场Id
	private String parkId;
	// 进度条
	private ProgressDialogUtil progressDialogUtil;
	// 车牌号从Intent获取
	private String plateNumber;
	/**
	 * Park name from the intent, shown in the header and passed on to ConfirmOrderActivity.
	 */
	private String name;
	// 从PeakChoiceCarActivity中获取到的carId
	private String carId;
	// 可以点击的时间
	private ArrayList<String> mayClickDate = new ArrayList<String>();
	// 已经被选择了的时间
	private List<String> choiceDate = new ArrayList<String>();
	// 存储用户信息从接口获取
	private List<CommonDataInfo> orderInfoList = new ArrayList<CommonDataInfo>();
	// 存储用户选择的
	private List<CommonDataInfo> orderInfoEnd = new ArrayList<CommonDataInfo>();
	// 对应的标志
	private int flag = -1;
	// 购买峰时或者月不二类型
	private String ppsType = "0";
	// 对应的起始日期
	private String getDateIntervalBegin;
	// 对应的终止日期
	private String getDateIntervalEnd;
	// 对应的标记
	private boolean flaga = false;
	// 计算查询起始日期用的日历
	Calendar calendars;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// After super.onCreate this method uses tvParkName and progressDialogUtil, which only
		// initView assigns.
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		parkId = intent.getExtras().getString("parkId");
		name = intent.getExtras().getString("name");
		tvParkName.setText(name);
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) this.findViewById(R.id.calendar);
		calendar.setSelectMore(false); // 关闭多选
		calendarLeft = (ImageButton) this.findViewById(R.id.calendarLeft);
		calendarRight = (ImageButton) this.findViewById(R.id.calendarRight);
		calendarCenter = (TextView) this.findViewById(R.id.calendarCenter);
		// 设置日历日期
		String date = "2015-01-01";
		try {
			// 设置之前的日期
			Date dateBefore = format.parse(date);
			calendar.setCalendarData(dateBefore);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The fourth dash-separated field from the calendar is used as the day of the month's
		// range end, while the begin day is fixed at 01.
		String dateTime[] = calendar.getYearAndmonthAndDay().split("-");
		// 设置默认显示的日期时间值
		String currentBegin = dateTime[0] + "-" + dateTime[1] + "-01";
		String currentEnd = dateTime[0] + "-" + dateTime[1] + "-" + dateTime[3];
		// 获取日历控件对应的起始时间
		this.getDateIntervalBegin = currentBegin;
		this.getDateIntervalEnd = currentEnd;
		// 月
		if (dateTime[1].startsWith("0")) {
			calendarCenter.setText(dateTime[0] + "年"
					+ dateTime[1].charAt(1) + "月");
		} else {
			calendarCenter.setText(dateTime[0] + "年"
					+ dateTime[1] + "月");
		}

		// The first month loaded is the lower bound, so there is nothing to go back to yet.
		calendarLeft.setVisibility(View.GONE);
		getCanBuyDate(currentBegin, currentEnd, 0);
		// 点击左箭头的监听
		calendarLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = calendar.getYearAndmonth();
				String[] dates = str.split("-");
				String date;
				// Builds the previous month's number: for "03" the value 3 is below 10, so the
				// result is "0" + 2 = "02" and date1 is the first day of month 02.
				if (Integer.parseInt(dates[1]) < 10
						&& Integer.parseInt(dates[1]) > 0) {
					date = "0" + (Integer.parseInt(dates[1]) - 1);
				} else {
					date = "" + (Integer.parseInt(dates[1]) - 1);
				}
				String date1 = dates[0] + "-" + date + "-01";
				// 当前值大于起始值
				if (DateUtil.compareTwoDate(getDateIntervalBegin, date1)
						|| (date1).equals(getDateIntervalBegin)) {
					// 消除左箭头
					calendarLeft.setVisibility(View.GONE);
				}
				String dateTimes[] = calendar.clickLeftMonth().split("-");
				String currentBegin = dateTimes[0] + "-" + dateTimes[1]
						+ "-01";
				String currentEnd = dateTimes[0] + "-" + dateTimes[1]
						+ "-" + dateTimes[3];
				// 月
				if (dateTimes[1].startsWith("0")) {
					calendarCenter.setText(dateTimes[0] + "年" + dateTimes[1].charAt(1)
							+ "月");
				} else {
					calendarCenter.setText(dateTimes[0] + "年"
							+ dateTimes[1] + "月");
				}
				// 获取可以购买的日期
				getCanBuyDate(currentBegin, currentEnd, 0);
			}
		});
		// 右箭头
		calendarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String dateTimes[] = calendar.clickRightMonth().split("-");
				// 起始时间赋值
				String currentBegin = dateTimes[0] + "-" + dateTimes[1]
						+ "-01";
				// 结束时间赋值
				String currentEnd = dateTimes[0] + "-" + dateTimes[1]
						+ "-" + dateTimes[3];
				// Moves getDateIntervalEnd forward when DateUtil.compareTwoDate reports true for
				// the new month end and the stored end.
				boolean b = DateUtil.compareTwoDate(currentEnd,
						getDateIntervalEnd);
				if (b) {
					getDateIntervalEnd = currentEnd;
				}
				// 月
				if (dateTimes[1].startsWith("0")) {
					calendarCenter.setText(dateTimes[0] + "年"
							+ dateTimes[1].charAt(1) + "月");
				} else {
					calendarCenter.setText(dateTimes[0] + "年"
							+ dateTimes[1] + "月");
				}
				// After any move right there is at least one earlier month, so the left arrow is
				// shown again.
				calendarLeft.setVisibility(View.VISIBLE);
				// 获取可以购买的日期
				getCanBuyDate(currentBegin, currentEnd, 0);
			}
		});
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(ArrayList<String> dateStr) {
				// Copies the calendar's current picks, replacing earlier ones; multi-select is
				// off, so this normally holds at most one date.
				choiceDate.clear();
				for (int i = 0; i < dateStr.size(); i++) {
					choiceDate.add(dateStr.get(i));
				}
				setBtnSubCanClick();
			}
		});
	}

	@Override
	protected void initLayout() {
		this.setContentView(R.layout.activity_peak_pick_time);
		mActionBar = (ActionBar) this.findViewById(R.id.action_peak_pick_time);
		mActionBar.setBackAction(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the park list screen without finishing this activity.
				jumpBack();
			}
		});
		mActionBar.setTitle("选择日期");
	}

	// 回退时jumpt的Activity的处理
	private void jumpBack() {
		Intent intentPeak = new Intent(this,
				PeakOrMonthlyParkListActivity.class);
		// Passes "0" as toWhere, the same value sent on every back path.
		intentPeak.putExtra("toWhere", "0");
		startActivity(intentPeak);
	}

	@Override
	protected void initData() {
		// 加入观察者
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.GET_PEAK_CHARGE_PRICE, this);
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.GET_PEAK_OR_MONTHLY_CAN_BUY_DATE, this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 删除观察者
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.GET_PEAK_CHARGE_PRICE, this);
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.GET_PEAK_OR_MONTHLY_CAN_BUY_DATE, this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling, so the park list screen opens as this activity
		// closes.
		jumpBack();
	}

	@Override
	protected void initView() {
		progressDialogUtil = new ProgressDialogUtil(this);
		// Shown before the first request; onReceiverNotify cancels it when any reply arrives.
		progressDialogUtil.showWaiteDialog();
		context = this;
		tvParkName = (TextView) this.findViewById(R.id.tv_pick_time_park_name);
		tvCarnum = (TextView) this.findViewById(R.id.tv_pick_time_car_num);
		llPrice = (LinearLayout) this.findViewById(R.id.ll_peak_pick_detail);
		rlCarNum = (RelativeLayout) this.findViewById(R.id.rl_peak_car_num);
		btnSub = (Button) this.findViewById(R.id.btn_sub);
		llBack = (LinearLayout) this.findViewById(R.id.ll_back);
		llPrice.setOnClickListener(this);
		rlCarNum.setOnClickListener(this);
		btnSub.setOnClickListener(this);
		adapter = new Adapter(this, popuWindowDataList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交按钮事件
		case R.id.btn_sub:
			// Rebuilds the order from scratch: only records whose raw buyDate string is among the
			// chosen dates are kept.
			orderInfoEnd.clear();
			for (int i = 0; i < orderInfoList.size(); i++) {
				if (choiceDate.contains(orderInfoList.get(i).getString(
						"buyDate"))) {
					orderInfoEnd.add(orderInfoList.get(i));
				}
			}
			Intent intent1 = new Intent(context, ConfirmOrderActivity.class);
			intent1.putExtra("orderInfoList",
					(Serializable) orderInfoEnd);
			intent1.putExtra("parkName", name);
			intent1.putExtra("plateNumber", plateNumber);
			intent1.putExtra("carId", carId);
			intent1.putExtra("parkId", parkId);
			intent1.putExtra("ppsType", ppsType);
			startActivity(intent1);
			break;
		// 点击展示峰时的PopuWindow
		case R.id.ll_peak_pick_detail:
			showPopupWindow(v);
			break;
		// 车牌号提交事件
		case R.id.rl_peak_car_num:
			Intent intent = new Intent(context, PeakChoiceCarActivity.class);
			// 带车牌号跳转
			intent.putExtra("tvCarnum", tvCarnum.getText());
			// Request code 200 must match the check in onActivityResult.
			startActivityForResult(intent, 200);
			break;
		default:
			break;
		}
	}

	// 展示峰时PopupWindow
	private void showPopupWindow(View view) {
		// 加载popupWindow的布局文件
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popwindow_peak_price, null);
		ImageView ivPopClose = (ImageView) contentView
				.findViewById(R.id.iv_pop_close);
		ListView lvPopup = (ListView) contentView.findViewById(R.id.lv_popup);
		// 设置popupwindow窗口大小
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setTouchable(true);
		// 关闭popupWindow
		ivPopClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// 获取峰充电停车场
		getParkList();
		lvPopup.setAdapter(adapter);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.money_detail1));
		// 设置popuwindow产生的位置
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Anchored at the clicked view's screen position, offset upward by the popup's own height.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0],
				location[1] - popupWindow.getHeight());
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// frame，表示了这块的Rect对象（状态栏面积）
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// top的值就是状态栏的高
		int statusBarHeight = frame.top;
		// 获取屏幕的宽
		int width = wm.getDefaultDisplay().getWidth();
		// 获取屏幕的高
		int height = wm.getDefaultDisplay().getHeight() - statusBarHeight;
		// 设置PopuWIndow的背景，利用模糊操作
		Fglass.blur(llBack, contentView, 5f, 15f, width, height);
	}

	// 界面结束时的处理事件
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Both request and result code must be 200; other results leave plateNumber and carId as
		// they were.
		if (arg0 == 200 && arg1 == 200) {
			plateNumber = arg2.getStringExtra("plateNumber");
			if (plateNumber != null) {
				tvCarnum.setText(plateNumber);
				// Switches the plate text to a dark color once a real plate replaces the
				// placeholder.
				tvCarnum.setTextColor(Color.parseColor("#333333"));
			}
			carId = arg2.getStringExtra("CarId");
		}
		// Runs for every result, so the submit state is rechecked whether or not a car was picked.
		setBtnSubCanClick();
	}

	/**
	 * 判断提交按钮是否可点击
	 */
	private void setBtnSubCanClick() {
		// Enabled only when the plate and car id are non-null and non-empty and at least one date
		// is chosen; any missing part disables it.
		if ((plateNumber != null && !plateNumber.equals("") && (carId != null && !carId
				.equals("")) && (choiceDate != null && !choiceDate.isEmpty()))) {
			btnSub.setEnabled(true);
		} else {
			btnSub.setEnabled(false);
		}
	}

	/**
	 * 获取峰充电停车场(getPeakChargePriceList)
	 */
	private void getParkList() {
		progressDialogUtil.showWaiteDialog();
		// Sends the stored token (empty if none), two "0" arguments, the park id and the product
		// type.
		GetPeakChargePriceListEntity getParkListEntity = new GetPeakChargePriceListEntity(
				AppShare.getInstance(this).getString("token", ""),
				String.valueOf("0"), "0", parkId, ""
						+ ppsType);
		GetPeakChargeParkListLogic.getInstance(this).doRequest(
				Actions.HttpAction.GET_PEAK_CHARGE_PRICE, getParkListEntity, 56);
		// Clears after issuing the request; the reply is handled later on the main thread, so its
		// rows are not wiped here.
		popuWindowDataList.clear();
	}

	/**
	 * 获取峰时后者月不二可以购买的日期
	 * 
	 * @param Begin
	 *            交易起始时间
	 * @param End
	 *            交易终止时间
	 * @param x
	 *            标识
	 */
	private void getCanBuyDate(String Begin, String End, int x) {
		SimpleDateFormat sdfBefore = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdfBefore.parse(Begin);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Moves the start back one day, so a Begin on the first of March is sent as the last day
		// of February.
		calendars = Calendar.getInstance();
		// If Begin fails to parse, date stays null and is passed to setTime as is.
		calendars.setTime(date);
		calendars.add(Calendar.DATE, -1);
		date = calendars.getTime();
		String Begins = sdfBefore.format(date);
		progressDialogUtil.showWaiteDialog();
		// Records which reply handling to use: 0 marks calendar days, and 1 builds an order and
		// opens the confirmation screen.
		this.flag = x;
		GetPeakOrMonthCanBuyDateEntity getPeakOrMonthCanBuyDateEntity = new GetPeakOrMonthCanBuyDateEntity(
				parkId, "" + ppsType, Begins, End);
		GetPeakOrMonthCanBuyDateLogic
				.getInstance(this)
				.doRequest(Actions.HttpAction.GET_PEAK_OR_MONTHLY_CAN_BUY_DATE,
						getPeakOrMonthCanBuyDateEntity, 80);
		// Cleared when the request is sent, so the reply rebuilds the clickable days for the new
		// month only.
		this.mayClickDate.clear();
	}

	// 监听放回的数据处理
	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		// Cancels the dialog for every action and status, success or not.
		progressDialogUtil.cancelWaiteDialog();
		// 获取可以购买日期的回调
		if (action == Actions.HttpAction.GET_PEAK_OR_MONTHLY_CAN_BUY_DATE) {
			if (statusCode == 0) {
				JSONObject userPointObj = JSON.parseObject(obj.toString());
				JSONArray userPoint = userPointObj.getJSONArray("productVO");
				if (flag == 0) {
					for (int i = 0; i < userPoint.size(); i++) {
						JSONObject jsonObj = userPoint.getJSONObject(i);
						String item = jsonObj.toJSONString();
						CommonDataInfo dataInfo = new CommonDataInfo(item);
						// Parses each segment as an int to drop leading zeros, so "05" becomes 5
						// in the calendar's date string, while orderInfoList keeps the raw
						// buyDate.
						String ya[] = dataInfo.getString("buyDate").split("-");
						String buyDate = ya[0] + "-" + Integer.parseInt(ya[1])
								+ "-" + Integer.parseInt(ya[2]);
						this.mayClickDate.add(buyDate);
						// 存储买到
						for (int y = 0; y < orderInfoList.size(); y++) {
							// Reset before each comparison and set true on the first record with
							// the same buyDate, so a date seen in an earlier month is not added
							// twice.
							flaga = false;
							if (orderInfoList.get(y).getString("buyDate")
									.equals(dataInfo.getString("buyDate"))) {
								flaga = true;
								break;
							}
						}
						if (flaga == false) {
							orderInfoList.add(dataInfo);
						}
					}
					// The calendar gets the new list of clickable days and then redraws.
					calendar.setMayClickDate(mayClickDate);
					calendar.refreshView();
				} else if (flag == 1) {
					for (int i = 0; i < userPoint.size(); i++) {
						JSONObject jsonObj = userPoint.getJSONObject(i);
						String item = jsonObj.toJSONString();
						CommonDataInfo dataInfo = new CommonDataInfo(item);
						// Here records matching a chosen date are appended to orderInfoList
						// without the duplicate check done for flag 0.
						if (choiceDate.contains(dataInfo.getString("buyDate"))) {
							orderInfoList.add(dataInfo);
						}
					}
					Intent intent1 = new Intent(context,
							ConfirmOrderActivity.class);
					intent1.putExtra("orderInfoList",
							(Serializable) orderInfoList);
					intent1.putExtra("parkName", name);
					intent1.putExtra("plateNumber", plateNumber);
					intent1.putExtra("carId", carId);
					intent1.putExtra("parkId", parkId);
					intent1.putExtra("ppsType", ppsType);
					startActivity(intent1);
				}
			} else if (statusCode == 9999) {
				// For status 9999 the reply object's text is shown as a toast; other non-zero
				// codes are ignored here.
				ZwyCommon.showToast(this, obj.toString());
			}
		}
		// 获取峰充电所有停车场
		else if (action == Actions.HttpAction.GET_PEAK_CHARGE_PRICE) {
			if (statusCode == 0) {
				// 获取峰充电停车场
				JSONObject userPointObj = JSON.parseObject(obj.toString());
				JSONArray userPoint = userPointObj
						.getJSONArray("TobPpsParkBVO");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				for (int i = 0; i < userPoint.size(); i++) {
					JSONObject jsonObj = userPoint.getJSONObject(i);
					String item = jsonObj.toJSONString();
					CommonDataInfo dataInfo = new CommonDataInfo(item);
					popuWindowDataList.add(dataInfo);
				}
				// The adapter reads the same list object, so notifying it is enough to show the
				// new rows.
				adapter.notifyDataSetChanged();
			} else if (statusCode == 9999) {
				ZwyCommon.showToast(this, obj.toString());
			}
		}
	}

	/**
	 * Holds the three row TextViews, kept as the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tvPeakPriceDate;
		TextView tvPeakTime;
		TextView tvPeakPrice;
	}

	// 对应的PopupWindow适配器
	public class Adapter extends BaseAdapter {
		private LayoutInflater inflater;
		// 数据源
		List<CommonDataInfo> dataInfoList;

		/**
		 * With a null context both inflater and list stay null, and getCount then returns 0.
		 */
		public Adapter(Context context, List<CommonDataInfo> dataInfoList) {
			if (context != null) {
				this.inflater = LayoutInflater.from(context);
				this.dataInfoList = dataInfoList;
			}
		}

		/**
		 * Replaces the list reference; callers must still call notifyDataSetChanged.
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
			// Inflates and tags a new row only when no recycled view is passed in; otherwise the
			// tagged holder is reused.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.peak_charge_list_item,
						null);
				viewHolder.tvPeakPriceDate = (TextView) convertView
						.findViewById(R.id.tv_peak_price_date);
				viewHolder.tvPeakTime = (TextView) convertView
						.findViewById(R.id.tv_peak_time);
				viewHolder.tvPeakPrice = (TextView) convertView
						.findViewById(R.id.tv_peak_price);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CommonDataInfo commonDataInfo = dataInfoList.get(position);
			String beginDate = commonDataInfo
					.getString("beginDate");
			String endDate = commonDataInfo.getString("endDate");
			String beginTime = commonDataInfo.getString("beginTime");
			String endTime = commonDataInfo.getString("endTime");
			String price = commonDataInfo.getString("price");
			// Shows the date range with both ends converted by DateUtil.format2slash and joined by
			// a dash.
			viewHolder.tvPeakPriceDate.setText(DateUtil
					.format2slash(beginDate)
					+ "-"
					+ DateUtil.format2slash(endDate));
			// Wraps the time window in parentheses, as (begin-end).
			viewHolder.tvPeakTime.setText("(" + beginTime + "-" + endTime + ")");
			viewHolder.tvPeakPrice.setText("¥" + price);
			return convertView;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume so MobclickAgent can track how long this screen is in the
		// foreground.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
