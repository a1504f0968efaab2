/*
 * Shared constants for the parking client: integer ids for each kind of server request, endpoint
 * addresses built by appending paths to one of two base hosts, a storage name, and numeric result
 * codes. There is no behaviour beyond static initialisation. UrlConstant reads its two base hosts
 * from system properties once, when that nested class is first loaded, and builds every endpoint
 * string at that moment. Request ids and addresses are not linked to each other here, so an id and
 * its address match only by name.
 */
package sjz.zhbc.ipark.logic.common;

/**
 * Every member is static, so everything is reached through the class name, for example
 * Constants.requestType.REQUEST_LOGIN or Constants.UrlConstant.LOGIN.
 */
public class Constants {



	/**
	 * Holds the key name under which stored preferences are looked up; it is grouped apart from
	 * the request and URL constants.
	 */
	public static class ShareKey {
		/**
		 * Not final, so any code can reassign it, and a reader always sees whatever value is in
		 * effect at the moment it reads it.
		 */
		public static String SPREF_NAME = "share_name";// sharespref获取数据名称

	}



	/**
	 * These are compile-time constants, so Java copies their values into the code that uses them;
	 * changing a number means recompiling every user. All values here are distinct, and a new id
	 * must take an unused number, such as 31, 32, 48, 49, 67–69, 71–79, 86 or 87, or two requests
	 * could no longer be told apart.
	 */
	public static class requestType {
		public final static int REQUEST_LOGIN = 0;// 登陆
		public final static int REQUEST_REGISTER = 1;// 注册
		public final static int REQUEST_GET_MESSAGE_CODE = 2;// 获取验证码
		public final static int REQUEST_FORGET_PASS = 3;// 忘记密码
		public final static int REQUEST_RESET_PASS = 4;// 忘记密码中的重置密码步骤
		public final static int REQUEST_FETCH = 5;// 银联支付
		public final static int REQUEST_GET_CARLIST = 6;// 车辆管理车辆列表
		public final static int REQUEST_ADD_CAR = 7;// 车辆管理添加车辆
		public final static int REQUEST_GET_BRAND_LIST = 8;// 获取品牌列表
		public final static int REQUEST_DELETE_CONNECTION=9;//车辆管理删除车辆
		public final static int REQUEST_GET_USER_BALANCE=10;//车辆管理获取账户余额
		public final static int REQUEST_BIND_CONNECTION=11;//车辆管理绑定车辆
		public final static int REQUEST_UNBIND_CONNECTION=12;//车辆管理解除绑定
		public final static int REQUEST_COMPLAINT=13;//车辆管理申述
		public final static int REQUEST_GET_POINT_LIST=14;//获取注册点
		public final static int REQUEST_GET_PARK_LIST=15;//获取停车场列表
		public final static int REQUEST_GET_PARK_LIST_DETAIL=16;//获取停车场详情
		public final static int REQUEST_GET_PARK_HISTORY=17;//获取历史订单 新
		public final static int REQUEST_DELETE_ALL_HISTORY=18;//删除全部历史订单
		public final static int REQUEST_DELETE_HISTORY_ITEM=19;//删除某条历史订单
		public final static int REQUEST_GET_PARK_MAP=20;//获取附近停车场
		public final static int REQUEST_GET_MESSAGE_LIST=21;//获取站内信列表
		public final static int REQUEST_DELETE_MESSAGE=22;//删除站内信
		public final static int REQUEST_FEEDBACK=23;//意见反馈
		public final static int REQUEST_ADD_PERSON_INFO=24;//添加个人信息

		public final static int REQUEST_UPLOAG_IMAGE=25;//新版上传个人信息

