/*
 * Request holder for one park id, fixed at construction and returned by getId.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 停车场详情请求
 */
public class GetParkListDetailsEntity extends BaseEntity {

    private String id;//停车场Id

    public GetParkListDetailsEntity(String id) {
        super();
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
