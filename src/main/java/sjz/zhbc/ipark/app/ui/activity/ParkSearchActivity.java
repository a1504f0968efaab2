/*
 * A place search screen whose text box feeds the map SDK's input tips, and whose empty state shows
 * a saved search history with a "clear history" footer. A voice recognizer dialog can fill the
 * same text box, which triggers the same tip lookup. Tapping an entry fills the box, records the
 * entry in history and, depending on the calling screen, returns it as a result or opens the map
 * screen. The nested controller stores the history as one JSON string in app preferences, newest
 * first, at most ten entries, with no two sharing a name and district.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.adapter.ParkSearchAdapterNew;
import sjz.zhbc.ipark.app.ui.adapter.ParkSearchHistoryAdapter;
import sjz.zhbc.ipark.app.ui.adapter.ParkSearchHistoryAdapterNew;
import sjz.zhbc.ipark.app.ui.adapter.ParkSearchListAdapterNew;
import sjz.zhbc.ipark.app.ui.util.JsonParser;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.common.Constants;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

/**
 * 类名称：ParkSearchActivity
 * 说明：搜索界面
 */
public class ParkSearchActivity extends BaseActivity implements TextWatcher, OnClickListener,
		OnKeyListener, OnItemClickListener, OnFocusChangeListener {

	private EditText searchText;
	private ImageView ivSearchBack;
	private String keyWord = "";
	private TextView tvParkSearch;
	private ImageView ivSearch;
	private ListView mListView;
	private ParkSearchAdapterNew mAdapter;
	private TextView mTvNoHistory;
	private JSONArray mList;
	private TextView mTagHistory;
	private View mFootView;
	private JSONObject mTip;
	private ProgressDialogUtil mProgressDialogUtil;
	private String enterType;
	private String searchType;
	private RecognizerDialog mIatDialog;
	private SharedPreferences sp;
	/**
	 * Set to false just before onItemClick writes the chosen name into the box, so the
	 * onTextChanged that follows skips the tip request. Every non-empty text change sets it back
	 * to true.
	 */
	private boolean isShowListView = true;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_park_search);
	}

	@Override
	protected void initData() {
		// 进度条初始化
		this.mProgressDialogUtil = new ProgressDialogUtil(this);
		sp = this.getSharedPreferences(Constants.ShareKey.SPREF_NAME, MODE_PRIVATE);
		// Removed again in onDestroy.
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_PARK_LIST, this);
		//初始化识别对象
		mIatDialog = new RecognizerDialog(this, new InitListener(){
			@Override
			public void onInit(int code) {
			}
		});
		mList = new JSONArray();
		// The screen starts in history mode. onTextChanged and setHistory swap between the history
		// and tip adapters by checking which type is current.
		mAdapter = new ParkSearchHistoryAdapterNew(mApp);
		mListView.setAdapter(mAdapter);
		enterType = getIntent().getStringExtra("enterType");
		searchType = getIntent().getStringExtra("searchType");
		// Must run after searchType is read, because it decides whether the voice dialog or the
		// keyboard appears first.
		initVoice(mIatDialog);
	}
	
	private void initVoice(RecognizerDialog mIatDialog){
		mIatDialog.setListener(mRecognizerDialogListener);
		mIatDialog.setParameter("params", null);
		//语音输入数据类型
		mIatDialog.setParameter("engine_type", mEngineType);
		//设置接收结果格式
		mIatDialog.setParameter("result_type", "json");
		//设置语言
		mIatDialog.setParameter("language", "zh_cn");
		// Voice activity detection timeouts in milliseconds: silence before speech starts, and
		// silence after speech ends. The asr_ptt value of 0 turns off punctuation in the result.
		mIatDialog.setParameter("vad_bos", "4000");
		mIatDialog.setParameter("vad_eos", "1000");
		mIatDialog.setParameter("asr_ptt", "0");
		if(  !TextUtils.isEmpty(searchType) && searchType.equals("voice") ){
			mIatDialog.show();
		}else{
			searchText.setFocusable(true);
			ZwyCommon.showInputMethod(this, searchText);
		}
	}
	
	private String mEngineType = "cloud";
	/**
	 * Keyed by the result's sentence number, and ordered by insertion, so partial results join in
	 * arrival order. Example: sn 1 gives "停车" and sn 2 gives "场", producing "停车场". The voice
	 * button clears it before each new dialog.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	
	private void printResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());
		
		String sn = null;
		// 读取json结果中的sn字段
		try {
			org.json.JSONObject resultJson = new org.json.JSONObject(results.getResultString());
			// If parsing fails, sn stays null, and the text is stored under the null key, which
			// LinkedHashMap permits.
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		mIatResults.put(sn, text);
		
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		
		// The whole text is rebuilt from every stored sentence each time. Setting it fires
		// onTextChanged, which requests tips for the spoken words.
		searchText.setText(resultBuffer.toString());
		// Moves the cursor to the end so further typing appends.
		searchText.setSelection(searchText.length());
	}
	
	@Override
	protected void initView() {
		searchText = (EditText) findViewById(R.id.keyWord);
		// 返回
		ivSearchBack = (ImageView) findViewById(R.id.iv_search_back_btn);
		// 语音搜索
		ivSearch = (ImageView) findViewById(R.id.iv_search);
		// 取消
		tvParkSearch = (TextView) findViewById(R.id.tv_park_search);

		mListView = (ListView) findViewById(R.id.listview);
		mTagHistory = (TextView) findViewById(R.id.tag_history);
		mTvNoHistory = (TextView) findViewById(R.id.tv_no_history);

		initFootView();
		// 添加监听
		searchText.addTextChangedListener(this);
		tvParkSearch.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		ivSearchBack.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		searchText.setOnFocusChangeListener(this);
		
		tvParkSearch.setTextColor(getResources().getColor(R.color.title_text_color));
		
		// With no rows and no footer, the list shows mTvNoHistory in its place.
		mListView.setEmptyView(mTvNoHistory);
	}

	private void initFootView() {
		mFootView = View.inflate(mApp, R.layout.activity_search_foot_view, null);
		TextView tvname = (TextView) mFootView.findViewById(R.id.tv_name);
		tvname.setText("清除历史记录");
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 获得输入文字
		String newText = s.toString().trim();
		// Input that is only spaces trims to empty and counts as empty, so it shows the history.
		if (TextUtils.isEmpty(newText)) {
			setHistory();
		} else {
			// 处理是历史搜索适配器
			if (mAdapter instanceof ParkSearchHistoryAdapterNew) {
				mAdapter = null;
				mAdapter = new ParkSearchListAdapterNew(mApp);
				mListView.setAdapter(mAdapter);
				// Tip mode has no footer, so every row position stays below mList.size().
				dismissHistory();
			}
			
			Inputtips inputTips = new Inputtips(this, new Inputtips.InputtipsListener() {
				/**
				 * POI搜索API实现联想词功能。
				 * 
				 * @param tipList
				 *            联想词列表
				 * @param rCode
				 *            错误返回码
				 */
				@Override
				public void onGetInputtips(List<Tip> tipList, int rCode) {
					if (rCode == 0) {// 正确返回
						String str = searchText.getEditableText().toString().trim();
						// Tips can arrive after the user has cleared the box. Checking the current
						// text stops late tips from replacing the history rows.
						if( !TextUtils.isEmpty(str) ){
							if (tipList != null) {
								// Serialising and re-parsing turns the Tip objects into
								// JSONObjects, the same form the stored history uses. This is what
								// lets onItemClick cast any row to JSONObject.
								String jsonStr = JSONArray.toJSONString(transformTips(tipList));
								mList = JSONArray.parseArray(jsonStr);
								//传输输入字符到adapter
								mAdapter.setSearchText(searchText.getEditableText().toString());
								mAdapter.setData(mList);
							}
						}
					}
				}
			});

			try {
				if (isShowListView) {
					//输入提示查询  keyword输入文本,城市名称
					inputTips.requestInputtips(newText, "石家庄");
				}
				isShowListView = true;
			} catch (AMapException e) {
				e.printStackTrace();
			}
		}
	}

	private List<Tip> transformTips(List<Tip> list) {
		List<Tip> listNew = new LinkedList<Tip>();
		for( Tip tip : list ){
			// Only tips with a district are kept, since history de-duplication compares name and
			// district.
			if( !TextUtils.isEmpty( tip.getDistrict() ) ){
				listNew.add( tip );
			}
		}
		return listNew;
	}
	
	private void setHistory() {
		// 处理是历史搜索适配器
		if (mAdapter instanceof ParkSearchListAdapterNew) {
			mAdapter = null;
			mAdapter = new ParkSearchHistoryAdapterNew(mApp);
			mListView.setAdapter(mAdapter);
		}
		
		// Reloaded from preferences on each call, so entries saved by earlier searches appear.
		mList = ParkSearchController.getHistoryJsonArray(mApp);
		mAdapter.setData(mList);
		showHistory();
		
		// showHistory always makes the no-history text visible, so it is hidden here again when
		// there are entries.
		if( mList.size() > 0 ){
			mTvNoHistory.setVisibility(View.GONE);
		}
	}

	private void showHistory() {
		// 已显示历史时（再次获得焦点、只输入空格）不重复加“清除历史记录”页脚
		mListView.removeFooterView(mFootView);
		mListView.addFooterView(mFootView);
		// setHistory hides this again when the history has entries.
		mTvNoHistory.setVisibility(View.VISIBLE);
	}
	
	private void dismissHistory() {
		mListView.removeFooterView(mFootView);
		mTvNoHistory.setVisibility(View.GONE);
	}

	/**
	 * <p>
	 * 作用:获取搜索内容
	 * </p>
	 */
	public void searchButton() {
		keyWord = searchText.getText().toString();
		// The text is not trimmed here, so only a truly empty box gets the toast.
		if ("".equals(keyWord)) {
			ZwyCommon.showToast(this, "请输入搜索关键字");
		} else {
			Intent data = new Intent();
			// From the map screen, the chosen tip returns as result code 100 and this screen
			// closes. From the home screen, the map screen is started with an "enterCom" marker
			// and this screen stays open. Any other caller only gets the history update below.
			if(!TextUtils.isEmpty(enterType) && enterType.equals("MapActivity")){
				data.putExtra(ParkSearchActivity.class.getSimpleName(), mTip.toJSONString());
				setResult(100, data);
				finish();
			}else if(!TextUtils.isEmpty(enterType) && enterType.equals("HomeActivity")){
				data.putExtra(ParkSearchActivity.class.getSimpleName(), mTip.toJSONString());
				data.putExtra("enterCom", "ParkSearchActivity");
				data.setClass(this, MapActivity.class);
				startActivity(data);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
			// Runs for every non-empty search, whichever branch above was taken.
			ParkSearchController.insertHistory(mApp, mTip);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击取消按钮
		case R.id.tv_park_search:
			this.finish();
			break;
		// 点击返回
		case R.id.iv_search_back_btn:
			this.finish();
			break;
		case R.id.iv_search:
			mIatResults.clear();
			mIatDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			ZwyCommon.showToast(this, "okokokok");
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ZwyCommon.hideInputMethod(this);
		// A position past the last entry can only be the "clear history" footer. Example: with
		// three history rows, positions 0 to 2 are entries and position 3 is the footer.
		if (position <= mList.size() - 1) {
			mTip = (JSONObject) mList.get(position);
			isShowListView = false;
			searchText.setText(mTip.getString("name"));
			// Empties the list so the rows vanish while this screen stays open after a home-screen
			// search.
			mList.clear();
			mAdapter.setData(mList);
			mTvNoHistory.setVisibility(View.GONE);
			searchButton();
		}else{
			showDeleteDialog();
		}
	}

	private void showDeleteDialog(){
		final Dialog configDialog = new Dialog(this,R.style.selectorDialog);
		configDialog.setContentView(R.layout.normal_dialog_one_line);
		TextView tx = (TextView) configDialog.findViewById(R.id.dialog_title_one);
		tx.setText("您确定要清空历史记录吗？");
		TextView sure_text_one = (TextView) configDialog.findViewById(R.id.sure_text_one);
		sure_text_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				//清除历史记录
				configDialog.dismiss();
				// Clears the rows shown on screen at once. The stored copy is then emptied on a
				// background thread.
				mList.clear();
				mAdapter.setData(mList);
				ParkSearchController.clearHistory(mApp);
			}
		});
		TextView cancel_text_one = (TextView) configDialog.findViewById(R.id.cancel_text_one);
		cancel_text_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				configDialog.dismiss();
			}
		});
		configDialog.show();
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String str = searchText.getEditableText().toString().trim();
		// Gaining focus with an empty box brings back the history list.
		if( hasFocus && TextUtils.isEmpty( str ) ){
			setHistory();
		}
	}
	
	
	public static class ParkSearchController {
		public static final String poiID = "poiID";
		public static final String point = "point";
		public static final String adcode = "adcode";
		public static final String name = "name";
		public static final String longitude = "longitude"; // 经度
		public static final String latitude = "latitude";// 纬度
		public static final String district = "district";// 城市

		/**
		 * 添加历史记录
		 * */
		public static void insertHistory(Context context, final JSONObject tip) {
			JSONArray list = getHistoryJsonArray(context);
			int size = list.size();
			// An entry that is already present is left where it is, not moved to the front.
			if (!isContainsTip(list, tip)) {
				// Dropping the oldest entry before adding keeps the size at ten. Example: with ten
				// entries, index 9 is removed and the new tip goes in at index 0.
				if (size == 10) {
					list.remove(size - 1);
				}
				list.add(0, tip);
				saveHistory(context, list);
			}
		}
		
		/**
		 * 保存历史记录
		 * */
		public static void saveHistory(final Context context, final JSONArray list) {
			// The preference write happens off the calling thread. The list is serialised inside
			// the thread, not when this method is called.
			new Thread(new Runnable() {
				public void run() {
					String historyJson = JSONArray.toJSONString(list);
					// The storage key is the simple name of the history adapter class.
					// getHistoryJsonArray reads the same key.
					AppShare.getInstance(context).putStringValue(ParkSearchHistoryAdapter.class.getSimpleName(), historyJson);
				}
			}).start();
		}

		/**
		 * 获取历史记录
		 * */
		public static JSONArray getHistoryJsonArray(Context context) {
			String history = AppShare.getInstance(context).getString(ParkSearchHistoryAdapter.class.getSimpleName(), "");
			
			JSONArray list;
			// Nothing stored yet, or a cleared history, gives an empty array rather than a parse.
			if( TextUtils.isEmpty( history ) ){
				list = new JSONArray();
			}else{
				list = JSONArray.parseArray(history);
			}
			return list;
		}

		public static void clearHistory(Context context) {
			JSONArray list = getHistoryJsonArray(context);
			list.clear();
			saveHistory(context, list);
		}
		
		public static boolean isContainsTip(JSONArray list, JSONObject tip) {
			int size = list.size();
			boolean flag = false;
			for (int i = 0; i < size; i++) {
				JSONObject tipItem = (JSONObject) list.get(i);
				// Two tips are the same entry when both name and district are equal. Other fields
				// such as coordinates are not compared.
				if (tipItem.getString(name).equals(tip.getString(name))
						&& tipItem.getString(district).equals(tip.getString(district))) {
					flag = true;
					break;
				}
			}
			return flag;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Hides the soft keyboard on every exit path, including both buttons and a map-screen
		// result.
		ZwyCommon.hideInputMethod(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_PARK_LIST, this);
		// 释放语音识别对话框
		if (mIatDialog != null) {
			// Cancels any recognition still running before the dialog is released.
			mIatDialog.cancel();
			mIatDialog.destroy();
		}
	}
	
	/*
	 * DialogListener是用户点选结果的回调和对错误回调的接口封装类
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results);
			
		}
		
		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			// Errors are only logged, and the text box keeps whatever was recognised earlier.
			AppLog.printI("BaseLogic",error.getErrorDescription());
		}

	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume to mark the analytics session for this screen.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
