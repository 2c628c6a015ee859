/*
 * Builds custom-view toasts that appear centered with short duration: one shows a title and a
 * gradient-colored "+N" Fever count, the other a single title line. Both check the context,
 * inflate a layout with no parent, fill its text views and return the toast without showing it, so
 * the caller must call show().
 */
package app.share.dialog;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garrino.makers.R;

public class ToastFactory {
    /**
     * The count is printed with a "+" prefix, so 5 becomes "+5".
     */
    public static Toast makeEverytaskToast(Context context, String dialogTitle, int fevernum) {
        Toast toast;
        requireNonNull(context, "context is null");
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view is handed to the toast rather than attached
        // to a layout.
        View mView = inflater.inflate(R.layout.dialog_everytask, null);

        TextView tv_title = (TextView) mView.findViewById(R.id.tv_dialog_title);
        TextView tv_fever = (TextView) mView.findViewById(R.id.tv_dialog_fevernum);

        //获取颜色的渐变
        Shader mShader = new LinearGradient(
                0, 0, 0, 20,
                context.getResources().getColor(R.color.color_FF7823),
                context.getResources().getColor(R.color.color_FF176D),
                Shader.TileMode.CLAMP);
        // The vertical gradient runs from y 0 to 20 in the text paint's coordinates; CLAMP keeps
        // the end colors beyond that range, so taller glyphs take the second color below 20.
        tv_fever.getPaint().setShader(mShader);

        tv_title.setText(dialogTitle);

        tv_fever.setText("+" + fevernum);

        toast = new Toast(context);
        //setGravity用来设置Toast显示的位置，相当于xml中的android:gravity或android:layout_gravity
        toast.setGravity(Gravity.CENTER, 0, 0);
        //setDuration方法：设置持续时间
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(mView);
        return toast;
    }

    /**
     * The type string becomes the toast's only text.
     */
    public static Toast makeSetupToast(Context context, String type) {
        Toast toast;
        requireNonNull(context, "context is null");
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.dialog_setpup, null);

        TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
        tv_title.setText(type);
        toast = new Toast(context);
        //setGravity用来设置Toast显示的位置，相当于xml中的android:gravity或android:layout_gravity
        toast.setGravity(Gravity.CENTER, 0, 0);
        //setDuration方法：设置持续时间
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(mView);
        return toast;
    }

    /**
     * Returns the argument unchanged or throws NullPointerException with the given message; both
     * factories call it before any inflation, so a null context fails at once.
     */
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
