/*
 * Thin subclass of HttpClient's gzip entity that adds no behaviour of its own, so it acts exactly
 * like its parent.
 */
package sjz.zhbc.ipark.core.network.http;

import org.apache.http.HttpEntity;

/**
 * 解压 gzip 响应内容的实体，getContent() 返回解压后的数据
 */
public class GzipDecompressingEntity extends org.apache.http.client.entity.GzipDecompressingEntity {

	public GzipDecompressingEntity(HttpEntity entity) {
		super(entity);
	}
}
