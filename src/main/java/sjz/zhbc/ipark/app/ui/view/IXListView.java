/*
 * Callbacks a paging list screen supplies: a request type code, extra parameters, the adapter,
 * list setup, whether to page, and texts for empty, loading and error states.
 */
package sjz.zhbc.ipark.app.ui.view;

import java.util.HashMap;

import sjz.zhbc.ipark.app.ui.adapter.BaseListAdapter;

/**
 * 分页需要的接口
 */
public interface IXListView<T, H extends BaseListAdapter.ViewHolder> {
	/** 获取URL标示 **/
	public int getUrlType();

	/** 获取其它参数 **/
	public HashMap<String, Object> getParam();

	/** 获取Adapter **/
	public BaseListAdapter<T, H> getAdapter();

	/**
	 * 设置其它属性
	 * 
	 * @param listView
	 */
	public void initListView(XListView listView);
	public String getEmptyText();
	boolean isPaging();
	String getLoadText();
	String getExceptionText();
}
