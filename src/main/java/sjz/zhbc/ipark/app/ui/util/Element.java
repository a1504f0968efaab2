/*
 * Holds one version update record as public mutable fields that callers set directly after
 * construction.
 */
package sjz.zhbc.ipark.app.ui.util;

/**
 * 版本更新元素
 */
public class Element {
    public String content;
    public String url;
    public int isMustUpdate;
    public int version;
    public int isActive;

    /**
     * Leaves both strings null and every int zero until assigned.
     */
    public Element() {
        this.content = null;
        this.url = null;
        this.isMustUpdate = 0;
        this.version = 0;
        this.isActive = 0;
    }
}
