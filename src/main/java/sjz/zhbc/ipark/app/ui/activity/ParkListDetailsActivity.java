/*
 * Shows the details of one parking lot, picked by the parkId extra, and on request its charge
 * rules in a dialog. onCreate sends the detail request and wires the buttons. Both replies come
 * back through onReceiverNotify, on the action codes registered in initData and removed in
 * onDestroy. The detail reply fills the views and stores the target coordinates and entrance text,
 * which the navigation button later forwards. chargeRuleTag blocks repeat charge-rule requests
 * until a reply arrives.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.manager.ImageLoaderManager;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.StatusBarUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.logic.GetChargeRuleLogic;
import sjz.zhbc.ipark.logic.GetParkListDetailsLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.GetChargeRuleEntity;
import sjz.zhbc.ipark.logic.entity.GetParkListDetailsEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

public class ParkListDetailsActivity extends BaseActivity {
	private Context context;
	private TextView tvDetailName,tvSimpleNavi,tvDetailChargeRule,tvParklistTotal,
	tvParklistAddress,tvParklistEnttype,tvParklistEntrance;
	private String parkId,name,lat,lng;
	private ImageView ivDetailImg, btnParklistBack;
	@SuppressWarnings("unused")
	private int page = 1;
	@SuppressWarnings("unused")
	private String pageSize = "10";
	private ProgressDialogUtil mProgressDialog;
	private ImageView ivParkDetailTypePay;
	private String toLat,toLng,entrance;
	private int isFree;
	private CoordinatorLayout viewParklistDetail;
	private PopupWindow popupWindow = null;
	private ImageView ivParkDetailStatus;
	private Dialog configDialog;
	/**
	 * True from a charge-rule click until the GET_CHARGE_RULE reply comes back, so repeated taps
	 * send only one request at a time.
	 */
	boolean chargeRuleTag=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		Intent intent = getIntent();
		// lat and lng from the caller are kept, but navigation uses toLat/toLng from the detail
		// reply instead.
		parkId = intent.getExtras().getString("parkId");
		name = intent.getExtras().getString("name");
		lat = intent.getExtras().getString("lat");
		lng = intent.getExtras().getString("lng");
		
		mProgressDialog = new ProgressDialogUtil(this);
		// Without a parkId no detail request is sent, so the views stay empty and the navigation
		// button does nothing.
		if (parkId != null) {
			GetParkDetails();
		}

		// The view fields must already be bound by initView when this runs, or these
		// setOnClickListener calls fail.
		tvSimpleNavi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ParkListDetailsActivity.this, SimpleNaviActivity.class);
				// REORDER_TO_FRONT brings an existing navigation screen to the front instead of
				// stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// toLat/toLng are only set by a successful detail reply, so taps before it arrives
				// are ignored.
				if(toLat!=null&&toLng!=null){
					intent.putExtra("toLat", toLat);
					intent.putExtra("toLng", toLng);
					intent.putExtra("entrance", entrance);
					startActivity(intent);
				}
			}
		});
		
		tvDetailChargeRule.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Once a request is pending, later taps only set the flag again; onReceiverNotify
				// clears it on any reply, success or failure.
				if(chargeRuleTag==false){
					GetChargeRuleEntity getChargeRuleEntity = new GetChargeRuleEntity(parkId);
					GetChargeRuleLogic.getInstance(ParkListDetailsActivity.this).doRequest(Actions.HttpAction.GET_CHARGE_RULE,
							getChargeRuleEntity, 91);
				}
				chargeRuleTag=true;
			}
		});
		
		btnParklistBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ParkListDetailsActivity.this.finish();
			}
		});

	}
	
	private void GetParkDetails() {
		// The wait dialog is closed in onReceiverNotify, which cancels it on every notification it
		// gets.
		mProgressDialog.showWaiteDialog();
		GetParkListDetailsEntity getParkListDetailsEntity = new GetParkListDetailsEntity(parkId);
		GetParkListDetailsLogic.getInstance(ParkListDetailsActivity.this).doRequest(Actions.HttpAction.GET_PARK_LIST_DETAIL,
				getParkListDetailsEntity, 16);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_parklist_detail);
	}

	@Override
	protected void initData() {
		// Registration ties this screen to both request actions; the matching removals in
		// onDestroy stop replies reaching a destroyed activity.
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_PARK_LIST_DETAIL, this);
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_CHARGE_RULE, this);
	}

	@Override
	protected void initView() {

		ivDetailImg = (ImageView) findViewById(R.id.iv_detail_img);
		tvDetailName = (TextView) findViewById(R.id.tv_detail_name);
		tvParklistTotal = (TextView) findViewById(R.id.tv_parklist_total);
		tvParklistAddress = (TextView) findViewById(R.id.tv_parklist_address);
		tvParklistEnttype = (TextView) findViewById(R.id.tv_parklist_enttype);
		tvSimpleNavi = (TextView) findViewById(R.id.tv_simple_navi);
		tvDetailChargeRule = (TextView) findViewById(R.id.tv_detail_charge_rule);
		ivParkDetailTypePay = (ImageView) findViewById(R.id.iv_park_detail_type_pay);
		tvParklistEntrance = (TextView)findViewById(R.id.tv_parklist_entrance);
		viewParklistDetail = (CoordinatorLayout) findViewById(R.id.view_parklist_detail);
		btnParklistBack = (ImageView)findViewById(R.id.btn_parklist_back);
		ivParkDetailStatus = (ImageView)findViewById(R.id.iv_park_detail_status);
		
		// Makes the status bar translucent over the header layout, so the park image reaches the
		// top of the screen.
		StatusBarUtil.setTranslucentForImageView(ParkListDetailsActivity.this, viewParklistDetail);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_PARK_LIST_DETAIL, this);
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_CHARGE_RULE, this);
	}
	
	private void showDialogView(String chargeRuleDesc,String remarks) {
		configDialog = new Dialog(context, R.style.selectorDialog);
        configDialog.setContentView(R.layout.popupwindow_park_rules);
		ImageView ivParkFeeClose = (ImageView) configDialog.findViewById(R.id.iv_park_fee_close);
		TextView tvParkRuleDesc = (TextView) configDialog.findViewById(R.id.tv_park_rule_desc);
		TextView tvParkRuleRemarks = (TextView) configDialog.findViewById(R.id.tv_park_rule_remarks);
		
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		WindowManager.LayoutParams lp= configDialog.getWindow().getAttributes();
		// The dialog is sized from the display: on a 1080x1920 screen it becomes 864 by 1152
		// pixels (80% and 60%).
		lp.width= width*8/10;
		lp.height = height*6/10;
		configDialog.getWindow().setAttributes(lp);
		
		
		// Each ';'-separated part becomes a numbered line, and only the last one has no trailing
		// newline: "a;b;c" gives "1.a\n2.b\n3.c". A single part "a" takes the i==1 branch only and
		// gives "1.a\n". A null input leaves descContent null.
		String[] desc = chargeRuleDesc == null ? new String[0] : chargeRuleDesc.split(";");
		String descContent = null;
		for(int i=1;i<desc.length+1;i++){
			if(i==1){
				descContent = i+"."+desc[i-1].toString()+"\n";
			}else if(i==desc.length){
				descContent = descContent+i+"."+desc[i-1].toString();
			}else{
				descContent = descContent+i+"."+desc[i-1].toString()+"\n";
			}
		}
		
		
		// Same numbering as the description: "x;y" becomes "1.x\n2.y"; null remarks leave the text
		// null.
		String[] remark = remarks == null ? new String[0] : remarks.split(";");
		String remarksContent = null;
		for(int i=1;i<remark.length+1;i++){
			if(i==1){
				remarksContent = i+"."+remark[i-1].toString()+"\n";
			}else if(i==remark.length){
				remarksContent = remarksContent+i+"."+remark[i-1].toString();
			}else{
				remarksContent = remarksContent+i+"."+remark[i-1].toString()+"\n";
			}
		}
		
		tvParkRuleDesc.setText(descContent);
		tvParkRuleRemarks.setText(remarksContent);
		ivParkFeeClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				configDialog.dismiss();
			}
		});
		configDialog.show();
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		// Every notification closes the wait dialog, including charge-rule replies that never
		// opened one.
		mProgressDialog.cancelWaiteDialog();
		if (action == Actions.HttpAction.GET_PARK_LIST_DETAIL) {
			// A Boolean obj marks a failed request; a network toast is shown unless statusCode is
			// 910.
			if (obj instanceof Boolean) {
				if (!(Boolean) obj) {
					if (statusCode != 910) {
						ZwyCommon.showToast(ParkListDetailsActivity.this,ParkListDetailsActivity.this.getString(R.string.error_network));
					}
				}
			} else {
				// statusCode 0 means obj holds a JSON body whose "info" object carries the park
				// fields; any other code shows obj's text as a toast.
				if (statusCode == 0) {
					JSONObject info = JSON.parseObject(obj.toString()).getJSONObject("info");
					CommonDataInfo dataInfo = new CommonDataInfo(info.toString());
					// Stored for the navigation button, which sends nothing until both are
					// non-null.
					toLat = dataInfo.getString("lat");
					toLng = dataInfo.getString("lng");
					ImageLoaderManager.getInstance().displayImage(dataInfo.getString("image"), ivDetailImg);
					tvDetailName.setText(dataInfo.getString("parkName"));
					isFree = dataInfo.getInt("isFree");
					tvParklistTotal.setText(dataInfo.getString("totalSpace"));
					
					@SuppressWarnings("unused")
					int i = dataInfo.getInt("emptySpace");
					
					int type = dataInfo.getInt("parkType");
					entrance = dataInfo.getString("entryDesc");
					String parkType="";
					switch (type) {
					case 0:
						parkType="地下";
						tvParklistEnttype.setText(parkType);
						break;
					case 1:
						parkType="地上";
						tvParklistEnttype.setText(parkType);
						break;
					case 2:
						parkType="地下/地上";
						tvParklistEnttype.setText(parkType);
						break;
					case 3:
						parkType="路侧泊车点";
						tvParklistEnttype.setText(parkType);
						break;

					default:
						break;
					}
					
					int parkStatus = dataInfo.getInt("parkStatus");
					// The status icon shows only when parkStatus is 1 and is hidden for every
					// other value.
					if(parkStatus==1){
						ivParkDetailStatus.setVisibility(View.VISIBLE);
					}else{
						ivParkDetailStatus.setVisibility(View.GONE);
					}
					
					
					int isPartner = dataInfo.getInt("isPartner");
					// Partner codes 0 and 1 show the pay icon, 2 hides it, and other values leave
					// it as it was.
					switch (isPartner) {
					case 0:
						ivParkDetailTypePay.setVisibility(View.VISIBLE);
						break;
					case 1:
						ivParkDetailTypePay.setVisibility(View.VISIBLE);
						break;
					case 2:
						ivParkDetailTypePay.setVisibility(View.GONE);
						break;

					default:
						break;
					}
					tvParklistEntrance.setText(entrance);
					tvParklistEnttype.setText(parkType);
					tvParklistAddress.setText(dataInfo.getString("address"));
				} else {
					ZwyCommon.showToast(ParkListDetailsActivity.this, obj.toString());
				}
			}
		}else if(action == Actions.HttpAction.GET_CHARGE_RULE){
			// Cleared before checking the result, so a failed request also lets the user tap
			// again.
			chargeRuleTag=false;
			if (obj instanceof Boolean) {
				if (!(Boolean) obj) {
					// For status 910 the user gets the token error toast and is sent to the login
					// screen; other Boolean failures show nothing.
					if (statusCode == 910) {
						ZwyCommon.showToast(ParkListDetailsActivity.this, ParkListDetailsActivity.this.getString(R.string.error_token));
						Intent intent = new Intent(ParkListDetailsActivity.this, LoginActivity.class);
						ParkListDetailsActivity.this.startActivity(intent);
					}
				}
			} else {
				if (statusCode == 0) {
					JSONObject data = JSON.parseObject(obj.toString());
					String chargeRuleDesc = data.getString("chargeRuleDesc");
					String remarks = data.getString("remarks");
					// Opens a new dialog only if none exists or the last one was dismissed, so a
					// late reply won't stack a second dialog on a visible one.
					if(configDialog==null||!configDialog.isShowing()){
						showDialogView(chargeRuleDesc,remarks);
					}
				} else {
					ZwyCommon.showToast(ParkListDetailsActivity.this, obj.toString());
				}
			}
			
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// onPause and onResume send matching pause and resume calls to the Umeng analytics agent,
		// so it can track time spent on this screen.
		MobclickAgent.onPause(this);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
