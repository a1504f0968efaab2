/*
 * Home screen that gathers several server results and shows them: carousel banners, weather,
 * wallet balance, a nearby parking count, the member's parking state and profile data. Requests go
 * out through the logic singletons, and each reply comes back through onReceiverNotify, which
 * branches on the action code registered with ObserverManager. Carousel, weather, member and
 * person-info observers are added in initData and removed in onDestroy. Balance and park-map
 * observers and the city-list broadcast receiver exist only between onResume and onPause. Location
 * callbacks supply the coordinates for the nearby-park request, and the flag set by onClick picks
 * transition animations on launch and in onNewIntent.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.activity.vo.ImageVo;
import sjz.zhbc.ipark.app.ui.manager.ImageLoaderManager;
import sjz.zhbc.ipark.app.ui.manager.MyLocationManager;
import sjz.zhbc.ipark.app.ui.manager.UserDataManager;
import sjz.zhbc.ipark.app.ui.push.PushUtil;
import sjz.zhbc.ipark.app.ui.util.StatusBarUtil;
import sjz.zhbc.ipark.app.ui.util.ViewFindUtils;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.RiseNumberTextView;
import sjz.zhbc.ipark.app.ui.widget.HomeActivityParkViewpager;
import sjz.zhbc.ipark.app.ui.widget.banner.SimpleImageBanner;
import sjz.zhbc.ipark.app.ui.widget.banner.widget.Banner.base.BaseBanner;
import sjz.zhbc.ipark.logic.GetCarouselFigureLogic;
import sjz.zhbc.ipark.logic.GetListMemberLogic;
import sjz.zhbc.ipark.logic.GetParkMapLogic;
import sjz.zhbc.ipark.logic.GetPersonInfoLogic;
import sjz.zhbc.ipark.logic.GetUserBalanceLogic;
import sjz.zhbc.ipark.logic.GetWeatherInfoLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.GetParkMapEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

//首页
public class HomeActivity extends BaseActivity implements  View.OnClickListener, MyLocationManager.OnLocationSucessListener, HomeActivityParkViewpager.OnViewClickListener {

    private LinearLayout mLlJumpMap;
    private TextView mTvSearch;
    private ImageView mHeadView, mIvSearch, mIvquan , mIvWeatherPic, mIvArrears;
    private CoordinatorLayout mClHomeActivity;
    private TextView mTvWeatherCity, mTvTempFrom, mTvWeather, mTvArrears,mTvUseBalance;
    private HomeActivityParkViewpager mParkViewPagers;
    private LinearLayout mParkHistory, mMyCar, mLlHomePark, mMyWallet;
    private RiseNumberTextView mTvParkNum;
    /**
     * Frame animation of the ring image; it is created in startTurn, restarted in onResume and
     * stopped in onPause.
     */
    public AnimationDrawable ad;

    /**
     * Stays null until the first successful carousel reply, which is why onResume and onPause
     * check it before resuming or pausing the scroll.
     */
    private SimpleImageBanner sib;
    /**
     * Pages for the arrears pager; they are rebuilt on each successful member reply in the same
     * loop that fills datas, so a page index is also an index into datas.
     */
    private List<View> viewDatas = new ArrayList<View>();
    private LayoutInflater inflater;
    private List<CommonDataInfo> datas = new ArrayList<CommonDataInfo>();

    /**
     * Zero means no fix yet; getNearbyPark sends nothing unless both values are positive.
     */
    private double locationLat = 0;
    private double locationLng = 0;
    /**
     * Parallel to banners: entry i holds the photo of banners entry i, so a banner click position
     * indexes banners directly.
     */
    private List<ImageVo> imageUrls = new ArrayList<ImageVo>();
    private List<CommonDataInfo> banners = new ArrayList<CommonDataInfo>();

    //记录点击事件，且跳转
    private String flag ;

    /**
     * False until the arrears pager is first filled; it chooses between initDatas plus autoplay on
     * the first fill and setNewDatas afterwards.
     */
    private boolean getListMemberFlag = false;

    //初次进入设置一下jpush标签
    boolean setJpushTag = false;

    /**
     * 定位组件
     */
    private MyLocationManager myLocationManager;

    //返回键按下次数，用于两次返回退到后台
    private int mBackTimes = 0;
    /**
     * Time of the back press that opened the current two-second exit window.
     */
    private long mStartTime;
    /**
     * A new receiver is made on every onResume and unregistered in onPause, so each registration
     * is paired with exactly one unregister.
     */
    private MyBroadcastReceiver mBroadcastReceiver;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void initView() {
        mLlJumpMap = (LinearLayout) findViewById(R.id.ll_to_map);
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mTvUseBalance = (TextView)findViewById(R.id.tv_home_balance);
        //附近车位数显示文本
        mTvParkNum = (RiseNumberTextView) findViewById(R.id.tv_park_num);
        mHeadView = (ImageView) findViewById(R.id.iv_person_center);
        mIvquan = (ImageView) findViewById(R.id.iv_quan);
        mIvSearch = (ImageView) findViewById(R.id.iv_search);
        mClHomeActivity = (CoordinatorLayout) findViewById(R.id.cl_home_activity);

        mTvWeatherCity = (TextView)findViewById(R.id.tv_home_activity_weather_city);
        mTvTempFrom = (TextView)findViewById(R.id.tv_home_activity_weather_tep);
        mTvWeather = (TextView)findViewById(R.id.tv_home_activity_weather);
        mIvWeatherPic = (ImageView)findViewById(R.id.iv_weather_pic);

        mParkViewPagers = (HomeActivityParkViewpager)findViewById(R.id.vp_home_park);

        mParkHistory = (LinearLayout)findViewById(R.id.ll_home_park_record);
        mMyCar = (LinearLayout)findViewById(R.id.ll_home_my_car);
        mMyWallet = (LinearLayout)findViewById(R.id.ll_my_wallet);

        mIvArrears = (ImageView)findViewById(R.id.iv_home_activity);
        mTvArrears = (TextView)findViewById(R.id.tv_home_activity_arrears);
        mLlHomePark =(LinearLayout)findViewById(R.id.ll_home_park);

        //沉浸式状态栏
        StatusBarUtil.setTranslucentForImageView(this, mClHomeActivity);

        // Every tap on these views goes through the single onClick switch; pager item taps arrive
        // separately in onViewClick.
        mLlJumpMap.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);
        mHeadView.setOnClickListener(this);
        mParkHistory.setOnClickListener(this);
        mMyWallet.setOnClickListener(this);
        mMyCar.setOnClickListener(this);
        mParkViewPagers.setViewClickListener(this);
    }

    @Override
    protected void initData() {
        // These four observers stay registered for the life of the activity and are removed in
        // onDestroy.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_CAROUSEL_FIGURE, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_WEATHER_INFO, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_LIST_MEMBER, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_PERSON_INFO, this);

        // The shared location manager reports to this activity; onLocationChanged deactivates it
        // once a city name arrives.
        myLocationManager = MyLocationManager.getInstance();
        myLocationManager.setOnLocationSucessListener(this);
        myLocationManager.activate();
        // Profile data is requested once per creation here, not on every resume.
        getPersonInfo();
        startTurn();

    }

    /**
     * The cast only works if the quan drawable is a frame animation; the reference is kept so the
     * lifecycle methods can stop and restart it.
     */
    public void startTurn() {
        mIvquan.setImageResource(R.drawable.quan);
        ad = (AnimationDrawable) mIvquan.getDrawable();
        ad.start();
    };

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();

        // Hides any soft keyboard left open by a screen the user is returning from.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏输入法
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        // The push tag is set at most once per instance and only when logged in; while logged out,
        // the attempt repeats on every resume.
        if (setJpushTag == false){
            if (UserDataManager.getInstance().isLogin()){
                PushUtil.setPushTag(this, "" + AppShare.getInstance(HomeActivity.this).getString("userId", ""));
                setJpushTag = true;
            }
        }

        // Balance and park-map replies are only wanted while the screen is visible; onPause
        // removes these two.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_USER_BALANCE, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_PARK_MAP, this);
        getCarouselFigure();
        getWeatherInfo();
        getUserBalance();
        // Reuses the last known coordinates; on the first resume they are still 0, so nothing is
        // sent until onLocationChanged supplies a fix.
        getNearbyPark(locationLat, locationLng, locationLat, locationLng);
        // Blanks the count so an old number is not shown before the new reply animates it.
        mTvParkNum.setText("");
        getListMember();
        if(sib!=null){
            sib.goOnScroll();
        }

        if(ad!=null){
            ad.start();
        }

        // The city-list broadcast triggers a refresh of member state and balance while the screen
        // is resumed.
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("android.intent.action.CITY_LIST_BROADCAST");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Every fix refreshes the nearby count. Updates stop only once a non-empty city is
        // reported, and city and cityCode are then stored for other screens.
        locationLat = aLocation.getLatitude();
        locationLng = aLocation.getLongitude();
        getNearbyPark(locationLat, locationLng, locationLat, locationLng);
        String city = aLocation.getCity();
        String cityCode =aLocation.getCityCode();
        if(!TextUtils.isEmpty(city)){
            AppShare.getInstance(mApp).putStringValue("city",city);
            AppShare.getInstance(mApp).putStringValue("cityCode", cityCode);
            myLocationManager.deactivate();
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_USER_BALANCE, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_PARK_MAP, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_PERSON_INFO, this);

        if(sib!=null){
            sib.pauseScroll();
        }
        // Matches the registration in onResume; the next resume creates and registers a fresh
        // receiver.
        unregisterReceiver(mBroadcastReceiver);

        if(ad!=null){
            ad.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_CAROUSEL_FIGURE, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_WEATHER_INFO, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_LIST_MEMBER, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_PERSON_INFO, this);


    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Each case builds the intent and records its target name in flag, which later picks
        // transitions here and in onNewIntent; an unmatched id leaves intent null and starts
        // nothing.
        switch (v.getId()){
            case R.id.iv_person_center:
                intent = new Intent(HomeActivity.this, PersonCenterActivity.class);
                // REORDER_TO_FRONT brings an existing PersonCenterActivity forward instead of
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                flag = "PersonCenterActivity";
                break;
            case R.id.tv_search:
                flag = "ParkSearchActivity";
                intent = new Intent(HomeActivity.this, ParkSearchActivity.class);
                intent.putExtra("enterType", "HomeActivity");
                break;
            case R.id.iv_search:
                flag = "ParkSearchActivity";
                intent = new Intent(HomeActivity.this, ParkSearchActivity.class);
                intent.putExtra("enterType", "HomeActivity");
                intent.putExtra("searchType","voice");
                break;
            case R.id.ll_to_map:
                intent = new Intent(HomeActivity.this, MapActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("notFristJump", true);
                flag = "MapActivity";
                break;

            case R.id.ll_home_park_record:
                flag = "ParkingHistoryActivity";
                intent = new Intent(HomeActivity.this, ParkingHistoryActivity.class);
                break;

            case R.id.ll_home_my_car:
                flag = "PersonGarageActivity";
                intent = new Intent(HomeActivity.this, PersonGarageActivity.class);
                break;

            case R.id.ll_my_wallet:
                flag = "WalletActivity";
                intent = new Intent(HomeActivity.this, WalletActivity.class);
                break;
        }

        if(intent != null){
            startActivity(intent);
            // Every case that builds an intent also sets flag, so it is non-null here; only the
            // person-center and map targets get custom enter animations.
            if(flag.equals("PersonCenterActivity")){
                overridePendingTransition(R.anim.up_in, R.anim.stay);
            }else if(flag.equals("MapActivity")){
                overridePendingTransition(R.anim.alpha_scale_translate, R.anim.stay);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when an intent is delivered to this existing instance. The flag from the last click
        // picks the exit animation: person center slides up out, map or search scale out, and the
        // remaining targets keep the default.
        if(flag!=null){
            if(flag.equals("PersonCenterActivity")){
                overridePendingTransition(0, R.anim.up_out);
            }else if ((flag!=null&& flag.equals("MapActivity"))||flag.equals("ParkSearchActivity")){
                overridePendingTransition(0, R.anim.scale_out);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press shows a hint; a second press within 2000 ms moves the task to
            // the background instead of finishing. For example, presses at 0 and 1500 ms go to
            // background, while presses at 0 and 2500 ms restart the window at 2500 with another
            // hint.
            if (mBackTimes == 0) {
                mBackTimes++;
                mStartTime = System.currentTimeMillis();
                ZwyCommon.showToastShort(mApp, getResources().getString(R.string.hint_backstage));
            } else {
                if (System.currentTimeMillis() - mStartTime < 2000) { // 2秒退出
                    mBackTimes = 0;
                    moveTaskToBack(true);
                } else {
                    mStartTime = System.currentTimeMillis();
                    ZwyCommon.showToastShort(mApp, getResources().getString(R.string.hint_backstage));
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 数字滚动
     */
    private void setupRiseNumberViews(int carNum) {
        // Animates the count up to carNum over 1000 ms; the end listener does nothing.
        mTvParkNum.withNumber(carNum);
        mTvParkNum.setDuration(1000);
        mTvParkNum.setOnEndListener(new RiseNumberTextView.EndListener() {
            @Override
            public void onEndFinish() {
            }
        });
        mTvParkNum.start();
    }

    /**
     * 获取余额的数据接口调用
     */
    public void getUserBalance(){
        // The reply arrives in onReceiverNotify under GET_USER_BALANCE, but only while that
        // observer is registered between onResume and onPause.
        GetUserBalanceLogic.getInstance(this).doRequest(Actions.HttpAction.GET_USER_BALANCE, null, 10);
    }

    /**
     * 获取附近车位集合
     */
    private void getNearbyPark(double lat, double lng, double locationLat, double locationLng) {
        // Both values must be positive, which skips the initial 0,0. The entity gets longitude
        // before latitude for each pair, as strings, plus the stored token.
        if(lat > 0 && lng >0){
            GetParkMapEntity getParkMapEntity = new GetParkMapEntity("" + locationLng, "" + locationLat, "" + lng, "" + lat, AppShare.getInstance(HomeActivity.this).getString("token", ""));
            GetParkMapLogic.getInstance(this).doRequest(Actions.HttpAction.GET_PARK_MAP, getParkMapEntity, 20);
        }
    }

    public void getCarouselFigure(){
        // Carousel, weather and member requests each pass a distinct final argument through to
        // their logic singleton.
        GetCarouselFigureLogic.getInstance(this).doRequest(Actions.HttpAction.GET_CAROUSEL_FIGURE, null, 83);
    }

    public void getWeatherInfo(){
        GetWeatherInfoLogic.getInstance(this).doRequest(Actions.HttpAction.GET_WEATHER_INFO, null, 84);
    }

    public void getListMember(){
        GetListMemberLogic.getInstance(this).doRequest(Actions.HttpAction.GET_LIST_MEMBER, null, 85);
    }

    //获取个人信息
    public void getPersonInfo() {
        // Uses the application context rather than the activity, unlike the other requests.
        GetPersonInfoLogic.getInstance(mApp).doRequest(Actions.HttpAction.GET_PERSON_INFO, null, 26);
    }

    /**
     * Last carousel reply text; an identical reply skips rebuilding the banner.
     */
    private String dataOld;

    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        // Branches on the action code. Status 0 is handled as success and 9999 shows the reply
        // text as a toast; any other status is ignored.
        super.onReceiverNotify(action, obj, statusCode);
        if (action == Actions.HttpAction.GET_USER_BALANCE) {
            if (statusCode == 0) {
                 // The money string is stored for other screens and then formatted through
                 // doubleTrans; Double.valueOf throws on a missing or non-numeric value.
                 JSONObject data = JSON.parseObject(obj.toString());

                 String money = data.getString("money");
                AppShare.getInstance(mApp).putStringValue("balance",money);
                mTvUseBalance.setText(ParkingHistoryDetailActivity.doubleTrans(Double.valueOf(money)));
            } else if (statusCode == 9999) {
                ZwyCommon.showToastShort(this, obj.toString());
            }
        } else if (action == Actions.HttpAction.GET_PARK_MAP) {
            if (statusCode == 0) {
                // The count comes from the logic singleton's total item number, not from obj.
                setupRiseNumberViews(GetParkMapLogic.getInstance(this).getTotalItems());
            } else if (statusCode == 9999) {
                ZwyCommon.showToastShort(this, obj.toString());
            }
        } else if (action == Actions.HttpAction.GET_CAROUSEL_FIGURE) {
            if(statusCode == 0){
                String dataNew = obj.toString();
                // Rebuilds only on the first reply or when the text differs. A resume that returns
                // the same carousel leaves the running banner untouched, and dataOld is updated
                // after either path.
                if(dataOld == null || dataOld.equals("") || !dataNew.equals(dataOld) ){
                    imageUrls.clear();
                    banners.clear();
                    JSONObject data = JSON.parseObject(obj.toString());
                    JSONArray userPoint = data.getJSONArray("OpertationsActivityVO");
                    for (int i = 0; i < userPoint.size(); i++) {
                        String str = userPoint.getJSONObject(i).toJSONString();
                        CommonDataInfo dataInfo = new CommonDataInfo(str);
                        imageUrls.add(new ImageVo("", dataInfo.getString("photo")));
                        banners.add(dataInfo);
                    }
                    // Looks up the banner view on each rebuild; assigning sib here is what lets
                    // onResume and onPause control its scrolling.
                    sib = (SimpleImageBanner) ViewFindUtils.find(getWindow().getDecorView(), R.id.sib_simple_banner_home_activity);

                    sib.setDelay(3);
                    sib.setPeriod(5);
                    sib.setTitleShow(false);
                    sib.setAutoScrollEnable(true);
                    sib.setSource(imageUrls , "home").startScroll();
                    sib.setOnItemClickL(new BaseBanner.OnItemClickL() {
                        @Override
                        public void onItemClick(int position) {
                            // Position indexes banners, built in the same order as the image list.
                            // A banner opens ServiceAgreementActivity only when its type is
                            // present and not "0" and its href is non-empty; otherwise the tap
                            // does nothing.
                            CommonDataInfo banner = banners.get(position);
                            Intent intent = new Intent(HomeActivity.this, ServiceAgreementActivity.class);

                            if(banner.getString("type")!=null&&!banner.getString("type").equals("0")){
                                if(banner.getString("href")!=null&&!banner.getString("href").equals("")){
                                    intent.putExtra("HomeActivity", "HomeActivity");
                                    intent.putExtra("title", banner.getString("title"));
                                    intent.putExtra("href", banner.getString("href"));
                                    startActivity(intent);

                                }
                            }
                        }
                    });
                }
                dataOld = dataNew + "";
            }else if (statusCode == 9999) {
                ZwyCommon.showToastShort(this, obj.toString());
            }
        }else if (action == Actions.HttpAction.GET_WEATHER_INFO) {
            if(statusCode == 0){
                // Reads city, temperature bounds and weather text from WeatherVO; the range is
                // shown as temp1, a hyphen and temp2, so "5" and "12" display as 5-12.
                JSONObject data = JSON.parseObject(obj.toString());
                JSONObject mWeatherVO = data.getJSONObject("WeatherVO");
                String city = mWeatherVO.getString("city");
                String temp1 = mWeatherVO.getString("temp1");
                String temp2 = mWeatherVO.getString("temp2");
                String weather = mWeatherVO.getString("weather");
                String img1 = mWeatherVO.getString("img1");
                String img2 = mWeatherVO.getString("img2");

                mTvWeatherCity.setText(city);
                mTvTempFrom.setText(temp1+"-"+temp2);
                mTvWeather.setText(weather);
                try {
                    // Only img2 is shown, and any failure loading it is swallowed so the text
                    // fields still stand.
                    ImageLoaderManager.getInstance().displayImage(img2, mIvWeatherPic);
                }catch (Exception e){

                }
            }else if (statusCode == 9999) {
                ZwyCommon.showToastShort(this, obj.toString());
            }
        }else if (action == Actions.HttpAction.GET_LIST_MEMBER) {
            if(statusCode == 0){
                // Both lists are cleared before parsing so pages and data stay aligned at index i.
                viewDatas.clear();
                datas.clear();
                inflater = LayoutInflater.from(HomeActivity.this);
                JSONObject data = JSON.parseObject(obj.toString());
                JSONArray userPoint = data.getJSONArray("PreChargeOrderVO");
                int lmtype = data.getInteger("lmtype");
                // Both areas are hidden first so that only the branch for lmtype shows one. Types
                // 1 and 2 show the parking entry with different art and text, 3 fills the arrears
                // pager, and any other value leaves both hidden.
                mParkViewPagers.setVisibility(View.GONE);
                mLlHomePark.setVisibility(View.GONE);
                switch (lmtype){
                    case 1:
                        mIvArrears.setBackground(getResources().getDrawable(R.drawable.katong_shouci));
                        mTvArrears.setText("主人,我们一起停车吧!");
                        mLlHomePark.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mIvArrears.setBackground(getResources().getDrawable(R.drawable.katong_weiruchang));
                        mTvArrears.setText("主人,您N天没和我一起停车了!");
                        mLlHomePark.setVisibility(View.VISIBLE);
                        break;
                    //欠费
                    case 3:
                        mParkViewPagers.setVisibility(View.VISIBLE);

                        // One page per PreChargeOrderVO entry, each also added to datas for
                        // onViewClick.
                        for (int i = 0; i < userPoint.size(); i++) {
                            String str = userPoint.getJSONObject(i).toJSONString();
                            final CommonDataInfo dataInfo = new CommonDataInfo(str);
                            datas.add(dataInfo);
                            View img = inflater.inflate(R.layout.activity_home_park_item, null);
                            TextView mTvCarNum = (TextView)img.findViewById(R.id.tv_car_num);
                            TextView mTvParkName = (TextView)img.findViewById(R.id.tv_park_name);
                            TextView mTvIn = (TextView)img.findViewById(R.id.tv_go_pay_in);
                            TextView mTvOut = (TextView)img.findViewById(R.id.tv_go_pay_out);
                            String lackMoney = dataInfo.getString("lackMoney");
                            // A positive lackMoney shows the out view and anything else shows the
                            // in view; "3.5" gives out, while "0" or a missing value gives in.
                            if(lackMoney != null && Double.parseDouble(lackMoney) > 0){
                                mTvOut.setVisibility(View.VISIBLE);
                            }else{
                                mTvIn.setVisibility(View.VISIBLE);
                            }
                            mTvCarNum.setText(dataInfo.getString("plateNumber"));
                            mTvParkName.setText(dataInfo.getString("parkName"));

                            viewDatas.add(img);
                        }
                        // The first fill initializes the pager and starts autoplay with an
                        // argument of 4; later replies only swap in the new pages.
                        if(getListMemberFlag == true){
                            mParkViewPagers.setNewDatas(viewDatas);
                        }else{
                            mParkViewPagers.initDatas(viewDatas);
                            //启动自动播放
                            mParkViewPagers.playOrNot(true,4);
                        }
                        getListMemberFlag = true;
                        break;
                }
            }else if (statusCode == 9999) {
                ZwyCommon.showToastShort(this, obj.toString());
            }
        } else if (action == Actions.HttpAction.GET_PERSON_INFO) {
            if (statusCode == 0) {
                 JSONObject data = JSON.parseObject(obj.toString());
                 // Profile fields come from UserDetail and are cached in AppShare for other
                 // screens.
                 JSONObject info = data.getJSONObject("UserDetail");
                CommonDataInfo dataInfo =new CommonDataInfo(info.toString());

                // An empty sex or "0" stores the nan string and "1" stores the nu string; any
                // other value leaves the stored entry unchanged.
                if(TextUtils.isEmpty(dataInfo.getString("sex"))){
                    AppShare.getInstance(mApp).putStringValue("sex",getString(R.string.nan));
                }else if(TextUtils.equals(dataInfo.getString("sex"),"1")){
                    AppShare.getInstance(mApp).putStringValue("sex",getString(R.string.nu));
                }else if(TextUtils.equals(dataInfo.getString("sex"),"0")){
                    AppShare.getInstance(mApp).putStringValue("sex",getString(R.string.nan));
                }
                if(TextUtils.isEmpty(dataInfo.getString("age"))){
                    // An empty age falls back to the bahou string resource.
                    AppShare.getInstance(mApp).putStringValue("age",getString(R.string.bahou));
                }else {
                    AppShare.getInstance(mApp).putStringValue("age",dataInfo.getString("age"));
                }

                 AppShare.getInstance(mApp).putStringValue("imagePath",dataInfo.getString("photo"));
                // Pre-downloads the profile photo into Glide's cache; the returned file is not
                // used here.
                new CacheTask().execute(dataInfo.getString("photo"));

                String phone = dataInfo.getString("mobile");
                // The phone number is only overwritten when the reply carries a non-empty one.
                if(!TextUtils.isEmpty(phone)){
                    AppShare.getInstance(mApp).putStringValue("phoneNumber", phone);
                }

            } else if (statusCode == 9999) {
                ZwyCommon.showToastShort(mApp, obj.toString());
            }
        }
    }

    @Override
    public void onViewClick(int position, String jumpActivity) {
        //在欠费的请求时点击事件进入订单的详情跳转界面
        if (datas != null && !datas.isEmpty()) {
            CommonDataInfo parkData = datas.get(position);
            Intent intent = null;
            if (jumpActivity != null && jumpActivity.equals("ParkingPayActivity")) {
                intent = new Intent(HomeActivity.this, ParkingPayActivity.class);
                intent.putExtra("parkRecordId", parkData.getString("parkRecordId"));
            } else if (jumpActivity != null && jumpActivity.equals("ParkingHistoryDetailActivity")) {
                intent = new Intent(HomeActivity.this, ParkingHistoryDetailActivity.class);
                intent.putExtra("parkRecordId", parkData.getString("parkRecordId"));
            }
            startActivity(intent);
        }
    }

    /**
     * Blocks on Glide's download future off the main thread at original size; any exception yields
     * null, and no result callback is defined.
     */
    private class CacheTask extends AsyncTask<String, Void, File> {

        @Override
        protected File doInBackground(String... params) {
            try {
                FutureTarget<File> future = Glide.with(mApp)
                        .load(params[0])
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                return future.get();
            } catch (Exception ex) {
            }
            return null;
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A city-list broadcast refreshes member state and balance while the receiver is
            // registered.
            getListMember();
            getUserBalance();
        }
    }


}