		public final static int REQUEST_GET_PERSON_INFO=26;//查看个人信息
		public final static int REQUEST_GET_RECHARGE_RECORD=27;//获取充值记录
		public final static int REQUEST_DELETE_RECHARGE_RECORD=28;//删除充值记录
		public final static int REQUEST_WECHAT=29;//微信支付
		public final static int REQUEST_SET_AUTOPAY=30;//设置自动扣费
		/**
		 * The numbers jump from 30 to 33 here, leaving 31 and 32 unused.
		 */
		public final static int REQUEST_UPDATE=33;//检测升级
		public final static int REQUEST_QUICK_PAYMENT=34;//首次快捷支付
		public final static int REQUEST_BAIDU=35;//百度钱包支付
		public final static int REQUEST_GET_SHARE_PARK_TICKET=36;//获取停车优惠券
		public final static int REQUEST_GET_TICKET_LIST=37;//获取优惠券列表
		public final static int REQUEST_GET_CHARGE_MAP=38;//获取充电站地图
		public final static int REQUEST_SET_MESSAGE_STATE=39;//设置站内信已读
		public final static int REQUEST_GET_ONLINE_ORDER=40;//获取在线订单
		public final static int REQUEST_ONLINE_ORDER_PAY=41;//充值代支付
		public final static int REQUEST_ONLINE_ORDER_PAY_SUCCESS=42;//充值代支付成功
		public final static int REQUEST_ALIPAY=43;//阿里快捷支付
		public final static int REQUEST_WECHATPAY=44;//微信快捷支付
		public final static int REQUEST_BAIDUPAY=45;//百度钱包快捷支付
		public final static int REQUEST_GET_INTEGRAL=46;//积分查询
		public final static int REQUEST_GET_LIMIT_MESSAGE=47;//首页配置
		/**
		 * The numbers skip 48 and 49 before this activity group starts at 50.
		 */
		public final static int REQUEST_GET_ACTIVITY=50;//活动
		public final static int REQUEST_GET_ALL_ACTIVITY=51;//全部活动
		public final static int REQUEST_GET_REPLACE_PAY=52;//帮别人缴费
		public final static int REQUEST_GET_MONTHLY_ORDER_LIST=53;//月卡订单列表
		public final static int REQUEST_GET_PEAK_OR_MONTHLY_PARK_LIST=54;//峰点或者月卡停车场列表
		public final static int REQUEST_GET_ORDER_DETAIL=55;//根据订单获取车辆详情
		public final static int REQUEST_GET_PEAK_CHARGE_PRICE_PARK_LIST=56;//购买峰点或月卡 获取包含支持峰点充电计费的停车场
		public final static int REQUEST_GET_PEAK_OR_MONTHLY_BIND_CAR_LIST=57;//峰点或者月卡车辆绑定列表
		public final static int REQUEST_PAY_PEAK_OR_MONTHLY=58;//用户购买月卡或购买峰点卡提交
		public final static int REQUEST_PAY_PEAK_OR_MONTHLY_OVERPLUS_TIME=59;//查询用户支付月卡或购买峰点卡剩余支付时间
		public final static int REQUEST_GET_PARKING_CHARGE=60;//获取停车缴费
		 public final static int REQUEST_TOPAY=61;//提交订单
		  
		public final static int REQUEST_ORDERPAY_SUCCESS=62;//停车缴费调第三方支付成功
		public final static int REQUEST_GET_SHOULD_RECHAGGE=64;//获取取自己付需要金额
		public final static int REQUEST_CHECK_ARREARS=65;//校验自己付是否欠款
		public final static int REQUEST_PARKING_HISTORY_DETAIL=66;//历史新订单详情接口
		/**
		 * The numbers jump from 66 to 70. From here on the ids are not in numeric order (83, 84,
		 * 88, 85, 89, 91, 90, 82, 81, 80, 63), so find an id by its value, not by its position in
		 * the list.
		 */
		public final static int REQUEST_PARK_HISTORY_OLD=70;//历史订单，缴费
		public final static int REQUEST_GET_CAROUSEL_FIGURE=83; //获取活动站信图
		public final static int REQUEST_GET_WEATHER_INFO=84; //获取天气信息
		public final static int REQUEST_GET_GUIDE_IMAGE=88;// 获取引导页图片地址
		public final static int REQUEST_GET_LIST_MEMBER=85; //获取同意授权列表
		public final static int REQUEST_SAVE_PERSON_INFO=89;//保存个人信息
		public final static int REQUEST_GET_CHARGE_RULES=91;//获取计费规则
		public final static int REQUEST_PASS_LOGIN=90;//通过验证码登陆
		public final static int REQUEST_GET_CONFIRM_ORDER=82;//确认订单
		public final static int REQUEST_GET_ORDER_CANCEL=81;//订单取消
		public final static int REQUEST_GET_PEAK_OR_MONTHLY_CAN_BUY_DATE=80;//获取峰点日期
		/**
		 * 63 fills the gap left between REQUEST_ORDERPAY_SUCCESS (62) and
		 * REQUEST_GET_SHOULD_RECHAGGE (64).
		 */
		public final static int REQUEST_CHECK_COUPON=63; //获取是否有优惠券

	}

