/*
 * Formats money strings to two decimal places and turns a count of seconds into an
 * hours-minutes-seconds label in Chinese units.
 */
package sjz.zhbc.ipark.app.ui.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class StringUtils {

    public static String formatMoney(String money){
        // Pads only a single fractional digit: "12.5" becomes "12.50", while "12" and "12.345" are
        // returned unchanged.
        String[] split = money.split("\\.");
        if(split.length>1){
            String s = split[1];
            if(!TextUtils.isEmpty(s)){
                if(s.length() == 1){
                    money = money.concat("0");
                }
            }
        }
        return  money;
    }


    /**
     * 格式化两位小数点
     * @param s
     * @return
     */
    public static String formatMoneyTwoDecimal(String s) {
        DecimalFormat fnum = new  DecimalFormat("0.00");
        // Throws NumberFormatException on non-numeric text; DecimalFormat rounds half-even, so
        // "2.345" gives "2.34" and "1" gives "1.00".
        BigDecimal b1 = new BigDecimal(s);
        String moneyBack = fnum.format(b1);
        return moneyBack;
    }

    public static String intToHms(int second){
        int h = 0;
        int mm =0;
        int ss =0;
        int temp = second%3600;
        // Only values above 3600 produce an hour part, e.g. 3725 gives h=1, temp=125, mm=2 and
        // ss=5, so "1小时2分5秒".
        if(second > 3600){
            h = second / 3600;
            if(temp != 0){
                if(temp > 60){
                    mm = temp / 60;
                    if(temp%60 != 0){
                        ss = temp%60;

                    }
                }else {
                    ss = temp;
                }
            }

        }else{
            mm = second/60;
            if(second % 60 != 0){
                ss = second % 60;
            }
        }

        return (h > 0 ? h+"小时" : "")+mm+"分"+ss+"秒";

    }

}
