/*
 * Splash screen that counts down from 3 and then sends the user to the guide, login or home
 * screen. A Timer posts the remaining count to handlerTime once a second; handlerTime shows the
 * number and, at zero, asks handler to pick and open the next screen. On a launch that is neither
 * the first nor a version upgrade, it also requests an opening image. Once that image is shown,
 * the first timer is stopped and a second countdown starts from 3, and tapping the image can open
 * its link instead. A skip button navigates at once.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.manager.ImageLoaderManager;
import sjz.zhbc.ipark.app.ui.manager.ZwyPreferenceManager;
import sjz.zhbc.ipark.app.ui.util.AppConfigUtil;
import sjz.zhbc.ipark.app.ui.util.StatusBarUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.logic.GetGuideImageLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.GetGuideImageEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for handler: LOAD_TYPE_MAIN computes the destination, LOAD_TYPE_LOGIN goes
     * straight to the login screen.
     */
    private static final int LOAD_TYPE_MAIN = 10000;

    private static final int LOAD_TYPE_LOGIN = 20000;

    private ImageView mIvSplash;
    private TextView mTvSplash;
    private CoordinatorLayout mClSplashActivity;
    private LinearLayout mLlSplash;
    private RelativeLayout mRlJumpActivity;
    private String httpAddress;
    private String title;
    private int type;
    DisplayImageOptions options;
    private Timer timer, timer2;
    private static final int WAIT_TIME = 3000;

    /**
     * Shared by both timers: each start resets it to 3, and each tick posts the current value and
     * then decrements it, so a countdown posts 3, 2, 1, 0 about a second apart.
     */
    int count = 3;
    //跳转到下一页面
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            Intent intent = new Intent();
            switch (what) {
                //直接加载主页面
                case LOAD_TYPE_MAIN:
                    // With the guide already seen, a stored userId picks home and an empty one
                    // picks login, but isUpdate overrides both with the guide; without the guide
                    // flag the guide is shown.
                    boolean flag = ZwyPreferenceManager.getGuideFlag();
                    if (flag) {
                        if (!TextUtils.isEmpty(
                                AppShare.getInstance(SplashActivity.this)
                                        .getString("userId", ""))) {
                            intent.setClass(SplashActivity.this,
                                    HomeActivity.class);
                            intent.putExtra("isFirst", false);
                        } else {
                            intent.setClass(SplashActivity.this,
                                    LoginActivity.class);
                        }
                        if (isUpdate()) {
                            intent.setClass(SplashActivity.this,
                                    GuideActivity.class);
                        }
                    } else {
                        intent.setClass(SplashActivity.this,
                                GuideActivity.class);
                    }
                    break;
                case LOAD_TYPE_LOGIN:
                    intent.setClass(SplashActivity.this, LoginActivity.class);
                    break;
            }
            // The splash finishes after each navigation, so back does not return to it.
            startActivity(intent);
            finish();
        }
    };

    private Handler handlerTime = new Handler() {
        public void handleMessage(Message msg) {
            // 0 means the countdown ran out; 100 is sent when an opening image appears, to stop
            // the first timer so only timer2 keeps counting; other values are the seconds left.
            if (msg.what == 0) {
                cancelTimers();
                handler.sendEmptyMessage(LOAD_TYPE_MAIN);
            } else if (msg.what == 100) {
                timer.cancel();
            } else {
                // A negative count, which a tick can post after 0 and before the timer is
                // cancelled, is not shown.
                if (msg.what >= 0) {
                    mTvSplash.setText(msg.what + "");
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mClSplashActivity is assigned in initView, so it must already be set here or a null view
        // is passed.
        StatusBarUtil.setTranslucentForImageView(this, mClSplashActivity);
    }

    public DisplayImageOptions getDiaDisplayImageOptions(int round) {
        // Disk cache only, exact scaling to the view, RGB_565 at two bytes per pixel instead of
        // four, and corners rounded by round pixels; onReceiverNotify passes 5.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false)
                .displayer(new RoundedBitmapDisplayer(round))
                .build();
        return options;
    }


    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        JPushInterface.onResume(this);
        // The countdown starts on every resume, so coming back to this screen restarts it from 3.
        startCount();
        // isFristLoadStat is still false on the first resume after install, so that launch skips
        // the image request; later launches request it unless isUpdate holds, e.g. saved
        // versionCode 5 and installed 6.
        if (AppShare.getInstance(this).getBoolean("isFristLoadStat", false) && !isUpdate()) {
            //	当不为版本更新时去加载开屏图片页
            getLeadPageList();
        }
        AppShare.getInstance(this).putBooleanValue("isFristLoadStat", true);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstence()
                .deleteObserver(Actions.HttpAction.GET_GUIDE_IMAGE, this);
        // Stops a queued navigation, or a countdown still running, from opening a new screen
        // after this one has been destroyed.
        cancelTimers();
        handler.removeMessages(LOAD_TYPE_MAIN);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.rl_jump_activity://点击跳转
                // type, title and httpAddress come from the image data in onReceiverNotify; only
                // type 1 with a non-empty href acts as a link, and any other tap does nothing.
                if (type == 1) {
                    if (httpAddress != null && !httpAddress.equals("")) {

                        //这里跳到活动界面
                        Intent intent = new Intent(this, ServiceAgreementActivity.class);
                        intent.putExtra("HomeActivity", "HomeActivity");
                        intent.putExtra("title", title);
                        if (httpAddress.startsWith("www")) {
                            httpAddress = "http://" + httpAddress;
                        }
                        intent.putExtra("href", httpAddress);
                        intent.putExtra("jumpFrom", "SplashActivity");
                        startActivity(intent);
                        if (timer2 != null) {
                            timer2.cancel();
                        }
                        // Dropping a queued LOAD_TYPE_MAIN keeps the countdown from opening
                        // another screen over the link page.
                        handler.removeMessages(LOAD_TYPE_MAIN);
                        finish();
                    }
                }
                break;
            case R.id.ll_skip: //"点击跳过"
                // Both countdowns are stopped first so a later tick cannot post a second
                // navigation.
                cancelTimers();
                handler.sendEmptyMessage(LOAD_TYPE_MAIN);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving the installed version here keeps isUpdate true only until this screen first stops
        // after an upgrade; the next launch compares equal codes and gets false.
        saveVersionCode();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initData() {
        // GET_GUIDE_IMAGE results are delivered to onReceiverNotify; onDestroy removes this same
        // observer.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_GUIDE_IMAGE, this);

    }

    @Override
    protected void initView() {
        mIvSplash = (ImageView) findViewById(R.id.iv_splash);
        mLlSplash = (LinearLayout) findViewById(R.id.ll_skip);
        mTvSplash = (TextView) findViewById(R.id.tv_skip_time);
        mRlJumpActivity = (RelativeLayout) findViewById(R.id.rl_jump_activity);
        mClSplashActivity = (CoordinatorLayout) findViewById(R.id.cl_splash_activity);

        mRlJumpActivity.setOnClickListener(this);
        mLlSplash.setOnClickListener(this);
        // FIT_XY stretches the image to the view bounds, ignoring its aspect ratio.
        mIvSplash.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void startCount() {
        // A resume starts the countdown again; the one from before the pause is stopped first.
        if (timer != null) {
            timer.cancel();
        }
        count = 3;
        timer = new Timer();

        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handlerTime.sendEmptyMessage(count--);
                Log.i("splashTimer1", count + "");
            }
        }, 0, 1000);
    }

    /**
     * Only cancels: a cancelled java.util.Timer cannot be scheduled again, which is why startCount
     * and startCount2 each create a new one.
     */
    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
        }
    }

    public void startCount2() {
        if (timer2 != null) {
            timer2.cancel();
        }
        // Reuses the shared count, so the shown number restarts at 3 when the opening image
        // appears; the first timer is stopped separately by the 100 message.
        count = 3;
        timer2 = new Timer();

        timer2.schedule(new TimerTask() {

            @Override
            public void run() {
                handlerTime.sendEmptyMessage(count--);
                Log.i("splashTimer2", count + "");
            }
        }, 0, 1000);
    }

    private boolean isUpdate() {
        int currentVersionCode = AppConfigUtil.getVersionCode(mApp);
        int saveVersionCode = AppShare.getInstance(mApp).getInt("versionCode",
                0);
        // Strictly greater: with nothing saved, the default 0 makes any positive installed version
        // count as an update, while an equal saved code gives false.
        return currentVersionCode > saveVersionCode;
    }

    //保存一次当前应用的版本号
    private void saveVersionCode() {
        AppShare.getInstance(this).putIntValue("versionCode",
                AppConfigUtil.getVersionCode(this));
    }

    //请求获取服务器开屏图片
    public void getLeadPageList() {
        GetGuideImageEntity entity = new GetGuideImageEntity("40");
        // The reply is handled in onReceiverNotify, which checks for this same action.
        GetGuideImageLogic.getInstance(this).doRequest(
                Actions.HttpAction.GET_GUIDE_IMAGE, entity, 88);
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        super.onReceiverNotify(action, obj, statusCode);
        if (action == Actions.HttpAction.GET_GUIDE_IMAGE) {
            // statusCode 0 is treated as success and 9999 as an error whose text is toasted; any
            // other code is ignored.
            if (statusCode == 0) {
                // The reply is parsed as a JSON object whose OpertationsActivityVO array lists the
                // opening images; a missing or empty array leaves the plain countdown running.
                JSONArray userPoint = JSON.parseObject(obj
                        .toString())
                        .getJSONArray("OpertationsActivityVO");
                if (userPoint != null && !userPoint.isEmpty()) {
                    // 只显示第一张开屏图片
                    int i = 0;
                    if (i < userPoint.size()) {
                        String item = userPoint.getJSONObject(i).toJSONString();
                        CommonDataInfo dataInfo = new CommonDataInfo(item);
                        ImageLoaderManager.getInstance();
                        //如果缓存到了
                        File mFile = DiskCacheUtils.findInCache(dataInfo.getString("photo"),
                                ImageLoader.getInstance().getDiskCache());
                        if (mFile != null && !mFile.equals("")) {
                            // 读取并转换成bitmap
                            Bitmap bitmap = BitmapFactory.decodeFile(mFile.getPath());
                            // Stopping the first timer and dropping any queued navigation before
                            // startCount2 keeps the cached image up for a full three-second
                            // countdown.
                            handlerTime.sendEmptyMessage(100);
                            handler.removeMessages(LOAD_TYPE_MAIN);
                            mIvSplash.setImageBitmap(bitmap);
                            startCount2();
                            mLlSplash.setVisibility(View.VISIBLE);
                        } else {
                            // Not cached: the image is downloaded into mIvSplash with 5-pixel
                            // rounded corners.
                            ImageLoaderManager who = ImageLoaderManager.getInstance();
                            who.displayImage(dataInfo.getString("photo"), mIvSplash,
                                    getDiaDisplayImageOptions(5), new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String s, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                                        }

                                        // The countdown is restarted only when the download
                                        // succeeds, and not once the first one has moved on. On
                                        // failure or cancel, the first timer carries on.
                                        @Override
                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                            if (isFinishing()) {
                                                return;
                                            }
                                            handlerTime.sendEmptyMessage(100);
                                            handler.removeMessages(LOAD_TYPE_MAIN);
                                            startCount2();
                                            mLlSplash.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view) {

                                        }
                                    }, null);
                        }
                        //超链接和标题
                        httpAddress = dataInfo.getString("href");
                        title = dataInfo.getString("title");
                        //点击类型
                        type = dataInfo.getInt("type");
                    }
                }
            } else if (statusCode == 9999) {
                // For 9999 the notification object carries the message text.
                ZwyCommon.showToast(this, obj.toString());
            }
        }
    }
}