	/**
	 * HOST_URL is read once when this class initialises, so setting the system property afterwards
	 * changes nothing. These strings are not compile-time constants, so callers read them at
	 * runtime rather than copying them in. The endpoint fields are not final. Reassigning one
	 * leaves the others as they are, since each was built once. Some entries resolve to the same
	 * string: GET_PARK_MAP and GET_PARK_LIST both end in park/getList, and GET_ONLINE_ORDER and
	 * GET_PARKING_CHARGE both end in onlineOrder/getOrder.
	 */
	public static class UrlConstant {
		//登陆接口
		public static final String HOST_URL = System.getProperty("ipark.host.url", "https://api.parking.example/api/v1/");
		/**
		 * HOST_URL_1_8_3 comes from its own property with its own default, so it can point to a
		 * different server than HOST_URL. Only the tobPps… endpoints further down are built on it.
		 */
		public static final String HOST_URL_1_8_3 = System.getProperty("ipark.host.url.pps", "http://203.0.113.10:80/pps/s1/");
		// 登陆
		public static String DOWNLOAD_IMAGE = "";
        /**
         * Each address is the base host plus a path with no leading slash, so the base must end in
         * "/". A property value of "x/api" would give "x/apipasscode/send" here.
         */
        public static String GET_MESSAGE_CODE = HOST_URL + "passcode/send";
        public static String LOGIN = HOST_URL + "appUser/login";
        public static String LOGINPASS = HOST_URL + "appUser/loginPass";

