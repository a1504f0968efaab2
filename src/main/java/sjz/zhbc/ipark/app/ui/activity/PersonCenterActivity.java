/*
 * Shows a profile screen with the avatar, a blurred background, the age with a sex icon, a masked
 * phone number, the wallet balance and whether any plate is bound, plus entries that open other
 * screens. Profile fields come from AppShare when sex, age and phone are all cached, and otherwise
 * from a GET_PERSON_INFO request. Balance and the car list are requested on every onResume.
 * Results reach onReceiverNotify, keyed by action, only while the activity is registered with
 * ObserverManager. A successful person-info result writes sex, age, image path and phone back into
 * AppShare so a later initData can skip the request.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.activity.vo.UserVo;
import sjz.zhbc.ipark.app.ui.util.StatusBarUtil;
import sjz.zhbc.ipark.app.ui.util.StringUtils;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.logic.GetBindCarListLogic;
import sjz.zhbc.ipark.logic.GetPersonInfoLogic;
import sjz.zhbc.ipark.logic.GetUserBalanceLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

/**
 * 个人中心
 */

public class PersonCenterActivity extends BaseActivity {

    @Bind(R.id.iv_head)
    CircleImageView ivHead;
    @Bind(R.id.iv_bg)
    ImageView ivBg;
    @Bind(R.id.tv_age)
    TextView tvAge;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.iv_change)
    ImageView ivChange;
    @Bind(R.id.btn_back)
    ImageButton btnBack;
    @Bind(R.id.btn_setting)
    ImageButton btnSetting;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_isBind)
    TextView tvIsBind;
    @Bind(R.id.rl_person_car)
    RelativeLayout rlPersonCar;
    @Bind(R.id.tv_balance)
    TextView tvBalance;
    @Bind(R.id.rl_person_wallet)
    RelativeLayout rlPersonWallet;
    @Bind(R.id.rl_parking_record)
    RelativeLayout rlParkingRecord;
    @Bind(R.id.rl_invoce)
    RelativeLayout rlInvoce;
    @Bind(R.id.rl_share)
    RelativeLayout rlShare;
    @Bind(R.id.cl_root)
    CoordinatorLayout clRoot;
    /**
     * An empty string from AppShare means the value was never cached; initData uses that to decide
     * whether to ask the server.
     */
    private String sex;
    private String age;
    private String imagePath;
    /**
     * Set by the first click that launches a screen and cleared in onResume, so at most one screen
     * is launched from here per resume.
     */
    private boolean isMoreClick; //是否重复点击
    private String localPhone;
    /**
     * Holds PersonInfoActivity's simple name once the change button is used; onClick compares
     * against it to pick request code 100.
     */
    private String mJumpFlag;
    /**
     * Passed to PersonInfoActivity as the userVo extra; filled either from the cache in initData
     * or from the person-info response.
     */
    private UserVo userVo;

    @Override
    protected void initLayout() {
        // ButterKnife.bind must come after setContentView, because the binder looks up views in
        // the layout that is already inflated.
        setContentView(R.layout.activity_person_center);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        // Needs clRoot, so the views must already be bound when this runs.
        StatusBarUtil.setTranslucentForImageView(this,clRoot);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        isMoreClick = false;
        // Registered again on each resume; GET_PERSON_INFO is removed in onPause, while the other
        // two stay registered until onDestroy.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_PERSON_INFO,this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_USER_BALANCE,this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.BIND_CAR_LIST,this);

        //获取用户余额
        getUserBalance();
        //获取绑定车牌列表
        getCarList();
    }

    @Override
    protected void initData() {
        userVo = new UserVo();
        sex = AppShare.getInstance(mApp).getString("sex","");
        age = AppShare.getInstance(mApp).getString("age","");
        imagePath = AppShare.getInstance(mApp).getString("imagePath","");
        localPhone = AppShare.getInstance(mApp).getString("phoneNumber", "");
        // Any one of sex, age or phone missing from the cache triggers the request; an empty image
        // path alone does not, and leads to the bundled images below.
        if ("".equals(sex) || "".equals(age) || "".equals(localPhone)){
            getPersonInfo();
        }else {
            userVo.age = age;
            userVo.photo = imagePath;
            // Cached sex is the text of R.string.nan or R.string.nu, mapped back to 0 or 1 here;
            // any other text leaves userVo.sex unchanged and tvAge without an icon.
            if (TextUtils.equals(sex,getString(R.string.nan))){
                userVo.sex = 0;
                tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nanxing), null, null, null);
            }else if (TextUtils.equals(sex,getString(R.string.nu))){
                userVo.sex = 1;
                tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nvxing), null, null, null);
            }

            if (!"".equals(localPhone)){
                // substring(0, length - substring(3).length()) is the first three characters, so
                // "12345678901" becomes "123" + "****" + "8901"; the string needs at least seven
                // characters or substring(7) throws.
                String lPhone  = localPhone.substring(0,
                        localPhone.length() - localPhone.substring(3).length())
                        + "****" + localPhone.substring(7);
                tvPhone.setText(lPhone);
            }

            tvAge.setText(age);
            // A cached photo URL is used for the avatar and, blurred with radius 3, for the
            // background; without one the bundled images are used and the background gets a
            // stronger blur of 20.
            if (!"".equals(imagePath)){
                //加载头像
                Glide.with(mApp).load(imagePath).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(ivHead);
                //加载背景图
                Glide.with(mApp).load(imagePath)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .bitmapTransform(new BlurTransformation(mApp,3))
                        .into(ivBg);

            }else {
                Glide.with(mApp).load(R.drawable.yuanxingtouxiang).into(ivHead);
                //加载背景图
                Glide.with(mApp).load(R.drawable.morentu_touxiang)
                        .bitmapTransform(new BlurTransformation(mApp,20))
                        .into(ivBg);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish this activity; it brings HomeActivity to
        // the front with REORDER_TO_FRONT and leaves this one in the task.
        Intent intent = new Intent(this,HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @OnClick({R.id.iv_head, R.id.iv_change, R.id.rl_invoce, R.id.btn_back, R.id.btn_setting, R.id.rl_person_car, R.id.rl_person_wallet, R.id.rl_parking_record, R.id.rl_share})
    public void onClick(View view) {
        // Stays null for ids not handled below, and then nothing is started.
        Intent intent = null;
        switch (view.getId()) {
            //发票
            case R.id.rl_invoce:
                intent = new Intent(this, GetInvoiceActivity.class);
                break;
            case R.id.btn_back:
                intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.btn_setting:
                intent = new Intent(this, SettingActivity.class);
                break;
            //修改个人信息
            case R.id.iv_change:
                mJumpFlag= PersonInfoActivity.class.getSimpleName();
                // Hands over the current userVo so the edit screen starts from the values shown
                // here.
                intent = new Intent(this, PersonInfoActivity.class).putExtra("userVo",userVo);
                break;
            //车库列表
            case R.id.rl_person_car:
                intent = new Intent(this, PersonGarageActivity.class);
                break;
            //钱包
            case R.id.rl_person_wallet:
                intent = new Intent(this, WalletActivity.class);
                break;
            //停车记录
            case R.id.rl_parking_record:
                intent = new Intent(this, ParkingHistoryActivity.class);
                break;
            //分享
            case R.id.rl_share:
                intent = new Intent(this, ShareActivity.class);
                break;
            default:
                break;
        }
        // isMoreClick blocks every launch after the first until onResume clears it.
        if (intent != null && !isMoreClick){
            isMoreClick = true;
            // When mJumpFlag names PersonInfoActivity the launch uses request code 100, which
            // onActivityResult checks before it refreshes the profile.
            if (TextUtils.equals(PersonInfoActivity.class.getSimpleName(), mJumpFlag)){
                startActivityForResult(intent, 100);
            }else {
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is reached again with a new intent, the up_in and stay animations
        // replace the default transition.
        overridePendingTransition(R.anim.up_in, R.anim.stay);
    }


    /**
     * 获取用户余额
     */
    public void getUserBalance() {
        // The action given here is the key that onReceiverNotify matches when the result comes
        // back; the last argument is passed to doRequest as it is.
        GetUserBalanceLogic.getInstance(mApp).doRequest(Actions.HttpAction.GET_USER_BALANCE,
                null, 10);
    }

    /**
     * 获取绑定车牌列表
     */
    public void getCarList() {
        GetBindCarListLogic.getInstance(mApp).doRequest(Actions.HttpAction.BIND_CAR_LIST,
                null, 6);
    }

    /**
     * 个人信息接口
     */
    public void getPersonInfo() {
        GetPersonInfoLogic.getInstance(mApp).doRequest(Actions.HttpAction.GET_PERSON_INFO,
                null, 26);
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        // Status 0 carries a JSON body in obj, status 9999 carries a message that is shown as a
        // toast, and other codes are ignored here.
        super.onReceiverNotify(action, obj, statusCode);
        if (action == Actions.HttpAction.GET_USER_BALANCE){
            if (statusCode == 0) {
                JSONObject data = JSON.parseObject(obj.toString());
                String money = data.getString("money");
                // money is formatted by StringUtils.formatMoney and then prefixed with "¥ ".
                tvBalance.setText("¥ " + StringUtils.formatMoney(money));
            } else if (statusCode == 9999) {
                ZwyCommon.showToastShort(mApp, obj.toString());
            }
        }else if (action == Actions.HttpAction.BIND_CAR_LIST){
            if (statusCode == 0) {
                JSONObject parseObject = JSONObject.parseObject(obj.toString());
                JSONArray parseArray = parseObject.getJSONArray("info");
                int s = parseArray.size();
                List<CommonDataInfo> mBindCarList = new ArrayList<>();
                if (s > 0) {
                    for (int i = 0; i < parseArray.size(); i++) {
                        String item = parseArray.getJSONObject(i).toJSONString();
                        CommonDataInfo dataInfo = new CommonDataInfo(item);
                        int is_binding = dataInfo.getInt("isBingding");
                        // A plate counts only when isBingding is 0, isBind is 1 and d is 0; the
                        // list is built only to tell whether any entry passes.
                        if (is_binding == 0 && dataInfo.getInt("isBind") == 1 && dataInfo.getInt("d") == 0) {
                            mBindCarList.add(dataInfo);
                        }
                    }

                    if (mBindCarList.size() > 0){
                        tvIsBind.setVisibility(View.GONE);
                    }else {
                        tvIsBind.setVisibility(View.VISIBLE);
                        tvIsBind.setText(getString(R.string.bind_null));
                    }
                }else {
                    // An empty info array shows the same bind_null message as an array in which no
                    // entry passes the filter.
                    tvIsBind.setVisibility(View.VISIBLE);
                    tvIsBind.setText(getString(R.string.bind_null));
                }

            }
        }else if (action == Actions.HttpAction.GET_PERSON_INFO){
            if (statusCode == 0) {
                JSONObject data = JSON.parseObject(obj.toString());
                JSONObject info = data.getJSONObject("UserDetail");
                CommonDataInfo dataInfo = new CommonDataInfo(info.toString());

                //设置性别
                if (TextUtils.isEmpty(dataInfo.getString("sex"))) {
                    userVo.sex = 0;
                    tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nanxing), null, null, null);
                } else {
                    userVo.sex = dataInfo.getInt("sex");
                    if (TextUtils.equals(dataInfo.getString("sex"), "1")) {
                        tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nvxing), null, null, null);
                    } else if (TextUtils.equals(dataInfo.getString("sex"), "0")) {
                        tvAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nanxing), null, null, null);
                    }
                }

                // Sex is cached as the nan or nu text so initData can map it back; values other
                // than 0 or 1 are not written.
                if (userVo.sex==0){
                    AppShare.getInstance(mApp).putStringValue("sex", getString(R.string.nan));
                }else if (userVo.sex==1){
                    AppShare.getInstance(mApp).putStringValue("sex",getString(R.string.nu));
                }

                //设置年龄
                if (TextUtils.isEmpty(dataInfo.getString("age"))) {
                    userVo.age = getString(R.string.bahou);
                    tvAge.setText(getString(R.string.bahou));
                } else {
                    userVo.age = dataInfo.getString("age");
                    tvAge.setText(dataInfo.getString("age"));
                }

                AppShare.getInstance(mApp).putStringValue("age",userVo.age);

                //设置头像
                if (TextUtils.isEmpty(dataInfo.getString("photo"))) {
                    userVo.photo = dataInfo.getString("photo");
                    //没有网络图片加载本地图片
                    Glide.with(mApp).load(R.drawable.yuanxingtouxiang).into(ivHead);
                    //加载背景图
                    Glide.with(mApp).load(R.drawable.morentu_touxiang)
                            .bitmapTransform(new BlurTransformation(mApp,20))
                            .into(ivBg);

                } else {
                    userVo.photo = dataInfo.getString("photo");
                    //网络加载头像
                    Glide.with(mApp).load(dataInfo.getString("photo")).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivHead);
                    //加载背景图
                    Glide.with(mApp).load(dataInfo.getString("photo"))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .bitmapTransform(new BlurTransformation(mApp,3))
                            .into(ivBg);
                }

                AppShare.getInstance(mApp).putStringValue("imagePath",userVo.photo);

                //手机号码加*
                String phone = dataInfo.getString("mobile");
                if (!TextUtils.isEmpty(phone)){
                    String pPhone  = phone.substring(0,
                            phone.length() - phone.substring(3).length())
                            + "****" + phone.substring(7);
                    tvPhone.setText(pPhone);
                    userVo.mobile = phone;
                    AppShare.getInstance(mApp).putStringValue("phoneNumber",phone);
                }

                // Reading the number back from AppShare means a response without a mobile still
                // shows the number cached earlier.
                localPhone = AppShare.getInstance(mApp).getString("phoneNumber", "");

                if (!"".equals(localPhone)){
                    String lPhone  = localPhone.substring(0,
                            localPhone.length() - localPhone.substring(3).length())
                            + "****" + localPhone.substring(7);
                    tvPhone.setText(lPhone);
                }

            } else if (statusCode == 9999) {
                ZwyCommon.showToastShort(mApp, obj.toString());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the launch with request code 100 fetches the profile again.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK){
            getPersonInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
        // Only GET_PERSON_INFO is dropped on pause, so balance and car list results can still
        // update the views while the activity is not in front.
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_PERSON_INFO,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three actions are unregistered here, including the two that onPause leaves in place.
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_USER_BALANCE,this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_PERSON_INFO,this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.BIND_CAR_LIST,this);
    }
}
