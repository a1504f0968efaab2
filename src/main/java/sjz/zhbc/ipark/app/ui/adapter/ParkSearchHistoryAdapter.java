package sjz.zhbc.ipark.app.ui.adapter;

/**
 * 搜索历史的存储键：ParkSearchActivity 用本类的简单类名 "ParkSearchHistoryAdapter" 作为 AppShare 中搜索历史的键，
 * 改名会丢失已存的历史。显示历史的是 ParkSearchHistoryAdapterNew。
 */
public final class ParkSearchHistoryAdapter {
}