		// 注册
		public static String REGISTER = HOST_URL+"appUser/appuserRegister";
		// 忘记密码
		public static String FORGET_PASSWORD = HOST_URL + "appUser/findPassword";
		// 重置密码
		public static String RESET_PASSWORD = HOST_URL +"app/appUser/changePassword";
		//获取已绑定车辆列表
		public static String GET_BIND_CARLIST = HOST_URL + "car/getList";
		//添加车辆
		public static String ADD_CAR = HOST_URL + "car/add";
		//获取停车场地图
		public static String GET_PARK_MAP = HOST_URL + "park/getList";
		//获取充电站地图
		public static String GET_CHARGE_MAP = HOST_URL + "chargingStation/getList";
		//获取停车场列表
		public static String GET_PARK_LIST = HOST_URL + "park/getList";
		//获取停车场列表详情
		public static String GET_PARK_LIST_DETAIL = HOST_URL + "park/get";
		//解绑车辆
		public static String UNBIND_CONNECTION = HOST_URL + "car/delete";
		//车辆申诉
		public static String COMPLAINT = HOST_URL +"carAppeal/appeal";
		//绑定车辆
		public static String BIND_CONNECTION = HOST_URL + "app/car/add";
		//反馈建议
		public static String FEEDBACK = HOST_URL + "suggest/save";
		//银联
		public static String FETCH = HOST_URL + "pay/payment";
		//支付宝
		public static String ALIPAY = HOST_URL + "payout/payment";
		//微信
		public static String WECHAT = HOST_URL + "wechatpay/fetch";
		//微信快捷
		public static String WECHATPAY = HOST_URL + "wechatpayout/fetch";
		//设置自动扣费
		public static String SET_AUTOPAY = HOST_URL + "car/changePay";
		//更新升级
        public static String UPDATE = HOST_URL + "appUpload/upload";
		//百度钱包支付
		public static String BAIDU = HOST_URL + "bfbpay/fetch";
		//百度钱包支付
		public static String BAIDUPAY = HOST_URL + "bfbpayout/fetch";
		//获取品牌列表
		public static String GET_BRAND_LIST = HOST_URL + "app/carBrand/getBrandList";
		//删除车辆
		public static String DELETE_CONNECTION = HOST_URL + "app/car/delete";
		//获取注册点
		public static String GET_POINT_LIST = HOST_URL + "app/appPoint/getList";
		//获取充值记录
		public static String GET_RECHARGE_RECORD = HOST_URL + "recharge/getList";
		//删除充值记录
		public static String DELETE_RECHARGE_RECORD = HOST_URL + "recharge/delete";
		//获取用户余额
		public static String GET_USER_BALANCE = HOST_URL + "appBalance/getTotal";
		//添加个人信息
		public static String ADD_PERSON_INFO = HOST_URL + "userdetail/addUserDetail";
		//上传个人信息图片
		public static String ADD_PERSON_IMAGE = HOST_URL + "userdetail/uploadImage";
		//查看个人信息
		public static String GET_PERSON_INFO = HOST_URL + "userdetail/getUserDetail";
		//历史订单 新
		public static String GET_PARK_HISTORY = HOST_URL + "parkRecord/getList";
		//删除所有历史订单
		public static String DELETE_ALL_HISTORY = HOST_URL + "parkRecord/deleteAll";
		//删除某条历史订单
		public static String DELETE_HISTORY_ITEM = HOST_URL + "parkRecord/delete";
		//站内信
		public static String GET_MESSAGE_LIST = HOST_URL + "message/getList";
		//删除站内信
		public static String DELETE_MESSAGE = HOST_URL + "message/delete";
		//设置站内信已读
		public static String SET_MESSAGE_STATE = HOST_URL + "message/updateStatus";
		//获取优惠券
		public static String GET_SHARE_PARK_TICKET = HOST_URL + "coupon/share";
		//获取优惠券列表
		public static String GET_TICKET_LIST = HOST_URL + "coupon/getAllCoupon";
		//快捷支付
		public static String QUICK_PAYMENT = HOST_URL + "bfbContractPay/contractSign/add";
		//获取在线订单
		public static String GET_ONLINE_ORDER = HOST_URL + "onlineOrder/getOrder";
		//停车缴费
		public static String GET_PARKING_CHARGE = HOST_URL + "onlineOrder/getOrder";
		//提交订单
		public static String TOPAY=HOST_URL +"order/singlePayconfig";
		//新历史订单
		public static String GET_PARK_HISTORY_OLD=HOST_URL+"tobOrder/getParkRecordList";
		/**
		 * Nothing links this to REQUEST_ORDERPAY_SUCCESS (62) except its name. The next several
		 * entries still use HOST_URL. Only the tobPps… block that follows switches to
		 * HOST_URL_1_8_3, and the list returns to HOST_URL after GET_CONFIRM_ORDER.
		 */
		public static String ORDER_PAY_SUCCESS=HOST_URL+"parkChargeOrder/updateStatus";//支付成功
		//获取是否有优惠券
		public static String CHECK_COUPON=HOST_URL+"parkChargeOrder/isHaveCoupon";
		//获取积分
		public static String GET_INTEGRAL = HOST_URL + "integral/getTotal";
		//获取订单优惠的限制条件
		public static String GET_LIMIT_MESSAGE = HOST_URL + "limitNum/getLimitNum";
		//获取活动
		public static String GET_ACTIVITY = HOST_URL + "appActivity/getValidActivity";
		//查询全部活动
		public static String GET_ALL_ACTIVITY = HOST_URL + "appActivity/getAllActivity";
		//获取帮别人缴费
		public static String GET_REPLACE_PAY=HOST_URL + "recharge/proxy/sum";
		//充值代支付
		public static String ONLINE_ORDER_PAY=HOST_URL + "recharge/submit";
		//充值代支付成功
		public static String ONLINE_ORDER_PAY_SUCCESS=HOST_URL + "recharge/proxy/success";
		//获取取自己付需要金额
		public static String GET_SHOULD_RECHAGGE=HOST_URL + "recharge/self/sum";
		//获取是否欠款
		public static String CHECK_ARREARS=HOST_URL + "recharge/lack";
		//历史新订单详情接口
		public static String PARKING_HISTORY_DETAIL=HOST_URL + "parkRecord/getDetail";
		//月卡历史订单记录列表
		public static String GET_MONTHLY_ORDER_LIST=HOST_URL_1_8_3 + "tobPpsOrder/queryList";
		//峰点或者月卡停车场列表
		public static String GET_PEAK_OR_MONTHLY_PARK_LIST=HOST_URL_1_8_3 + "tobPpsPark/queryList";
		//订单中停车信息
		public static String GET_ORDER_DETAIL=HOST_URL_1_8_3 + "tobPpsOrderB/queryList";
		//购买峰点 获取包含支持峰点充电计费的停车场
		public static String GET_PEAK_CHARGE_PRICE_PARK_LIST=HOST_URL_1_8_3 + "tobPpsParkB/queryList";
		//峰点或者月卡车辆绑定列表
		public static String GET_PEAK_OR_MONTHLY_BIND_CAR_LIST=HOST_URL_1_8_3 + "tobPpsCar/queryList";
		//取消订单
		public static String GET_ORDER_CANCEL=HOST_URL_1_8_3 + "tobPpsOrder/update";
		//用户购买月卡或购买峰点卡提交
		public static String PAY_PEAK_OR_MONTHLY=HOST_URL_1_8_3 + "tobPpsPayInfo/add";
		//查询用户支付月卡或购买峰点卡剩余支付时间
		public static String PAY_PEAK_OR_MONTHLY_OVERPLUS_TIME=HOST_URL_1_8_3 + "tobPpsOrder/countdown";
		//获取峰点日期
		public static String GET_PEAK_OR_MONTHLY_CAN_BUY_DATE=HOST_URL_1_8_3 + "tobPpsParkB/queryProducts";
		//确认订单
		public static String GET_CONFIRM_ORDER=HOST_URL_1_8_3 + "tobPpsOrder/add";

