/*
 * Builds a request signature from name/value pairs and converts a parameter map into such pairs.
 * getPairs flattens a map into BasicNameValuePair entries, expanding list values into repeated
 * keys. getSignString then sorts the pairs, concatenates the values of non-image parameters,
 * appends a fixed secret and returns the MD5 digest from MD5Util. Names only decide the order and
 * the filtering; they are not part of the hashed text.
 */
package sjz.zhbc.ipark.app.ui.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetSignUtils {

    public static String getSignString(List<BasicNameValuePair> params) {

        String sign = null;
        // The caller's list is sorted in place, by name and then by value for repeated names, so
        // the signature does not depend on insertion order.
        if (params != null) {
            // 排序
            Collections.sort(params, new Comparator<BasicNameValuePair>() {
                @Override
                public int compare(BasicNameValuePair o1,
                                   BasicNameValuePair o2) {
                    if (o1.getName().equals(o2.getName())) {
                        return o1.getValue().compareTo(o2.getValue());
                    }
                    return o1.getName().compareTo(o2.getName());
                }
            });
            StringBuffer signBuffer = new StringBuffer();
            for (int i = 0; i < params.size(); i++) {
                NameValuePair pair = params.get(i);
                String name = pair.getName();
                // Any name containing "img" is skipped, and so are empty values; e.g. sorted pairs
                // a=1, b=2, img1=x produce "12" before the secret is appended.
                if (!isImg(name)) {
                    String value = pair.getValue();
                    if (!TextUtils.isEmpty(value))
                        signBuffer.append(value);
                }
            }
            // 最后添加秘钥
            signBuffer.append("SIGN_SECRET_PLACEHOLDER");

            sign = signBuffer.toString();
            try {
                sign = MD5Util.getMD5String(sign);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null when params is null.
        return sign;
    }

    public static boolean isImg(String message) {
        // The match is case-sensitive, and matches() needs the whole name to fit, which ".*img.*"
        // allows for "img" at any position.
        Pattern pattern = Pattern.compile(".*img.*");
        Matcher matcher = pattern.matcher(message);
        return matcher.matches();
    }

    public static List<BasicNameValuePair> getPairs(Map<String, Object> dataMap) {
        List<BasicNameValuePair> params = new ArrayList<>();

        if (dataMap != null) {
            Iterator<String> iterator = dataMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object obj_value = dataMap.get(key);

                // Null values are dropped entirely, and so are values whose text turns out empty.
                if (obj_value != null) {
                    String value = "";
                    if (obj_value instanceof String) {
                        value = (String) obj_value;
                    } else {
                        // Each ArrayList element becomes its own pair under the same key, e.g.
                        // ids=[3,5] gives ids=3 and ids=5; the continue skips the single-pair path
                        // below.
                        if (obj_value instanceof ArrayList) {
                            ArrayList<Object> objects = (ArrayList<Object>) obj_value;
                            for (int i = 0; i < objects.size(); i++) {
                                Object object = objects.get(i);
                                if (obj_value instanceof String) {
                                    value = (String) object;
                                } else {
                                    try {
                                        value = String.valueOf(object);
                                    } catch (Exception w) {
                                    }
                                }
                                if (!TextUtils.isEmpty(value)) {
                                    params.add(new BasicNameValuePair(key, value));
                                }

                            }
                            continue;
                        }
                        try {
                            // Other objects, such as numbers, use their toString text, e.g. 12
                            // becomes "12".
                            value = String.valueOf(obj_value);
                        } catch (Exception e) {

                        }
                    }
                    if (!TextUtils.isEmpty(value)) {
                        params.add(new BasicNameValuePair(key, value));
                    }

                }


            }

        }

        return params;
    }

}
