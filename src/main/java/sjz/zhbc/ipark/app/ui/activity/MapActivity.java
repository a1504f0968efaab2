/*
 * Drives a map screen that shows parking lots or charging stations around the map centre, selects
 * and describes one of them, and opens search, list, detail and navigation screens. Location fixes
 * from MyLocationManager reach onLocationChanged, which moves the position circle and heading
 * pointer and centres the camera on the first fix. Camera moves and a 60 s timer call
 * getNearbyPark or getNearbyCharge, and the replies arrive in onReceiverNotify. Each reply
 * replaces addParks or charges, is sorted far to near and drawn by refreshData, and the last,
 * nearest entry becomes the selected marker. The isShowCharge flag decides which data set the
 * request, drawing and selection paths use, while select_id, lastSelect, markers and oldMarkers
 * hold the selection and marker state they share.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyTrafficStyle;
import com.amap.api.navi.AMapNavi;
import com.umeng.analytics.MobclickAgent;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sjz.amap.navi.controller.TTSController;
import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.info.ChargeEntity;
import sjz.zhbc.ipark.app.info.ParkEntity;
import sjz.zhbc.ipark.app.ui.activity.vo.ChargeDetailVo;
import sjz.zhbc.ipark.app.ui.listener.OnUpdateListener;
import sjz.zhbc.ipark.app.ui.manager.MyLocationManager;
import sjz.zhbc.ipark.app.ui.manager.ZwyPreferenceManager;
import sjz.zhbc.ipark.app.ui.service.CommonUpdateService;
import sjz.zhbc.ipark.app.ui.util.AMapUtil;
import sjz.zhbc.ipark.app.ui.util.Element;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.StatusBarUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.util.ZwySystemUtil;
import sjz.zhbc.ipark.app.ui.widget.MyViewPager;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.core.util.AppUtil;
import sjz.zhbc.ipark.logic.ActivityLogic;
import sjz.zhbc.ipark.logic.GetChargeMapLogic;
import sjz.zhbc.ipark.logic.GetChargeRuleLogic;
import sjz.zhbc.ipark.logic.GetOnlineOrderLogic;
import sjz.zhbc.ipark.logic.GetParkMapLogic;
import sjz.zhbc.ipark.logic.OnlineOrderLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.ActivityEntity;
import sjz.zhbc.ipark.logic.entity.GetChargeMapEntity;
import sjz.zhbc.ipark.logic.entity.GetChargeRuleEntity;
import sjz.zhbc.ipark.logic.entity.GetOnlineOrderEntity;
import sjz.zhbc.ipark.logic.entity.GetParkMapEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

/**
 * Acts as its own location source, location, camera, marker, map-click, info-window, view-click
 * and orientation-sensor listener, so every map and sensor callback lands in this one object and
 * works on the same fields.
 */
