/*
 * Highlights the first occurrence of a substring inside a larger text, either by color alone or by
 * a text appearance that sets both color and size.
 */
package sjz.zhbc.ipark.app.ui.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

public class SpannableUtil {

    public static SpannableString hightLightText(Context cotnext,int color,String lightText, String allText){
        SpannableString ss = new SpannableString(allText);
        // lightText must occur in allText, otherwise indexOf gives -1 and setSpan rejects the
        // span; e.g. "共3个" with "3" spans indexes 1 to 2.
        int start = allText.indexOf(lightText);
        int end = start+lightText.length();
        ss.setSpan(new ForegroundColorSpan(color),start,end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return ss;
    }

    public static SpannableStringBuilder hightLightText(Context cotnext,int color,int size,String lightText, String allText){
        SpannableStringBuilder ss = new SpannableStringBuilder(allText);
        // Here color is a color resource id resolved to a ColorStateList, and size is passed to
        // TextAppearanceSpan as a pixel size.
        ColorStateList colorStateList = cotnext.getResources().getColorStateList(color);
        int start = allText.indexOf(lightText);
        int end = start+lightText.length();
        ss.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, size, colorStateList, null),start,end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return ss;
    }
}
