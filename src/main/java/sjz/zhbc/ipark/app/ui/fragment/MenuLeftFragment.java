/*
 * Drives the left menu. It inflates the layout once, registers for five HTTP actions, fires the
 * matching requests and fills its views from the JSON replies in onReceiverNotify. The balance,
 * person-info, bound-car and traffic-limit requests are skipped when the stored "token" is empty.
 * The arrears check runs regardless. Fields set by earlier steps are read by later ones: mToken
 * comes from onCreateView, cal from initData and onStart for the limit handler, and userVo from
 * the person-info reply for the person-info screen. Taps open activities, and isMoreClick allows
 * one launch per onStart.
 */
package sjz.zhbc.ipark.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.activity.IntegralActivity;
import sjz.zhbc.ipark.app.ui.activity.MessageCenterActivity;
import sjz.zhbc.ipark.app.ui.activity.ParkingHistoryActivity;
import sjz.zhbc.ipark.app.ui.activity.PeakOrMonthlyParkListActivity;
import sjz.zhbc.ipark.app.ui.activity.PersonGarageActivity;
import sjz.zhbc.ipark.app.ui.activity.PersonInfoActivity;
import sjz.zhbc.ipark.app.ui.activity.QuickPaymentActivity;
import sjz.zhbc.ipark.app.ui.activity.SettingActivity;
import sjz.zhbc.ipark.app.ui.activity.WalletActivity;
import sjz.zhbc.ipark.app.ui.activity.vo.UserVo;
import sjz.zhbc.ipark.app.ui.manager.ImageLoaderManager;
import sjz.zhbc.ipark.app.ui.manager.UserDataManager;
import sjz.zhbc.ipark.app.ui.util.StringUtils;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.logic.CheckArrearsLogic;
import sjz.zhbc.ipark.logic.GetBindCarListLogic;
import sjz.zhbc.ipark.logic.GetLimitMessageLogic;
import sjz.zhbc.ipark.logic.GetPersonInfoLogic;
import sjz.zhbc.ipark.logic.GetUserBalanceLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.GetLimitMessageEntity;
import sjz.zhbc.ipark.logic.entity.GetPersonInfoEntity;
import sjz.zhbc.ipark.logic.entity.GetUserBalanceEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.observer.UiObserver;
import sjz.zhbc.ipark.logic.util.AppShare;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

/**
 * 主页屏幕左侧按钮UI界面及相应逻辑
 */
public class MenuLeftFragment extends Fragment implements View.OnClickListener, UiObserver {

    private ImageView uImg;
    private TextView uPhone;
    private TextView uScore;
    private TextView mTvBind;
    private TextView tvPayMoney;
    private TextView tvMyMessageCenter;
    private Context context;
    private View mView;
    private UserVo userVo;
    public UserDataManager userDataManager;
    List<CommonDataInfo> mBindCarList = new ArrayList<>();
    private RelativeLayout rlPersonInfo;
    private TextView tvNowWeekend;

    private TextView tvTodayLimitNum1;
    private TextView tvTodayLimitNum2;
    private TextView tvTommLimitNum1;
    private TextView tvTommLimitNum2;
    private TextView tvCurrentCity;
    private RelativeLayout rlPayMoney;
    private RelativeLayout rlPersonSetting;
    private RelativeLayout rlParkHistory;
    private RelativeLayout rlPersonGarage;
    private RelativeLayout rlPersonMessage;
    private RelativeLayout rlBlank;

    private Calendar cal;
    private String mToken;
    private String currentCity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view and its widget references are kept in fields, so later onCreateView
        // calls reuse them instead of inflating again. initData and setListener still run on every
        // call.
        if (mView == null) {
            initView(inflater, container);
        }

        // Must be read before initData, because getCarList inside it checks mToken. An empty token
        // means no bound-car request is sent.
        mToken = AppShare.getInstance(getActivity()).getString("token", "");

