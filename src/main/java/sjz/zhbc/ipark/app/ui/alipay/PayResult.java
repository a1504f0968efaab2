/*
 * Parses the semicolon-separated key={value} string returned after a payment and keeps the
 * resultStatus and result values.
 */
package sjz.zhbc.ipark.app.ui.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝同步返回结果，形如 resultStatus={9000};memo={...};result={...}
 * resultStatus 9000 支付成功，8000 处理中，其他（如 6001 用户取消）为未支付。
 */
public class PayResult {
	/**
	 * The lookahead ends a value only before ";key={" or at the end, so braces inside a value
	 * don't cut it short; DOTALL lets values span lines.
	 */
	private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// Trimming keeps trailing whitespace from defeating the end anchor. Unknown keys such as
		// memo are skipped, and a repeated key keeps its last value.
		Matcher m = FIELD.matcher(rawResult.trim());
		while (m.find()) {
			String key = m.group(1);
			String value = m.group(2);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
