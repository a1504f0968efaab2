/*
 * Implements a form for topping up on behalf of a car owner, who is identified by a seven-cell
 * plate number and a phone number and confirmed by an SMS code. The plate is typed on two popup
 * keyboards: a province keyboard for the first cell and a letter/digit keyboard for the other six.
 * refreshButton rebuilds the shared carNum, phoneNumber and code fields from the views and sets
 * which buttons are enabled; confirmReplacePay and onReceiverNotify read those fields. Code and
 * top-up requests go out through GetMessageCodeLogic and ReplacePayLogic, and their results come
 * back through onReceiverNotify because initData registers with ObserverManager. A successful
 * top-up request forwards the result to ConfirmPaymentActivity.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLayoutChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.util.CommonUtils;
import sjz.zhbc.ipark.app.ui.util.PhoneNumberUtil;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.logic.GetMessageCodeLogic;
import sjz.zhbc.ipark.logic.ReplacePayLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.GetMsgCodeEntity;
import sjz.zhbc.ipark.logic.entity.ReplacePayEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;
import sjz.zhbc.ipark.logic.util.SystemInfos;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * @Description：代充值
 */
public class ReplacePayActivity extends BaseActivity implements OnClickListener, OnFocusChangeListener, OnLayoutChangeListener {
    /**
     * Wait dialog shown when the top-up request is sent; onReceiverNotify cancels it for every
     * action it receives.
     */
    private ProgressDialogUtil mProgressDialog;
    private LinearLayout llReplaceCarNum;
    /**
     * The seven plate cells in display order; refreshButton joins their texts in this order to
     * build carNum.
     */
    private TextView tvReplaceCarNum1, tvReplaceCarNum2, tvReplaceCarNum3, tvReplaceCarNum4, tvReplaceCarNum5, tvReplaceCarNum6, tvReplaceCarNum7;
    private EditText etReplacePayPhonenum, etReplacePayCode;
    private Button btnReplacePayGetnember;
    private Button payAddSubmit;

    /**
     * Replaced with a new Timer on each startCount call; only the handler cancels it, when the
     * countdown reaches 0.
     */
    private Timer timer;

    private LinearLayout keyboardCityMain, keyboardLetterMain;
    private Button btnKeyCityDelete,btnKeyCityConfirm;
    private Button btnKeyLetterDelete,btnKeyLetterConfirm;


    private PopupWindow popupWindowCity,popupWindowLetter;
    /**
     * Set true when the matching keyboard is shown; only setBottomView resets them, and it reads
     * them to decide whether the other keyboard must be dismissed.
     */
    private boolean isCityPop,isLetterPop;
    private RelativeLayout rl_pay_rootview;
    private LayoutInflater layoutInflater;
    private String phoneNumber;
    private String code;
    private int screenHeight = 0;//屏幕高度
    /**
     * Threshold for onLayoutChange; while it stays 0, any upward move of the root view's bottom
     * counts as the soft keyboard opening.
     */
    private int keyHeight = 0;

    StringBuilder builder;
    /**
     * Rebuilt by refreshButton; empty cells add nothing, so this can be shorter than seven
     * characters.
     */
    String carNum = "";//车牌号

    String insurance = "";

    /**
     * Filled from the "type" extra of an OK result for request code 200.
     */
    String type;