        initData();
        setListener();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-enables launching after the user returns from an activity opened by onClick. Without
        // this reset, the menu would stay inert after the first tap.
        isMoreClick = false;
        getUserBalance();
        getPersonInfo();
        // Refreshed on every start so the weekday label and the limit handler's day match reflect
        // the current date. This matters if the fragment stays alive across midnight.
        cal = Calendar.getInstance();
        tvNowWeekend.setText(convert(cal.get(Calendar.DAY_OF_WEEK)));
        getLimitMessage();
        checkArrears();
    }

    /**
     * 初始化观察者
     */
    private void initData() {
        // The observers are registered before any request is sent, so replies reach this fragment.
        // onDestroy removes the same five actions.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_USER_BALANCE, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_PERSON_INFO, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.BIND_CAR_LIST, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_LIMIT_MESSAGE, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.CHECK_ARREARS, this);
        getCarList();
        // cal is set at view creation and again in onStart, and the GET_LIMIT_MESSAGE handler
        // compares weekDay against it.
        cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        tvNowWeekend.setText(convert(cal.get(Calendar.DAY_OF_WEEK)));
    }

    /**
     * 获取绑定车辆列表
     */
    public void getCarList() {
        if (!TextUtils.isEmpty(mToken)) {
            //车牌绑定
            GetBindCarListLogic.getInstance(getActivity()).doRequest(Actions.HttpAction.BIND_CAR_LIST, null, 6);
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to the Chinese weekday
     * label. For example, 2 gives 星期一 (Monday), and any value outside 1 to 7 gives an empty
     * string.
     */
    private String convert(int val) {
        String retStr = "";
        switch (val) {
            case 1:
                retStr = "星期日";
                break;
            case 2:
                retStr = "星期一";
                break;
            case 3:
                retStr = "星期二";
                break;
            case 4:
                retStr = "星期三";
                break;
            case 5:
                retStr = "星期四";
                break;
            case 6:
                retStr = "星期五";
                break;
            case 7:
                retStr = "星期六";
                break;
            default:
                break;
        }
        return retStr;
    }

    /**
     * 获取我的余额
     */
    public void getUserBalance() {
        if (!TextUtils.isEmpty(mToken)) {
            GetUserBalanceEntity getUserBalanceEntity = new GetUserBalanceEntity(mToken);
            GetUserBalanceLogic.getInstance(getActivity()).doRequest(Actions.HttpAction.GET_USER_BALANCE, getUserBalanceEntity, 10);
        }
    }

    /**
     * 获得今日和明日的限行数量
     */
    public void getLimitMessage() {
        // When no city is stored, currentCity keeps its previous value. That is null before any
        // city has been read, and that value is still put into the request below.
        if (!"".equals(AppShare.getInstance(getActivity()).getString("city", ""))) {
            currentCity = AppShare.getInstance(getActivity()).getString("city", "");
            tvCurrentCity.setText(currentCity);
        }

        if (!TextUtils.isEmpty(mToken)) {
            GetLimitMessageEntity getLimitMessageEntity = new GetLimitMessageEntity(currentCity);
            GetLimitMessageLogic.getInstance(getActivity()).doRequest(Actions.HttpAction.GET_LIMIT_MESSAGE, getLimitMessageEntity, 47);
        }

    }

    /**
     * 获取用户某些信息
     */
    public void getPersonInfo() {
        if (!TextUtils.isEmpty(mToken)) {
            GetPersonInfoEntity personInfoEntity = new GetPersonInfoEntity(mToken);
            GetPersonInfoLogic.getInstance(getActivity()).doRequest(Actions.HttpAction.GET_PERSON_INFO, personInfoEntity, 26);
        }
    }

    /**
     * 查询是否有欠费记录
     */
    public void checkArrears() {
        // Unlike the other requests, this one is sent whether or not a token is stored.
        CheckArrearsLogic.getInstance(getActivity()).doRequest(Actions.HttpAction.CHECK_ARREARS, null, 65);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        rlPayMoney.setOnClickListener(this);
        rlPersonSetting.setOnClickListener(this);
        rlParkHistory.setOnClickListener(this);
        rlPersonGarage.setOnClickListener(this);
        rlPersonMessage.setOnClickListener(this);
        rlPersonInfo.setOnClickListener(this);
        // Clears any click handler on the blank area, so taps there do not trigger this fragment's
        // onClick.
        rlBlank.setOnClickListener(null);
    }

    /**
     * 初始化View
     *
     * @param inflater
     * @param container
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        context = getActivity();
        // attachToRoot is false because the fragment returns the view, and the framework adds it
        // to the container.
        mView = inflater.inflate(R.layout.left_menu, container, false);
        uImg = (ImageView) mView.findViewById(R.id.iv_user_img);
        uPhone = (TextView) mView.findViewById(R.id.tv_user_name);
        uScore = (TextView) mView.findViewById(R.id.tv_user_score);
        mTvBind = (TextView) mView.findViewById(R.id.tv_binding);
        tvPayMoney = (TextView) mView.findViewById(R.id.tv_pay_money);
        tvMyMessageCenter = (TextView) mView.findViewById(R.id.tv_person_message_center);

        rlPersonInfo = (RelativeLayout) mView.findViewById(R.id.rl_person_info);
        rlPayMoney = (RelativeLayout) mView.findViewById(R.id.rl_pay_money);
        rlPersonSetting = (RelativeLayout) mView.findViewById(R.id.rl_person_setting);
        rlParkHistory = (RelativeLayout) mView.findViewById(R.id.rl_park_history);
        rlPersonGarage = (RelativeLayout) mView.findViewById(R.id.rl_person_garage);
        rlPersonMessage = (RelativeLayout) mView.findViewById(R.id.rl_person_message);
        rlBlank = (RelativeLayout) mView.findViewById(R.id.rl_blank);
        // These four rows are wired here directly and kept in no field. The six rows held in
        // fields get their listener in setListener.
        mView.findViewById(R.id.rl_peak_parking).setOnClickListener(this);
        mView.findViewById(R.id.rl_monthly_parking).setOnClickListener(this);
        mView.findViewById(R.id.rl_person_integral).setOnClickListener(this);
        mView.findViewById(R.id.rl_quick_payment).setOnClickListener(this);
        tvCurrentCity = (TextView) mView.findViewById(R.id.tv_current_city);
        tvNowWeekend = (TextView) mView.findViewById(R.id.tv_now_weekend);
        tvTodayLimitNum1 = (TextView) mView.findViewById(R.id.tv_today_limit_num1);
        tvTodayLimitNum2 = (TextView) mView.findViewById(R.id.tv_today_limit_num2);
        tvTommLimitNum1 = (TextView) mView.findViewById(R.id.tv_tomm_limit_num1);
        tvTommLimitNum2 = (TextView) mView.findViewById(R.id.tv_tomm_limit_num2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the five registrations made in initData, so later replies no longer reach this
        // destroyed fragment.
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_USER_BALANCE, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_PERSON_INFO, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.BIND_CAR_LIST, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_LIMIT_MESSAGE, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.CHECK_ARREARS, this);
    }

    private boolean isMoreClick;

    @Override
    public void onClick(View v) {
        // Stays null for any id not listed, and then nothing is launched.
        Intent intent = null;
        switch (v.getId()) {
            // 停车记录
            case R.id.rl_park_history:
                intent = new Intent(getActivity(), ParkingHistoryActivity.class);
                break;
            // 我的泊车
            case R.id.rl_person_garage:
                intent = new Intent(getActivity(), PersonGarageActivity.class);
                break;
            // 个人信息
            case R.id.rl_person_info:
                // userVo is null until a successful GET_PERSON_INFO reply has been handled, so an
                // early tap sends a null extra.
                intent = new Intent(getActivity(), PersonInfoActivity.class).putExtra("userVo", userVo);
                break;
            // 我的消息
            case R.id.rl_person_message:
                intent = new Intent(getActivity(), MessageCenterActivity.class);
                break;
            // 设置
            case R.id.rl_person_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                break;
            // 钱包
            case R.id.rl_pay_money:
                intent = new Intent(getActivity(), WalletActivity.class);
                break;
            // 错峰停车
            case R.id.rl_peak_parking:
                // Peak and monthly parking open the same list activity, told apart only by
                // toWhere: "0" for peak, "1" for monthly.
                intent = new Intent(getActivity(), PeakOrMonthlyParkListActivity.class).putExtra("toWhere", "0");
                break;
            // 包月停车
            case R.id.rl_monthly_parking:
                intent = new Intent(getActivity(), PeakOrMonthlyParkListActivity.class).putExtra("toWhere", "1");
                break;
            // 我的积分
            case R.id.rl_person_integral:
                intent = new Intent(getActivity(), IntegralActivity.class);
                break;
            // 百度钱包
            case R.id.rl_quick_payment:
                intent = new Intent(getActivity(), QuickPaymentActivity.class);
                break;
            default:
                break;
        }
        // The first launch sets the flag, so further taps open nothing until onStart clears it.
        // This keeps a quick double tap from stacking two activities.
        if (intent != null && !isMoreClick) {
            isMoreClick = true;
            startActivity(intent);
        }
    }

    /**
     * 观察者
     *
     * @param action
     * @param obj
     * @param statusCode
     */
    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {

        // 获取用户信息
        if (action == Actions.HttpAction.GET_PERSON_INFO) {
            // A Boolean payload is a result flag instead of data. false with any status other than
            // 910 shows a network-error toast, and 910 stays silent. Any other payload is parsed
            // only when statusCode is 0.
            if (obj instanceof Boolean) {
                if (!(Boolean) obj && statusCode != 910) {
                    Toast.makeText(getActivity(), getString(R.string.error_network), Toast.LENGTH_LONG).show();
                }
            } else if (statusCode == 0) {
                String info = obj.toString();
                JSONObject data = JSON.parseObject(info);
                // The profile fields sit under "UserDetail". Sex and age are copied only when
                // their keys are present, so missing keys leave the UserVo defaults.
                JSONObject info2 = data.getJSONObject("UserDetail");
                CommonDataInfo dataInfo = new CommonDataInfo(info2.toString());
                userVo = new UserVo();

                if (info2.containsKey("sex")) {
                    userVo.sex = dataInfo.getInt("sex");
                }
                if (info2.containsKey("age")) {
                    userVo.age = dataInfo.getString("age");
                }
                // 判断用户是否已经设置头像
                if (info2.containsKey("photo")) {
                    // Compares the last four characters of the photo value with "null" and shows
                    // the image only when they differ; a null or empty value shows nothing.
                    String photo = dataInfo.getString("photo");
                    if (!TextUtils.isEmpty(photo) && !photo.endsWith("null")) {
                        ImageLoaderManager.getInstance().displayImage(photo, uImg);
                        userVo.photo = photo;
                    }
                }
                // 判断用户是否已经绑定手机号码
                String phone1 = dataInfo.getString("mobile");
                if (!TextUtils.isEmpty(phone1)) {
                    // Masks the middle digits. For example, "12345678901" gives a = "45678901", b
                    // = the first 11 − 8 = 3 characters "123", and c = "8901", which yields
                    // "123****8901". Any number shorter than 7 characters makes substring(7)
                    // throw.
                    String a = phone1.substring(3);
                    String b = phone1.substring(0, phone1.length() - a.length());
                    String c = phone1.substring(7);
                    String phoneNumber = b + "****" + c;
                    uPhone.setText(phoneNumber);

                    // The full unmasked number goes into userVo, which onClick passes to the
                    // person-info screen.
                    userVo.mobile = phone1;

                }

                // 本地保存的手机号码优先显示
                String LocalPhoneNumber = AppShare.getInstance(context).getString("phoneNumber", "");

                if (!"".equals(LocalPhoneNumber)) {
                    String aa = LocalPhoneNumber.substring(3);
                    String bb = LocalPhoneNumber.substring(0, LocalPhoneNumber.length() - aa.length());
                    String cc = LocalPhoneNumber.substring(7);
                    String LocalPhoneNumber2 = bb + "****" + cc;
                    uPhone.setText(LocalPhoneNumber2);
                }
            }
        }
        // 获取余额
        else if (action == Actions.HttpAction.GET_USER_BALANCE) {
            if (obj instanceof Boolean) {
                if (!(Boolean) obj && statusCode != 910) {
                    Toast.makeText(getActivity(), getString(R.string.error_network), Toast.LENGTH_LONG).show();
                }
            } else if (statusCode == 0) {
                String info = obj.toString();
                JSONObject data = JSON.parseObject(info);
                // The raw money string is saved under "balance" in AppShare for other screens. The
                // label shows the formatted amount with the 元 suffix.
                String money = data.getString("money");
                uScore.setText(StringUtils.formatMoney(money) + "元");
                AppShare.getInstance(getActivity()).putStringValue("balance", money);
                // 设置余额显示
                uScore.setText(StringUtils.formatMoney(money) + "元");
            }

        }

        //车辆绑定
        else if (action == Actions.HttpAction.BIND_CAR_LIST) {
            if (statusCode == 0) {

                // Replies are parsed only on status 0. Failure payloads are ignored here without a
                // toast.
                JSONObject parseObject = JSONObject.parseObject(obj.toString());
                JSONArray parseArray = parseObject.getJSONArray("info");
                int s = parseArray.size();

                // The list is cleared before refilling, so it holds only the cars from this reply.
                // If the "info" array is empty, the label's visibility is left as it was.
                mBindCarList.clear();
                if (s > 0) {
                    for (int i = 0; i < parseArray.size(); i++) {
                        String item = parseArray.getJSONObject(i).toJSONString();
                        CommonDataInfo dataInfo = new CommonDataInfo(item);
                        int is_binding = dataInfo.getInt("isBingding");
                        // An entry counts as bound only when isBingding is 0, isBind is 1 and d is
                        // 0. Any other combination is skipped.
                        if (is_binding == 0 && dataInfo.getInt("isBind") == 1 && dataInfo.getInt("d") == 0) {
                            mBindCarList.add(dataInfo);
                        }
                    }
                    // The "未绑定" (not bound) hint is hidden as soon as at least one car passes the
                    // filter.
                    if (mBindCarList.size() > 0) {
                        mTvBind.setVisibility(View.GONE);
                    } else {
                        mTvBind.setVisibility(View.VISIBLE);
                        mTvBind.setText("未绑定");
                    }
                }
            }
        }

        //获取限行信息
        else if (action == Actions.HttpAction.GET_LIMIT_MESSAGE) {
            if (obj instanceof Boolean) {
                if (!(boolean) obj && statusCode != 910) {
                    Toast.makeText(getActivity(), getString(R.string.error_network), Toast.LENGTH_LONG).show();
                }
            } else if (statusCode == 0) {
                String info = obj.toString();
                JSONObject data = JSON.parseObject(info);
                JSONArray info2 = data.getJSONArray("info");
                String limitMessage;
                String limitTomMessage;
                // Each entry's weekDay is compared with cal's day of week. The matching entry
                // fills today's label, and every other entry writes tomorrow's label, so the last
                // non-matching entry in the array is what stays shown.
                for (int i = 0; i < info2.size(); i++) {
                    String item = info2.getJSONObject(i).toJSONString();
                    CommonDataInfo dataInfo = new CommonDataInfo(item);
                    if (cal.get(Calendar.DAY_OF_WEEK) == dataInfo.getInt("weekDay")) {
                        // 今日限测号码
                        limitMessage = dataInfo.getString("limitNumber");
                        // "无限行" (no restriction) is drawn in grey 999999, and any actual limit
                        // number is drawn in blue 009FE8.
                        if ("无限行".equals(limitMessage)) {
                            tvTodayLimitNum1.setTextColor(getResources().getColor(R.color.color_999999));
                        } else {
                            tvTodayLimitNum1.setTextColor(getResources().getColor(R.color.color_009FE8));
                        }
                        // 设置今日限行号码
                        tvTodayLimitNum1.setText(limitMessage);
                    } else {
                        // 明日限测号码
                        limitTomMessage = dataInfo.getString("limitNumber");
                        if ("无限行".equals(limitTomMessage)) {
                            tvTommLimitNum1.setTextColor(getResources().getColor(R.color.color_999999));
                        } else {
                            tvTommLimitNum1.setTextColor(getResources().getColor(R.color.color_009FE8));
                        }
                        // 设置明日限行号码
                        tvTommLimitNum1.setText(limitTomMessage);
                    }

                }
            }
        }

        // 是否有欠费记录
        else if (action == Actions.HttpAction.CHECK_ARREARS) {
            if (statusCode == 0) {
                String info = obj.toString();
                JSONObject data = JSON.parseObject(info);
                // 获取欠费金额
                String arrearsMoney = data.getString("money");
                // The arrears amount arrives as a string and is parsed as a double. A value above
                // 0 shows "已欠费" (in arrears), and zero or less clears the label.
                double arrearsMoneyFor = Double.valueOf(arrearsMoney);

                if (arrearsMoneyFor > 0) {
                    tvPayMoney.setText("已欠费");
                } else {
                    tvPayMoney.setText("");
                }
            } else if (statusCode == 408) {
                ZwyCommon.showToastShort(getActivity(), getString(R.string.error_network));
            } else if (statusCode == 9999) {
                ZwyCommon.showToastShort(getActivity(), obj.toString());
            }
        }

    }


}
