/*
 * Shows AMap offline-map packages as an expandable list of provinces and cities, plus a header row
 * for the user's saved city, and starts, pauses, resumes, updates or stops their downloads through
 * one OfflineMapManager. onCreate reads the saved city and starts a worker thread that builds
 * provinceList and cityMap. When that thread finishes it signals the fragment's handler, which
 * closes the wait dialog, wires the list listeners and refreshes the adapter. The adapter takes
 * group rows from provinceList and child rows from cityMap, and looks up live download state from
 * the manager each time a row is bound. Download callbacks update the header through changeText
 * and refresh the list through the same handler.
 */
package sjz.zhbc.ipark.app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.amap.api.maps.offlinemap.OfflineMapStatus;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.activity.OfflineMapActivity;
import sjz.zhbc.ipark.app.ui.fragment.info.MessageEv;
import sjz.zhbc.ipark.app.ui.fragment.info.MessageEvent;
import sjz.zhbc.ipark.app.ui.util.Arith;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.core.util.AppUtil;
import sjz.zhbc.ipark.logic.util.AppShare;

/**
 * Serves as the manager's download listener, handles taps on the header's download label and
 * handles long presses on the header row.
 */
@SuppressLint("InflateParams")
public class CityListFragment extends BaseFragment implements
		OfflineMapManager.OfflineMapDownloadListener, View.OnClickListener, View.OnLongClickListener {

	/**
	 * Message codes for handler: 2 shows the wait dialog again, 1 ends loading and wires the list,
	 * 0 refreshes the adapter.
	 */
	private static final int SHOW_INIT_DIALOG = 2;
	private static final int DISMISS_INIT_DIALOG = 1;
	private static final int UPDATE_LIST = 0;
	/**
	 * Host activity, set in onAttach; the cast throws ClassCastException if the fragment is
	 * attached to any other activity type.
	 */
	private OfflineMapActivity mContext;
	private TextView mCurrentCity;
	private TextView mCurrentCitySize;
	private TextView mCurrentCityDown;
	private LinearLayout mChild;

	/**
	 * Created in onCreate with this fragment as the download listener, and destroyed in
	 * onDestroyView.
	 */
	private OfflineMapManager amapManager = null;
	/**
	 * Group rows: after init, three title entries followed by each province that has more than one
	 * city.
	 */
	private List<OfflineMapProvince> provinceList = new ArrayList<OfflineMapProvince>();
	/**
	 * Child rows keyed by Integer group index; the stored entries supply row names and sizes,
	 * while download state is fetched fresh in getChildView.
	 */
	private HashMap<Object, List<OfflineMapCity>> cityMap = new HashMap<Object, List<OfflineMapCity>>();
	/**
	 * Last clicked or long-pressed child position; -1 until one is recorded.
	 */
	private int groupPosition = -1, childPosition = -1;
	private ProgressDialogUtil mProgressUtil;
	private Dialog todoDialog;
	/**
	 * Set to true by a child click that issued a download request.
	 */
	private boolean isStart = false;
	/**
	 * Saved city name with every 市 removed, and its city code; both stay null when no city is
	 * stored.
	 */
	private String currentCity, currentCityCode;
	/**
	 * Expanded flag per group index, sized in init to the final group count and kept current by
	 * the expand and collapse listeners; null until init runs.
	 */
	private boolean[] isOpen;
	private ExpandableListView expandableListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The manager is created before initDialog because the worker thread's init reads the
		// province list from it.
		super.onCreate(savedInstanceState);
		mProgressUtil = new ProgressDialogUtil(getActivity());
		amapManager = new OfflineMapManager(getActivity(), this);
		initDialog();
		// An empty stored city leaves currentCity null, and changeText then does nothing.
		if (!"".equals(AppShare.getInstance(getActivity()).getString("city", ""))) {
			currentCity = AppShare.getInstance(getActivity()).getString("city", "").replaceAll("市", "");
			currentCityCode = AppShare.getInstance(getActivity()).getString("cityCode", "");
		}
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.offlinemap_activity, null);
		mCurrentCity = (TextView) view.findViewById(R.id.city_name);
		mCurrentCitySize = (TextView) view.findViewById(R.id.city_size);
		mCurrentCityDown = (TextView) view.findViewById(R.id.city_down);
		mChild = (LinearLayout) view.findViewById(R.id.ll_child);
		changeText(currentCity);
		expandableListView = (ExpandableListView) view.findViewById(R.id.list);
		expandableListView.setGroupIndicator(null);
		expandableListView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void initData() {
		mCurrentCity.setText(currentCity);
		OfflineMapCity mCity = amapManager.getItemByCityCode(currentCityCode);
		// No size is shown when the manager has no entry for the saved city code.
		if (mCity != null) {
			mCurrentCitySize.setText("大小:  " + Arith.round(mCity.getSize() / 1048576f, 2) + "M");
		}
		mCurrentCityDown.setOnClickListener(this);
		mChild.setOnLongClickListener(this);
	}


	/**
	 * Keeps the host so that network checks and toasts have a context.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (OfflineMapActivity) activity;
	}

	/**
	 * Only the header's download label is handled: it requests the saved city's download by name,
	 * and a failing request is only printed.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.city_down:
				try {
					amapManager.downloadByCityName(currentCity);
				} catch (AMapException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * A long press on the header row opens the action dialog for the saved city; returning true
	 * consumes the event.
	 */
	public boolean onLongClick(View v) {
		showDialog(currentCity);
		return true;
	}
	/**
	 * Updates the header only when city matches the saved city, so callbacks for other downloads
	 * leave it alone. Each state picks a label, a text color and a size icon; UNZIP sets only the
	 * label and keeps the previous colors. A paused download shows the resume label in blue while
	 * the network is up, and the retry label in red when it is not.
	 */
	public void changeText(String city) {
		if (city != null && city.equals(currentCity)) {
			OfflineMapCity mCity = amapManager.getItemByCityName(city);
			if (mCity == null) {
				return;
			}
			int state = mCity.getState();
			int completeCode = mCity.getcompleteCode();
			if (state == OfflineMapStatus.SUCCESS) {
				mCurrentCityDown.setText("已下载");
				notifyView(R.color.color1_9_747474,R.drawable.wancheng);
		} else if (state == OfflineMapStatus.LOADING) {
			mCurrentCityDown.setText(completeCode + "%");
			notifyView(R.color.color_009FE8,R.drawable.xiazai);
		} else if (state == OfflineMapStatus.WAITING) {
			mCurrentCityDown.setText("等待中");
			notifyView(R.color.color1_9_747474,R.drawable.weixiazai);
		} else if (state == OfflineMapStatus.UNZIP) {
			mCurrentCityDown.setText("解压" + completeCode + "%");
		} else if (state == OfflineMapStatus.PAUSE) {
				if (AppUtil.isNetworkConnection(mContext)) {
					mCurrentCityDown.setText("继续");
					notifyView(R.color.color_009FE8, R.drawable.xiazai);
				} else {
					mCurrentCityDown.setText("重试");
					notifyView(R.color.color_myred, R.drawable.weixiazai);
				}
		} else {
				mCurrentCityDown.setText("下载");
				notifyView(R.color.color_009FE8, R.drawable.xiazai);
		}

		}
	}
	/**
	 * Applies color to the status label and drawable as the left compound icon of the size label.
	 */
	private void notifyView(int color,int drawable) {
		ColorStateList mColor = getResources().getColorStateList(color);
		Drawable mDrawable = getResources().getDrawable(drawable);
		mCurrentCityDown.setTextColor(mColor);
		mCurrentCitySize.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
	}

	/**
	 * Shows the wait dialog and runs init off the main thread. The worker prepares its own Looper
	 * so that a Handler can be created there, and posts init after 10 ms. It then sends
	 * DISMISS_INIT_DIALOG to the fragment's handler and quits its looper, which lets the thread
	 * end.
	 */
	private void initDialog() {
		mProgressUtil.showWaiteDialog("正在获取离线城市列表");
		handler.sendEmptyMessage(SHOW_INIT_DIALOG);
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						init();
						// Sent only after init returns, so initDataMap and the refresh see the
						// finished lists.
						CityListFragment.this.handler.sendEmptyMessage(DISMISS_INIT_DIALOG);
						CityListFragment.this.handler.removeCallbacks(this);
						Looper.myLooper().quit();
					}
				}, 10);
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Sleeps 300 ms, then builds the list data. Worked example for the keys: provinces A (several
	 * cities), B (one city) and C (several cities). A gets key 0+3-0=3, and C gets key 2+3-1=4.
	 * After the titles are inserted and B is removed, provinceList is [title, title, title, A, C],
	 * so each key matches its group index.
	 */
	private void init() {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		provinceList = amapManager.getOfflineMapProvinceList();
		List<OfflineMapProvince> bigCityList = new ArrayList<OfflineMapProvince>();
		List<OfflineMapCity> cityList = new ArrayList<OfflineMapCity>();
		List<OfflineMapCity> gangaoList = new ArrayList<OfflineMapCity>();
		List<OfflineMapCity> gaiyaotuList = new ArrayList<OfflineMapCity>();
		// Group layout built here: key 0 holds the summary map, key 1 the provinces that have
		// exactly one city, key 2 Hong Kong and Macau, and each multi-city province goes under the
		// group index it has once single-city provinces are removed. A multi-city province's list
		// starts with a row made from the province itself via getCicy, followed by its cities. A
		// single-city province gets no list of its own.
		for (int i = 0; i < provinceList.size(); i++) {
			OfflineMapProvince offlineMapProvince = provinceList.get(i);
			List<OfflineMapCity> city = new ArrayList<OfflineMapCity>();
			OfflineMapCity aMapCity = getCicy(offlineMapProvince);
			if (offlineMapProvince.getCityList().size() != 1) {// 添加第一行数据
				city.add(aMapCity);
				city.addAll(offlineMapProvince.getCityList());
				cityMap.put(i + 3 - bigCityList.size(), city);
			} else {
				cityList.add(aMapCity);
				bigCityList.add(offlineMapProvince); // 加入删除list
			}
		}

		OfflineMapProvince title = new OfflineMapProvince();
		title.setProvinceName("概要图");
		provinceList.add(0, title);
		OfflineMapProvince title1 = new OfflineMapProvince();
		title1.setProvinceName("直辖市");
		provinceList.add(1, title1);
		OfflineMapProvince title2 = new OfflineMapProvince();
		title2.setProvinceName("港澳");
		provinceList.add(2, title2);
		// Takes out the single-city provinces collected above, leaving titles and multi-city
		// provinces.
		provinceList.removeAll(bigCityList);
		// Only single-city provinces are checked here: names that match are copied into the group
		// 2 or group 0 lists, and the rest stay only in cityList.
		for (OfflineMapProvince aMapProvince : bigCityList) {
			if (aMapProvince.getProvinceName().contains("香港")
					|| aMapProvince.getProvinceName().contains("澳门")) {
                    gangaoList.add(getCicy(aMapProvince));
            } else if (aMapProvince.getProvinceName().contains("全国概要图")) {
                gaiyaotuList.add(getCicy(aMapProvince));
			}
		}
		// Removes three entries starting at index 4, and each removal shifts the later entries
		// down. If there are too few entries, the exception is printed and the remaining removals
		// are skipped.
		try {
			cityList.remove(4);
			cityList.remove(4);
			cityList.remove(4);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// Keys 0 to 2 are written after the loop, so they hold the rows for the three title
		// groups.
		cityMap.put(0, gaiyaotuList);
		cityMap.put(1, cityList);
		cityMap.put(2, gangaoList);
		// Sized after the titles are added and the single-city provinces removed, so there is one
		// flag per group.
		isOpen = new boolean[provinceList.size()];
	}

	/**
	 * Runs on the handler's thread after init, because these listeners index cityMap and isOpen.
	 */
	private void initDataMap() {
		expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			public void onGroupCollapse(int groupPosition) {
				isOpen[groupPosition] = false;
			}
		});

		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {
				isOpen[groupPosition] = true;
			}
		});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			// Groups 0 to 2 request a download by province name using the row's stored name, since
			// getCicy made those rows from provinces. In other groups, child 0 is the province row
			// and downloads the whole province, while later children download one city each.
			// Errors are logged, and the list is refreshed either way; returning false leaves the
			// default click handling in place.
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				try {
					if (groupPosition == 0 || groupPosition == 1
							|| groupPosition == 2) {
						amapManager.downloadByProvinceName(cityMap.get(
								groupPosition).get(childPosition).getCity());
						isStart = true;
					} else {
						if (childPosition == 0) {
							amapManager.downloadByProvinceName(provinceList.get(
									groupPosition).getProvinceName());
							isStart = true;
						} else if (childPosition > 0) {
							amapManager.downloadByCityName(cityMap.get(
									groupPosition).get(childPosition).getCity());
							isStart = true;
						}
					}
				} catch (AMapException e) {
					e.printStackTrace();
					Log.e("离线地图下载",
							"离线地图下载抛出异常" + e.getErrorMessage());
				}

				if (isStart) {
					CityListFragment.this.groupPosition = groupPosition;
					CityListFragment.this.childPosition = childPosition;
				}
				handler.sendEmptyMessage(UPDATE_LIST);
				return false;
			}
		});
		expandableListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
												   View view, int position, long id) {
						// Only child rows open the dialog: the id is decoded as a packed position
						// to find the group and child, and the event is consumed in every case.
						if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
							groupPosition = ExpandableListView
									.getPackedPositionGroup(id);
							childPosition = ExpandableListView
									.getPackedPositionChild(id);
							OfflineMapCity mapCity = cityMap.get(groupPosition)
									.get(childPosition);
							showDialog(mapCity.getCity());

						}
						return true;
					}
				});
	}


	/**
	 * Offers four actions for name: index 0 calls pause, 1 requests a download of name, 2 asks for
	 * an update of name, and 3 calls stop. The dialog is dismissed before the action runs, and the
	 * header is refreshed for the saved city, not for name.
	 */
	public void showDialog(final String name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setTitle(name);
		builder.setSingleChoiceItems(new String[]{"暂停(暂停正在下载的)",
						"继续", "检查更新", "停止"}, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						todoDialog.dismiss();

						if (amapManager != null) {
							switch (arg1) {
								case 0:
									amapManager.pause();
									changeText(currentCity);
									break;
								case 1:
									try {
										amapManager.downloadByCityName(name);
										changeText(currentCity);
									} catch (AMapException e) {
										e.printStackTrace();
									}
									break;
								case 2:
									try {
										amapManager.updateOfflineCityByName(name);
									} catch (AMapException e) {
										e.printStackTrace();
									}
									break;
								case 3:
									amapManager.stop();
									changeText(currentCity);
									break;

								default:
									break;
							}
						}

					}
				});
		builder.setNegativeButton("取消", null);
		todoDialog = builder.create();
		todoDialog.show();
	}

	/**
	 * Copies a province's name, size, completion, state and URL into a new city object, so that
	 * province rows can be stored and shown like city rows.
	 */
	public OfflineMapCity getCicy(OfflineMapProvince aMapProvince) {
		OfflineMapCity aMapCity = new OfflineMapCity();
		aMapCity.setCity(aMapProvince.getProvinceName());
		aMapCity.setSize(aMapProvince.getSize());
		aMapCity.setCompleteCode(aMapProvince.getcompleteCode());
		aMapCity.setState(aMapProvince.getState());
		aMapCity.setUrl(aMapProvince.getUrl());
		return aMapCity;
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; the worker thread and the
	 * manager callbacks send messages here instead of refreshing the list themselves.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SHOW_INIT_DIALOG:
					mProgressUtil.showWaiteDialog("正在获取离线城市列表");
					break;
				// Wires the listeners only after init has finished, so they never see unbuilt
				// data, then queues a refresh.
				case DISMISS_INIT_DIALOG:
					mProgressUtil.cancelWaiteDialog();
					initDataMap();
					handler.sendEmptyMessage(UPDATE_LIST);
					break;
				case UPDATE_LIST:
					((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
					break;
			}
		}
	};


	/**
	 * Calls stop on the manager if it still exists.
	 */
	private void stopAll() {
		if (amapManager != null) {
			amapManager.stop();
		}
	}

	/**
	 * Requests a download by city name for each downloading city in PAUSE state; a failed request
	 * is printed, and the loop continues.
	 */
	private void startAllInPause() {
		if (amapManager != null) {
			for (OfflineMapCity mapCity : amapManager.getDownloadingCityList()) {
				if (mapCity.getState() == OfflineMapStatus.PAUSE) {
					try {
						amapManager.downloadByCityName(mapCity.getCity());
					} catch (AMapException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Removes each paused downloading city by name; the manager answers through onRemove, which
	 * refreshes the list.
	 */
	private void cancelAll() {
		if (amapManager != null) {
			for (OfflineMapCity mapCity : amapManager.getDownloadingCityList()) {
				if (mapCity.getState() == OfflineMapStatus.PAUSE) {
					amapManager.remove(mapCity.getCity());
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (amapManager != null) {
			amapManager.destroy();
		}
	}

	/**
	 * Gives the subscriber registered in onStart an onEvent method; MessageEv events are ignored.
	 */
	public void onEvent(MessageEv event) {
	}

	/**
	 * Called by the manager on each status change. SUCCESS posts a MessageEvent with downName, and
	 * a network exception shows a toast and pauses the manager; the other states are only logged.
	 * Every call then updates the header and queues a list refresh.
	 */
	public void onDownload(int status, int completeCode, String downName) {
		switch (status) {
			case OfflineMapStatus.SUCCESS:
				EventBus.getDefault().post(new MessageEvent(downName));
				break;
			case OfflineMapStatus.LOADING:
				Log.d("sjz.amap-download", "download: " + completeCode + "%,"
						+ downName);
				break;
			case OfflineMapStatus.UNZIP:
				Log.d("sjz.amap-unzip", "unzip: " + completeCode + "%,"
						+ downName);
				break;
			case OfflineMapStatus.PAUSE:
				Log.d("sjz.amap-unzip", "pause: " + completeCode + "%,"
						+ downName);
				break;
			case OfflineMapStatus.ERROR:
				Log.e("sjz.amap-download", "download:  ERROR " + downName);
				break;
			case OfflineMapStatus.EXCEPTION_AMAP:
				Log.e("sjz.amap-download", "download:  EXCEPTION_AMAP "
						+ downName);
				break;
			case OfflineMapStatus.EXCEPTION_NETWORK_LOADING:
				Log.e("sjz.amap-download", "download:  EXCEPTION_NETWORK_LOADING "
						+ downName);
				Toast.makeText(mContext, "网络不给力哦", Toast.LENGTH_SHORT).show();
				amapManager.pause();
				break;
			case OfflineMapStatus.EXCEPTION_SDCARD:
				Log.e("sjz.amap-download", "download:  EXCEPTION_SDCARD "
						+ downName);
				break;
			default:
				break;
		}
		changeText(downName);
		handler.sendEmptyMessage(UPDATE_LIST);
	}

	/**
	 * Only logs the result of the update check.
	 */
	public void onCheckUpdate(boolean hasNew, String name) {
		Log.i("sjz/amap", "onCheckUpdate " + name + " : " + hasNew);
	}

	/**
	 * Logs the removal result and queues a list refresh.
	 */
	public void onRemove(boolean success, String name, String describe) {
		Log.i("sjz/amap", "onRemove " + name + " : " + success
				+ " , " + describe);
		handler.sendEmptyMessage(UPDATE_LIST);
	}

	@Override
	public void onShow() {

	}


	@Override
	public void onNitificationEvent(String action, Object object) {

	}

	@Override
	public void onHide() {

	}

	/**
	 * Reads provinceList and cityMap on every call, so any change to them must be followed by an
	 * UPDATE_LIST message.
	 */
	final ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

		public int getGroupCount() {
			return provinceList.size();
		}

		public Object getGroup(int groupPosition) {
			return provinceList.get(groupPosition).getProvinceName();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		// Every group index must have a list in cityMap.
		public int getChildrenCount(int groupPosition) {
			return cityMap.get(groupPosition).size();
		}

		public Object getChild(int groupPosition, int childPosition) {
			return cityMap.get(groupPosition).get(childPosition)
					.getCity();
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return true;
		}

		/**
		 * 获取显示指定组的视图对象
		 *
		 * @param groupPosition 组位置
		 * @param isExpanded  该组是展开状态还是伸缩状态
		 * @param convertView 重用已有的视图对象
		 * @param parent    返回的视图对象始终依附于的视图组
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			try {
				if (convertView == null) {
					convertView = RelativeLayout.inflate(getActivity(),
							R.layout.offlinemap_group, null);
				}
				TextView group_text = (TextView) convertView
						.findViewById(R.id.group_text);
				ImageView group_image = (ImageView) convertView
						.findViewById(R.id.group_image);
				group_text.setText(provinceList.get(groupPosition)
						.getProvinceName());

				// Down arrow for an expanded group and right arrow otherwise, based on the flags
				// kept by the expand and collapse listeners.
				if (isOpen[groupPosition]) {
					group_image.setImageDrawable(getResources().getDrawable(
							R.drawable.downarrow));
				} else {
					group_image.setImageDrawable(getResources().getDrawable(
							R.drawable.rightarrow));
				}
			} catch (Exception e) {
			}
			return convertView;
		}
		/**
		 * 获取一个视图对象，显示指定组中的指定子元素数据。
		 *
		 * @param groupPosition         组位置
		 * @param childPosition         子元素位置
		 * @param isLastChild 子元素是否处于组中的最后一个
		 * @param convertView 重用已有的视图(View)对象
		 * @param parent        返回的视图(View)对象始终依附于的视图组
		 */
		@SuppressLint("InflateParams")
		public View getChildView(int groupPosition, int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			// Reuses the ViewHolder stored in convertView's tag, so the three lookups happen only
			// when a row view is first inflated.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LinearLayout.inflate(getActivity(),
						R.layout.offlinemap_child, null);
				holder.cityName = (TextView) convertView.findViewById(R.id.city_name);
				holder.citySize = (TextView) convertView.findViewById(R.id.city_size);
				holder.cityDown = (TextView) convertView.findViewById(R.id.city_down);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.cityName.setText(cityMap.get(groupPosition)
					.get(childPosition).getCity());
			// Converts bytes to megabytes the same way as the header.
			float mapSize = cityMap.get(groupPosition).get(childPosition)
					.getSize() / 1048576f;
			holder.citySize.setText("大小:  " + Arith.round(mapSize, 2) + "M");
			OfflineMapCity mapCity = cityMap.get(groupPosition).get(childPosition);

			// Looks up live state by name: groups 0 to 2 and ordinary city rows use the city name,
			// while a province group's first row uses the province name, with the result wrapped
			// by getCicy.
			if (groupPosition == 0
					|| groupPosition == 1
					|| groupPosition == 2) {
				mapCity = amapManager.getItemByCityName(mapCity.getCity());
			} else {
				if (childPosition == 0) {
					mapCity = getCicy(amapManager.getItemByProvinceName(mapCity.getCity()));
				} else {
					mapCity = amapManager.getItemByCityName(mapCity.getCity());
				}
			}

			int state = mapCity.getState();
			int completeCode = mapCity.getcompleteCode();
			// Same mapping from state to label, color and icon as in changeText, applied to the
			// row's own views.
			if (state == OfflineMapStatus.SUCCESS) {
				holder.cityDown.setText("已下载");
				notifyViewDisplay(holder,R.color.color1_9_747474,R.drawable.wancheng);
			} else if (state == OfflineMapStatus.LOADING) {
				holder.cityDown.setText(completeCode + "%");
				notifyViewDisplay(holder,R.color.color_009FE8,R.drawable.xiazai);
			} else if (state == OfflineMapStatus.WAITING) {
				holder.cityDown.setText("等待中");
				notifyViewDisplay(holder,R.color.color1_9_747474,R.drawable.weixiazai);
			} else if (state == OfflineMapStatus.UNZIP) {
				holder.cityDown.setText("解压" + completeCode + "%");
			} else if (state == OfflineMapStatus.PAUSE) {
					if (AppUtil.isNetworkConnection(mContext)) {
						holder.cityDown.setText("继续");
						notifyViewDisplay(holder,R.color.color_009FE8,R.drawable.xiazai);
					} else {
						holder.cityDown.setText("重试");
						notifyViewDisplay(holder,R.color.color_myred,R.drawable.weixiazai);
					}
			} else {
					holder.cityDown.setText("下载");
				notifyViewDisplay(holder,R.color.color_009FE8,R.drawable.xiazai);
			}
			return convertView;
		}

		// Row version of notifyView, applied to the holder's status and size labels.
		private void notifyViewDisplay(ViewHolder holder,int color,int drawable) {
			ColorStateList mColor = getResources().getColorStateList(color);
			Drawable mDrawable = getResources().getDrawable(drawable);
			holder.cityDown.setTextColor(mColor);
			holder.citySize.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		// Views of one child row, kept in the row's tag.
		class ViewHolder {
			TextView cityName;
			TextView citySize;
			TextView cityDown;
		}
	};

}
