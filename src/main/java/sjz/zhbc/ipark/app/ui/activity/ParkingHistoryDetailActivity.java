/*
 * Shows the details of one parking record whose id comes from the launching intent. A request goes
 * through ParkingHistoryDetailLogic, and the answer arrives in onReceiverNotify because the
 * activity registered with ObserverManager for that action; it then fills the text rows, the pay
 * button and a two-image banner. When a PayEvent arrives on EventBus, onEvent stores the new
 * amounts and state and requests the same record again. On leaving, those stored values go back to
 * the caller as the result, but only if such an event arrived. Both registrations are removed in
 * onDestroy.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.activity.vo.ImageVo;
import sjz.zhbc.ipark.app.ui.activity.vo.PayEvent;
import sjz.zhbc.ipark.app.ui.util.Arith;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.StatusBarUtil;
import sjz.zhbc.ipark.app.ui.util.ViewFindUtils;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.widget.banner.SimpleImageBanner;
import sjz.zhbc.ipark.app.ui.widget.banner.widget.Banner.base.BaseBanner;
import sjz.zhbc.ipark.logic.ParkingHistoryDetailLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.ParkingHistoryDetailEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

public class ParkingHistoryDetailActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * IN and OUT are the captions given to the entry and exit images in the banner.
	 */
	public static final String IN = "入场照片";
	public static final String OUT = "出场照片";
	public static final String DEFAULT_IN = "入场照片";
	public static final String DEFAULT_OUT = "出场照片";
	private TextView tvCarNumber;
	private ImageView ivArrears;
	private TextView tvInTime;
	private TextView tvOutTime;
	private RelativeLayout rlIsPay;
	private RelativeLayout rlDiscountMoney;
	private TextView tvIsPay;
	private RelativeLayout rlIsArrears;
	private TextView tvArrears;
	private TextView tvDiscountMoney;
	private CoordinatorLayout mViewNeedOffset;
    private SimpleImageBanner sib;
	private Dialog mDialog;
	private ImageButton btnBack;
	private ImageButton btnShare;
	private Toolbar toolbar ;
	/**
	 * Read once from the intent and reused by every refresh, including those started by onEvent.
	 */
	private String parkRecordId;
	private Button btnToPay;
	private TextView tvTotalMoney;
	/**
	 * Only onEvent sets this, so a non-empty value means a payment event arrived and the back
	 * paths should return a result.
	 */
	private String type;
	private String lackMoney;
	/**
	 * Defaults to -1 when the intent has no "position"; it is handed back unchanged in the result.
	 */
	private int position;
	private TextView tvParkName;
	private String orderState;
	private LinearLayout llRoot;
	private String totalMoney;
	private TextView tvPaypl;
	private ProgressDialogUtil mProgressDialog;
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_parking_history_detail);
	}

	@Override
	protected void initView() {
		// A single ActionSheet-style dialog kept for the whole activity; showShareDialog reuses it
		// instead of building a new one.
		mDialog = new Dialog(this, R.style.ActionSheet);
		mProgressDialog = new ProgressDialogUtil(this);
		assignViews();
		// Needs mViewNeedOffset, so assignViews must run first.
		StatusBarUtil.setTranslucentForImageView(this, mViewNeedOffset);
		// Lets onEvent receive PayEvent; onDestroy balances this with unregister.
		EventBus.getDefault().register(this);
	}

	private void assignViews() {
		tvParkName = (TextView) findViewById(R.id.tv_park_name);
		tvCarNumber = (TextView) findViewById(R.id.tv_car_number);
		ivArrears = (ImageView) findViewById(R.id.iv_arrears);
		tvInTime = (TextView) findViewById(R.id.tv_in_time);
		tvOutTime = (TextView) findViewById(R.id.tv_out_time);
		rlIsPay = (RelativeLayout) findViewById(R.id.rl_is_pay);
		rlDiscountMoney = (RelativeLayout) findViewById(R.id.rl_discount_money);
		llRoot = (LinearLayout) findViewById(R.id.ll_root);
		tvIsPay = (TextView) findViewById(R.id.tv_is_pay);
		tvPaypl = (TextView) findViewById(R.id.tv_pay_pl);
		rlIsArrears = (RelativeLayout) findViewById(R.id.rl_is_arrears);
		tvArrears = (TextView) findViewById(R.id.tv_arrears);
		tvDiscountMoney = (TextView) findViewById(R.id.tv_discount_money);
		tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnToPay = (Button) findViewById(R.id.btn_topay);
		mViewNeedOffset = (CoordinatorLayout) findViewById(R.id.view_need_offset);

		btnBack.setOnClickListener(this);
		btnToPay.setOnClickListener(this);
	}
	   @Override
	    protected void onResume() {
	        MobclickAgent.onResume(this);
	        super.onResume();
	        // sib is null until the first successful response builds the banner, so a resume
	        // before data arrives does nothing here.
	        if (sib != null) {
	            sib.goOnScroll();
	        }
	    }
	    
	    
	    
	    
	@Override
	protected void initData() {
		// Registered before the request is sent so the response for this action reaches
		// onReceiverNotify.
		ObserverManager.getInstence().addObserver(Actions.HttpAction.PARKING_HISTORY_DETAIL, this);
		position = getIntent().getIntExtra("position", -1);
		parkRecordId = getIntent().getStringExtra("parkRecordId");
		getParkingHistoryDetail(parkRecordId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.btn_back:
			// With no payment event this finishes without a result, so the caller keeps its own
			// values.
			if (!TextUtils.isEmpty(type)) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				bundle.putString("lackMoney", lackMoney);
				bundle.putString("orderState", orderState);
				bundle.putString("totalMoney", totalMoney);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		//去支付
		case R.id.btn_topay:
			// The payment screen gets this class's simple name as its type; the payment outcome
			// comes back through PayEvent, not an activity result.
			Intent intent = new Intent(this,ParkingPayActivity.class);
			intent.putExtra("type", ParkingHistoryDetailActivity.class.getSimpleName());
			intent.putExtra("parkRecordId", parkRecordId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Same result handling as the back button in onClick.
		if(!TextUtils.isEmpty(type)){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putString("lackMoney", lackMoney);
			bundle.putString("orderState", orderState);
			bundle.putString("totalMoney", totalMoney);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	
	private void showShareDialog() {
		LinearLayout dialogroot = (LinearLayout)((LayoutInflater)getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.parking_share_dialog,null);
		Window window = mDialog.getWindow();
		// Zero decor padding, full width and bottom gravity make the sheet span the bottom edge of
		// the screen.
		window.getDecorView().setPadding(0,0,0,0);
		WindowManager.LayoutParams lParams = window.getAttributes();
		lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		lParams.height =WindowManager.LayoutParams.WRAP_CONTENT;
		lParams.gravity = Gravity.BOTTOM;
		mDialog.onWindowAttributesChanged(lParams);
		mDialog.setContentView(dialogroot);
		// Prevents calling show on a dialog that is already visible.
		if(!mDialog.isShowing()){
			mDialog.show();
		}
	}

	/**
	 * 获取停车历史详情记录
	 * @param parkRecordId
	 */
	private void getParkingHistoryDetail(String parkRecordId) {
		// Shown here and cancelled in onReceiverNotify.
		mProgressDialog.showWaiteDialog();
		ParkingHistoryDetailEntity parkingHistoryDetailEntity = new ParkingHistoryDetailEntity(parkRecordId);
		// The result comes back later through onReceiverNotify rather than as a return value.
		ParkingHistoryDetailLogic.getInstance(this).doRequest(Actions.HttpAction.PARKING_HISTORY_DETAIL, parkingHistoryDetailEntity, 66);
	}
	
	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		// Cancelled before the action is checked, so any notification reaching this activity
		// closes the wait dialog.
		mProgressDialog.cancelWaiteDialog();
		if ( action == Actions.HttpAction.PARKING_HISTORY_DETAIL) {
			if(statusCode == 0){
				llRoot.setVisibility(View.VISIBLE);
				// The response text is parsed as JSON and all fields are read from its
				// "ParkRecordVO" object.
				JSONObject ParkRecordVO = JSON.parseObject(obj.toString()).getJSONObject("ParkRecordVO");
				
				tvParkName.setText(ParkRecordVO.getString("parkName"));
				
				String plateNumber = ParkRecordVO.getString("plateNumber");
				String in_time = ParkRecordVO.getString("entryTime");
				String out_time = ParkRecordVO.getString("exitTime");
				// Inserts a middle dot after the first two characters, e.g. "AB1234" becomes
				// "AB·1234".
				tvCarNumber.setText(plateNumber.substring(0, 2)+"·"+plateNumber.substring(2, plateNumber.length()));
				String lackMoney = ParkRecordVO.getString("lackMoney");
				String paidMoney = ParkRecordVO.getString("paidMoney");
				String agioMoney = ParkRecordVO.getString("agioMoney");
				ParkRecordVO.getString("breakPark");
				String inParkImg = ParkRecordVO.getString("inParkImg");
				String outParkImg = ParkRecordVO.getString("outParkImg");
				
				tvInTime.setText(in_time);
				// An empty exit time means the car has not left; the paid, arrears and discount
				// rows are hidden.
				if(TextUtils.isEmpty(out_time)){
					tvOutTime.setText(getString(R.string.not_leave));
					tvTotalMoney.setText("总额：¥ " + paidMoney);
					rlIsPay.setVisibility(View.GONE);
					rlIsArrears.setVisibility(View.GONE);
					rlDiscountMoney.setVisibility(View.GONE);
				}else{
					tvOutTime.setText(out_time);
				}
				// A positive outstanding amount shows the pay button. The total is lack + paid +
				// discount, e.g. 3 + 5 + 2 = 10.0, shown as "10".
				if(Double.valueOf(lackMoney)>0.0){
					btnToPay.setVisibility(View.VISIBLE);
					btnToPay.setEnabled(true);
					tvPaypl.setText(getString(R.string.paid_money));
					tvIsPay.setText("¥ " + paidMoney);
					tvArrears.setText("¥ "+lackMoney);
					tvDiscountMoney.setText("¥ " + agioMoney);
					tvTotalMoney.setText("总额：¥ " + doubleTrans(Arith.add(Arith.add(Double.valueOf(lackMoney), Double.valueOf(paidMoney)), Double.valueOf(agioMoney))));
					btnToPay.setText("去支付 " + lackMoney + " 元");
				}else{
					// With nothing owed, the button and arrears row are hidden and the total is
					// discount + paid only.
					btnToPay.setVisibility(View.GONE);
					rlIsArrears.setVisibility(View.GONE);
					tvPaypl.setText(getString(R.string.pay_money));
					tvIsPay.setText("¥ " + paidMoney);
					tvDiscountMoney.setText("¥ " + agioMoney);
					tvTotalMoney.setText("总额：¥ " + doubleTrans(Double.valueOf(Arith.add(Double.valueOf(agioMoney), Double.valueOf(paidMoney)))));
				}
				
				ArrayList<ImageVo> imageUrls = new ArrayList<ImageVo>();
				if(TextUtils.isEmpty(inParkImg)){
					imageUrls.add(new ImageVo(IN, "drawable://"+R.drawable.parking_default_bg));
				}else{
					imageUrls.add(new ImageVo(IN, inParkImg));
				}
				if(TextUtils.isEmpty(outParkImg)){
					imageUrls.add(new ImageVo(OUT, "drawable://"+R.drawable.parking_default_bg));
				}else{
					imageUrls.add(new ImageVo(OUT, outParkImg));
				}
		        // Looked up on each successful response, so the click listener and source are set
		        // again after every refresh.
		        sib = (SimpleImageBanner) ViewFindUtils.find(getWindow()
                        .getDecorView(), R.id.sib_simple_banner);
		        sib.setOnItemClickL(new BaseBanner.OnItemClickL() {
					
					@Override
					public void onItemClick(int position) {
						Intent intent = new Intent(ParkingHistoryDetailActivity.this, ImagePagerActivity.class);
						// This position is the banner index (0 entry, 1 exit) and shadows the
						// field; only that one URL is passed on.
						intent.putExtra("image_urls", imageUrls.get(position).imageUrl);
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				});
				sib.setSource(imageUrls,"ParkingHistoryDetailActivity").startScroll();
			}else if(statusCode == 9999){
				ZwyCommon.showToastShort(this, obj.toString());
			}
		}
	}
	
	/**
     * 处理支付完成后，回调当前页面重新获取数据，若还有欠费重新支付
     * @param event
     */
	public void onEvent(PayEvent event){
		// Keeps the values returned to the caller on back, then refetches so the screen shows the
		// new amounts; the pay button reappears if money is still owed.
		type = event.type;
		lackMoney=  event.lackMoney;
		orderState = event.orderState;
		totalMoney = event.totalMoney;
		getParkingHistoryDetail(parkRecordId);
	}
	
	/**
	 * Drops the fraction only for whole values: 12.0 gives "12" because 12 - 12.0 is 0, while 12.5
	 * gives "12.5" because Math.round returns 13.
	 */
	public static String doubleTrans(double num) {//整数时去掉小数部分
		if (Math.round(num) - num == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
		// Scrolling stops while the screen is hidden and resumes in onResume.
		if (sib != null) {
            sib.pauseScroll();
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without these removals the observer registry and EventBus would still deliver to the
		// destroyed activity.
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.PARKING_HISTORY_DETAIL,this);
		EventBus.getDefault().unregister(this);
	}
}
