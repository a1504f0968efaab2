/*
 * Saves the user's profile, sex and age, and uploads an image in a single upload call. submitImage
 * builds the JSON and hands it, together with the image file, to the HTTP helper, with this object
 * as the callback. The class overrides the raw callbacks directly: onSuccess runs the base
 * handling and then reads obj, and onFailure routes to failure. buildInfoEntity is empty, so
 * submitImage is the only way this class builds a request.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.common.Constants;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.entity.UpPersonInfoEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class UpPersonInfoLogic extends BaseLogic {

    /**
     * Lazily creates the shared instance; the first Context passed is the one retained.
     */
    public static synchronized UpPersonInfoLogic getInstance(Context context) {
        if (instance == null) {
            instance = new UpPersonInfoLogic(context);
        }
        return instance;
    }

    public UpPersonInfoLogic(Context context) {
        super(context);
        // This class declares no fields of its own for these, so the assignments fill the
        // inherited mContext and mHttpHelper.
        this.mContext = context;
        this.mHttpHelper = new HttpHelper(mContext);
    }

    public static UpPersonInfoLogic instance;
    public static final String TAG = UpPersonInfoLogic.class.getSimpleName();

    /**
     * 提交更改信息
     */
    public void submitImage(int action, UpPersonInfoEntity entity, int key) {
        String url = Constants.UrlConstant.SAVE_PERSON_INFO;
        Map<String, Object> userMap = new HashMap<String, Object>();
        userMap.put("sex", entity.getSex());
        userMap.put("age", entity.getAge());
        Map<String, Object> map = new HashMap<String, Object>();
        // The token saved at login is read here; without one, "k" is an empty string.
        map.put("k", AppShare.getInstance(mContext).getString("token", ""));
        map.put("data", userMap);
        // The version is "V1.0" here, not a bare number as in the other requests.
        map.put("version", "V1.0");
        AppLog.printI("BaseLogic", entity.toString());
        // The JSON text and the image file go to upLoad as separate arguments, rather than as a
        // "param" form field built by buildInfoEntity.
        mHttpHelper.upLoad(action, url, JSON.toJSONString(map),
                entity.getImgFile(), this); // 上传头像
    }

    /**
     * Left empty, so the start and finish of an upload produce no observer notification.
     */
    @Override
    public void onStart(int action, String url) {
    }

    @Override
    public void onFinish(int action) {
    }

    @Override
    public void onFailure(int action, int statusCode, String content,
            Throwable error) {
        // Delegating to failure means upload errors reach observers as false plus the HTTP status.
        failure(action, statusCode, content, error);
    }

    @Override
    public void onSuccess(int action, int statusCode, String content) {
        // The base handling runs before obj is read. A null obj logs an error and notifies nobody.
        super.onSuccess(action, statusCode, content);
        if (obj != null) {
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            if (status) {
                obj.getJSONObject("data");
                ObserverManager.getInstence().notifyUi(action, msg,
                        Integer.parseInt(code));
            } else {
                ObserverManager.getInstence().notifyUi(action, msg,
                        Integer.parseInt(code));
            }
        } else {
            AppLog.printE(TAG, "解析JSON数据有误！");
        }
    }

    /**
     * Intentionally builds nothing, so params stay as passed in. Requests for this class come only
     * from submitImage.
     */
    @Override
    protected void buildInfoEntity(Map<String, String> params,
            BaseEntity entity, int type) {

    }

    @Override
    protected void failure(int action, int statusCode, String content,
            Throwable error) {
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }
}
