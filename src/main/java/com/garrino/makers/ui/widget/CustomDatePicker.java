/*
 * DatePicker that reads and writes its date as a "yyyy-MM-dd" string and restyles its spinner
 * columns. The constructors collect the NumberPicker children into pickers; setDividerStyle() and
 * setPickerMargin() then iterate that list, so they affect only the columns found at construction.
 * getDate() and setDate() convert between the string and the picker's 0-based month.
 */
package com.garrino.makers.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomDatePicker extends DatePicker {
    /**
     * Filled in child order by initPickers(); empty only if the inner layout has no children.
     */
    public List<NumberPicker> pickers;

    public CustomDatePicker(Context context) {
        super(context);

        // Get children
        initPickers();
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get children
        initPickers();
    }

    public CustomDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Get children
        initPickers();
    }

    private String format2Digits(int sector) {
        // Pads to at least two digits, e.g. 5 gives "05" while a year such as 2016 stays "2016".
        return String.format("%02d", sector);
    }

    private void initPickers() {
        pickers = new ArrayList<>();

        // Expects the spinner layout: first child a LinearLayout whose first child holds the
        // NumberPickers; any other layout makes these casts throw ClassCastException.
        LinearLayout ll = (LinearLayout) getChildAt(0);
        ll = (LinearLayout) ll.getChildAt(0);

        for (int i = 0; i < ll.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) ll.getChildAt(i);
            pickers.add(i, picker);
        }
    }


    public String getDate() {
        String y = format2Digits(getYear());
        // getMonth() is 0-based, so February (1) is written as "02".
        String m = format2Digits((getMonth() + 1));
        String d = format2Digits(getDayOfMonth());
        Log.e("format2Digits",format2Digits(getMonth() + 1));
        return y + "-" + m + "-" + d;
    }

    /**
     * 现在只处理年-月-日的格式，如果是其他模式，则都是当前日期
     * @param date 示例：2016-10-02
     */
    public void setDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            // Exactly three parts are needed; each must parse as an int or parseInt throws
            // NumberFormatException, e.g. "2016-10-02" sets month index 9.
            String[] array = date.split("-");

            if (array.length == 3) {

                updateDate(Integer.parseInt(array[0]),
                        Integer.parseInt(array[1]) - 1,
                        Integer.parseInt(array[2]));
                return;
            }
        }

        // Null, empty or wrongly split input falls through to today's date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        updateDate(year, monthOfYear, dayOfMonth);
    }

    public void setDividerStyle(int color, int dividerHeight) {
        for (NumberPicker picker : pickers) {

            try {
                // Writes private NumberPicker fields by reflection; the height is in px.
                Field mSelectionDividerHeight = NumberPicker.class.getDeclaredField("mSelectionDividerHeight");
                mSelectionDividerHeight.setAccessible(true);
                mSelectionDividerHeight.set(picker, dividerHeight);

                Field mSelectionDivider = NumberPicker.class.getDeclaredField("mSelectionDivider");
                mSelectionDivider.setAccessible(true);
                mSelectionDivider.set(picker, new ColorDrawable(color));

            } catch (NoSuchFieldException e) {
                e.printStackTrace();

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPickerMargin(int margin) {
        for ( NumberPicker picker : pickers ) {
            // The cast holds because the pickers sit in a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) picker.getLayoutParams();
            layoutParams.setMargins(margin, 0, margin, 0);
            // Start and end margins exist only from API 17; earlier versions keep just left and
            // right.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
                layoutParams.setMarginStart(margin);
                layoutParams.setMarginEnd(margin);
            }
            // Reassigning the params makes the picker request a new layout with the new margins.
            picker.setLayoutParams( layoutParams );
        }
    }
}
