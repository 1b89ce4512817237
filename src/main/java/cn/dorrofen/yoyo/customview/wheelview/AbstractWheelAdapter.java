/*
 * Base for wheel adapters. Subclasses supply the item count and the text for each index. getView
 * inflates or reuses an item view, fills in the text, and uses the large size for the wheel's
 * current item and the normal size for the rest. The text views of newly inflated items are
 * collected and returned by getItemViews.
 */
package cn.dorrofen.yoyo.customview.wheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 滚轮项目适配器：按项目布局生成项目视图，滚轮的当前项目使用大号字体
 */
public abstract class AbstractWheelAdapter {

	private Context context;

	private int itemLayout;

	/**
	 * 0 means the whole item layout is the TextView itself.
	 */
	private int itemTextId;

	private int selectedTextSize;

	private int normalTextSize;

	/* 已生成的项目文字视图 */
	private ArrayList<View> itemViews = new ArrayList<View>();

	protected AbstractWheelAdapter(Context context, int itemLayout, int itemTextId, int currentItem,
			int selectedTextSize, int normalTextSize) {
		this.context = context;
		this.itemLayout = itemLayout;
		this.itemTextId = itemTextId;
		this.selectedTextSize = selectedTextSize;
		this.normalTextSize = normalTextSize;
	}

	/** 设置项目布局中显示文字的 TextView */
	public void setItemTextResource(int itemTextId) {
		this.itemTextId = itemTextId;
	}

	public View getView(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
		}
		// When itemTextId is 0, the root view must be a TextView or this cast fails.
		TextView textView = (TextView) (itemTextId == 0 ? view : view.findViewById(itemTextId));
		textView.setText(getItemText(index));
		// parent must be the WheelView, because its current index decides which item gets the
		// large size.
		if (index == ((WheelView) parent).getCurrentItem()) {
			textView.setTextSize(selectedTextSize);
		} else {
			textView.setTextSize(normalTextSize);
		}
		// Only new inflations are added, so a reused view is not listed twice.
		if (convertView == null) {
			itemViews.add(textView);
		}
		return view;
	}

	/** 项目的文字 */
	public Object getItem(int index) {
		// The item is its text; no separate data object is kept.
		return getItemText(index);
	}

	public ArrayList<View> getItemViews() {
		return itemViews;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

}
