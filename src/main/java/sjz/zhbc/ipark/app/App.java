/*
 * Keeps the running App as a static instance and, at start, sets up ContextKeeper and then the
 * image loader. It also holds the list of open activities: push and pop keep it current, and
 * exitApp finishes every entry in it.
 */
package sjz.zhbc.ipark.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import sjz.zhbc.ipark.app.ui.manager.ImageLoaderManager;
import sjz.zhbc.ipark.logic.util.ContextKeeper;

/**
 * 应用入口：保存全局 Context、初始化图片加载器，并管理打开的页面栈。
 */
public class App extends Application {

	private static App instance;

	/** 打开着的页面，BaseActivity 在 onCreate 时压入、finish 或 onDestroy 时移除 */
	private final List<Activity> activityStack = new LinkedList<Activity>();

	public static App getApplication() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// UpdateManager、CommonUpdateService 等的静态字段要用到，须最先设置
		ContextKeeper.init(this);
		// 首次取实例时用 ImageLoaderManager 的配置初始化 ImageLoader
		ImageLoaderManager.getInstance();
	}

	public void push(Activity activity) {
		activityStack.add(activity);
	}

	public void pop(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 关闭所有打开的页面
	 */
	public void exitApp() {
		// finish 会回调 pop，所以遍历副本
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// An activity that is already finishing is skipped, so finish is not called on it a
			// second time.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Skipped entries that were already finishing may still be listed, so the list is emptied
		// outright.
		activityStack.clear();
	}
}
