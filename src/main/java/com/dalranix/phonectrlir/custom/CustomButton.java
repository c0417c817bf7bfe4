/*
 * Builds a clickable, focusable view that shows a text label centred over an image stretched
 * across the button, with both held in an inner RelativeLayout. The setters afterwards change the
 * image from a file path and the label's text, colour and size. name is a tag stored for callers
 * and is never shown.
 */
package com.dalranix.phonectrlir.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomButton extends RelativeLayout {
	RelativeLayout layout;
	String name = null;

	ImageView img;
	TextView tv;

	public CustomButton(Context context) {
		super(context);

		layout = new RelativeLayout(context);

		img = new ImageView(context);
		img.setPadding(0, 0, 0, 0);
		LayoutParams paramsImg = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// -1 is the value of RelativeLayout.TRUE, so this turns the centring rule on.
		paramsImg.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		paramsImg.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		// FIT_XY stretches the bitmap to the view's bounds without keeping its aspect ratio.
		img.setScaleType(ScaleType.FIT_XY);
		layout.addView(img, paramsImg);

		// The label is added after the image so it draws on top of it.
		tv = new TextView(context);
		tv.setPadding(2, 2, 2, 2);
		LayoutParams paramsTv = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsTv.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		paramsTv.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		layout.addView(tv, paramsTv);

		this.setClickable(true);
		this.setFocusable(true);

		this.addView(layout);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImage(String imgFile) {
		// decodeFile returns null when the file cannot be decoded, and passing that null bitmap
		// clears the image.
		Bitmap bitmap = BitmapFactory.decodeFile(imgFile);
		img.setImageBitmap(bitmap);
	}

	public void setText(String text) {
		tv.setText(text);
	}

	public void setTextColor(String color) {
		// Accepts strings such as "#RRGGBB" or "#AARRGGBB". Color.parseColor throws
		// IllegalArgumentException for any string it cannot parse.
		int txtColor = Color.parseColor(color);
		tv.setTextColor(txtColor);
	}

	public void setTextSize(float size) {
		tv.setTextSize(size);
	}
}
