package com.draravio.ninetyninenames;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose resizeText() shrinks the text size, starting from the size given in the layout,
 * until the text fits inside the view's box. The view resizes its text again whenever its box
 * changes, so a call made before it has a size takes effect at its first layout.
 */
public class AutoResizeTextView extends TextView {

	private final float m_maxTextSize;

	public AutoResizeTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// Read once from the layout's size, so each resize starts from it again and text can grow
		// back when the box gets larger.
		m_maxTextSize = getTextSize();
	}

	public void resizeText() {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		// Before the first layout the box has no size; onLayout calls this again once it has one.
		if (width <= 0 || height <= 0) {
			return;
		}

		TextPaint paint = new TextPaint(getPaint());
		float textSize = m_maxTextSize;
		paint.setTextSize(textSize);
		// Shrinks one pixel at a time and stops at 1 px even if the text still overflows.
		while (textSize > 1 && new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), true).getHeight() > height) {
			textSize--;
			paint.setTextSize(textSize);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			resizeText();
		}
	}
}
