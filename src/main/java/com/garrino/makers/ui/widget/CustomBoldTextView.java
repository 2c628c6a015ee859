/*
 * Text view that sets the typeface supplied by the FontManager singleton in every constructor, so
 * XML and code instances render alike.
 */
package com.garrino.makers.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.FontManager;

public class CustomBoldTextView extends AppCompatTextView {
		public CustomBoldTextView(Context context) {
				super(context);
				applyTypeface();
		}
		public CustomBoldTextView(Context context, AttributeSet attrs) {
				super(context, attrs);
				applyTypeface();
		}
		public CustomBoldTextView(Context context, AttributeSet attrs, int defStyle) {
				super(context, attrs, defStyle);
				applyTypeface();
		}
		/**
		 * Overrides any typeface applied by the superclass constructor from attributes.
		 */
		private void applyTypeface() {
			setTypeface(FontManager.getInstance().getTypeface());
		}
}
