/*
 * Shows a list of modules as one comma-separated line in which each module's toString text is an
 * underlined clickable span. setModuleLinks builds the text and records each name's character
 * range. onTouchEvent maps a touch to a character offset, finds the span there and, on finger up,
 * calls its onClick, which passes that span's Module to the listener. The listener is read at
 * click time, so it may be set before or after the links.
 */
package com.jallalor.logic.AdDetector.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jallalor.logic.AdDetector.control.Module;

import java.util.ArrayList;
import java.util.List;

public class LinkableTextView extends TextView {

	OnLinkClickListener listener;

	public LinkableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LinkableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinkableTextView(Context context) {
		super(context);
	}

	public void setOnLinkClickListener(OnLinkClickListener listener) {
		this.listener = listener;
	}

	/**
	 * For names "A1" and "Bcd" the segments are [0,2) and [4,7) in "A1, Bcd", and the separators
	 * get no span; an empty list yields empty text.
	 */
	public void setModuleLinks(List<Module> list) {
		List<LinkSegment> segments = new ArrayList<>();
		StringBuilder stringBuilder = new StringBuilder();
		int position = 0;

		for (int i = 0; i < list.size(); i++) {
			LinkSegment segment = new LinkSegment();
			Module module = list.get(i);
			String moduleName = module.toString();
			segment.span = new ModuleLinkSpan(module);
			segment.start = position;
			segment.end = position + moduleName.length();
			position = segment.end;
			stringBuilder.append(moduleName);
			if (i < list.size() - 1) {
				// Add a link separator between modules.
				stringBuilder.append(", ");
				position += 2;
			}

			segments.add(segment);
		}

		SpannableString spannableString = new SpannableString(stringBuilder.toString());
		for (int i = 0; i < segments.size(); i++) {
			LinkSegment segment = segments.get(i);
			spannableString.setSpan(segment.span, segment.start, segment.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		setText(spannableString);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CharSequence text = getText();
		if (text instanceof Spanned) {
			Spanned buffer = (Spanned) text;

			int action = event.getAction();

			// Moves, cancels and other actions return false here without reaching the base
			// TextView handling.
			if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
				return false;
			}

			int x = (int) event.getX();
			int y = (int) event.getY();

			// Turns view coordinates into layout coordinates by removing padding and adding the
			// scroll offset.
			x -= getTotalPaddingLeft();
			y -= getTotalPaddingTop();

			x += getScrollX();
			y += getScrollY();

			Layout layout = getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);

			if (spans.length == 0) {
				return false;
			}

			// Down is consumed so that the matching up event follows, and the click fires only on
			// up.
			if (action == MotionEvent.ACTION_UP) {
				spans[0].onClick(this);
			}

			return true;
		} else {
			return false;
		}
	}

	private class LinkSegment {
		public ModuleLinkSpan span;
		public int start;
		public int end;
	}

	/**
	 * As an inner class, onClick reads the view's current listener, and with none set the click is
	 * swallowed.
	 */
	private class ModuleLinkSpan extends ClickableSpan {
		Module module;

		public ModuleLinkSpan(Module module) {
			this.module = module;
		}

		@Override
		public void onClick(View widget) {
			if (listener != null) {
				listener.onLinkClicked(module);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(true);
		}
	}
}
