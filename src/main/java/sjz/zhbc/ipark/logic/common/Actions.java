/*
 * Gives each HTTP request kind a distinct int id by counting up a shared counter as HttpAction's
 * fields are initialized in declaration order. The first constant gets 0 and each following one
 * the next integer, so the 78 ids run from 0 to 77; for example, LOGIN is 6, WECHAT is 11 and
 * WECHATPAY is 55. Because the values are computed at class initialization rather than being
 * compile-time constants, they cannot serve as switch case labels and are not inlined into other
 * classes.
 */
package sjz.zhbc.ipark.logic.common;

public class Actions {
	/**
	 * Mutable counter that is read and incremented by every HttpAction initializer; once
	 * HttpAction is loaded it holds 78. Changing it before then shifts every id, while later
	 * writes leave the already assigned ids alone.
	 */
	public static int BASE_ACTION = 0;
	/**
	 * Its fields are assigned the first time any of them is read, since none is a constant
	 * variable; ids are positional, so inserting, removing or reordering a line renumbers every
	 * constant after it.
	 */
	public static class HttpAction {
		/**
		 * First in order, so it takes the counter's starting value 0 and leaves the counter at 1.
		 */
		public static final int LOGIN_GET_VERIFYCODE = BASE_ACTION++;
		public static final int TEST_LOAD_IMAGE = BASE_ACTION++;
		public static final int MAIN_PAGE_GETTOTAL = BASE_ACTION++;
		public static final int GET_MSG_CODE = BASE_ACTION++;
		public static final int RESET_PASSWORD = BASE_ACTION++;
		public static final int REGISTER = BASE_ACTION++;
		public static final int LOGIN = BASE_ACTION++;
		public static final int PASS_LOGIN = BASE_ACTION++;
		public static final int FORGET_PASSWORD = BASE_ACTION++;
		public static final int FEEDBACK = BASE_ACTION++;
		public static final int FETCH = BASE_ACTION++;
		/**
		 * Twelfth constant, so its id is 11, as worked out from its position.
		 */
		public static final int WECHAT = BASE_ACTION++;
		public static final int BAIDU = BASE_ACTION++;
		public static final int BIND_CAR_LIST = BASE_ACTION++;
		public static final int ADD_CAR = BASE_ACTION++;
		public static final int GET_BRAND_LIST = BASE_ACTION++;
		public static final int DELETE_CONNECTION = BASE_ACTION++;
		public static final int BIND_CONNECTION = BASE_ACTION++;
		public static final int UNBIND_CONNECTION = BASE_ACTION++;
		public static final int COMPLAINT = BASE_ACTION++;
		public static final int GET_POINT_LIST = BASE_ACTION++;
		public static final int ADD_PERSON_INFO = BASE_ACTION++;
		public static final int ADD_PERSON_IMAGE = BASE_ACTION++;
		public static final int GET_PERSON_INFO = BASE_ACTION++;
		public static final int GET_PARK_LIST = BASE_ACTION++;
		public static final int GET_PARK_LIST_DETAIL = BASE_ACTION++;
		public static final int GET_PARK_HISTORY = BASE_ACTION++;
		public static final int DELETE_ALL_HISTORY = BASE_ACTION++;
		public static final int DELETE_HISTORY_ITEM = BASE_ACTION++;
		public static final int GET_PARK_MAP = BASE_ACTION++;
		public static final int GET_MESSAGE_LIST = BASE_ACTION++;
		public static final int DELETE_MESSAGE = BASE_ACTION++;
		public static final int GET_RECHARGE_RECORD = BASE_ACTION++;
		public static final int DELETE_RECHARGE_RECORD = BASE_ACTION++;
		public static final int GET_USER_BALANCE = BASE_ACTION++;
		public static final int SET_SUTOPAY = BASE_ACTION++;
		public static final int UPDATE = BASE_ACTION++;
		public static final int QUICK_PAYMENT = BASE_ACTION++;
		public static final int GET_SHARE_PARK_TICKET = BASE_ACTION++;
		public static final int GET_TICKET_LIST = BASE_ACTION++;
		public static final int GET_CHARGE_MAP = BASE_ACTION++;
		public static final int GET_CHARGE_LIST = BASE_ACTION++;
		public static final int SET_MESSAGE_STATE = BASE_ACTION++;
		public static final int GET_ONLINE_ORDER = BASE_ACTION++;
		public static final int ONLINE_ORDER_PAY = BASE_ACTION++;
		public static final int ONLINE_ORDER_PAY_SUCCESS = BASE_ACTION++;
		public static final int GET_PARKING_CHARGE = BASE_ACTION++;
		public static final int TOPAY = BASE_ACTION++;
		public static final int GET_PARK_HISTORY_OLD = BASE_ACTION++;
		public static final int ORDER_PAY_SUCCESS = BASE_ACTION++;
		public static final int CHECK_COUPON = BASE_ACTION++;
		public static final int GET_SHOULD_RECHAGGE = BASE_ACTION++;
		public static final int CHECK_ARREARS = BASE_ACTION++;
		public static final int PARKING_HISTORY_DETAIL = BASE_ACTION++;
		/**
		 * ALIPAY, WECHATPAY and BAIDUPAY sit next to each other with ids 54, 55 and 56.
		 */
		public static final int ALIPAY = BASE_ACTION++;
		public static final int WECHATPAY = BASE_ACTION++;
		public static final int BAIDUPAY = BASE_ACTION++;
		public static final int GET_INTEGRAL = BASE_ACTION++;
		public static final int GET_ACTIVITY = BASE_ACTION++;
		public static final int GET_ALL_ACTIVITY = BASE_ACTION++;
		public static final int GET_LIMIT_MESSAGE = BASE_ACTION++;
		public static final int GET_REPLACE_PAY = BASE_ACTION++;
		public static final int GET_MONTHLY_ORDER_LIST = BASE_ACTION++;
		public static final int GET_PEAK_OR_MONTHLY_PARK_LIST = BASE_ACTION++;
		public static final int GET_ORDER_DETAIL = BASE_ACTION++;
		public static final int GET_PEAK_CHARGE_PRICE = BASE_ACTION++;
		public static final int GET_PEAK_OR_MONTHLY_BIND_CAR_LIST = BASE_ACTION++;
		public static final int GET_ORDER_CANCEL = BASE_ACTION++;
		public static final int PAY_PEAK_OR_MONTH = BASE_ACTION++;
		public static final int GET_PEAK_OR_MONTHLY_OVERPLUS_TIME = BASE_ACTION++;
		public static final int GET_PEAK_OR_MONTHLY_CAN_BUY_DATE = BASE_ACTION++;
		public static final int GET_CONFIRM_ORDER = BASE_ACTION++;
		public static final int GET_CAROUSEL_FIGURE = BASE_ACTION++;
		public static final int GET_WEATHER_INFO = BASE_ACTION++;
		public static final int GET_LIST_MEMBER = BASE_ACTION++;
		public static final int GET_GUIDE_IMAGE = BASE_ACTION++;
		public static final int SAVE_PERSON_INFO = BASE_ACTION++;
		/**
		 * Last constant, id 77; appending new actions after it keeps every existing id unchanged.
		 */
		public static final int GET_CHARGE_RULE = BASE_ACTION++;
	}
}
