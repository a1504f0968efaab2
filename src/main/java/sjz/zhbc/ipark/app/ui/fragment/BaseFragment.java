/*
 * Gives fragments a shared lifecycle template, and subclasses supply the pieces. onCreate caches
 * the UserDataManager singleton and the host activity, then runs the optional perInitData hook.
 * onCreateView hands off to initView, and onActivityCreated then calls initData, so the view
 * exists before data setup begins. As a UiObserver it logs each notification and shows a
 * disconnect toast for status 408. onResume and onPause report to MobclickAgent using the cached
 * activity.
 */
package sjz.zhbc.ipark.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.activity.BaseActivity;
import sjz.zhbc.ipark.app.ui.manager.UserDataManager;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.observer.UiObserver;

public abstract class BaseFragment extends Fragment implements UiObserver {
    public UserDataManager userDataManager;
    public FragmentActivity baseActivity;


    public abstract void onNitificationEvent(String event, Object data);

    public abstract void onHide();

    public abstract void onShow();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userDataManager = UserDataManager.getInstance();
        // Captured once here. onResume and onPause pass this value to MobclickAgent and do not
        // call getActivity each time.
        baseActivity = getActivity();
        perInitData();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    protected void perInitData() {

    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        // The log tag is BaseActivity's simple name, so these entries show up under the activity
        // tag and not under the fragment's class.
        AppLog.printD(BaseActivity.class.getSimpleName(), "action = " + action + ",statusCode = " + statusCode);
        // Only status 408 gives visible feedback, and every other code is just logged. A subclass
        // that overrides this method must call super to keep the toast.
        if (statusCode == 408) {
            Toast.makeText(getActivity(), getResources().getString(R.string.network_disconnected), Toast.LENGTH_LONG).show();
        }
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(baseActivity);

    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(baseActivity);
    }

}
