/*
 * Request holder for one feedback text, set once by the constructor and read through a getter.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 意见反馈请求
 */
public class FeedbackEntity extends BaseEntity {

    private String content;//反馈内容

    public FeedbackEntity(String content) {
        super();
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
