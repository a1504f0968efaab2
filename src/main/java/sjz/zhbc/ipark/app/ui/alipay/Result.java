/*
 * Decides whether a payment result passes signature checks. parseResult takes the result field
 * through PayResult and splits it into fields. It stores in isSignOk whether success is "true" and
 * the signature over the part before sign_type verifies. getisSignOk reads that stored outcome, so
 * it is false until parseResult runs.
 */
package sjz.zhbc.ipark.app.ui.alipay;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝返回结果验签。result 部分形如 partner="..."&...&success="true"&sign_type="RSA"&sign="..."，
 * sign_type 之前的内容用支付宝公钥验签，且 success 为 true 才算验签通过。
 * 本应用未配置支付宝公钥，因此任何结果都不能通过验签。
 */
public class Result {
	/** 支付宝公钥（未配置） */
	private static final String ALIPAY_PUBLIC_KEY = "";

	private final String rawResult;
	private boolean isSignOk = false;

	public Result(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parseResult() {
		// Reset first, so every early return leaves false.
		isSignOk = false;
		String result = new PayResult(rawResult).getResult();
		if (TextUtils.isEmpty(result)) {
			return;
		}
		int signTypeIndex = result.indexOf("&sign_type=");
		if (signTypeIndex < 0) {
			return;
		}
		// The signed content stops before "&sign_type=": for
		// a="1"&success="true"&sign_type="RSA"&sign="x" the content is a="1"&success="true".
		String content = result.substring(0, signTypeIndex);
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : result.split("&")) {
			int eq = pair.indexOf('=');
			// Each pair is split at its first '=', so Base64 padding in sign stays in the value;
			// pairs with no key are skipped.
			if (eq > 0) {
				fields.put(pair.substring(0, eq), unquote(pair.substring(eq + 1)));
			}
		}
		if (!"true".equals(fields.get("success"))) {
			return;
		}
		isSignOk = verify(content, fields.get("sign"), fields.get("sign_type"));
	}

	public boolean getisSignOk() {
		return isSignOk;
	}

	private static String unquote(String value) {
		if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
			return value.substring(1, value.length() - 1);
		}
		return value;
	}

	private static boolean verify(String content, String sign, String signType) {
		if (TextUtils.isEmpty(ALIPAY_PUBLIC_KEY) || TextUtils.isEmpty(sign)) {
			return false;
		}
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey publicKey = keyFactory.generatePublic(
					new X509EncodedKeySpec(Base64.decode(ALIPAY_PUBLIC_KEY, Base64.DEFAULT)));
			// "RSA2" selects SHA-256 with RSA; any other or missing sign_type falls back to SHA-1.
			Signature signature = Signature.getInstance("RSA2".equals(signType) ? "SHA256WithRSA" : "SHA1WithRSA");
			signature.initVerify(publicKey);
			signature.update(content.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
