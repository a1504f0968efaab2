/*
 * Asks the server whether a newer app version exists and reports the outcome by posting message
 * codes to the caller's Handler. update cancels any earlier request still running, then POSTs a
 * "param" query holding {"version":"2"} and passes the response to disposeUpdate. disposeUpdate
 * parses the response with parserResult and compares the server version with
 * ZwyPreferenceManager.getVersionCode and with any update.apk already in
 * CommonUpdateService.download_path. A user-started check (isUser) reports every outcome. A
 * background check only posts when isMustUpdate or isActive equals 1. The singleton is shared, so
 * the context and handler from the latest getInstance call receive all messages.
 */
package sjz.zhbc.ipark.app.ui.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sjz.zhbc.ipark.app.ui.service.CommonUpdateService;
import sjz.zhbc.ipark.app.ui.util.Element;
import sjz.zhbc.ipark.app.ui.util.ZwySystemUtil;
import sjz.zhbc.ipark.logic.common.Constants;
import sjz.zhbc.ipark.logic.util.ContextKeeper;

public class UpdateManager {
    /**
     * Values of Message.what that this class sends to myHandler; receivers switch on them.
     */
    public static final int UPDATE_BEGIN_TAG = 4000;
    public static final int UPDATE_END_TAG = 5000;
    public static final int DOWNLOAD_OK_TAG = 2000;
    public static final int NO_UPDATE_TAG = 6000;
    public static final int SHOW_UPDATE_TAG = 7000;
    public static final int AUTO_UPDATE_INSTALL_TAG = 9001;
    public static final int BEGIN_DOWNLOAD_TAG = 1000;
    public static final int DOWNLOAD_ERROR_TAG = 3000;
    public static final int UPDATE_ERROR_TAG = 8000;

    /**
     * Built when the class is initialized, so ContextKeeper.getInstance() must already return a
     * context the first time UpdateManager is touched.
     */
    public static String updaue_action = ContextKeeper.getInstance().getPackageName() + UpdateManager.class.getName();
    public static String download_action = ContextKeeper.getInstance().getPackageName() + "down_load_file";

    private static UpdateManager updateManager = null;
    Context mContext = null;
    Handler myHandler;

    private UpdateManager(Context context, Handler handler, boolean isUserClick) {
        mContext = context;
        this.myHandler = handler;

    }

    /**
     * Context and handler are bound on every call; later calls return the same instance
     * with the latest context and handler.
     */
    public static UpdateManager getInstance(Context context, Handler handler, boolean isUserClick) {
        if (updateManager == null) {
            updateManager = new UpdateManager(context, handler, isUserClick);
        } else {
            updateManager.mContext = context;
            updateManager.myHandler = handler;
        }
        return updateManager;
    }

    /**
     * The request currently in flight, kept so the next update call can cancel it.
     */
    private HttpHandler<String> handler;

    public void update(final boolean isUser) {
        if (isUser) {
            // Only user-started checks announce that they have begun.
            myHandler.sendEmptyMessage(UPDATE_BEGIN_TAG);
        }
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        map.put("version", "2");
        // The version marker travels as a JSON query-string parameter even though the method is
        // POST.
        params.addQueryStringParameter("param", JSON.toJSONString(map));
        handler = http.send(HttpRequest.HttpMethod.POST, Constants.UrlConstant.UPDATE, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String res = responseInfo.result;
                disposeUpdate(isUser, res);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request is silent unless the user started the check.
                if (isUser) {
                    myHandler.sendEmptyMessage(UPDATE_ERROR_TAG);
                }
            }
        });
    }


    private void disposeUpdate(boolean isUser, String res) {
        // A null body counts as an error and is only reported to user-started checks.
        if (res != null) {
            Element ele = parserResult(res);
            // Parse errors are caught inside parserResult, which then returns a partly filled
            // Element.
            if (ele != null) {
                // Example: server version 12 against installed version 11 takes this branch; an
                // installed version of 12 goes to the no-update branch.
                if (ele.version > ZwyPreferenceManager.getVersionCode()) {
                    // Stores the update info and raises the flag before any prompt is sent, so
                    // whatever handles the message can read them.
                    ZwyPreferenceManager.setUpdatePath(ContextKeeper.getInstance(), ele);
                    ZwyPreferenceManager.setUpdateFlag(ContextKeeper.getInstance(), true);
                    String apk_path = CommonUpdateService.download_path + "update.apk";
                    Message msg;
                    File apkFile = new File(apk_path);
                    if (!apkFile.exists()) {
                        // The prompt is sent for user checks or for updates the server marks with
                        // isMustUpdate or isActive equal to 1. msg.obj carries isUser as a
                        // Boolean.
                        if (isUser || ele.isMustUpdate == 1 || ele.isActive == 1) {
                            msg = myHandler.obtainMessage();
                            msg.what = SHOW_UPDATE_TAG;
                            msg.obj = isUser;
                            myHandler.sendMessage(msg);
                        }
                    } else {
                        // 已下载的安装包不比服务端新时直接安装
                        int apkVersion = ZwySystemUtil.getApkVersion(apk_path);
                        // Example: server version 12 and a downloaded apk at 11 means the file is
                        // stale, so the prompt is shown again. If the apk is at 12 or higher,
                        // AUTO_UPDATE_INSTALL_TAG asks for a direct install.
                        if (ele.version > apkVersion) {
                            if (isUser || ele.isMustUpdate == 1 || ele.isActive == 1) {
                                msg = myHandler.obtainMessage();
                                msg.what = SHOW_UPDATE_TAG;
                                msg.obj = isUser;
                                myHandler.sendMessage(msg);
                            }
                        } else {
                            if (isUser || ele.isMustUpdate == 1 || ele.isActive == 1) {
                                msg = myHandler.obtainMessage();
                                msg.what = AUTO_UPDATE_INSTALL_TAG;
                                msg.obj = isUser;
                                myHandler.sendMessage(msg);
                            }
                        }
                    }
                } else {
                    // Clears a flag left over from an earlier check once the server is no longer
                    // ahead.
                    ZwyPreferenceManager.setUpdateFlag(ContextKeeper.getInstance(), false);
                    if (isUser) {
                        myHandler.sendEmptyMessage(NO_UPDATE_TAG);
                    }
                }
            } else {
                if (isUser) {
                    myHandler.sendEmptyMessage(UPDATE_END_TAG);
                }
            }
        } else {
            if (isUser) {
                myHandler.sendEmptyMessage(UPDATE_ERROR_TAG);
            }
        }
    }

    /**
     * Expects a top-level "data" field that is itself JSON with content, url, version,
     * isMustUpdate and isActive. A missing key throws, and the catch keeps whatever fields were
     * already set.
     */
    public Element parserResult(String aRes) {
        Element ele = new Element();
        try {
            JSONObject mObject = new JSONObject(aRes);
            String res = mObject.getString("data");

            JSONObject obj = new JSONObject(res);
            ele.content = obj.getString("content");
            ele.url = obj.getString("url");
            // Numbers are parsed as floats and then truncated: "12.0" gives 12, and "1.9" gives 1.
            ele.version = (int) Float.parseFloat(obj.getString("version"));
            ele.isMustUpdate = (int) Float.parseFloat(obj.getString("isMustUpdate"));
            ele.isActive = (int) Float.parseFloat(obj.getString("isActive"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ele;
    }
}