    /**
     * Seconds left on the SMS countdown; the timer thread decrements it, and the handler receives
     * each value as msg.what.
     */
    int count = 60;
    /**
     * Read from the "CommonDataInfo" serializable extra in initView.
     */
    CommonDataInfo dataInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //进入默认高亮
        tvReplaceCarNum1.setSelected(true);
        // A null argument only binds the cell click listeners and fills viewList without selecting
        // any cell.
        setViewClick(null);
        // Both popups have to exist before setListener and before any cell click, because
        // setBottomView and onLayoutChange dismiss them without a null check.
        showCityPopupWindow();
        showLetterPopupWindow();
        setListener();
        int[] location = new int[2];
        int x = location[0];
        int y = location[1];
        tvReplaceCarNum1.getLocationOnScreen(location);
        MapActivity.setSimulateClick(tvReplaceCarNum1, x, y);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_replace_pay);
        mActionBar = (ActionBar) findViewById(R.id.action_replace_pay);
        mActionBar.setBackAction(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Hides the soft keyboard before finishing, so it does not stay on screen over the
                // previous activity.
                ZwyCommon.hideInputMethod(ReplacePayActivity.this);
                finish();
            }
        });
        mActionBar.setTitle("代充值");
        mActionBar.setRightBtn("记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // The "from" extra tells RechargeRecordActivity that the records are opened from
                // the on-behalf top-up screen.
                bundle.putString("from","ReplaceRechargeCenter");
                Intent intent=new Intent(ReplacePayActivity.this,RechargeRecordActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void initData() {
        // Subscribes to both HTTP actions so their results reach onReceiverNotify; onDestroy
        // removes both subscriptions.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_MSG_CODE, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_REPLACE_PAY, this);
    }

    @Override
    protected void initView() {
        dataInfo = (CommonDataInfo) getIntent().getSerializableExtra("CommonDataInfo");
        mProgressDialog = new ProgressDialogUtil(this);
        rl_pay_rootview= (RelativeLayout) findViewById(R.id.rl_pay_rootview);
        tvReplaceCarNum1 = (TextView) findViewById(R.id.tv_replace_car_num1);
        tvReplaceCarNum1 = (TextView) findViewById(R.id.tv_replace_car_num1);
        tvReplaceCarNum2 = (TextView) findViewById(R.id.tv_replace_car_num2);
        tvReplaceCarNum3 = (TextView) findViewById(R.id.tv_replace_car_num3);
        tvReplaceCarNum4 = (TextView) findViewById(R.id.tv_replace_car_num4);
        tvReplaceCarNum5 = (TextView) findViewById(R.id.tv_replace_car_num5);
        tvReplaceCarNum6 = (TextView) findViewById(R.id.tv_replace_car_num6);
        tvReplaceCarNum7 = (TextView) findViewById(R.id.tv_replace_car_num7);
        llReplaceCarNum = (LinearLayout) findViewById(R.id.ll_replace_car_num);
        etReplacePayPhonenum = (EditText) findViewById(R.id.et_replace_pay_phonenum);
        etReplacePayCode = (EditText) findViewById(R.id.et_replace_pay_num);
        btnReplacePayGetnember = (Button) findViewById(R.id.btn_replace_pay_getnember);
        payAddSubmit = (Button) findViewById(R.id.pay_add_submit);
        // The code button gets its listener later, in setListener.
        payAddSubmit.setOnClickListener(this);
        payAddSubmit.setOnClickListener(this);

    }

    private void setListener() {
        btnReplacePayGetnember.setOnClickListener(this);
       // Both fields share one watcher, so every keystroke in either field recomputes the fields
       // and the button states.
       etReplacePayPhonenum.addTextChangedListener(watcher);
        etReplacePayCode.addTextChangedListener(watcher);

    }

    /**
     * 获取验证码操作
     */
    private void sendCode() {
        // The number typed here must differ from the "phoneNumber" stored in AppShare, because the
        // toast asks for the car owner's number rather than that stored one.
        phoneNumber=etReplacePayPhonenum.getEditableText().toString();
        if (phoneNumber.equals(AppShare.getInstance(this).getString("phoneNumber",""))){
            Toast.makeText(this, "请输入车主手机号", Toast.LENGTH_LONG).show();
        }else {
            if (!SystemInfos.isMobileNO(phoneNumber)){
                Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_LONG).show();
            }else{
        GetMsgCodeEntity getMsgCodeEntity = new GetMsgCodeEntity(phoneNumber);
        // The countdown starts right after the request is sent and does not wait for the reply; a
        // failed reply is reported only by a toast or a dialog.
        GetMessageCodeLogic.getInstance(this).doRequest(Actions.HttpAction.GET_MSG_CODE, getMsgCodeEntity, 2);
        startCount();
    }
        }}

    /**
     * Sends one message per second starting at once; because count-- posts the value before
     * decrementing, the button shows 60 s, 59 s, and so on down to 0, which ends the countdown
     * after about 60 seconds.
     */
    public void startCount() {
        count = 60;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Views can't be touched from the Timer thread, so the remaining seconds travel to
                // the main thread as the message's what value.
                handler.sendEmptyMessage(count--);
            }
        }, 0, 1000);
    }

    /**
     * 刷新提交按钮与获取验证码按钮的可用状态
     */
    private void refreshButton() {
        // Joins the seven cell texts; for example, with only cells one and two filled, carNum
        // becomes a two-character string, which is still non-empty and so can enable submit; plate
        // format is checked only later by PhoneNumberUtil.
        builder=new StringBuilder();
        carNum =  builder.append(tvReplaceCarNum1.getText()).append(tvReplaceCarNum2.getText())
                .append(tvReplaceCarNum3.getText()).append(tvReplaceCarNum4.getText())
                .append(tvReplaceCarNum5.getText()).append(tvReplaceCarNum6.getText())
                .append(tvReplaceCarNum7.getText()).toString();
        phoneNumber = etReplacePayPhonenum.getEditableText().toString();
        code = etReplacePayCode.getEditableText().toString();

        if (TextUtils.isEmpty(phoneNumber)) {
            btnReplacePayGetnember.setEnabled(false);
        } else if (!"获取验证码".equals(btnReplacePayGetnember.getText().toString()) && !"重新获取".equals(btnReplacePayGetnember.getText().toString())) {
            btnReplacePayGetnember.setEnabled(false);
        } else {
            btnReplacePayGetnember.setEnabled(true);
        }
        // Submit is enabled only when plate, phone and code are all non-empty; the fuller checks
        // run in confirmReplacePay.
        if (TextUtils.isEmpty(carNum) || TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(code)) {
            payAddSubmit.setEnabled(false);
        }else {
            payAddSubmit.setEnabled(true);

        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Zero is the last countdown tick: it restores the retry label, enables the button and
            // cancels the timer so no further messages arrive.
            if (msg.what == 0) {
                btnReplacePayGetnember.setText("重新获取");
                btnReplacePayGetnember.setEnabled(true);
                timer.cancel();
            } else {
                btnReplacePayGetnember.setText(msg.what + " s");
                btnReplacePayGetnember.setEnabled(false);
            }
        }
    };

    /**
     * Only onTextChanged acts; its count parameter hides the countdown field of the same name
     * inside this method.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            refreshButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(View view) {
        // Hides the soft keyboard before any button action, so the toasts and dialogs that follow
        // are not covered by it.
        CommonUtils.hideInputMethod(this);
        switch (view.getId()) {
            case R.id.btn_replace_pay_getnember:
                sendCode();
                break;
            case R.id.pay_add_submit:
                confirmReplacePay();
                break;
        }
    }

    /**
     * 确定代充值
     */
    private void confirmReplacePay() {
        //车牌号判断
        if (TextUtils.isEmpty(carNum)) {
            ZwyCommon.showToast(ReplacePayActivity.this, "请输入车牌号");
            return;
        }//车主手机号判断
        else if (phoneNumber.equals(AppShare.getInstance(this).getString("phoneNumber",""))){
            Toast.makeText(this, "请输入车主手机号",Toast.LENGTH_LONG).show();
          return;
        }
        //车牌号码正确判断
        else if (!PhoneNumberUtil.isRightCarNum(carNum)) {
            ZwyCommon.showToast(ReplacePayActivity.this, "请输入正确的车牌号码");
            return;
        }
        //App账号判断
        else if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, "请输入手机账号", Toast.LENGTH_LONG).show();
            return;
        }
        //手机号码是否合法判断
        else if (!SystemInfos.isMobileNO(phoneNumber)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
            return;
        }
        else if (phoneNumber.length()<11) {
            Toast.makeText(this, "手机号长度为11", Toast.LENGTH_LONG).show();
            return;
        }
        //验证码判断
        else if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
            return;
        } else {
            // Submit stays disabled from here until onReceiverNotify enables it again, which
            // blocks a second request while one is pending.
            mProgressDialog.showWaiteDialog();
            ReplacePayEntity replacePayEntity = new ReplacePayEntity(carNum, phoneNumber, code);
            ReplacePayLogic.getInstance(this).doRequest(Actions.HttpAction.GET_REPLACE_PAY, replacePayEntity, 52);
            payAddSubmit.setEnabled(false);
        }
    }

    /**
     * Each setViewClick call appends every TextView child again, so the list grows; indexOf
     * returns the first match, so cell positions stay 0 to 6 from the first pass.
     */
    final List<TextView> viewList = new ArrayList<TextView>();

    /**
     * 为各车牌位设置点击事件；textView 不为空时高亮该位并弹出对应键盘
     */
    private void setViewClick(TextView textView) {
        for (int i = 0; i < llReplaceCarNum.getChildCount(); i++) {
            View v = llReplaceCarNum.getChildAt(i);
            if (v instanceof TextView) {
                final TextView tv = (TextView) v;
                viewList.add(tv);
                tv.setTag(Integer.valueOf(i));
                // With a target cell, the keyboard and the selection are reapplied on each pass of
                // the loop, so the target ends up as the only selected cell.
                if (textView != null) {
                    int textViewLocation = viewList.indexOf(textView);
                    setBottomView(textView, textViewLocation);

                    for (int j = 0; j < viewList.size(); j++) {
                        viewList.get(j).setSelected(false);
                    }
                    viewList.get(textViewLocation).setSelected(true);
                }

                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Position 0 is the province cell, and setBottomView opens the province
                        // keyboard for it; any other position opens the letter keyboard bound to
                        // that cell.
                        int i = viewList.indexOf(v);

                        setBottomView(v, i);

                        for (int j = 0; j < viewList.size(); j++) {
                            viewList.get(j).setSelected(false);
                        }
                        v.setSelected(true);
                    }
                });
            }
        }
    }


    /**
     * flag is the cell's position in viewList; the other keyboard is dismissed only if its flag
     * says it is showing, and the soft keyboard is hidden so the two do not overlap.
     */
    private void setBottomView(View v, int flag) {
        if (flag == 0) {
            if (isLetterPop) {
                popupWindowLetter.dismiss();
                isLetterPop = false;
            }
            ZwyCommon.hideInputMethod(this);
            setCityItemClick();
        } else {
            if (isCityPop) {
                popupWindowCity.dismiss();
                isCityPop = false;
            }
            ZwyCommon.hideInputMethod(this);
            setLetterItemClick(v);
        }

    }

    /**
     * 显示省市
     */
    private void showCityPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.keyboard_view_city, null);
        // Created once in onCreate and reused; set not focusable so the window behind it keeps
        // input focus, and given an empty background so setOutsideTouchable can dismiss it on
        // older platform versions.
        popupWindowCity = new PopupWindow(contentView, WRAP_CONTENT,  WRAP_CONTENT, true);
        keyboardCityMain = (LinearLayout) contentView.findViewById(R.id.keyboard_city_main);
        btnKeyCityConfirm = (Button) contentView.findViewById(R.id.btn_key_city_confirm);
        btnKeyCityDelete = (Button) contentView.findViewById(R.id.btn_key_city_delete);
        popupWindowCity.setTouchable(true);
        popupWindowCity.setFocusable(false);
        popupWindowCity.setOutsideTouchable(true);
        popupWindowCity.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 汉字点击事件
     */
    private void setCityItemClick() {

        // Walks rows and then buttons, and uses each button's label as the character it writes;
        // listeners are bound again each time the keyboard opens.
        for (int i = 0; i < keyboardCityMain.getChildCount(); i++) {
            View linearLayoutView = keyboardCityMain.getChildAt(i);
            if (linearLayoutView instanceof LinearLayout) {
                LinearLayout linLayout = (LinearLayout) linearLayoutView;
                for (int j = 0; j < linLayout.getChildCount(); j++) {
                    View cityView = linLayout.getChildAt(j);
                    if (cityView instanceof Button) {
                        Button btn = (Button) cityView;
                        final String cityName = btn.getText().toString();
                        btn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // After writing the province, this refreshes the buttons and moves
                                // to the second cell, which opens the letter keyboard.
                                tvReplaceCarNum1.setText(cityName);
                                refreshButton();
                                setViewClick(tvReplaceCarNum2);
                            }
                        });
                    }
                }
            }
        }

        btnKeyCityConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm closes both keyboards, whichever is showing.
                popupWindowCity.dismiss();
                popupWindowLetter.dismiss();
            }
        });

        btnKeyCityDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete clears only the province cell and does not move the cursor.
                tvReplaceCarNum1.setText("");
                refreshButton();
            }
        });
        isCityPop = true;
        popupWindowCity.showAtLocation(rl_pay_rootview, Gravity.BOTTOM, 0, 0);

    }


    /**
     * 显示数字字母
     */
    private void showLetterPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.keyboard_view_letter, null);
        popupWindowLetter = new PopupWindow(contentView, WRAP_CONTENT, WRAP_CONTENT, true);

        keyboardLetterMain = (LinearLayout) contentView.findViewById(R.id.keyboardLetterMain);
        btnKeyLetterConfirm = (Button) contentView.findViewById(R.id.btnKeyLetterConfirm);
        btnKeyLetterDelete = (Button) contentView.findViewById(R.id.btnKeyLetterDelete);
        popupWindowLetter.setTouchable(true);
        popupWindowLetter.setFocusable(false);
        popupWindowLetter.setOutsideTouchable(true);
        popupWindowLetter.setBackgroundDrawable(new BitmapDrawable());


    }

    /**
     * 数字字母点击事件
     */
    private void setLetterItemClick(View view) {
        // tv is the target cell captured by the listeners below; because they are bound again on
        // every call, keys always write into the currently selected cell.
        final TextView tv = (TextView) view;

        for (int i = 0; i < keyboardLetterMain.getChildCount(); i++) {
            View linearLayoutView = keyboardLetterMain.getChildAt(i);
            if (linearLayoutView instanceof LinearLayout) {
                LinearLayout linLayout = (LinearLayout) linearLayoutView;
                for (int j = 0; j < linLayout.getChildCount(); j++) {
                    View letterView = linLayout.getChildAt(j);
                    if (letterView instanceof Button) {
                        Button btn = (Button) letterView;
                        // Buttons with an empty label are skipped and get no listener.
                        if (!"".equals(btn.getText().toString())) {
                            final String letterName = btn.getText().toString();
                            btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    tv.setText(letterName);
                                    int location = viewList.indexOf(tv);
                                    // Position 6 is the last cell: it stays selected and the
                                    // keyboard closes; otherwise input moves to the next cell, for
                                    // example from position 2 to position 3.
                                    if (location == 6) {
                                        setViewClick(tv);
                                        popupWindowLetter.dismiss();
                                    } else {
                                        TextView nextView = viewList.get(location + 1);
                                        setViewClick(nextView);
                                    }
                                    // Runs after setViewClick, so carNum includes the character
                                    // just typed.
                                    refreshButton();

                                }
                            });
                        }
                    }
                }
            }
        }

        btnKeyLetterConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindowLetter.isShowing()) {
                    popupWindowLetter.dismiss();
                    popupWindowCity.dismiss();
                }
            }
        });

        btnKeyLetterDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting in an empty cell moves back one cell; from position 1 this reaches
                // position 0 and opens the province keyboard. The letter keyboard is bound only to
                // positions 1 to 6, so nowLocation - 1 is never below 0.
                if ("".equals(tv.getText())) {
                    int nowLocation = viewList.indexOf(tv);
                    TextView lastView = viewList.get(nowLocation - 1);
                    setViewClick(lastView);

                } else {
                    tv.setText("");



                }
                refreshButton();
            }
        });
        isLetterPop = true;
        popupWindowLetter.showAtLocation(rl_pay_rootview, Gravity.BOTTOM, 0, 0);


    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        rl_pay_rootview.addOnLayoutChangeListener(this);
        // Sets the initial enabled states and the shared fields before any click can read them.
        refreshButton();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes both subscriptions made in initData, so the destroyed activity no longer
        // receives results.
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_MSG_CODE, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_REPLACE_PAY, this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // The root's bottom rising by more than keyHeight means the soft keyboard opened, so both
        // custom keyboards are dismissed and do not sit under it.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
           if(popupWindowCity.isShowing()){
             popupWindowCity.dismiss();
           }
            if(popupWindowLetter.isShowing()){
               popupWindowLetter.dismiss();
           }
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
    /**
     * Types 1 to 5 each set a message; any other value leaves the title as the layout defines it.
     * In this file, only 1 and 2 are used, for reply statuses 4 and 5.
     */
    private void showDialogView(int type) {
        final Dialog configDialog = new Dialog(this, R.style.selectorDialog);
        configDialog.setContentView(R.layout.dialog_view_one_button);
        TextView tv_dialog_title_msg = (TextView) configDialog.findViewById(R.id.tv_dialog_title_msg);
        TextView tv_dialog_sure_text = (TextView) configDialog.findViewById(R.id.tv_dialog_sure_text);
        switch (type) {
            case 1:
                tv_dialog_title_msg.setText("此手机号还没有注册");
                break;
            case 2:
                tv_dialog_title_msg.setText("请输入绑定车辆的手机号");
                break;
            case 3:
                tv_dialog_title_msg.setText("此车牌号还没有被绑定");
                break;
            case 4:
                tv_dialog_title_msg.setText("车牌号格式不正确");
                break;
            case 5:
                tv_dialog_title_msg.setText("验证码无效");
                break;
        }


        tv_dialog_sure_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                configDialog.dismiss();
            }
        });
        configDialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==200){
            if(resultCode== Activity.RESULT_OK){
                // Applies only to request code 200 with RESULT_OK; data and its extras are read
                // without a null check.
                type=data.getExtras().getString("type");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Shown when the code request returns status 10, telling the user the number is locked for
     * frequent requests.
     */
    private void showDialog() {
        final Dialog configDialog = new Dialog(this, R.style.selectorDialog);
        configDialog.setContentView(R.layout.normal_dialog_view_one_button);
        TextView tv_dialog_title = (TextView) configDialog.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = (TextView) configDialog.findViewById(R.id.tv_dialog_message);
        tv_dialog_title.setText("由于您操作频繁，此手机号");
        tv_dialog_message.setText("已被锁定");
        TextView dialog_sure_text = (TextView) configDialog.findViewById(R.id.dialog_sure_text);
        dialog_sure_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                configDialog.dismiss();
            }
        });
        configDialog.show();
    }
    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        // For both actions the wait dialog is cancelled and submit is enabled again, including
        // after a code request.
        super.onReceiverNotify(action, obj, statusCode);
        mProgressDialog.cancelWaiteDialog();
        payAddSubmit.setEnabled(true);
        if (action == Actions.HttpAction.GET_MSG_CODE) {
                // Status 0 needs no action, because the countdown is already running; 10 shows the
                // lock dialog, and any other status shows obj's text as a toast.
                if (statusCode != 0) {
                    if(statusCode==10){
                        showDialog();
                    }else{
                    ZwyCommon.showToast(this, obj.toString());}
                }
        }
        if (action == Actions.HttpAction.GET_REPLACE_PAY) {
                if (statusCode == 0) {
                    // On success, obj's string must be JSON holding userId and money; these are
                    // forwarded together with the plate, the phone number and the SMS code, which
                    // goes under the "passcode" key.
                    JSONObject    onLineOrder = JSON.parseObject(obj.toString());
                    String userId=onLineOrder.getString("userId");
                    String money=onLineOrder.getString("money");
                    Intent intent=new Intent(ReplacePayActivity.this,ConfirmPaymentActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("money", money);
                    intent.putExtra("carNum",carNum);
                    intent.putExtra("phoneNumber",phoneNumber);
                    intent.putExtra("passcode",code);

                    startActivity(intent);
                } else if (statusCode == 4) {
                   showDialogView(1);
                } else if (statusCode == 5) {
                    showDialogView(2);
               }
                    else {

                    ZwyCommon.showToast(this, obj.toString());
                }
        }
    }
    @Override
    protected void onPause() {

        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);

    }
}
