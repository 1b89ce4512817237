/*
 * An EditText that shows a clear icon at its right edge only while it has focus and holds text,
 * and empties itself when that icon is tapped. Focus changes and text changes both call
 * setClearIconVisible, which swaps the right compound drawable in or out and keeps the other three
 * sides. The enabled flag, kept in step by setEnabled, decides whether a tap can clear. shake
 * plays a short horizontal wobble.
 */
package cn.dorrofen.yoyo.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import cn.dorrofen.yoyo.R;

public class ClearEditText extends EditText implements TextWatcher,
		View.OnFocusChangeListener {
	private Drawable clearDrawable;
	private boolean enabled = true;
	private boolean focused;

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	private void init() {
		// Index 2 of getCompoundDrawables is the right-side drawable, so a drawableRight set in
		// the layout becomes the clear icon; otherwise the packaged selector is used.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(
					R.drawable.edittext_delete_selector);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set to
		// the intrinsic size or the icon would have zero size.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
				clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap counts only on release, inside the band of the right drawable: from width minus
		// total right padding up to width minus plain right padding. For width 300, padding 10 and
		// a 40-pixel icon, x between 250 and 290 clears. Clearing fires onTextChanged, which hides
		// the icon, and the event still reaches the superclass.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& enabled
				&& getCompoundDrawables()[2] != null
				&& (event.getX() > getWidth() - getTotalPaddingRight() && (event
						.getX() < getWidth() - getPaddingRight())))
			setText("");
		return super.onTouchEvent(event);
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!enabled)
			setClearIconVisible(false);
		super.setEnabled(enabled);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.focused = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Without focus the icon stays hidden, even when the text is set in code.
		if (focused) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void shake() {
		this.startAnimation(createShakeAnimation(5));
	}

	/**
	 * CycleInterpolator maps progress to a sine over counts cycles, so the view swings between -10
	 * and +10 pixels; with 5 cycles in 1000 ms each swing takes 200 ms.
	 */
	public Animation createShakeAnimation(int counts) {
		Animation translateAnimation;
		translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}
}
