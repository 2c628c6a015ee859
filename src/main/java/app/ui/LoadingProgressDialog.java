/*
 * Progress dialog built entirely in code: a dark rounded panel stacking a percent label, a
 * horizontal bar and a stop button. setProgress updates the bar and the label together. The stop
 * button's action is supplied by the caller. setDialogCancelable switches back-key and
 * outside-touch cancelling as a pair.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrino.makers.R;

/**
 * 带百分比进度和“停止”按钮的加载框（视频生成时用）。进度 0..100，show 之前也可以设置。
 */
public class LoadingProgressDialog extends Dialog {
    public ProgressBar progressBar;
    public TextView percentView;
    public TextView stopView;

    public LoadingProgressDialog(Context context) {
        super(context, R.style.dialogStyle);
        float density = context.getResources().getDisplayMetrics().density;
        // All sizes are dp times density; on a density-2 screen the panel padding is 40 px and the
        // stop button's vertical padding is 20 px.
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB with alpha 0xCC, so the black panel is partly see-through.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        root.setBackground(background);

        percentView = new TextView(context);
        percentView.setTextColor(Color.WHITE);
        percentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(percentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The horizontal style attribute makes this a determinate bar, and max 100 lets it take
        // percent values directly.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams((int) (200 * density), LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = (int) (12 * density);
        root.addView(progressBar, barParams);

        stopView = new TextView(context);
        stopView.setText("停止");
        stopView.setTextColor(Color.WHITE);
        stopView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        stopView.setPadding(padding, padding / 2, padding, padding / 2);
        LinearLayout.LayoutParams stopParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        stopParams.topMargin = (int) (12 * density);
        root.addView(stopView, stopParams);

        setContentView(root);
        // Sets the initial label, so the dialog never shows empty text.
        setProgress(0);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The label shows the raw number passed in; 120 reads as 120%.
        percentView.setText("正在生成 " + progress + "%");
    }

    public void setOnClickStopListener(View.OnClickListener listener) {
        // Without a listener the stop button does nothing; dismissing the dialog is up to the
        // listener.
        stopView.setOnClickListener(listener);
    }

    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }
}
