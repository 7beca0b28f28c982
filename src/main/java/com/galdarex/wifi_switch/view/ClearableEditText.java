/*
 * The constructor puts the platform clear icon at the right edge. Any finger lift inside that
 * edge's padding area counts as a tap on the icon.
 */
package com.galdarex.wifi_switch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

// Its clear icon empties the field when tapped
public class ClearableEditText extends EditText {

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCompoundDrawablesWithIntrinsicBounds(0, 0,
				android.R.drawable.ic_menu_close_clear_cancel, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The total right padding includes the drawable's width. On a 300-pixel field with 48
		// pixels there, a lift at x 252 or more clears the field. Only ACTION_UP is checked, so a
		// touch that slides onto the icon also clears.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
