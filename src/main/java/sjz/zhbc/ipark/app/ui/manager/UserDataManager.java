/*
 * Lazily created singleton holding the user's CommonDataInfo. It is loaded from disk on the first
 * getInstance call, and save writes it back through ObjectSerilizer as a one-element Object array
 * named "phoneNumber" under ContextKeeper.getDataPath(). put, putObject and the getters only touch
 * memory, so callers must call save to persist changes. Login state comes from the "userId" entry
 * in AppShare, not from mInfo. isLogin(Activity) also opens LoginActivity when the user is not
 * logged in.
 */
package sjz.zhbc.ipark.app.ui.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.zhbc.ipark.app.ui.activity.LoginActivity;
import sjz.zhbc.ipark.logic.util.AppShare;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;
import sjz.zhbc.ipark.logic.util.ContextKeeper;
import sjz.zhbc.ipark.logic.util.ObjectSerilizer;

public class UserDataManager {
    public static final String REFRESH_USER_IMAGE_ACTION = "refresh_user_image_action";
    public boolean isTokenError = false;

    public CommonDataInfo mInfo = new CommonDataInfo();

    static UserDataManager userDataManager;

    public static UserDataManager getInstance() {
        if (userDataManager == null) {
            userDataManager = new UserDataManager();
            // Loading right after construction means the first caller already sees the persisted
            // data.
            userDataManager.load();
        }
        return userDataManager;
    }


    String user_data_name;

    public void removeInfo() {
        if (mInfo != null) {
            // Clears the map in place and saves, so the empty state replaces the file on disk.
            mInfo.getHashMap().clear();
            save();
        }
    }

    private String getUserdataName() {
        // Always the same fixed name, so every save overwrites a single file.
        user_data_name = "phoneNumber";
        return user_data_name;
    }

    public void save() {
        // Wrapped in a one-element array because load only accepts an array of exactly length 1.
        Object[] cache = new Object[1];
        cache[0] = mInfo;
        ObjectSerilizer.writeObject(cache, ContextKeeper.getDataPath(), getUserdataName());
    }

    public void load() {
        try {
            Object[] obj = (Object[]) ObjectSerilizer.readObject(ContextKeeper.getDataPath(), getUserdataName());
            // Any other shape leaves mInfo as it was, which is the empty instance created with the
            // field; a failed cast lands in the catch.
            if (obj != null && obj.length == 1) {
                mInfo = (CommonDataInfo) (obj[0]);
            }
            // Guarantees mInfo is non-null after load, even when the file held a null element.
            if (mInfo == null) {
                mInfo = new CommonDataInfo();
            }
        } catch (Exception e) {
            if (mInfo == null) {
                mInfo = new CommonDataInfo();
            }
            e.printStackTrace();
        }
    }

    /**
     * Replaces mInfo entirely and persists it. Returns true only if the JSON parsed.
     */
    public boolean initUserData(String res) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            mInfo = new CommonDataInfo(jsonObject);
            save();
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void initUserData(CommonDataInfo info) {
        // Reads the old token before mInfo is replaced, so it can be restored if the new info has
        // none.
        String token = getToken();
        String phone_number = info.getString("phoneNumber");
        if (info != null) {
            this.mInfo = info;
            // getToken now reads from the new info. Only when it is empty are the old token, plus
            // phoneNumber and id, written into it.
            if (TextUtils.isEmpty(getToken())) {//如果token为空的话则把value值给存入
                put("token", token);
                put("phoneNumber",phone_number);
                put("id", info.getString("id"));
            }
            save();
        }
    }

    public boolean isLogin() {
        // getUserId only ever returns 1 or -1, so this is true exactly when AppShare holds a
        // non-empty "userId".
        if (getUserId() > 0) {
            return true;
        }
        return false;
    }

    public int getUserId() {
        String userId = AppShare.getInstance(ContextKeeper.getInstance()).getString("userId", "");
        Log.i("test", "userId======" + userId);
        if (!TextUtils.isEmpty(userId)) {
            // Returns 1 as a flag rather than the real id; isMySelf reads the real id from AppShare.
            return 1;
        }
        return -1;
    }

    public String getToken() {
        String token = mInfo.getString("token");
        return token;
    }

    public String getString(String key) {
        return mInfo.getString(key);
    }

    public void put(String key, String value) {
        mInfo.put(key, value);
    }

    public Object getObject(String key) {
        return mInfo.getObject(key);
    }

    public void putObject(String key, Object object) {
        mInfo.put(key, object);
    }

    boolean ENABLE = false;

    public void login() {
        if (ENABLE) {
            return;
        }
        new Thread() {
            public void run() {

            }
        }.start();
    }

    public boolean isMySelf(String userId) {
        String myId = AppShare.getInstance(ContextKeeper.getInstance()).getString("userId", "");
        // Only the stored id is trimmed. A stored " 42 " matches "42", but a stored "42" does not
        // match " 42".
        if (!TextUtils.isEmpty(myId) && myId.trim().equals(userId)) {
            return true;
        }
        return false;
    }

    public boolean isLogin(Activity activity) {
        if (isLogin()) {
            return true;
        } else {
            Intent intent = new Intent();
            // Starts LoginActivity and returns false, so callers can stop their current action.
            intent.setClass(activity, LoginActivity.class);
            activity.startActivity(intent);
            return false;
        }
    }
}
