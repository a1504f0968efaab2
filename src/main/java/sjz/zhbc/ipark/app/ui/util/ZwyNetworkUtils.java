/*
 * Asks AppUtil.isNetworkConnection whether a network is available, using the context from
 * ContextKeeper.
 */
package sjz.zhbc.ipark.app.ui.util;

import sjz.zhbc.ipark.core.util.AppUtil;
import sjz.zhbc.ipark.logic.util.ContextKeeper;

/**
 * 网络状态
 */
public class ZwyNetworkUtils {

	/**
	 * 当前是否有可用网络
	 */
	public static boolean isNetCanUse() {
		return AppUtil.isNetworkConnection(ContextKeeper.getInstance());
	}
}
