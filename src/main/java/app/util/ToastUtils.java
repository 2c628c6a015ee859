/*
 * Shows a platform Toast; showToast only forwards to show with the same context, text and
 * duration.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框。duration 为 Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG。
 */
public class ToastUtils {

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, String text, int duration) {
        show(context, text, duration);
    }
}
