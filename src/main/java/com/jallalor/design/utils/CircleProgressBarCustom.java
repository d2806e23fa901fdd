/*
 * A spinner view that draws dotCount dots evenly spaced on a circle around its centre, with the
 * dot at activeIndex drawn larger. Attaching to a window starts an endless linear animation built
 * from SpinAnimation and SpinAnimationListener, both given this view. onMeasure fixes the size to
 * fit the circle, whatever the parent offers.
 */
package com.jallalor.design.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.jallalor.R;

public class CircleProgressBarCustom extends View {
	private int dotRadius = 20;
	private int activeDotRadius = 26;
	/**
	 * Counts from 1 to dotCount like the drawing loop; any value outside that range enlarges no
	 * dot.
	 */
	int activeIndex = 1;
	int dotCount = 10;
	private int circleRadius = 120;
	int foreColor = Color.WHITE;
	
	private void startSpin() {
		Animation spin = new SpinAnimation(this);
		spin.setDuration(150);
		spin.setRepeatCount(Animation.INFINITE);
		spin.setInterpolator(new LinearInterpolator());
		spin.setAnimationListener(new SpinAnimationListener(this));
		startAnimation(spin);
	}
	
	private void drawDots(Canvas canvas, Paint paint) {
		// Integer division: 10 dots give 36 degrees each, but 7 dots give 51, covering 357 degrees
		// and leaving a 3-degree wider gap.
		int step = 360 / dotCount;
		for(int i = 1; i <= dotCount; i++) {
			if(i == activeIndex) {
				// Coordinates are relative to the centre because onDraw translated the canvas. For
				// i = 1 at 36 degrees: x ≈ 97.1 and y ≈ 70.5. Canvas y grows downward, so
				// increasing angles go clockwise.
				canvas.drawCircle((float)(circleRadius * Math.cos((i * step) * (Math.PI / 180))), (float)(circleRadius * Math.sin((i * step) * (Math.PI / 180))), activeDotRadius, paint);
			} else {
				canvas.drawCircle((float)(circleRadius * Math.cos((i * step) * (Math.PI / 180))), (float)(circleRadius * Math.sin((i * step) * (Math.PI / 180))), dotRadius, paint);
			}
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Moves the origin to the view's centre so the dot positions can be computed around (0,
		// 0).
		canvas.translate(getWidth() / 2, getHeight() / 2);
		Paint paint = new Paint();
		
		paint.setAntiAlias(true);
		paint.setColor(foreColor);
		drawDots(canvas, paint);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		startSpin();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 120 * 2 + 20 * 3 = 300 px per side; the largest dot reaches 120 + 26 = 146 px from the
		// centre, inside the 150 px half-width.
		setMeasuredDimension(circleRadius * 2 + dotRadius * 3, circleRadius * 2 + dotRadius * 3);
	}

	
	public CircleProgressBarCustom(Context context) {
		super(context);
		// Each constructor replaces the Color.WHITE default with the colour resource.
		foreColor = this.getResources().getColor(R.color.white);
	}

	public CircleProgressBarCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		foreColor = this.getResources().getColor(R.color.white);
	}

	
	public CircleProgressBarCustom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		foreColor = this.getResources().getColor(R.color.white);
	}

	public int getForeColor() {
		return foreColor;
	}

	/**
	 * Doesn't invalidate, so the new colour appears only on the next redraw.
	 */
	public void setForeColor(int foreColor) {
		this.foreColor = foreColor;
	}
}
