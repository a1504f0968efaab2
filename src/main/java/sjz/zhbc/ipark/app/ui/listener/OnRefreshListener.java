package sjz.zhbc.ipark.app.ui.listener;

/**
 * The Interface OnRefreshListener.刷新的监听
 */
public interface OnRefreshListener {

    /**
     * 刷新
     */
    public void onDownPullRefresh();

    /**
     * 加载
     */
    public void onLoadingMore();

}
