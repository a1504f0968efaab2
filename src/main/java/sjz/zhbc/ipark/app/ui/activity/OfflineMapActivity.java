/*
 * Offline map screen that uses a RadioGroup to switch between a city list fragment and a
 * downloaded-cities fragment inside fl_offlinemap. Views are bound and the EventBus subscription
 * is registered in initLayout, and the subscription is removed in onDestroy. A MessageEve event
 * clears isShow, so the next switch to the city list builds a new fragment instead of showing the
 * cached one. Each switch hides whichever fragments exist and then shows or adds the selected one
 * in a single transaction.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.fragment.CityListFragment;
import sjz.zhbc.ipark.app.ui.fragment.DownloadCityListFragment;
import sjz.zhbc.ipark.app.ui.fragment.info.MessageEve;
import sjz.zhbc.ipark.app.ui.view.ActionBar;

/**
 * @Description: 离线地图定地到地图的operation
 */
public class OfflineMapActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    private CityListFragment cityListFragment;
    private DownloadCityListFragment downloadCityListFragment;
    @Bind(R.id.rg_offline) RadioGroup rgOffline;
    private OfflineMapManager amManager;
    /**
     * False only between a MessageEve event and the next time the city list is shown, which sets
     * it back to true.
     */
    private boolean isShow = true;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_offlinemap);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        mActionBar= (ActionBar) findViewById(R.id.action_offlinemap);
        mActionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActionBar.setTitle(getString(R.string.offline_map));
        // The listener has to be attached before initData checks the first button, or the initial
        // city list would not appear.
        rgOffline.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        // Checking the button fires onCheckedChanged and so showFragment(1). amManager is created
        // only afterwards, which works because case 1 does not use it.
        rgOffline.check(R.id.rb_city_list);
        amManager = new OfflineMapManager(this, null);
    }

    /**
     * EventBus接收处理方法，收到消息后下次切换到城市列表时重新创建
     * @param mess 消息
     */
    public void onEvent(MessageEve mess){
        isShow = false;
    }

    /**
     * 显示指定的fragment
     * @param id 1 城市列表，2 下载列表
     */
    private void showFragment(int id) {
        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hiding first keeps only one fragment visible. A replaced instance is never removed, so
        // it stays hidden in the container while the field points at the new one.
        hideFragment(ft);
        switch (id) {
            case 1:
                if (isShow) {
                    if (cityListFragment != null) {
                        ft.show(cityListFragment);
                    } else {
                        cityListFragment = new CityListFragment();
                        ft.add(R.id.fl_offlinemap, cityListFragment);
                    }
                } else {
                    cityListFragment = new CityListFragment();
                    ft.add(R.id.fl_offlinemap, cityListFragment);
                    isShow = true;
                }
                break;
            case 2:
                // If no city has been downloaded, a new download fragment is always added, even
                // when one already exists. Otherwise the cached one is reused.
                if (amManager.getDownloadOfflineMapCityList().size() > 0) {
                    if (downloadCityListFragment != null) {// 已创建则直接显示
                        ft.show(downloadCityListFragment);
                    } else {
                        downloadCityListFragment = new DownloadCityListFragment();
                        ft.add(R.id.fl_offlinemap, downloadCityListFragment);
                    }
                } else {
                    downloadCityListFragment = new DownloadCityListFragment();
                    ft.add(R.id.fl_offlinemap, downloadCityListFragment);
                }

                break;
        }
        // Commits even after state has been saved instead of throwing. The cost is that this
        // change may be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * hide不为空的fragment
     * @param ft 当前事务
     */
    private void hideFragment(FragmentTransaction ft) {
        if (cityListFragment != null) {
            ft.hide(cityListFragment);
        }
        if (downloadCityListFragment != null) {
            ft.hide(downloadCityListFragment);
        }

    }
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Ids other than the two list buttons are ignored, so no fragment is shown for them.
        switch (i) {
            case R.id.rb_city_list:
                showFragment(1);
                break;
            case R.id.rb_download_list:
                showFragment(2);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }
}
