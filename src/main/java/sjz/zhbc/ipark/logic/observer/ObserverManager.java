/*
 * Carries request results from any thread to screens. Observers register per event type, and
 * notifyUi posts a task to the main looper that calls every observer still registered for that
 * type. All callers share the map through the single lazily created instance. Adding and deleting
 * are synchronized, while delivery reads the concurrent collections without that lock. An observer
 * receives a result only if it is registered when the posted task runs, not when notifyUi is
 * called.
 */
package sjz.zhbc.ipark.logic.observer;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 观察者管理：按事件类型登记界面观察者，把请求结果交到主线程
 */
public class ObserverManager {

	private static ObserverManager instance;

	/** 每个事件类型可有多个观察者，同一观察者只登记一次 */
	private final Map<Integer, Set<UiObserver>> mObservers = new ConcurrentHashMap<Integer, Set<UiObserver>>();

	public static synchronized ObserverManager getInstence() {
		if (instance == null) {
			instance = new ObserverManager();
		}
		return instance;
	}

	private ObserverManager() {
	}

	public synchronized void addObserver(int action, UiObserver observer) {
		Set<UiObserver> set = mObservers.get(action);
		if (set == null) {
			// The copy-on-write set lets delivery iterate a snapshot while observers are added or
			// removed on other threads.
			set = new CopyOnWriteArraySet<UiObserver>();
			mObservers.put(action, set);
		}
		set.add(observer);
	}

	public synchronized void deleteObserver(int action, UiObserver observer) {
		Set<UiObserver> set = mObservers.get(action);
		if (set != null) {
			set.remove(observer);
		}
	}

	/**
	 * 可在任意线程调用；结果在主线程上交给该事件的每个观察者
	 */
	public void notifyUi(final int action, final Object data, final int code) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Set<UiObserver> set = mObservers.get(action);
				if (set == null) {
					return;
				}
				// 遍历的是副本，观察者可在回调中删除自己；已删除的不再回调
				for (UiObserver observer : set) {
					if (set.contains(observer)) {
						observer.onReceiverNotify(action, data, code);
					}
				}
			}
		});
	}
}
