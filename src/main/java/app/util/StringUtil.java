/*
 * Static string and view helpers: empty checks, phone and number validation, mention and topic
 * formatting, MD5 hex digests, gender labels on TextViews, dp-to-pixel conversion and compact
 * count formatting. The methods are independent, apart from formatTopic and defaultIfEmpty, which
 * build on isEmpty.
 */
package app.util;

import android.content.Context;
import android.widget.TextView;

import com.garrino.makers.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    public static final String AT_PREFIX = "@";
    public static final String TOPIC_MARK = "#";
    public static final String SPACE = " ";
    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String string) {
        return string == null || string.length() <= 0;
    }

    /**
     * 判断字符串是否位手机号码
     * @param num
     * @return
     */
    public static boolean isMobileNumber(String num) {
        // Accepts only 1 followed by exactly ten digits, 11 characters in all. A null num throws
        // from matcher.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(num);

        if (m.matches()) {
            return true;
        }

        return false;
    }

    /**
     * 在名称前面添加@，后面添加空格
     * @param name
     * @return
     */
    public static String formatAtMention(String name) {
        // "@bob" becomes "@bob " and "bob" becomes "@bob ". Only the leading mark is checked, so a
        // trailing space is always added.
        if(name.startsWith(AT_PREFIX)) {
            name = name + SPACE;
        } else {
            name = AT_PREFIX + name + SPACE;
        }
        return name;
    }

    /**
     * 在话题首和尾加上英文井号#
     * @param name
     * @return
     */
    public static String formatTopic(String name) {
        // "abc" and "#abc" both become "#abc#". An empty string comes back as "" and null also
        // turns into "".
        if(!isEmpty(name)) {
            if(!name.startsWith(TOPIC_MARK))
                name = TOPIC_MARK + name;
            if(!name.endsWith(TOPIC_MARK))
                name = name + TOPIC_MARK;
        }
        return name == null ? "" : name;
    }

    /**
     * 判断String是否是Double
     */
    public static boolean isDouble(String str) {
        try {
            // Null raises NullPointerException, which the catch turns into false. Strings such as
            // "1e3" or "NaN" count as doubles.
            Double d = Double.parseDouble(str);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static boolean isInteger(String str) {
        try {
            // Only values within int range pass, so "2147483648" returns false.
            Integer i = Integer.parseInt(str);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static String md5(String string) {
        byte[] hash;

        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Bytes below 0x10 get a leading zero, which keeps each byte at two hex digits. A byte
            // 0x0A yields "0a", and the result is always 32 characters for MD5.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }

            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }
    /**
     * 根据性别设置性别对应的文字
     */
    public static void setGenderText(TextView tv, int gender) {
        // Values other than 0, 1 and 2 leave the TextView unchanged.
        switch (gender) {
            case GENDER_UNKNOWN:
                tv.setText(R.string.gender_no);
                break;
            case GENDER_MALE:
                tv.setText(R.string.male);
                break;
            case GENDER_FEMALE:
                tv.setText(R.string.female);
                break;
        }
    }

    public static void setGenderHint(TextView tv, int gender) {
        switch (gender) {
            // An unknown gender sets only the hint, so the click_set prompt shows while the text
            // is empty. Known genders set real text, as in setGenderText.
            case GENDER_UNKNOWN:
                tv.setHint(R.string.click_set);
                break;
            case GENDER_MALE:
                tv.setText(R.string.male);
                break;
            case GENDER_FEMALE:
                tv.setText(R.string.female);
                break;
        }
    }

    /**
     * 当前为空时替换
     */
    public static String defaultIfEmpty(String src, String defaultValue) {
        return isEmpty(src) ? defaultValue : src;
    }

    public static int dp2px(Context context,float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5f rounds to nearest instead of truncating. At density 1.5, 3dp gives 4.5 + 0.5 =
        // 5.0, which is 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 格式化评论数
     * @param commentCount
     * @return
     */
    public static String formatCount(int commentCount) {
        if(commentCount <= 0) {
            return "0";
        } else if(commentCount < 1000) {
            return commentCount + "";
        }
        // Divides by 1000 and rounds to one decimal with mode 4, half-up. 1250 becomes 1.25, then
        // 1.3, giving "1.3k", and 1000 gives "1.0k".
        return new BigDecimal(commentCount / 1000d).setScale(1, 4).doubleValue() + "k";
    }

}
