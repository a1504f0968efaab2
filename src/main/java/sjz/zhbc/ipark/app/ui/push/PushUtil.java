/*
 * Registers an alias with JPush, with null tags, and retries on a 6002 result while the network is
 * usable: the callback's own Handler waits one minute and then calls setPushTag again with the
 * same context and alias.
 */
package sjz.zhbc.ipark.app.ui.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import sjz.zhbc.ipark.app.ui.util.ZwyNetworkUtils;

public class PushUtil {
	
	public static void setPushTag(final Context context,final String alias){
		JPushInterface.setAliasAndTags(context,alias, null, new TagAliasCallback() {
			// The Handler is created when the callback object is built, on the calling thread, so
			// that thread needs a Looper.
			Handler mHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					Log.i("jjpush", "handleMessage==================");
					setPushTag(context, alias);
				};
			};

			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				Log.i("jjpush", "code==================" + code);
				// 6002 = timeout; retry after a minute if the network is usable
				if (code == 6002 && ZwyNetworkUtils.isNetCanUse()) {
					// Each retry registers a fresh callback, so retries go on for as long as the
					// result stays 6002.
					mHandler.sendEmptyMessageDelayed(0, 60000);
				}

			}
		});
		 
	}

}
