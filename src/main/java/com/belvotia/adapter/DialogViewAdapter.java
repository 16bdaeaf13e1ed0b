/*
 * Backs a single-choice list. Each row is a CheckedTextView from the platform's
 * simple_list_item_single_choice layout, shows one string from the array and is checked only at
 * the selected position, which is fixed when the adapter is built.
 */
package com.belvotia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/** 运营商和面值的选择列表，selected 为当前选中的项 */
public class DialogViewAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mItems;
	private int mSelected;

	public DialogViewAdapter(Context context, String[] items, int selected) {
		this.mContext = context;
		this.mItems = items;
		this.mSelected = selected;
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused and only re-labelled and re-checked. The cast holds because
		// that platform layout's root is a CheckedTextView. A selected value outside 0 to
		// length-1, such as -1, leaves every row unchecked.
		CheckedTextView view = (CheckedTextView) (convertView != null ? convertView : View.inflate(mContext,
				android.R.layout.simple_list_item_single_choice, null));
		view.setText(mItems[position]);
		view.setChecked(position == mSelected);
		return view;
	}
}
