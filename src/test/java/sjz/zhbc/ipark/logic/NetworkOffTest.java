/*
 * Cuts the network, sends a balance request through GetUserBalanceLogic, and checks what the
 * observer registered for that action receives and on which thread. The observer's results land in
 * a shared array that the test waits on and then inspects.
 */
package sjz.zhbc.ipark.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import sjz.zhbc.ipark.app.AppTest;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.GetUserBalanceEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.observer.UiObserver;

/**
 * 无网络时，经 Logic 发出的请求不连服务器，观察者在主线程上收到 (false, 408)。
 */
public class NetworkOffTest extends AppTest {

	@Test
	public void requestWithNetworkOffNotifiesObserverOnMainThreadWith408() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A Wi-Fi network that is DISCONNECTED and not available is what the app has to read as
		// offline.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));

		final int action = Actions.HttpAction.GET_USER_BALANCE;
		// The slots hold the payload, the status code and the calling thread, since the lambda
		// cannot assign local variables.
		final Object[] received = new Object[3];
		UiObserver observer = (a, obj, statusCode) -> {
			received[0] = obj;
			received[1] = statusCode;
			received[2] = Thread.currentThread();
		};
		// Registering under the same action the request carries is what routes its result to this
		// observer.
		ObserverManager.getInstence().addObserver(action, observer);
		new GetUserBalanceLogic(context).doRequest(action, new GetUserBalanceEntity(""), 10);
		// 请求在后台线程执行，结果投递到主线程消息队列
		waitFor(() -> received[2] != null);

		assertEquals(408, received[1]);
		assertEquals(Boolean.FALSE, received[0]);
		assertSame(Looper.getMainLooper().getThread(), received[2]);
	}
}
