package sjz.zhbc.ipark.app.info;

/**
 * Banner的每一块中显示的 条目数据
 *
 */
public class BannerItem {
    /**
     * Holds the text and image location for one banner slot; both fields are public and may stay
     * null.
     */
    public String title;//title名称
    public String imgUrl;//图片
}
