/*
 * Lists the cities whose offline maps are downloaded, using AMap's OfflineMapManager as the data
 * source and for update and remove actions. refresh takes the manager's downloaded list into
 * mCities and redraws. It runs when data is first loaded, when a MessageEvent arrives, and after a
 * removal. Manager callbacks report update checks and removals, and a successful removal is
 * broadcast as MessageEve. The manager lives from onCreate to onDestroy, and the EventBus
 * subscription only from onStart to onStop.
 */
package sjz.zhbc.ipark.app.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.fragment.info.MessageEve;
import sjz.zhbc.ipark.app.ui.fragment.info.MessageEvent;
import sjz.zhbc.ipark.app.ui.util.Arith;

/**
 * 离线地图的“下载管理”页：列出已下载的城市，长按可检查更新或删除。
 * 城市列表页下载完成时发来 MessageEvent，这里刷新；删除后发 MessageEve，让 OfflineMapActivity 重建城市列表页。
 */
public class DownloadCityListFragment extends BaseFragment implements OfflineMapManager.OfflineMapDownloadListener {

	private OfflineMapManager amapManager;
	/**
	 * Starts empty, so the adapter reports zero rows before the first refresh.
	 */
	private List<OfflineMapCity> mCities = new ArrayList<OfflineMapCity>();
	private ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the view exists so that initView and initData can use it; this fragment
		// receives its callbacks.
		amapManager = new OfflineMapManager(getActivity(), this);
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		mListView = new ListView(getActivity());
		root.addView(mListView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		TextView empty = new TextView(getActivity());
		empty.setText(R.string.widget_download_city_empty);
		empty.setTextColor(getResources().getColor(R.color.widget_text_hint));
		empty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		empty.setGravity(Gravity.CENTER);
		root.addView(empty, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// The ListView shows this hint whenever the adapter reports no rows.
		mListView.setEmptyView(empty);
		// The adapter is a field initialised with the fragment, so it already exists here.
		mListView.setAdapter(adapter);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the city name, which both manager actions in the dialog take.
				showDialog(mCities.get(position).getCity());
				return true;
			}
		});
		return root;
	}

	@Override
	protected void initData() {
		refresh();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Events posted while the fragment is stopped are not delivered here.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (amapManager != null) {
			amapManager.destroy();
		}
	}

	private void refresh() {
		// Replaces the list reference rather than editing it; the adapter reads mCities on each
		// call, so the notify picks up the new list.
		mCities = amapManager.getDownloadOfflineMapCityList();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 城市列表页有城市下载完成
	 */
	public void onEvent(MessageEvent event) {
		// EventBus calls this through its onEvent name; the event's contents are unused, and only
		// the signal to reload matters.
		refresh();
	}

	private void showDialog(final String name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(name);
		builder.setItems(new String[]{getString(R.string.widget_download_city_update),
				getString(R.string.widget_download_city_remove)}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is the update entry and item 1 the remove entry, matching the array order
				// above.
				if (which == 0) {
					try {
						// The answer arrives later through onCheckUpdate; a failure to start is
						// shown right away as a toast.
						amapManager.updateOfflineCityByName(name);
					} catch (AMapException e) {
						Toast.makeText(getActivity(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
					}
				} else {
					// The outcome arrives later through onRemove.
					amapManager.remove(name);
				}
			}
		});
		builder.setNegativeButton(R.string.widget_download_city_cancel, null);
		builder.create().show();
	}

	public void onDownload(int status, int completeCode, String downName) {
		// 下载完成由城市列表页的 MessageEvent 通知
	}

	public void onCheckUpdate(boolean hasNew, String name) {
		// Skips the toast when the fragment is detached or hidden.
		if (isAdded() && !isHidden()) {
			Toast.makeText(getActivity(), getString(hasNew ? R.string.widget_download_city_has_update
					: R.string.widget_download_city_latest, name), Toast.LENGTH_SHORT).show();
		}
	}

	public void onRemove(boolean success, String name, String describe) {
		// Nothing is done once the fragment is detached.
		if (!isAdded()) {
			return;
		}
		refresh();
		if (!isHidden()) {
			Toast.makeText(getActivity(), describe, Toast.LENGTH_SHORT).show();
		}
		if (success) {
			// Failed removals refresh this list but are not broadcast.
			EventBus.getDefault().post(new MessageEve(name));
		}
	}

	@Override
	public void onNitificationEvent(String event, Object data) {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onShow() {
	}

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mCities.size();
		}

		@Override
		public Object getItem(int position) {
			return mCities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated once and reused, so all three texts are set on every bind.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.offlinemap_child, parent, false);
			}
			// The size text treats getSize as bytes: 52428800 / 1048576 = 50.0, passed to
			// Arith.round with 2. Every row gets the same widget_download_city_done status, since
			// the list holds only downloaded cities.
			OfflineMapCity city = mCities.get(position);
			((TextView) convertView.findViewById(R.id.city_name)).setText(city.getCity());
			((TextView) convertView.findViewById(R.id.city_size)).setText(getString(R.string.widget_download_city_size,
					String.valueOf(Arith.round(city.getSize() / 1048576f, 2))));
			((TextView) convertView.findViewById(R.id.city_down)).setText(R.string.widget_download_city_done);
			return convertView;
		}
	};
}
