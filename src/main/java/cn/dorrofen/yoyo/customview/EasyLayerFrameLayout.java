/*
 * A FrameLayout that lays one of four full-size state layers over its own children: loading, data
 * error, network error or no data. It can also show the children again. Each show method hides all
 * current children through setChildrenVisible, records the index where the layer will land and
 * appends the lazily inflated layer. The next call to any show method removes that layer again
 * through addedIndex. Retry listeners and a custom no-data view can be set before a layer is first
 * shown, because every path uses the same cached views.
 */
package cn.dorrofen.yoyo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.dorrofen.yoyo.R;

public class EasyLayerFrameLayout extends FrameLayout {

	private LayoutInflater inflater;
	private Context context;

	private View dataErrorView;
	private View networkErrorView;
	private View loadingView;
	private View noDataView;
	private ImageView loadingIcon;
	private Animation loadingAnimation;
	/**
	 * Child index of the layer currently appended by a show method, or -1 when none is attached.
	 */
	private int addedIndex = -1;

	public EasyLayerFrameLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public EasyLayerFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public EasyLayerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		inflater = LayoutInflater.from(context);
		// At construction there are no children yet, so this only leaves addedIndex at -1.
		showContent();
	}

	public void showLoading() {
		setChildrenVisible(false);
		// setChildrenVisible has already removed any earlier layer, so the current child count is
		// the index the new layer gets as the last child.
		addedIndex = getChildCount();
		if (loadingView == null) {
			loadingView = inflater.inflate(R.layout.attach_public_loading, null);
			loadingIcon = (ImageView) loadingView.findViewById(R.id.iv_loadAction);

			loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotat_pullrefresh);
			// A linear interpolator keeps the rotation at a constant speed instead of easing in
			// and out.
			loadingAnimation.setInterpolator(new LinearInterpolator());

			loadingIcon.setAnimation(loadingAnimation);
		}
		addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void showDataError() {
		setChildrenVisible(false);
		addedIndex = getChildCount();
		if (dataErrorView == null) {
			dataErrorView = inflater.inflate(R.layout.attach_public_getdataerror, null);
		}
		addView(dataErrorView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	public void showNetworkError() {
		setChildrenVisible(false);
		addedIndex = getChildCount();
		if (networkErrorView == null) {
			networkErrorView = inflater.inflate(R.layout.attach_public_networkerror, null);
		}
		addView(networkErrorView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	public void showNoData() {
		setChildrenVisible(false);
		addedIndex = getChildCount();
		if (noDataView == null) {
			noDataView = inflater.inflate(R.layout.attach_public_nodatabase, null);
		}
		addView(noDataView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	public void showContent() {
		setChildrenVisible(true);
	}

	/**
	 * Makes sure the data-error layer exists, so its retry button can be wired before the layer is
	 * ever shown. A null listener leaves the button untouched.
	 */
	public void setGetDataErrorView(View.OnClickListener l) {
		if (dataErrorView == null) {
			dataErrorView = inflater.inflate(R.layout.attach_public_getdataerror, null);
		}
		if (l != null) {
			Button retry = (Button) dataErrorView.findViewById(R.id.btn_noDataRefresh);
			retry.setOnClickListener(l);
		}
	}

	public void setNetWorkErrorView(View.OnClickListener l) {
		if (networkErrorView == null) {
			networkErrorView = inflater.inflate(R.layout.attach_public_networkerror, null);
		}
		if (l != null) {
			Button retry = (Button) networkErrorView.findViewById(R.id.btn_netWorkErrorRefresh);
			retry.setOnClickListener(l);
		}
	}

	/**
	 * A null argument restores the default inflated layout and discards any earlier custom view.
	 */
	public void setNoDataShowView(View customView) {
		if (customView == null) {
			noDataView = inflater.inflate(R.layout.attach_public_nodatabase, null);
		} else {
			noDataView = customView;
		}
	}

	/* 设置界面元素的显示 */
	private synchronized void setChildrenVisible(boolean visible) {
		// Removing by stored index assumes no other child was added or removed while the layer was
		// shown; otherwise a different child would be taken out.
		if (addedIndex != -1) {
			removeViewAt(addedIndex);
			addedIndex = -1;
		}
		if (visible) {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(View.VISIBLE);
			}
		} else {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// loadingAnimation is set only together with loadingView, so loadingView is non-null here.
		// After detach the cached layers are dropped, and a later show call inflates them again
		// through the kept inflater.
		if (loadingAnimation != null) {
			loadingView.clearAnimation();
			loadingAnimation.cancel();
			loadingAnimation = null;
		}
		context = null;
		dataErrorView = null;
		loadingView = null;
		networkErrorView = null;
		noDataView = null;

		super.onDetachedFromWindow();
	}
}
