/*
 * Request logic that adds no parameters and ignores failures. Successful bodies are only parsed
 * into obj by the base class, and nothing is sent to observers unless the body is empty.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import java.util.Map;

import sjz.zhbc.ipark.logic.entity.BaseEntity;

/**
 * 停车缴费列表业务逻辑处理类
 * 
 */
public class ChargeListLogic extends BaseLogic {

	public ChargeListLogic(Context context) {
		super(context);
	}

	/**
	 * 数据包装，无需请求参数
	 */
	@Override
	protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
	}

	@Override
	protected void failure(int action, int statusCode, String content, Throwable error) {
	}
}
