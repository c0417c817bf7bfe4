/*
 * Draws LETTERS as a vertical bar split into equal slots and maps the touch position to one slot.
 * choose holds the slot under the finger, or -1 when the bar is not touched. onTouchEvent sets
 * choose and notifies the listener only when the slot changes, and onDraw shades the bar and
 * highlights the chosen letter.
 */
package com.dalranix.phonectrlir.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Letter bar beside the brand and model lists: "#" (names starting with a digit, see
 * GlobalValue.onGetFirstLetter) and A to Z from top to bottom. Touching or dragging over it reports
 * each letter reached.
 */
public class CustomLetterView extends View {
	public static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
	
	private OnTouchingLetterChangedListener listener = null;
	private int choose = -1;
	private Paint paint = new Paint();
	
	public CustomLetterView(Context context) {
		super(context);
	}
	
	public CustomLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (choose != -1) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int width = getWidth();
		// Each letter gets an equal strip; for example, a height of 540 px divided by 27 letters
		// gives 20 px per letter.
		float itemHeight = (float) getHeight() / LETTERS.length;
		paint.setAntiAlias(true);
		// The text size is 80% of the smaller of strip height and width, and at least 1. A 20 px
		// strip on a 30 px wide bar gives 16.
		paint.setTextSize(Math.max(1f, Math.min(itemHeight * 0.8f, width * 0.8f)));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.GRAY);
			float x = (width - paint.measureText(LETTERS[i])) / 2;
			// This roughly centres the baseline in the strip: with a 20 px strip and 16 px text,
			// letter 0 sits at (20+16)/2 = 18.
			float y = itemHeight * i + (itemHeight + paint.getTextSize()) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// For example, with a height of 540, y = 100 maps to 100/540*27 = 5, which is "E". The
		// clamp on the next line turns drags above or below the bar into "#" or "Z".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(index, LETTERS.length - 1));
		// Lifting or cancelling only clears the highlight; the listener is not called for it.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
		} else if (index != choose) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		invalidate();
		return true;
	}
}
