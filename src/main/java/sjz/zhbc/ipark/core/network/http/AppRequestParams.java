/*
 * Converts a string map into name/value pairs once, in the constructor. The pairs are then
 * rendered either as a UTF-8 form body for POST or as a query string for GET. Both outputs read
 * the same list, so their pair order follows the map's iteration order.
 */
package sjz.zhbc.ipark.core.network.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数：POST 时为表单实体，GET 时为查询串
 */
public class AppRequestParams {

	private static final String ENCODING = "UTF-8";

	/**
	 * Filled only in the constructor and never changed afterwards, so the POST body and the GET
	 * string always carry the same pairs.
	 */
	private final List<NameValuePair> mParams = new ArrayList<NameValuePair>();

	public AppRequestParams(Map<String, String> params) {
		// A null map leaves the list empty, so GET yields "" and POST yields an empty form body.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				mParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
	}

	/**
	 * POST 请求体：application/x-www-form-urlencoded，UTF-8
	 */
	public HttpEntity getEntity(HttpResponseListener listener) throws IOException {
		return new UrlEncodedFormEntity(mParams, ENCODING);
	}

	/**
	 * GET 请求的查询串，带开头的 "?"；没有参数时为空串
	 */
	public String getParamString() {
		if (mParams.isEmpty()) {
			return "";
		}
		// For the pairs a=1 and b="x y" this gives "?a=1&b=x+y", since format URL-encodes each
		// name and value.
		return "?" + URLEncodedUtils.format(mParams, ENCODING);
	}
}
