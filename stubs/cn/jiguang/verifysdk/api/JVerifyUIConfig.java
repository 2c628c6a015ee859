// Stand-in for the JVerification one-tap login service (its auth page look), not the JVerification SDK.
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The stand-in shows no auth page, so the look is only kept, not drawn. */
public class JVerifyUIConfig {
    public final List<View> customViews;

    private JVerifyUIConfig(List<View> customViews) {
        this.customViews = customViews;
    }

    public static class Builder {
        private final List<View> customViews = new ArrayList<>();

        /**
         * Every setter here ignores its arguments and only returns the builder, unlike
         * JVerification, whose builder keeps each setting to style its auth page.
         */
        public Builder setAuthBGVideoPath(String path, String imagePath) { return this; }
        public Builder setNavHidden(boolean hidden) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setNavReturnImgPath(String path) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setPrivacyNavColor(int color) { return this; }
        public Builder setPrivacyNavTitleTextColor(int color) { return this; }
        public Builder setPrivacyNavReturnBtn(View view) { return this; }
        public Builder setLogBtnImgPath(String path) { return this; }
        public Builder setLogBtnWidth(int width) { return this; }
        public Builder setLogBtnHeight(int height) { return this; }
        public Builder setPrivacyText(String begin, String end1, String end2, String end3) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int protocolColor) { return this; }
        public Builder setPrivacyTextCenterGravity(boolean center) { return this; }
        public Builder setSloganTextColor(int color) { return this; }
        public Builder setNumFieldOffsetY(int offset) { return this; }
        public Builder setSloganOffsetY(int offset) { return this; }
        public Builder setLogBtnOffsetY(int offset) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setNavTransparent(boolean transparent) { return this; }
        public Builder setPrivacyOffsetY(int offset) { return this; }

        /**
         * Only the view is kept; finishFlag and the callback are ignored, whereas JVerification
         * calls the callback when the view is clicked and closes the auth page when finishFlag is
         * true.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(view);
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(customViews);
        }
    }
}