		//获取活动站信图
		public static String GET_CAROUSEL_FIGURE=HOST_URL + "opertationsActivity/getDynamicImageList";
		//获取当前城市天气质量
		public static String GET_WEATHER_INFO=HOST_URL + "weather/getWeatherInfo";
		//获取同意授权列表
		public static String GET_LIST_MEMBER=HOST_URL + "lackMoney/getListMember";
		//获取引导页图片地址
		public static String GET_GUIDE_IMAGE=HOST_URL+"opertationsActivity/getLeadPageList";
		//保存个人信息
		public static String SAVE_PERSON_INFO=HOST_URL+"userdetail/uploadUserDetailAndImage";
		//获取计费规则
		public static String GET_CHARGE_RULE=HOST_URL+"park/chargeRule";

	}

	/**
	 * Result codes: 0 means success, 1–8 name specific login and registration failures, and 9999
	 * is the general failure value. RESULT_PASSWORD_ERROR_OR_FIND (5) and RESULT_PASSWORD_ERROR
	 * (6) carry the same comment but are different numbers, so compare by value.
	 */
	public static final int RESULT_OK = 0;
	// 手机号格式无效
	public final static int RESULT_PHONE_INVALID = 1;
	// 密码格式错误
	public final static int RESULT_PASSWPRD_INVALID = 2;
	// 校验码输入不正确或失效
	public final static int RESULT_PASSCODE_INVALID = 3;
	// 输入密码错误次数过多
	public final static int RESULT_PASSWORD_ERROR_MORE_THAN = 4;
	// 用户名或密码错误
	public final static int RESULT_PASSWORD_ERROR_OR_FIND = 5;
	// 用户名或密码错误
	public final static int RESULT_PASSWORD_ERROR = 6;
	// 该手机号已被注册
	public final static int RESULT_PHONE_ALREADY_REGISTER = 7;
	// 该手机号未被注册
	public final static int RESULT_PHONE_NO_REGISTER = 8;
	// 错误信息
	public final static int RESULT_FAIL = 9999;

	/**
	 * Sits apart from the 0–8 and 9999 result codes, so a network-side condition cannot be
	 * mistaken for a server result.
	 */
	public final static int NETWORK_DISCONNECTED_CODE = 408;

	/**
	 * Numbered right after NETWORK_DISCONNECTED_CODE and likewise outside the server result-code
	 * range.
	 */
	public final static int NETWORK_JSON_NULL = 409;

	//在另一台设备登陆
	public final static int RESULT_OTHER_LOGIN = 910;


}
