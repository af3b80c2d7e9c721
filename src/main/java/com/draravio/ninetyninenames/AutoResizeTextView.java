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
 * until the text fits inside the view's box. A call made before the view has a size is carried out
 * at the next layout.
 */
public class AutoResizeTextView extends TextView {

	private final float m_maxTextSize;
	private boolean m_resizePending = false;

	public AutoResizeTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		m_maxTextSize = getTextSize();
	}

	public void resizeText() {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (width <= 0 || height <= 0) {
			m_resizePending = true;
			return;
		}
		m_resizePending = false;

		TextPaint paint = new TextPaint(getPaint());
		float textSize = m_maxTextSize;
		paint.setTextSize(textSize);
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
		if (changed || m_resizePending) {
			resizeText();
		}
	}
}
