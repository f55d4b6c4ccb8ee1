/*
 * A TextView that, after each measure pass, picks the largest text size not above its starting
 * size at which the current text fits the measured width. It steps down one pixel at a time and
 * stops at 6 pixels. Widths are measured with a separate Paint carrying the mplus-1c-thin asset
 * font, and setDefaultTextSize restores the starting size.
 */
package com.dorrirex.calculator.utility;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoshrinkTextView extends TextView {

	private final static float MIN_TEXT_SIZE = 6.0f;
	private float defaultTextSize = 0;

	// Paintオブジェクトは何度も生成しないように使いまわす
	private Paint mPaint = new Paint();

	public AutoshrinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// TextView生成時の、デフォルトのテキストサイズを取得
		defaultTextSize = getTextSize();

		mPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "mplus-1c-thin.ttf"));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The normal measure runs first so getMeasuredWidth holds this pass's width; while that
		// width is 0 the size is left unchanged.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 幅が設定されたあとに行う
		if (getMeasuredWidth() > 0) {
			// 最小サイズよりは大きい＆TextViewの描画サイズより大きい間は
			// テキストサイズを減らす

			shrinkTextSize();
		}
	}

	/**
	 * テキストサイズを小さくする。最小サイズより小さくはしない
	 */
	private void shrinkTextSize() {

		float tempTextSize = defaultTextSize;

		// Starting from the default size each time lets the text grow back after it gets shorter.
		// Example: default 40 px, width 200 px, text 260 px wide at 40 and about 195 px at 30 ends
		// the loop at 30. If the text still overflows at 7, the next step sets 6 and stops even if
		// it does not fit, and a default below 6 that overflows is raised to 6.
		while (getMeasuredWidth() < getTextWidth(tempTextSize)) {
			tempTextSize--;
			if (tempTextSize <= MIN_TEXT_SIZE) {
				tempTextSize = MIN_TEXT_SIZE;
				break;
			}
		}

		// Pixels, the same unit in which getTextSize returned defaultTextSize.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, tempTextSize);
	}

	/**
	 * 最大サイズ（はじめに生成された時のテキストサイズ）に戻す
	 */
	public void setDefaultTextSize() {
		if (defaultTextSize > 0) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
		}
	}

	/**
	 * paintを使って幅を測定
	 * 
	 * @param textSize
	 *            測定時のテキストサイズ
	 * @return 幅
	 */
	float getTextWidth(float textSize) {
		// The size is set on the shared Paint before every measurement, so the width depends only
		// on textSize, the asset font and the current text.
		mPaint.setTextSize(textSize);

		float textWidth = mPaint.measureText(this.getText().toString());

		return textWidth;
	}
}
