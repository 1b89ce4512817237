/*
 * Vertical layout that puts a text header above a list and lets the user pull the header open
 * while the list sits at its top. Touches go to the list until a downward move larger than the
 * touch slop starts a pull. From then on, onTouchEvent grows the header with the finger, and on
 * release it either starts a refresh or collapses the header. setup must be called before any
 * touch or autoRefresh, since both use the list and the listener. Further pulls are ignored until
 * the owner calls refreshComplete.
 */
package cn.dorrofen.yoyo.customview.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;

/**
 * 下拉刷新布局：列表在顶部时下拉，超过头部高度松开即刷新
 */
public class DefaultPullRefreshLayout extends LinearLayout {

	/* 头部刷新时的高度，也是松开刷新的下拉距离 (dp) */
	private static final int HEADER_HEIGHT = 50;

	private OnRefreshListener listener;

	private ListView listView;

	private TextView headerView;

	/**
	 * HEADER_HEIGHT converted to pixels; at density 2.0 it is 100 px.
	 */
	private int refreshHeight;

	private int touchSlop;

	/**
	 * Y of the latest ACTION_DOWN in this layout's coordinates; the pull distance is measured from
	 * it.
	 */
	private float downY;

	/**
	 * The current header height, read on release to choose between refreshing and collapsing.
	 */
	private int pullDistance;

	private boolean pulling;

	private boolean refreshing;

	public interface OnRefreshListener {

		public void onRefresh();

	}

	public DefaultPullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		refreshHeight = (int) (HEADER_HEIGHT * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = (TextView) LayoutInflater.from(context).inflate(R.layout.pullrefresh_header, this, false);
		// Index 0 places the header above the list declared in XML.
		addView(headerView, 0);
	}

	/** 设置刷新监听与布局中的列表 */
	public void setup(OnRefreshListener listener, ListView listView) {
		this.listener = listener;
		this.listView = listView;
	}

	/** 刷新完成，收起头部 */
	public void refreshComplete() {
		refreshing = false;
		setHeader(0, "下拉刷新");
	}

	/** 显示正在刷新并开始刷新 */
	public void autoRefresh() {
		refreshing = true;
		setHeader(refreshHeight, "正在刷新...");
		// This also runs on release after a long enough pull, and the listener must already be
		// set.
		listener.onRefresh();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture away from the list, so later moves and
			// the release come to onTouchEvent.
			if (!refreshing && event.getY() - downY > touchSlop && isListAtTop()) {
				pulling = true;
				pullTo(event.getY());
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			// Claiming the down event keeps later events coming here when no child takes the
			// touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			// There is no slop check here, so any downward move while the list is at its top
			// starts a pull.
			if (!pulling && !refreshing && event.getY() > downY && isListAtTop()) {
				pulling = true;
			}
			if (pulling) {
				pullTo(event.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				// The final position sets pullDistance. With refreshHeight 100 and a down at 200,
				// an up at 330 gives 130 and starts a refresh; an up at 260 gives 60 and collapses
				// the header.
				pullTo(event.getY());
				pulling = false;
				if (pullDistance >= refreshHeight) {
					autoRefresh();
				} else {
					setHeader(0, "下拉刷新");
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/* 列表是否停在第一项的顶部 */
	private boolean isListAtTop() {
		// An empty list counts as at top; otherwise the first item must be shown, with its top not
		// above the list's top padding.
		return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	/* 头部随手指下拉展开 */
	private void pullTo(float y) {
		// Upward moves are clamped to 0, so the header height never goes negative.
		int distance = Math.max(0, (int) (y - downY));
		setHeader(distance, distance >= refreshHeight ? "松开刷新" : "下拉刷新");
	}

	private void setHeader(int height, String hint) {
		pullDistance = height;
		headerView.getLayoutParams().height = height;
		headerView.setText(hint);
		// The new height takes effect only after requestLayout.
		headerView.requestLayout();
	}

}