public class MapActivity extends BaseActivity implements LocationSource,
		AMapLocationListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnCameraChangeListener,
	MyLocationManager.OnLocationSucessListener,AMap.OnMapClickListener,View.OnClickListener,SensorEventListener,AMap.OnInfoWindowClickListener,AMap.InfoWindowAdapter{
	/**
	 * Mirrors whether the traffic layer is on; the ivRoadCondition click flips it after choosing
	 * the button image from its old value.
	 */
	private boolean isRoadCondition;	//路况开关状态
	private ImageView ivMapLocation;
	private ImageView ivRoadCondition;	//动态路条展示 
	private double locationLng;
	private double locationLat;
	private double toLat,toLng;
	private ImageView ivguanbi;
	private ImageView ivMyMessageRedPointOnLeft;
	private ImageView ivParkingPay;
	private Drawable drawable_no_parter_not_choice;
	private ImageView ivChargingStation;	//充电桩
	/**
	 * Set in onCreate and used as the Context for requests and popup animations; it points at the
	 * most recently created instance.
	 */
	public static MapActivity instance;
	private TextView mOrderCount;
	private TextView tvPopParkname;
	private ImageView ivIsParkstatus;
	private TextView tvPopParkDistance;
	private TextView tvPopParkFreenum;
	private TextView tvPopParkAddress;
	private TextView tvlTitleSearch;
	private LinearLayout llPopParkNavigation;
	
	

	private RelativeLayout mLlTitleLeft;
	private Dialog configDialog;
	private TextView titleList;
	private ImageView ivMapSmall;
	private ImageView ivMapBig;
	private ImageView ivCharge;
	private LinearLayout llParkSearch;
	private CoordinatorLayout clMapActivity;
	private String parkName;
	private Drawable drawable_is_parter_not_choice;
	private Drawable drawable_is_parter;
	private Drawable drawable_no_parter;
	private Drawable drawable_chondianzhuang_fangda;		//充电站放大图片
	private Drawable drawable_chondianzhuang;
	private LinearLayout llMapInfo;
	private MyViewPager mViewPager;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private ProgressDialogUtil progressDialogUtil;
	/**
	 * Message 0 runs the once-per-day activity gate, the same check onCreate runs when the screen
	 * was not opened as the first login of the day. For example, if preTime holds yesterday's
	 * millis, show is set back to true, getValidActivity runs, preTime becomes now and show
	 * becomes false, so later messages that day do nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A preTime of 0 means the gate has never run, and show then keeps its default of
				// true.
				if(AppShare.getInstance(mApp).getLong("preTime", 0L) != 0) {
					if(!ZwySystemUtil.isSameDayOfMillis(System.currentTimeMillis(), AppShare.getInstance(mApp).getLong("preTime", 0L))) {
						AppShare.getInstance(mApp).putBooleanValue("show", true);
					}
				}
				// The show flag defaults to true, so a first install fetches activities right
				// away.
				if(AppShare.getInstance(mApp).getBoolean("show", true)) {
					getValidActivity();
					long preTime = System.currentTimeMillis();
					AppShare.getInstance(mApp).putLongValue("preTime", preTime);//  是否登录当天首次加载
					AppShare.getInstance(mApp).putBooleanValue("show", false);
				}
				break;
			}
		}
	};
	private MyLocationManager myLocationManager;
	private ImageView mIvIsParter;
	private ImageView mivMapSearch;
	private View mShadowView;		//遮罩层
	private CommonUpdateService commonUpdateService;
	private ServiceConnection conn;
	private boolean udpateFinished=false;
	private PopupWindow popWindow;
	private UiSettings mUiSettings;
	/**
	 * Marker whose icon is drawn in the selected style; dealShow*Mark repaints it unselected
	 * before a new marker takes its place.
	 */
	Marker lastSelect=null;
    /**
     * Markers of the latest drawn generation, paired by index with addParks or charges through
     * setObject.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    /**
     * Markers of the previous generation, waiting to be taken off the map by the next
     * removeAllMarkers call.
     */
    private List<Marker> oldMarkers = new ArrayList<Marker>();
    private View data_info_view;
    
    private AMap aMap;
    private MapView mapView;
    
    private OnLocationChangedListener mListener;
    private LocationManagerProxy mAMapLocationManager;
    private String enterCom;
    
    /**
     * TIME is the auto-refresh period in milliseconds, 60000 ms being one minute between runnable
     * passes.
     */
    private int i = 0;
    private int TIME = 60000;
    
    private String entrance;      //停车场出入口
    /**
     * Id of the selected park or charging station; doPark and doCharge use it to keep the
     * selection on a timed refresh, and setParkMarker compares against it to choose the selected
     * style.
     */
    private String select_id;		//Id
    private String name;			//停车场名称
    private String parkId;
    /**
     * Target of the latest nearby request, read by isNeedRefresh as the starting point of its
     * distance check.
     */
    private  LatLng oldTarget;
    /**
     * True while charging stations are shown instead of parking lots; toggled only by the ivCharge
     * button.
     */
    private boolean isShowCharge;
    /**
     * True only for requests sent by the 60 s timer; in that case doPark and doCharge move the
     * selected entry to the end of the list so it stays selected after the redraw.
     */
    private boolean isAutoRefresh;
    private long lastTime =0;
    private long time = 0;
    

    //主要的移动速度
    private float mMoveSpeed = 1.388889f;
    //地图方向传感器更新频率
    private final int TIME_SENSOR = 100;
    /**
     * Becomes true once the first nearby reply has been drawn; before that, camera moves do not
     * reveal the centre rod marker.
     */
    private boolean locationRodTag= false;
    /**
     * True while the GPS bearing is used to turn the pointer, which makes onSensorChanged ignore
     * the compass.
     */
    private boolean mIsSensorOpenTag=false;	//判断是否需要开启方向传感器
	private LatLng mCameraPosition;
    private Circle mLocationCircle;
    /**
     * Flat pointer marker drawn at the device position and rotated by the GPS bearing or by the
     * compass.
     */
    private Marker mDirectionPiontMarker;
  	private float mAngle;
  	private Marker locationRodMarker;
   private boolean mOrderClick=false;
   /**
    * Scratch list of marker options that refreshData clears and doPark or doCharge fill before one
    * addMarkers call.
    */
   ArrayList<MarkerOptions> markerOptions = new ArrayList<MarkerOptions>() ;
   private int page = 1;
   private String pageSize = "10";
   /**
    * Parks of the latest successful park reply, sorted far to near by sortParks.
    */
   List<ParkEntity> addParks = new ArrayList<ParkEntity>();
   List<ChargeEntity> charges = new ArrayList<ChargeEntity>();
   /**
    * Activities gathered from GET_ACTIVITY replies; the popup pager is filled from this list.
    */
   List<CommonDataInfo> activityData = new ArrayList<CommonDataInfo>();
   /**
    * Set while a charge-rule request is pending so repeated taps send only one; the reply resets
    * it.
    */
   boolean chargeRuleTag=false;    
   private boolean isFirstLogin = false; // 是否为登录当天首次加载   
   boolean isFrist = true;
   /**
    * Set by the locate button and by onNewIntent to keep the centre rod hidden while the camera
    * flies to the device; onCameraChangeFinish clears it.
    */
   private boolean showRodTag = false;
   
   
    
    private void showDialog() {
		// Shows a login-success dialog that a background thread closes after 2000 ms; the dismiss
		// listener then sends message 0 so the daily activity gate runs after the dialog is gone.
		final Dialog tipDialog = new Dialog(this, R.style.selectorDialog);
		tipDialog.setContentView(R.layout.dialog_ticket);

		TextView tvShareInfo = (TextView) tipDialog.findViewById(R.id.share_ticket_info);
		tvShareInfo.setText("登录成功");
		tipDialog.setCanceledOnTouchOutside(false);
		tipDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(2000);
				tipDialog.dismiss();
			}
		}).start();
		tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				handler.sendEmptyMessage(0);
			}
		});
	}
	    
	 
	    
	 private void DetectionUpdate() {
			// Starts the update service only when it is not running, then binds with flags 0,
			// which connects without creating the service, so the start comes first and the
			// service outlives this binding.
			Intent service = new Intent(this,CommonUpdateService.class);
			conn=new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
				}

				@Override
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					CommonUpdateService.CommonUpdateBinder commonUpdateBinder = (CommonUpdateService.CommonUpdateBinder) service;
					commonUpdateService = commonUpdateBinder.getService();
					// Once connected, checks for an update and listens for the result;
					// onUpdateFinished only records completion in udpateFinished.
					commonUpdateService.checkUpdate(MapActivity.this, false);
					commonUpdateService.addOnUpdateListener(new OnUpdateListener() {
						
						@Override
						public void onUpdateStart() {
						}
						@Override
						public void onUpdateFinished() {
							udpateFinished = true;
						}
						@Override
						public void onUpdateFailed() {
						}
						@Override
						public void onUpdateConfirm() {
							// canPressed lets dialogPress run at most once, whether the user
							// confirms or cancels the update prompt.
							if(canPressed) {
								dialogPress();
								canPressed = false;
							}
						}
						@Override
						public void onUpdateCancil() {
							if(canPressed) {
								dialogPress();
								canPressed = false;
							}
						}
					});
				}
			};
			if(!AppUtil.isServiceRunning(this,CommonUpdateService.class.getName())) {
				startService(service);
			}
			bindService(service, conn, 0);
		}
	 private boolean canPressed = true;
	 private void dialogPress() {
		 	// Reads the stored update description; only a non-null url other than "error" is
		 	// looked at further.
		 	Element element = ZwyPreferenceManager.getUpdatepath(this);
			if(element != null && element.url != null && !"error".equals(element.url)) {
				if(element.isMustUpdate == 1)
				{
				}
			}
		}
	 private void initDirectionSensor() {
			// Uses the orientation sensor type, whose values[0] is the azimuth in degrees that
			// onSensorChanged turns into the pointer angle.
			mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			mSensor= mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		}
	
	
	 // 显示活动popwindow
	 private void showHDDialog(List<CommonDataInfo> mList) {
		 	//设置contentView  
		 	View contentView = ((LayoutInflater) this.getSystemService("layout_inflater")).inflate(R.layout.dialog_huodong, null); 
		 	// The popup is built on first use only; its dismiss override fades the shadow overlay
		 	// out with the exit animation before closing, so every close path, the close button
		 	// included, hides the overlay.
		 	if(popWindow==null) {
		 		popWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, false){
		 		    @Override  
		 		    public void dismiss() {  
		 		        mShadowView.startAnimation(AnimationUtils.loadAnimation(MapActivity.instance, R.anim.anim_bookshelf_folder_editer_exit));  
		 		        mShadowView.setVisibility(View.GONE); 
		 		        super.dismiss();  
		 		    }  

		 		};  
		 	}
			popWindow.setAnimationStyle(R.style.popupwindow);
			popWindow.setFocusable(true);
			popWindow.setOutsideTouchable(true);
			popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); //要为popWindow设置一个背景才有效
			//设置popupWindow的背景  
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			// The shadow overlay is shown with its enter animation before the popup appears
			// centred over drawer_layout.
			mShadowView.setVisibility(View.VISIBLE);	
			mShadowView.startAnimation(AnimationUtils.loadAnimation(instance, R.anim.anim_bookshelf_folder_editer_enter));  
			popWindow.showAtLocation((View) instance.findViewById(R.id.drawer_layout),
			        Gravity.CENTER, 0, 0); // 控件居中显示
			initPop(contentView,mList);
			
		}
	 
	 //初始化activity pop
	private void initPop(View contentView2, List<CommonDataInfo> list) {
		// Wires the close button to dismiss the popup and fills the pager from the shared
		// activityData list.
		ivguanbi = (ImageView) contentView2.findViewById(R.id.iv_guanbi);
		mViewPager = (MyViewPager) contentView2.findViewById(R.id.vp_huodong);
		ivguanbi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		mViewPager.setImageUris(activityData);
	}


	/**
	 * Order matters here: the layout must already be set by the base class so findViewById works,
	 * mapView.onCreate must run before init asks it for the map, and initDirectionSensor must run
	 * before onResume registers the sensor listener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mapView = (MapView) findViewById(R.id.map);
		mShadowView = findViewById(R.id.shadow);
		mapView.onCreate(savedInstanceState);
		init();
		initDirectionSensor();
		ivMapBig.setOnClickListener(this);
		ivMapSmall.setOnClickListener(this);
		mivMapSearch.setOnClickListener(this);
		ivMapLocation.setOnClickListener(this);
		llParkSearch.setOnClickListener(this);
		titleList.setOnClickListener(this);
		mLlTitleLeft.setOnClickListener(this);
		llPopParkNavigation.setOnClickListener(this);
		data_info_view.setOnClickListener(this);
		isRoadCondition = false;
		// The isFirst extra marks an entry right after the day's first login; a missing extras
		// bundle throws, the catch keeps isFirstLogin false, and the daily gate then runs here.
		Intent intent = getIntent();//一天第一次加载
		try {
			isFirstLogin = intent.getExtras().getBoolean("isFirst");
		} catch (Exception e) {
		}
		if(!isFirstLogin) {
			if(AppShare.getInstance(mApp).getLong("preTime", 0L) != 0) {
				if(!ZwySystemUtil.isSameDayOfMillis(System.currentTimeMillis(), AppShare.getInstance(mApp).getLong("preTime", 0L))) {
					AppShare.getInstance(mApp).putBooleanValue("show", true);
				}
			}
			if(AppShare.getInstance(mApp).getBoolean("show", true)) {
				getValidActivity();
				long preTime = System.currentTimeMillis();
				AppShare.getInstance(mApp).putLongValue("preTime", preTime);//  是否登录当天首次加载
				AppShare.getInstance(mApp).putBooleanValue("show", false);
			}
		}
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_map);
	}

	
	@Override
	protected void initData() {
		// Marker backgrounds are loaded once: partner and non-partner in selected and unselected
		// forms, plus a large and a normal charging icon.
		drawable_is_parter = getResources().getDrawable(R.drawable.hezuo_xuanzhong);
		drawable_no_parter = getResources().getDrawable(R.drawable.feihezuo_xuanzhong);
		
		drawable_is_parter_not_choice = getResources().getDrawable(R.drawable.hezuo_weixuan);
		drawable_no_parter_not_choice = getResources().getDrawable(R.drawable.feihezuo_weixuan);
		
		drawable_chondianzhuang_fangda = getResources().getDrawable(R.drawable.chondianzhuang_fangda);
		drawable_chondianzhuang = getResources().getDrawable(R.drawable.chondianzhuang);
		// These three observers stay registered until onDestroy, so replies still arrive while the
		// screen is paused; the charge-rule observer is only added between onResume and onPause.
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_PARK_MAP, this);
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_CHARGE_MAP, this);
		// getValidActivity 请求的当天活动也由本页接收
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_ACTIVITY, this);

	}

	@Override
	protected void initView() {
		// Looks up the views, hides the info panel and navigation bar until a park or station is
		// selected, and makes the status bar translucent over the coordinator layout.
		progressDialogUtil = new ProgressDialogUtil(this);
		
		data_info_view = findViewById(R.id.data_info_view);
		data_info_view.setVisibility(View.GONE);
		
		llPopParkNavigation = (LinearLayout)findViewById(R.id.ll_pop_park_navigation);
		llPopParkNavigation.setVisibility(View.GONE);
		
		
		tvPopParkname = (TextView)findViewById(R.id.tv_pop_park_name);
		tvPopParkFreenum = (TextView)findViewById(R.id.tv_pop_park_freenum);
		tvPopParkAddress= (TextView)findViewById(R.id.tv_pop_park_address);
		tvlTitleSearch = (TextView)findViewById(R.id.tv_title_search);
		mOrderCount = (TextView)findViewById(R.id.top_message_count);
		ivParkingPay = (ImageView)findViewById(R.id.ivParkingPay);
		tvPopParkDistance = (TextView)findViewById(R.id.tv_pop_park_distance);
		llMapInfo = (LinearLayout) findViewById(R.id.ll_map_info);
		ivMapBig = (ImageView) findViewById(R.id.iv_map_big);
		ivMapSmall = (ImageView) findViewById(R.id.iv_map_small);
		mivMapSearch = (ImageView) findViewById(R.id.iv_map_search);
		ivMapLocation = (ImageView) findViewById(R.id.iv_map_location);
		mLlTitleLeft = (RelativeLayout) findViewById(R.id.id_ll_left);
		llParkSearch = (LinearLayout) findViewById(R.id.ll_park_search);
		titleList = (TextView) findViewById(R.id.title_list);
		
		ivMyMessageRedPointOnLeft = (ImageView) findViewById(R.id.iv_left);
		ivCharge = (ImageView) findViewById(R.id.ivCharge);
		clMapActivity = (CoordinatorLayout) findViewById(R.id.cl_map_activity);
		ivRoadCondition = (ImageView) findViewById(R.id.ivRoadCondition);
		mIvIsParter = (ImageView) findViewById(R.id.iv_is_parter);
		ivIsParkstatus = (ImageView) findViewById(R.id.iv_is_parkstatus);
		mLlChargeRule = (LinearLayout) findViewById(R.id.ll_charge_rule);
		
		ivRoadCondition.setOnClickListener(this);
		ivCharge.setOnClickListener(this);
		mLlChargeRule.setOnClickListener(this);
		StatusBarUtil.setTranslucentForImageView(this, clMapActivity);
	}

	private LinearLayout mLlChargeRule;
	/**
	 * 初始化AMap对象
	 */
	public void init() {
		// The map is set up only once, because aMap is null only before the first call.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			setUpMap();
		}
	}
	
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
        // The 20 m circle and the pointer marker are created once and then moved by each location
        // fix; the pointer's anchor of 0.5, 0.63 puts the pivot just below its centre.
        mLocationCircle= aMap.addCircle(new CircleOptions().
        		radius(20).
        		strokeColor(Color.BLACK).
        		fillColor(getResources().getColor(R.color.map_fill_color)).
        		strokeWidth(0));
        mDirectionPiontMarker= aMap.addMarker(new MarkerOptions().
                icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.location_pointer))).
                 anchor(0.5f, 0.63f).setFlat(true).zIndex(1));
		// Registering this class as location source makes the map call activate and deactivate
		// here.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		mUiSettings.setScaleControlsEnabled(true);
		mUiSettings.setZoomControlsEnabled(false);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnInfoWindowClickListener(this);
		// The start zoom comes from the zoom field, 16 at first, which onCameraChange keeps up to
		// date.
		aMap.animateCamera(CameraUpdateFactory.zoomTo(zoom));//进入地图默认缩放等级
		
		//自定义路况颜色
		MyTrafficStyle myTrafficStyle=new MyTrafficStyle();
		// Traffic colours are ARGB values, fully opaque, from serious congestion down to free
		// flow.
		myTrafficStyle.setSeriousCongestedColor(0xff92000a);
		myTrafficStyle.setCongestedColor(0xffea0312);
		myTrafficStyle.setSlowColor(0xffff7508);
		myTrafficStyle.setSmoothColor(0xff00a209);
		aMap.setMyTrafficStyle(myTrafficStyle);
		// The speech controller is set as the navigation listener, and onDestroy stops and
		// destroys it together with the navigation instance.
		TTSController ttsManager = TTSController.getInstance(this);// 初始化语音模块
		ttsManager.init();
		AMapNavi.getInstance(this).setAMapNaviListener(ttsManager);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * 定位成功后回调函数   ----  首先或刷新定位
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// The circle and pointer move only when the map has an active listener and the fix reports
		// error code 0; the coordinates are stored in either case and used as the device location
		// in later requests.
		locationLat= aLocation.getLatitude();
		locationLng=aLocation.getLongitude();
		LatLng mLatlng=new LatLng(locationLat,locationLng);
		if (mListener != null && aLocation.getAMapException().getErrorCode() == 0) {
            mLocationCircle.setCenter(mLatlng);
            mDirectionPiontMarker.setPosition(mLatlng);
		}
		// Above 1.388889 m/s, which is 5 km/h, a fix with a bearing turns the pointer, and the
		// compass is silenced through mIsSensorOpenTag; slower or bearing-less fixes hand control
		// back to the compass.
		if (aLocation != null && aLocation.hasSpeed()&& aLocation.getSpeed()> mMoveSpeed
                && aLocation.hasBearing()) {
            mIsSensorOpenTag = true;
            mDirectionPiontMarker.setRotateAngle(aLocation.getBearing());
        } else {
            mIsSensorOpenTag = false;
        }
		// Only the first fix, or the first after a notFristJump intent, adds the centre rod
		// marker.
		if(isFrist) {
			addLocateRodMarkersToMap();
		}
		
		//判断是否由ParkSearchActivity进入
		enterCom = getIntent().getStringExtra("enterCom");
		
		// The camera is recentred on the first fix and after the locate button sets activate;
		// later fixes only move the circle and pointer.
		if(isFrist || activate) {
			//判断是否从ParkSearchActivity回调
			if(!TextUtils.isEmpty(enterCom) && enterCom.equals("ParkSearchActivity")) {
				doSearch();
			} else {	//从其他页面进入以及点击“定位”按钮时
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()), 16));
			}
		} 
		isFrist = false;
		activate = false;
		//回调之后移除Intent extra
		getIntent().removeExtra("enterCom");
	}

	/**
	 * Reads the search-result JSON stored under ParkSearchActivity's simple class name, flies to
	 * its point at zoom 16, clears markers and the panel, shows the centre rod and requests nearby
	 * data around that point.
	 */
	private void doSearch() {
		String tipStr = getIntent().getStringExtra(ParkSearchActivity.class.getSimpleName());
		JSONObject tip = JSONObject.parseObject(tipStr);
		if(null != tip) {
			JSONObject point = tip.getJSONObject("point");
			if(null != point) {
				Double latitude = point.getDouble("latitude");
				Double longitude = point.getDouble("longitude");
				// 根据经纬度定位地图
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
				removeAllMarkers();
				data_info_view.setVisibility(View.GONE);
				llPopParkNavigation.setVisibility(View.GONE);
				// Unlike onActivityResult, this path shows the rod marker at once.
				if(locationRodMarker != null)
					locationRodMarker.setVisible(true);
				isAutoRefresh = false;
				// 获取周围停车场
				if(isShowCharge) {
					getNearbyCharge(latitude, longitude, locationLat, locationLng);
				} else {
					getNearbyPark(latitude, longitude, locationLat, locationLng);
				}
			}
		}
	}

	/**
	 * Places the rod marker at the map view's pixel centre, so it marks the camera target; it
	 * starts hidden at z-index 3 above park markers and is later shown by onCameraChange.
	 */
	private void addLocateRodMarkersToMap() {
		locationRodMarker = aMap.addMarker(new MarkerOptions()
		.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.location_rod)))
		.draggable(false)
		.zIndex(3));
		locationRodMarker.setPositionByPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
		locationRodMarker.setVisible(false);
		locationRodMarker.showInfoWindow();
	}
	
	/**
	 * Records the target and sends a park request with code 20 only when both coordinates are
	 * positive, so the initial 0,0 target before any camera move sends nothing.
	 */
	private void getNearbyPark(double lat, double lng, double locationLat, double locationLng) {
		
		oldTarget = new LatLng(lat, lng);
		
		if(lat > 0 && lng > 0) {
			
			// The entity takes the device longitude and latitude first, then the target's, then
			// the stored token, each as a string.
			GetParkMapEntity getParkMapEntity = new GetParkMapEntity(locationLng + "", locationLat + "" ,
					lng + "" , lat + "" , AppShare.getInstance(instance).getString("token", ""));
			GetParkMapLogic.getInstance(this).doRequest(Actions.HttpAction.GET_PARK_MAP, getParkMapEntity , 20);
		}
		
	}
	
	/**
	 * Same rule as getNearbyPark, but sends a charge-map request with code 38 and no token; lat1
	 * and lng1 are the device location.
	 */
	private void getNearbyCharge(double lat, double lng, double lat1, double lng1) {
		
		oldTarget = new LatLng(lat, lng);
		
		if(lat > 0 && lng > 0) {
			
			GetChargeMapEntity getChargeMapEntity = new GetChargeMapEntity(lng1 + "", lat1 + "" , lng + "" , lat + "" );
			GetChargeMapLogic.getInstance(this).doRequest(Actions.HttpAction.GET_CHARGE_MAP, getChargeMapEntity, 38);
		}
		
	}

	/**
	 * Set by the zoom buttons so the camera change they cause neither shows the rod marker nor
	 * sends a new request; onCameraChangeFinish clears it.
	 */
	boolean zoomTag = false;
	float zoom = 16;
	/**
	 * Restarts location, the compass and the 60 s refresh timer, whose first pass comes one period
	 * after resume, and re-enables the list button that jumpParkOrChargeLIstActivity disabled.
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		mapView.onResume();
		// 定位管理者
		myLocationManager = MyLocationManager.getInstance();
		myLocationManager.setOnLocationSucessListener(this);
		myLocationManager.activate();
		titleList.setEnabled(true);
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_CHARGE_RULE, this);
		// The isClick preference is read and reset to -1 right away, so the simulated tap on the
		// left title area happens at most once for each time it is set.
		int isClick = AppShare.getInstance(mApp).getInt("isClick", -1);
		AppShare.getInstance(mApp).putIntValue("isClick", -1);
		if(isClick == 1) {
			int [] location =new int[2];
			int x=location[0];
			int y=location[1];
			mLlTitleLeft.getLocationOnScreen(location);
			setSimulateClick(mLlTitleLeft, x, y);
		}
		handler.postDelayed(runnable, TIME);
		 registerSensorListener();
	}

	  /**
	   * Sends a down event and an up event timed 1000 ms later to the view's own onTouchEvent,
	   * which triggers its click handling without real input, then recycles both events.
	   */
	  public static void setSimulateClick(View view, float x, float y) {
	        long downTime = SystemClock.uptimeMillis();
	        MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
	        downTime += 1000; 
	        MotionEvent upEvent =MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_UP, x, y, 0);
	        view.onTouchEvent(downEvent);
	        view.onTouchEvent(upEvent);
	        downEvent.recycle();
	        upEvent.recycle();
	    }
	    
	/**
	 * Stops location and the compass through deactivate, cancels the refresh timer and drops the
	 * charge-rule observer, so nothing polls while the screen is hidden.
	 */
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
		mapView.onPause();
		deactivate();
		handler.removeCallbacks(runnable);
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_CHARGE_RULE, this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		// Releases the map, navigation and speech objects, removes the observers added in
		// initData, unbinds from the update service if a binding was made and removes its update
		// listener.
		super.onDestroy();
		mapView.onDestroy();
		AMapNavi.getInstance(this).destroy();
		TTSController.getInstance(this).stopSpeaking();
		TTSController.getInstance(this).destroy();
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_PARK_MAP, this);
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_CHARGE_MAP, this);
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_ACTIVITY, this);
		if(conn!=null)
		{
			unbindService(conn);
		}
		if(commonUpdateService!=null) {
			//移除系统升级监听
			commonUpdateService.removeOnUpdateListener();
		}
	}
	    //系统物理返回键
		@Override
		public void onBackPressed() {
			// Back does not finish this screen; it brings HomeActivity to the front, so this
			// instance stays in the task and later arrives through onNewIntent.
			Intent intent = new Intent(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	
	
	/**
	 * Starts true so the first fix centres the camera; onLocationChanged clears it, and the locate
	 * button sets it again.
	 */
	boolean activate = true;

	/**
	 * Called by the map once it accepts this class as location source; it keeps the listener and
	 * pushes the last known fix at once so the blue dot appears before a new fix arrives.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		try {
			myLocationManager.activate();
			if(myLocationManager.getAMapLocation()!=null)
			{
				mListener.onLocationChanged(myLocationManager.getAMapLocation());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the listener, so onLocationChanged stops moving the circle and pointer, releases the
	 * location proxy if one exists, and stops location and the compass; it also runs from onPause.
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
		myLocationManager.deactivate();
		unRegisterSensorListener();
	}

	/**
	 * A tap on empty map clears the current selection in whichever mode is showing.
	 */
	@Override
	public void onMapClick(LatLng arg0) {
		
		if(isShowCharge) {
			dealOldChargeMarker();
		} else {
			dealOldParkMarker();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The image is chosen from the old state before the flag flips: off turns traffic on with
		// the lit image, on turns it off.
		case R.id.ivRoadCondition:
			//动态路条展示   路况开关
			if(!isRoadCondition)
			{
				//路况变亮图片
				ivRoadCondition.setBackground(this.getResources().getDrawable(R.drawable.lukuang_kai));
				aMap.setTrafficEnabled(true);
			}else {
				ivRoadCondition.setBackground(this.getResources().getDrawable(R.drawable.lukuang_guan));
				aMap.setTrafficEnabled(false);
			}
			isRoadCondition=!isRoadCondition;
			break;
		case R.id.ivCharge:
			// Switching mode drops the shown markers and panel and requests the other data set
			// around the last camera target, listLat and listLng.
			isShowCharge = !isShowCharge;
			removeAllMarkers();
			data_info_view.setVisibility(View.GONE);
			llPopParkNavigation.setVisibility(View.GONE);
			isAutoRefresh = false;
			// 获取周围停车场
			if(isShowCharge) {
				ivCharge.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.chongdianzhuang_kai));
				getNearbyCharge(listLat, listLng, locationLat, locationLng);
				tvlTitleSearch.setText("搜索附近的充电站");
			} else {
				ivCharge.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.chongdianzhuang_guan));
				getNearbyPark(listLat, listLng, locationLat, locationLng);
				tvlTitleSearch.setText("搜索附近的停车场");
			}
			break;
		case R.id.iv_map_location:
			// The locate button asks for a fix and sets activate so that fix recentres the camera,
			// while showRodTag keeps the rod hidden during that flight.
			activate = true;
			myLocationManager.activate();
			showRodTag = true;
			//隐藏中心位置警钟及提示信息
			if(locationRodMarker != null)
				locationRodMarker.setVisible(false);
			break;
		case R.id.iv_map_big:
			zoomIn();
			break;
		case R.id.iv_map_small:
			zoomOut();
			break;

		// Opens park details from the CommonDataInfo tagged on the panel by dealShowParkMark; in
		// charge mode the tag is a ChargeEntity, so nothing happens.
		case R.id.data_info_view:
			//跳转至停车场详情
			if(!isShowCharge) {
				CommonDataInfo dataInfo = (CommonDataInfo) v.getTag();
				String id = dataInfo.getString("parkId");
				parkName = dataInfo.getString("parkName");
				String detailLat = dataInfo.getString("lat");
				String detailLng = dataInfo.getString("lng");
				Intent intent = new Intent(this,ParkListDetailsActivity.class);
				intent.putExtra("parkId", id);
				intent.putExtra("name", parkName);
				intent.putExtra("lat", detailLat);
				intent.putExtra("lng", detailLng);
				startActivity(intent);
			}
			break;
		case R.id.ll_charge_rule:
			// A new charge-rule request for the shown parkId goes out only when none is pending;
			// the reply to code 91 clears the flag.
			if(!chargeRuleTag) {
				GetChargeRuleEntity getChargeRuleEntity = new GetChargeRuleEntity(parkId);
				GetChargeRuleLogic.getInstance(this).doRequest(Actions.HttpAction.GET_CHARGE_RULE, getChargeRuleEntity, 91);
			}
			chargeRuleTag=true;
			break;
		case R.id.ll_pop_park_navigation:
			// Navigation takes the destination held in toLat and toLng, set by setParkData or
			// setChargeData, passed as strings.
			Intent intent=new Intent(this,SimpleNaviActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("toLat", ""+toLat);
			intent.putExtra("toLng", ""+toLng);
			startActivity(intent);
			break;
		// 标题栏点击事件
		case R.id.id_ll_left:// 跳转至主页面
			Intent intent1 = new Intent(this, HomeActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent1);
			break;
		// 跳转至搜索activity
		case R.id.ll_park_search:	
			Intent intent4 = new Intent(this, ParkSearchActivity.class);
			intent4.putExtra("enterType", "MapActivity");
			// Both search entries use request code 100, which onActivityResult matches together
			// with result code 100.
			startActivityForResult(intent4, 100);
			break;
		case R.id.iv_map_search:// 点击右上角搜索时，切换所搜关键字的type参数为voice，跳转至搜索activity
			Intent intentSearch = new Intent(this, ParkSearchActivity.class);
			intentSearch.putExtra("enterType", "MapActivity");
			intentSearch.putExtra("searchType", "voice");
			startActivityForResult(intentSearch, 100);
			break;
		case R.id.title_list:
			jumpParkOrChargeLIstActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * An intent carrying notFristJump makes the next location fix behave like the first: another
	 * rod marker is added and the camera recentres, with the rod hidden until that move finishes.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppLog.printI("BaseLogic", "onNewIntent");
		overridePendingTransition(R.anim.alpha_scale_translate, R.anim.stay);
		if(intent.getBooleanExtra("notFristJump", false)){
			isFrist=true;
			showRodTag = true;
			if(locationRodMarker != null)
				locationRodMarker.setVisible(false);
		}
	}
	
	/**
	 * The list button stays disabled until onResume, so a second tap cannot start another list
	 * screen before the user comes back. Charge mode passes the camera target and device location
	 * as strings in a ChargeDetailVo; park mode passes the target as strings and the device
	 * location as doubles under locationLat and locationlng.
	 */
	private void jumpParkOrChargeLIstActivity() {
		titleList.setEnabled(false);
		Intent intent;
		if(isShowCharge) {
			intent = new Intent(this, ChargeListActivity.class);
			if(!"".equals(listLat)&&!"".equals(listLng)) {
				ChargeDetailVo chargeDetailVo = new ChargeDetailVo();
				chargeDetailVo.toLat = "" + listLat;
				chargeDetailVo.toLon = "" + listLng;
				chargeDetailVo.locationLat = "" + locationLat;
				chargeDetailVo.locationLon = "" + locationLng;
				intent.putExtra(ChargeListActivity.class.getSimpleName(), chargeDetailVo);
			}
		} else {
			intent = new Intent(this, ParkListActivity.class);
			if(!"".equals(listLat)&&!"".equals(listLng)) {
				intent.putExtra("lat", "" + listLat);
				intent.putExtra("lng", "" + listLng);
				intent.putExtra("locationLat", locationLat);
				intent.putExtra("locationlng", locationLng);
			}
		}
		startActivity(intent);
	}

	/**
	 * Posted 300 ms after a drag ends and cancelled by any new camera change, so only the final
	 * resting position sends a request; isAutoRefresh false means the reply selects the nearest
	 * entry instead of keeping the old selection.
	 */
	Runnable cameraRunnable = new Runnable() {
		
		@Override
		public void run() {
			isAutoRefresh = false;
			// 获取周围停车场
			if(isShowCharge) {
				getNearbyCharge(listLat, listLng, locationLat, locationLng);
			} else {
				getNearbyPark(listLat, listLng, locationLat, locationLng);
			}
		}
	};
	/**
	 * Reposts itself before doing the work, so an exception in the request does not stop the 60 s
	 * cycle; isAutoRefresh true makes the redraw keep the current selection.
	 */
	Runnable runnable= new Runnable() {
		@Override
		public void run() {
			try {
				handler.postDelayed(this, TIME);
				//执行的方法
				isAutoRefresh = true;
				if(isShowCharge) {
					getNearbyCharge(listLat, listLng, locationLat, locationLng);
				} else {
					getNearbyPark(listLat, listLng, locationLat, locationLng);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	 /**
	  * Asks for the first page of 10 activities with code 50, showing a wait dialog that
	  * onReceiverNotify closes on any reply.
	  */
	 private void getValidActivity() {
			progressDialogUtil.showWaiteDialog();
			ActivityEntity mActivityEntity = new ActivityEntity(AppShare.getInstance(instance).getString("token", ""), String.valueOf(page), pageSize);
			ActivityLogic.getInstance(mApp).doRequest(Actions.HttpAction.GET_ACTIVITY, mActivityEntity, 50);
	}
	 
	/**
	 * Requests the online order with code 40 and shows the wait dialog; the reply is not handled
	 * in onReceiverNotify.
	 */
	private void getOrder() {
		progressDialogUtil.showWaiteDialog();
		GetOnlineOrderEntity getOnlineOrderEntity = new GetOnlineOrderEntity(AppShare.getInstance(instance).getString("token", ""));
		GetOnlineOrderLogic.getInstance(instance).doRequest(Actions.HttpAction.GET_ONLINE_ORDER, getOnlineOrderEntity, 40);
	}
	
	private void getParkingOrderNumber() {
		OnlineOrderLogic.getInstance(instance).doRequest(Actions.HttpAction.GET_PARKING_CHARGE, null, 60);
	}

	/**
	 * zoomTag is set before the animation starts, so the resulting camera callbacks skip the rod
	 * marker and the nearby request.
	 */
	void zoomOut() {
		if(aMap!=null) {
			zoomTag = true;	
		}
		aMap.animateCamera(CameraUpdateFactory.zoomOut());
	}

	void zoomIn() {
		if(aMap!=null) {
			zoomTag = true;	
		}
		aMap.animateCamera(CameraUpdateFactory.zoomIn());
	}

	/**
	 * Last camera target, written by onCameraChangeFinish; the timer, mode switch, list screens
	 * and the distance sort of parks all measure from this point.
	 */
	private double listLat,listLng;
	/**
	 * Each frame of a camera move stores the zoom and target and cancels a pending delayed
	 * request. The rod marker is revealed only when data has been drawn once, the move is not a
	 * button zoom and the locate flight is not running.
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		//改变地图
		zoom = cameraPosition.zoom;
		mCameraPosition = cameraPosition.target;
		handler.removeCallbacks(cameraRunnable);
		if(locationRodMarker!=null&&locationRodTag&&!zoomTag&&!showRodTag) {
			locationRodMarker.hideInfoWindow();
			locationRodMarker.setVisible(true);
		}
		
	}

	/**
	 * The finished target becomes the request centre; a button zoom sends no request and only
	 * clears zoomTag.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// 停止改变
		showRodTag = false;
		listLat = cameraPosition.target.latitude;
		listLng = cameraPosition.target.longitude;
		//增加请求频率控制
		if (!zoomTag) {
		    handler.postDelayed(cameraRunnable, 300);
		}
		zoomTag = false;	
	}

	/**
	 * True when there is no previous target, when the new target is more than 2500 m away, or when
	 * no parks are held. For example, targets 3 km apart give true, and 1 km apart with 5 parks
	 * held give false.
	 */
	private boolean isNeedRefresh(LatLng start, LatLng end) {
		return null == start || AMapUtils.calculateLineDistance(start, end) > 2500 || addParks.size() <= 0;
	}

	/**
	 * Z-indexes are reset on every tap: rod 3, pointer 1 and the tapped data marker 2. Returning
	 * true consumes the tap, so the map applies none of its own marker-click behaviour.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		locationRodMarker.setZIndex(3);
		mDirectionPiontMarker.setZIndex(1);
		if(marker.getId().equals(locationRodMarker.getId()) || marker.getId().equals(mDirectionPiontMarker.getId())) {
		} else {
			marker.setZIndex(2);
		}
		if(isShowCharge) {
			dealShowChargeMark(marker);
		} else {
			dealShowParkMark(marker);
		}
		return true;
	}

	@Override
	public void onMapLoaded() {

	}
	
	/**
	 * Queues a marker anchored at its bottom centre, so the pin's tip sits on the lot's
	 * coordinates; its icon shows the free-space count and a style chosen from isPartner and the
	 * selection.
	 */
	void addParkToMap(ParkEntity park) {
		CommonDataInfo dataInfo = park.dataInfo;
		// Coordinates arrive as strings; a missing or non-numeric value makes Double.valueOf
		// throw.
		double lat = Double.valueOf(dataInfo.getString("lat"));
		double lng = Double.valueOf(dataInfo.getString("lng"));
		LatLng latlng = new LatLng(lat, lng);
		BitmapDescriptor descriptor = setParkMarker(dataInfo);
		markerOptions.add(new MarkerOptions().anchor(0.5f, 1).position(latlng).icon(descriptor).period(50).zIndex(2));
		if(park.id != null && park.id.equals(select_id)) {
			data_info_view.setTag(dataInfo);
			setParkData(park, true);
		}
	}
	
	/**
	 * Queues a charging-station marker the same way, with the large icon when its id equals
	 * select_id.
	 */
	void addChargeToMap(ChargeEntity charge) {
		double lat = charge.getLat();
		double lng = charge.getLng();
		LatLng latlng = new LatLng(lat, lng);
		BitmapDescriptor descriptor = setChargeMarker(charge);
		markerOptions.add(new MarkerOptions().anchor(0.5f, 1).position(latlng).icon(descriptor).period(50).zIndex(2));
		if(charge.getChargingStationId() != null && charge.getChargingStationId().equals(select_id)) {
			data_info_view.setTag(charge);
			setChargeData(charge);
		}
	}
	
	/**
	 * Only parkType 3 counts as a road berth; 0, 1, 2 and any other value return false.
	 */
	private boolean isRoadPark(CommonDataInfo dataInfo) {
		int parkType = dataInfo.getInt("parkType");
		boolean isRoadPark = false;
		switch(parkType) {
		case 0://停车场
			isRoadPark = false;
			break;
		case 1://停车场
			isRoadPark = false;
			break;
		case 2://停车场
			isRoadPark = false;
			break;
		case 3://道路泊位
			isRoadPark = true;
			break;
		}
		
		return isRoadPark;
	}
	
	/**
	 * Inflates park_icon as a view, sets its background and text colour and snapshots it into a
	 * bitmap. isPartner 0 or 1 gives the partner style and 2 the non-partner one, selected when
	 * parkId equals select_id; any other value keeps the layout's own background. The text is
	 * emptySpace, so 7 free spaces show "7".
	 */
	private BitmapDescriptor setParkMarker(CommonDataInfo dataInfo) {
		View markerView = LayoutInflater.from(this).inflate(R.layout.park_icon, null, false);
		TextView tvParkNumIcon = (TextView) markerView.findViewById(R.id.tv_park_num_icon);
		int parkFreeNum = dataInfo.getInt("emptySpace");
		int parkNum = dataInfo.getInt("totalSpace");
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(2);
		boolean isRoadPark = isRoadPark(dataInfo);
		int isParter = dataInfo.getInt("isPartner");
		if(dataInfo.getString("parkId").equals(select_id)) {
			if("1".equals(isParter+"") || "0".equals(isParter+"")) {
				markerView.setBackgroundDrawable(drawable_is_parter);
				tvParkNumIcon.setTextColor(getResources().getColor(R.color.color1_9_9CC813));
			} else if ("2".equals(isParter+"")) {
				markerView.setBackgroundDrawable(drawable_no_parter);
				tvParkNumIcon.setTextColor(getResources().getColor(R.color.white));
			}
		} else {
			if(("1".equals(isParter+"") || "0".equals(isParter+""))) {
				markerView.setBackgroundDrawable(drawable_is_parter_not_choice);
				tvParkNumIcon.setTextColor(getResources().getColor(R.color.color1_9_424674));
			} else if ("2".equals(isParter+"")) {
				markerView.setBackgroundDrawable(drawable_no_parter_not_choice);
				tvParkNumIcon.setTextColor(getResources().getColor(R.color.white));
			}
		}
		tvParkNumIcon.setText(parkFreeNum + "");
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView); 
		return bitmapDescriptor;
	}
	
	/**
	 * Uses the same park_icon layout but only swaps the background between the large and normal
	 * charging images, leaving its text unset.
	 */
	private BitmapDescriptor setChargeMarker(ChargeEntity charge) {
		View markerView = LayoutInflater.from(this).inflate(R.layout.park_icon, null, false);
		if(charge.getChargingStationId() != null && charge.getChargingStationId().equals(select_id)) {
			markerView.setBackgroundDrawable(drawable_chondianzhuang_fangda);
		} else {
			markerView.setBackgroundDrawable(drawable_chondianzhuang);
		}
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView); 
		return bitmapDescriptor;
	}
	
	/**
	 * Redraws the whole result: updates the rod snippet, builds new markers, raises the rod to the
	 * top, removes the generation before last and selects the last marker. Because replies are
	 * sorted far to near, that last marker is the nearest, or on a timed refresh the entry kept
	 * selected.
	 */
	private void refreshData(String type, Object obj) {
		
		locationRodTag  = true;
		
		refreshLocatonRodInfoWindow(type, obj);
		
		if(null != aMap) {
			
			// The options from the last draw must be cleared, or doPark and doCharge would add
			// those markers a second time.
			markerOptions.clear();
			
			if(isShowCharge) {
				// An empty result hides the info panel and navigation bar, because no marker will
				// be selected below.
				if(charges.size() == 0) {
					// 隐藏停车场popWindow
					data_info_view.setVisibility(View.GONE);
					llPopParkNavigation.setVisibility(View.GONE);
				}
				doCharge();
			}  else {
				if(addParks.size() == 0) {
					// 隐藏停车场popWindow
					data_info_view.setVisibility(View.GONE);
					llPopParkNavigation.setVisibility(View.GONE);
				}
				doPark();
			}
			
			//添加完Marker之后，把中心点的marker设置到最上层
			if(locationRodMarker != null)
				locationRodMarker.setToTop();
			mapView.invalidate();
			
			// 移除之前选中的MARKER
			removeAllMarkers();
			
			// Only the last index does any work; with no markers nothing is selected.
			for (int i = 0; i < markers.size(); i++) {
				if(i == markers.size() - 1) {
					Marker marker = markers.get(i);
					lastSelect = marker;
					// 添加点击事件
					if(isShowCharge) {
						dealShowChargeMark(marker);
					} else {
						dealShowParkMark(marker);
					}
				}
			}
		}
	}

	/**
	 * On a timed refresh the park whose id equals select_id is moved to the end of the list, so
	 * refreshData selects it again. For example, with parks A, B, C and B selected, the order
	 * becomes A, C, B.
	 */
	private void doPark() {
		int index = -1;
		ParkEntity park = null;
		for (int i = 0; i < addParks.size(); i++) {
			if(select_id != null && select_id.equals(addParks.get(i).id) && isAutoRefresh) {
				index = i;
				park = addParks.get(index);
			}
		}
		if(null != park) {
			addParks.remove(park);
			addParks.add(park);
		}
		// select_id is cleared before building icons, so every marker is drawn unselected and
		// dealShowParkMark then styles the chosen one.
		select_id = null;
		for (int i = 0; i < addParks.size(); i++) {
			addParkToMap(addParks.get(i));
		}
		// Markers are matched to parks by index below, which needs addMarkers to return them in
		// the order of markerOptions.
		List<Marker> mkrs = aMap.addMarkers(markerOptions, false);
		markers.clear();
		if(null != mkrs) {
			markers.addAll(mkrs);
		}
		
		for (int i = 0; i < markers.size(); i++) {
			markers.get(i).setObject(addParks.get(i));
		}

	}
	
	/**
	 * Same steps as doPark for charging stations, keyed by station id.
	 */
	private void doCharge() {
		int index = -1;
		ChargeEntity charge = null;
		for (int i = 0; i < charges.size(); i++) {
			if(select_id != null && select_id.equals(charges.get(i).getChargingStationId()) && isAutoRefresh) {
				index = i;
				charge = charges.get(index);
			}
		}
		if(null != charge) {
			charges.remove(charge);
			charges.add(charge);
		}
		
		select_id = null;
		for (int i = 0; i < charges.size(); i++) {
			addChargeToMap(charges.get(i));
		}
		List<Marker> mkrs = aMap.addMarkers(markerOptions, false);
		markers.clear();
		if(null != mkrs) {
			markers.addAll(mkrs);
		}
		for (int i = 0; i < markers.size(); i++) {
			markers.get(i).setObject(charges.get(i));
		}
	}
	
	/**
	 * Takes the markers stored on the last call off the map, then stores the current generation
	 * for the next call. The current markers stay visible until then.
	 */
	private void removeAllMarkers() {
		for (Marker marker : oldMarkers) {
        	marker.remove();
        }
        oldMarkers.clear();
        if(markers != null && markers.size() > 0) {
        	oldMarkers.addAll(markers);
        }
	}
	
	/**
	 * Makes the tapped park the selection: select_id and the panel tag are set first, so the
	 * previous marker is redrawn unselected and this one selected by setParkMarker, then the panel
	 * is filled.
	 */
	private void dealShowParkMark(Marker marker) {
		Object object = marker.getObject();
		if(object!=null&& object instanceof ParkEntity) {
			ParkEntity park=(ParkEntity)object;
			CommonDataInfo dataInfo = park.dataInfo;
			select_id = park.id;
			data_info_view.setTag(dataInfo);
			if(lastSelect!=null&&lastSelect.getObject() instanceof ParkEntity)
			{
				ParkEntity lastParkInfo=(ParkEntity) lastSelect.getObject();
				CommonDataInfo lastSelectInfo=lastParkInfo.dataInfo;
				boolean isLastRoadPark = isRoadPark(lastSelectInfo);
				//判断之前是否是路边泊位
				if(isLastRoadPark) {
					lastSelect.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.hezuo_weixuan));
				} else {
					lastSelect.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.feihezuo_weixuan));
				}
				// The final icon of the previous marker comes from setParkMarker, which now draws
				// it unselected because select_id already holds the new id.
				BitmapDescriptor lastSelectMarker = setParkMarker(lastSelectInfo);
				lastSelect.setIcon(lastSelectMarker);
			}
			BitmapDescriptor descriptor  = setParkMarker(dataInfo);
			marker.setIcon(descriptor);
			lastSelect=marker;
			setParkData(park, true);
		}
		
	}
	
	/**
	 * Clears the park selection: hides the panel, clears select_id and redraws the previous marker
	 * unselected.
	 */
	private void dealOldParkMarker() {
		if(lastSelect!=null&&lastSelect.getObject() instanceof ParkEntity) {
			ParkEntity lastParkInfo=(ParkEntity) lastSelect.getObject();
			CommonDataInfo lastSelectInfo=lastParkInfo.dataInfo;
			data_info_view.setVisibility(View.GONE);
			llPopParkNavigation.setVisibility(View.GONE);
			boolean isLastRoadPark = isRoadPark(lastSelectInfo);
			//判断之前是否是路边泊位
			if(isLastRoadPark) {
				lastSelect.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.hezuo_weixuan));
			} else {
				lastSelect.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.feihezuo_weixuan));
			}
			select_id = null;
			BitmapDescriptor lastSelectMarker = setParkMarker(lastSelectInfo);
			lastSelect.setIcon(lastSelectMarker);
		}
	}
	
	/**
	 * Charge counterpart of dealShowParkMark: sets select_id to the station id, shrinks the
	 * previous station's icon, enlarges this one and fills the panel.
	 */
	private void dealShowChargeMark(Marker marker) {
		Object object = marker.getObject();
		if(object!=null&& object instanceof ChargeEntity) {
			ChargeEntity charge=(ChargeEntity)object;
			select_id = charge.getChargingStationId();
			data_info_view.setTag(charge);
			if(lastSelect!=null&&lastSelect.getObject() instanceof ChargeEntity)
			{
				ChargeEntity lastCharge	=(ChargeEntity) lastSelect.getObject();
				BitmapDescriptor lastSelectMarker = setChargeMarker(lastCharge);
				lastSelect.setIcon(lastSelectMarker);
			}
			BitmapDescriptor descriptor  = setChargeMarker(charge);
			marker.setIcon(descriptor);
			lastSelect=marker;
			setChargeData(charge);
		}
		
	}
	
	/**
	 * Hides the panel, clears select_id and shrinks the previously selected station's icon.
	 */
	private void dealOldChargeMarker() {
		if(lastSelect!=null&&lastSelect.getObject() instanceof ChargeEntity) {
			ChargeEntity charge=(ChargeEntity) lastSelect.getObject();
			data_info_view.setVisibility(View.GONE);
			llPopParkNavigation.setVisibility(View.GONE);
			select_id = null;
			BitmapDescriptor lastSelectMarker = setChargeMarker(charge);
			lastSelect.setIcon(lastSelectMarker);
		}
	}
	
	/**
	 * Fills the shared park panel with station data and stores the station as the navigation
	 * target. The distance is cut to whole units before formatting, and the free-space line is
	 * left blank.
	 */
	private void setChargeData(ChargeEntity charge) {
		if(charge != null) {
			data_info_view.setVisibility(View.VISIBLE);
			llPopParkNavigation.setVisibility(View.VISIBLE);
			llMapInfo.setVisibility(View.VISIBLE);
			charge.getChargingStationId();
			name = charge.getChargingStationName();
			tvPopParkname.setText(name);
			toLat = charge.getLat();
			toLng = charge.getLng();
			double distance = charge.getDis();
			String formatDistance = AMapUtil.formatDistance((int)distance);
			tvPopParkDistance.setText(formatDistance);
			entrance = charge.getDescription();
			charge.getChargingStationType();
			
			tvPopParkFreenum.setText("");
			tvPopParkAddress.setText(charge.getAddress());
		}
	}
	
	/**
	 * Shows the panel and fills it from the park's data; replaceAll decides whether the extra info
	 * block is shown. isPartner "2" hides the partner badge, parkStatus 1 shows the status icon,
	 * and emptySpace 12 shows as "12个".
	 */
	public void setParkData(ParkEntity park, boolean replaceAll) {
		if(park != null) {
				data_info_view.setVisibility(View.VISIBLE);
				llPopParkNavigation.setVisibility(View.VISIBLE);
				CommonDataInfo dataInfo = park.dataInfo;
				if(replaceAll) {
					llMapInfo.setVisibility(View.VISIBLE);
				} else {
					llMapInfo.setVisibility(View.GONE);
				}
				parkId = dataInfo.getString("parkId");           //停车场ID
				name = dataInfo.getString("parkName");          //停车场名称
				String isParter = dataInfo.getString("isPartner");
				//合作标识图片显示
				if(isParter != null && isParter.equals("2")) {
					mIvIsParter.setVisibility(View.GONE);
				} else {
					mIvIsParter.setVisibility(View.VISIBLE);
				}
				//1的时候为直接 开闸 停车场模式
				if(dataInfo.getInt("parkStatus") == 1) {
					ivIsParkstatus.setVisibility(View.VISIBLE);
				} else {
					ivIsParkstatus.setVisibility(View.GONE);
				}
				tvPopParkname.setText(name);
				// These coordinates become the navigation destination read by the
				// ll_pop_park_navigation click.
				toLat =dataInfo.getDouble("lat");         //停车场纬度
				toLng = dataInfo.getDouble("lng");         //停车场经度
				double distance = dataInfo.getDouble("dis");
				String formatDistance = AMapUtil.formatDistance((int)distance);            //停车场距离
				tvPopParkDistance.setText(formatDistance);
				entrance = dataInfo.getString("entryDesc");      //停车场出入口
				int type = dataInfo.getInt("parkType");        //停车场类型
				int free_num =   dataInfo.getInt("emptySpace");  //空车位
				tvPopParkFreenum.setText(free_num+"个");
				tvPopParkAddress.setText(dataInfo.getString("address"));        //停车场详细地址
			}
	}

	/**
	 * Every reply first closes the wait dialog. A Boolean obj reports a network result, with false
	 * meaning failure; statusCode 0 carries a JSON body; other codes carry a message that is shown
	 * as a toast.
	 */
	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		progressDialogUtil.cancelWaiteDialog();
		
		if(action == Actions.HttpAction.GET_PARK_MAP) {
			if (obj instanceof Boolean) {
				if (!(Boolean) obj) {
					ZwyCommon.showToastShort(this, getString(R.string.error_network));
				}
			} else if (statusCode == 0) {
				// Each entry of the "info" array becomes a ParkEntity measured from the current
				// camera target, and the list is then sorted far to near.
				JSONObject userInfo = JSON.parseObject(obj.toString());
				JSONArray userPoint = userInfo.getJSONArray("info");
				addParks.clear();
				if (null != userPoint && userPoint.size() > 0) {
					for (int i = 0; i < userPoint.size(); i++) {
						String item = userPoint.getJSONObject(i).toJSONString();
						CommonDataInfo dataInfo = new CommonDataInfo(item);
						ParkEntity park = new ParkEntity(dataInfo, listLat, listLng);
						addParks.add(park);
					}
					// 根据距离排序
					sortParks(addParks);
				}
			} else {
				ZwyCommon.showToastShort(this, obj.toString());
			}
			// The redraw runs for every park reply; after a Boolean or an error reply the old
			// addParks list is drawn again.
			refreshData("park", obj);
		}
		else if(action == Actions.HttpAction.GET_CHARGE_MAP) {
			if (obj instanceof Boolean) {
				if (!(Boolean) obj) {
					ZwyCommon.showToastShort(this, getString(R.string.error_network));
				}
			} else if (statusCode == 0) {
				JSONObject userInfo = JSON.parseObject(obj.toString());
				JSONArray userPoint = userInfo.getJSONArray("info");
				charges.clear();
				if (null != userPoint && userPoint.size() > 0) {
					// The list is replaced by a newly parsed one; an empty or missing "info" array
					// leaves it empty after the clear above.
					charges = JSON.parseArray(userPoint.toJSONString(), ChargeEntity.class);
					// 根据距离排序
					sortCharges(charges);
				}
			} else {
				ZwyCommon.showToastShort(this, obj.toString());
			}
			refreshData("charge", obj);
		}
		else if(action == Actions.HttpAction.GET_CHARGE_RULE) {
				// Clearing the pending flag lets the next tap send a new rule request whatever the
				// outcome.
				chargeRuleTag=false;
			if(obj instanceof Boolean) {
				if(!((Boolean)obj)) {
					// Status 910 means the token check failed, so the login screen is opened.
					if(statusCode == 910){// token验证失败时
						ZwyCommon.showToastShort(this,getString(R.string.error_token));
						Intent intent=new Intent(this,LoginActivity.class);
						startActivity(intent);
					}
				}
			}else if(statusCode == 0) {
				JSONObject data = JSON.parseObject(obj.toString());
				String chargeRuleDesc = data.getString("chargeRuleDesc");
				String remarks = data.getString("remarks");
				// A second rule dialog is not opened while one is already showing.
				if(configDialog == null || !configDialog.isShowing()) {
					showDialogView(chargeRuleDesc, remarks);
				}
			}
			else
				ZwyCommon.showToastShort(this, obj.toString());
		}
		else if(action == Actions.HttpAction.GET_ACTIVITY) {
			// 有效活动填入 activityData，有活动时弹出活动窗口
			if(statusCode == 0 && obj instanceof JSONObject) {
				// Entries of activityCenterVO are appended, not replacing earlier ones, and the
				// popup opens only when the list holds at least one.
				JSONArray list = ((JSONObject) obj).getJSONArray("activityCenterVO");
				for (int i = 0; list != null && i < list.size(); i++) {
					activityData.add(new CommonDataInfo(list.getJSONObject(i).toJSONString()));
				}
				if(activityData.size() > 0) {
					showHDDialog(activityData);
				}
			}
		}
	}
	
	
	
	/**
	 * Sizes the dialog to 80% of the display width and 60% of its height. Each ";"-separated rule
	 * gets a number, with newlines between items: "a;b" becomes "1.a\n2.b", while a single "a"
	 * gives "1.a\n" because the first-item branch is taken. A null text leaves the view text null,
	 * and an empty string splits into one empty item, giving "1.\n".
	 */
	private void showDialogView(String chargeRuleDesc,String remarks) {
		configDialog = new Dialog(this, R.style.selectorDialog);
		configDialog.setContentView(R.layout.popupwindow_park_rules);
		
		ImageView ivParkFeeClose = (ImageView) configDialog.findViewById(R.id.iv_park_fee_close);
		TextView tvParkRuleDesc = (TextView) configDialog.findViewById(R.id.tv_park_rule_desc);		
		TextView tvParkRuleRemarks = (TextView) configDialog.findViewById(R.id.tv_park_rule_remarks);
		
		
		WindowManager wm = (WindowManager) MapActivity.this.getSystemService(Context.WINDOW_SERVICE);  
		int width = wm.getDefaultDisplay().getWidth();  
		int height = wm.getDefaultDisplay().getHeight();  
		WindowManager.LayoutParams lp = configDialog.getWindow().getAttributes();  
		lp.width = width * 8/10;  
		lp.height = height * 6/10;  
		configDialog.getWindow().setAttributes(lp);  
		
		// 处理收费描述
		String[] desc = chargeRuleDesc == null ? new String[0] : chargeRuleDesc.split(";");
		String descContent = null;
		for(int i = 1; i < desc.length + 1; i++) {
			if(i == 1) {
				descContent = i + "." + desc[i - 1].toString() + "\n";
			} else if(i == desc.length) {
				descContent += i + "." + desc[i - 1].toString();
			} else {
				descContent += i + "." + desc[i - 1].toString() + "\n";
			}
		}
		
		// 备注
		String[] remark = remarks == null ? new String[0] : remarks.split(";");
		String remarksContent = null;
		for(int i= 1; i < remark.length + 1; i++) {
			if(i == 1) {
				remarksContent = i + "." + remark[i - 1].toString() + "\n";
			} else if(i == remark.length) {
				remarksContent += i + "." + remark[i - 1].toString();
			} else {
				remarksContent += i + "." + remark[i - 1].toString() + "\n";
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
	
	
	/**
	 * 如果周围已有停车场或者充电站信息，可以显示在中心地址点中，无则不显示
	 * @param type
	 * @param obj
	 */
	private void refreshLocatonRodInfoWindow(String type, Object obj) {
		// Sets the rod snippet to the number of parks or stations held for the given type; a false
		// Boolean reply hides the info window, and any other reply shows it.
		if(locationRodMarker == null) {
			return;
		}
		if(!type.isEmpty() && type.equals("park")) {
			if(addParks.size() == 0 || addParks.isEmpty()) {
				locationRodMarker.setSnippet("附近没有停车场");
			} else {
				locationRodMarker.setSnippet("附近有" + addParks.size() + "个停车场");
			}
		} else if(!type.isEmpty() && type.equals("charge")) {
			if(charges.size() == 0 || charges.isEmpty()) {
				locationRodMarker.setSnippet("附近没有充电站");
			} else {
				locationRodMarker.setSnippet("附近有" + charges.size() + "个充电站");
			}
		}
		
		if(obj instanceof Boolean) {
			if(!((Boolean)obj)) {
				locationRodMarker.hideInfoWindow();
			} else {
				locationRodMarker.showInfoWindow();				
			}
		} else {
			locationRodMarker.showInfoWindow();
		}
	}
	
	/**
	 * Shows the parking-fee dialog and closes it from a background thread after 2000 ms; a tap
	 * outside also closes it.
	 */
	private void showFeeDialog() {
		final Dialog parkFee = new Dialog(this, R.style.disappearDialog);
		parkFee.setContentView(R.layout.dialog_parkingfee);

		parkFee.setCanceledOnTouchOutside(true);
		parkFee.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(2000);
				parkFee.dismiss();
			}
		}).start();
	}
	
	/**
	 * 对停车场进行排序，距离由远到近
	 * @param parks
	 */
	private void sortParks(List<ParkEntity> parks) {
		// The comparator returns 1 when p1 is closer, so closer parks sort later: distances 300,
		// 100 and 200 end as 300, 200, 100, leaving the nearest last for refreshData to select.
		Collections.sort(parks, new Comparator<ParkEntity>() {

			@Override
			public int compare(ParkEntity p1, ParkEntity p2) {
				double dis1 = p1.disToCamera;
				double dis2 = p2.disToCamera;
				int sort = 0;
				if(dis1 < dis2){
					sort = 1;
				}else if(dis1 > dis2){
					sort = -1;
				}

				return sort;
			}
		});
	}
	
	/**
	 * 对充电站进行排序，距离由远到近
	 * @param charges
	 */
	private void sortCharges(List<ChargeEntity> charges) {
		// Same far-to-near order for stations, with the distance measured from listLat and listLng
		// at sort time.
		Collections.sort(charges, new Comparator<ChargeEntity>() {

			@Override
			public int compare(ChargeEntity p1, ChargeEntity p2) {
				double dis1 = p1.getDisToCamera(listLat, listLng);
				double dis2 = p2.getDisToCamera(listLat, listLng);
				int sort = 0;
				if(dis1 < dis2){
					sort = 1;
				}else if(dis1 > dis2){
					sort = -1;
				}

				return sort;
			}
		});
	}

	/**
	 * Handles a search result, request and result code both 100, like doSearch, but keeps the
	 * current zoom and does not show the rod marker.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 100 && resultCode == 100) {
			String tipStr = data.getStringExtra(ParkSearchActivity.class.getSimpleName());
			JSONObject tip = JSONObject.parseObject(tipStr);
			if(null != tip) {
				JSONObject point = tip.getJSONObject("point");
				if(null != point) {
					Double latitude = point.getDouble("latitude");
					Double longitude = point.getDouble("longitude");
					// 根据经纬度定位地图
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
					removeAllMarkers();
					data_info_view.setVisibility(View.GONE);
					llPopParkNavigation.setVisibility(View.GONE);
					isAutoRefresh = false;
					// 获取周围停车场
					if(isShowCharge) {
						getNearbyCharge(latitude, longitude, locationLat, locationLng);
					} else {
						getNearbyPark(latitude, longitude, locationLat, locationLng);
					}
				}
			}
		}
	}
	
	/**
	 * Ignores events closer than 100 ms to the last applied rotation and all events while the GPS
	 * bearing is in use.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (System.currentTimeMillis() - lastTime < TIME_SENSOR || mIsSensorOpenTag) {
			return;
		}
		switch (event.sensor.getType()) {
			case Sensor.TYPE_ORIENTATION:
				float x = event.values[0];
				// The azimuth is corrected by the screen rotation and folded into -180 to 180: for
				// example, 300 plus 90 gives 390, and modulo 360 gives 30; 270 plus 0 gives 270,
				// which becomes -90.
				x += getScreenRotationOnPhone(this);
				x %= 360.0F;
				
				if (x > 180.0F)
				{
					x -= 360.0F;
				}
				else if (x < -180.0F)
				{
					x += 360.0F;
				}

				// Changes under 5 degrees are dropped without updating lastTime, so the next event
				// is checked at once.
				if (Math.abs(mAngle - x) < 5.0f) {
					break;
				}
				mAngle = x;
				if(mDirectionPiontMarker!= null) {
					// The angle is negated when applied to the flat marker.
					mDirectionPiontMarker.setRotateAngle(-mAngle);
				}
				lastTime = System.currentTimeMillis();
				break;
			default:
				break;
		}
	}


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	
	}

	/**
	 * Get rotation of the screen from its "natural" rotation.
	 */
	public static int getScreenRotationOnPhone(Context context) {
		// Maps the display rotation to degrees, with 270 given as -90, the same heading modulo
		// 360; unknown values count as 0.
		final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		switch (display.getRotation()) {
			case Surface.ROTATION_0:
				return 0;

			case Surface.ROTATION_90:
				return 90;

			case Surface.ROTATION_180:
				return 180;

			case Surface.ROTATION_270:
				return -90;
		}

		return 0;
	}
	
	/**
	 * 注册方向传感器事件的监听器
	 */
	public void registerSensorListener() {
		// Registers at the fastest rate; onSensorChanged throttles the updates it applies to one
		// per 100 ms.
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_FASTEST);
	}

	/**
	 * 注销方向传感器事件的监听器
	 */
	public void unRegisterSensorListener() {
		mSensorManager.unregisterListener(this, mSensor);
	}

	/**
	 * A tap on the rod's info window opens the list for the current mode, but only when that mode
	 * has results.
	 */
	@Override
	public void onInfoWindowClick(Marker arg0) {
		//跳转至列表页
		if((!isShowCharge && addParks.size() != 0) || (isShowCharge && charges.size() != 0)) {
			jumpParkOrChargeLIstActivity();
		}
	}

	/**
	 * Builds the content of every info window from custom_info_contents, filled by render from the
	 * marker's snippet.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		// 获取自定义的Info Contents窗口框
        View infoContent = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        //取得文字标题和摘要来重设TextView元素
        render(marker, infoContent);
		return infoContent;
	}

	/**
	 * Returning null keeps the map's default window frame around the contents from
	 * getInfoContents.
	 */
	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}
	
	 /** 
     * 自定义Info Contents窗口样式
     * 
     * @param marker trigger marker
     * @param view 显示内容的view
     */
	 public void render(Marker marker, View view) {
        // The snippet becomes the title in black at 13 sp; with no snippet the title is cleared,
        // since the view is newly inflated for each window.
        String title = marker.getSnippet();
        TextView titleUi = (TextView) view.findViewById(R.id.title);
        if (title != null) {
            

            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, titleText
                    .length(), 0);
            titleUi.setTextSize(13);
            titleUi.setText(titleText);

        } else {
            titleUi.setText("");
        }
    }

}
