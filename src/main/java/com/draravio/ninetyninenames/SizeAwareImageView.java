/*
 * Image view that, on its first measure pass, decodes the app_marvin bitmap into LearnActivity's
 * marvin image view. It then computes how the bitmap scales into this view's measured size and
 * finds the non-transparent run in the bitmap's bottom row and right column. Those runs become
 * margins for LearnActivity's two text views. The constructor requires the context to be a
 * LearnActivity.
 */
package com.draravio.ninetyninenames;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

@SuppressLint("ALL")
public class SizeAwareImageView extends ImageView {
	
	private boolean m_firstTime = true;
	private final LearnActivity m_learnActivity;

	public SizeAwareImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		m_learnActivity = (LearnActivity) context;
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		
		// Runs only on the first measure pass; later passes keep the margins already set.
		if (m_firstTime) {
			m_firstTime = false;
			
			int actW;
			int actH;
			int startX = -1;
			int endX = -1;
			int startY = -1;
			int endY = -1;
			
			
			double marginWidthDiff, marginHeightDiff;
			int marginLeft, marginTop, marginRight, marginBottom;		
			
			double scaleFactor;
			double aspectRatioAct, aspectRatioLayout;
			
			RelativeLayout.LayoutParams layoutParams;
	
			// load the bitmap and show it in the marvin image view
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.app_marvin);	
			m_learnActivity.getMarvinImageView().setImageBitmap(bmp);		
			
			actW = bmp.getWidth();
			actH = bmp.getHeight();
			
			
			int layoutWidth = getMeasuredWidth();
			int layoutHeight = getMeasuredHeight();
						
			aspectRatioAct = (double)actH / (double)actW;
			aspectRatioLayout = (double)layoutHeight / (double)layoutWidth;
			
			
			// The side that limits the fit decides the scale. Example: a 200x100 bitmap (ratio
			// 0.5) in a 400x400 view (ratio 1.0) scales by width, so the factor is 2.
			if(aspectRatioAct < aspectRatioLayout)
				scaleFactor = (double)layoutWidth / (double)actW;
			else
				scaleFactor = (double)layoutHeight / (double)actH;
			
			
			// find the first non-transparent run in the bottom row
			for(int i = 0; i < actW - 1; i++) {
				if(bmp.getPixel(i, actH - 1) != 0) {
					startX = i;
					
					for(; i < actW; i++) {
						if(bmp.getPixel(i, actH - 1) == 0) {
							endX = i;
							break;
						}
					}
					break;
				}
			}
			
			// find the first non-transparent run in the right column
			for(int i = 0; i < actH - 1; i++) {
				if(bmp.getPixel(actW - 1, i) != 0) {
					startY = i;
					
					for(; i < actH; i++) {
						if(bmp.getPixel(actW - 1, i) == 0) {
							endY = i;
							break;
						}
					}
					break;
				}
			}
						
			// These offsets centre the scaled bitmap. In the example above, the height offset is
			// (400 - 100*2) / 2 = 100.
			marginWidthDiff  = ((layoutWidth  - actW * scaleFactor)/2);
			marginHeightDiff = ((layoutHeight - actH * scaleFactor)/2);
			
			// The run bounds are converted to view pixels. Example: startX 50, endX 150, scale 2,
			// width offset 0 gives a left margin of 100 and a right margin of (200 - 150)*2 = 100.
			marginLeft = (int)(startX * scaleFactor + marginWidthDiff);
			marginRight = (int)((actW - endX) * scaleFactor + marginWidthDiff);
			marginTop = (int)(startY * scaleFactor + marginHeightDiff);
			marginBottom = (int)((actH - endY) * scaleFactor + marginHeightDiff);
			
			
			// One parameter object is shared by both text views, so they get identical margins.
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(marginLeft ,marginTop, marginRight, marginBottom);
			m_learnActivity.getFirstText().setLayoutParams(layoutParams);
			m_learnActivity.getSecondText().setLayoutParams(layoutParams);		
		}
	}
	
}
