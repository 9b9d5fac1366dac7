/*
 * Drop-down popup that lists SelectMenu titles. addAction appends items and marks the list dirty,
 * and show() rebuilds the adapter only when it is dirty, then shows the list below the anchor
 * view. A row tap dismisses the window first and then passes the item and its position to the
 * registered listener. notifyData refreshes an adapter that has already been built.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;

public class SelectMenuPopup extends PopupWindow {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * The adapter and the click handler both index this list, so a row position is the item index.
	 */
	private ArrayList<SelectMenu> mActionItems = new ArrayList<SelectMenu>();
	/**
	 * Set by addAction and cleared by populateActions, so the adapter is rebuilt only after items
	 * change.
	 */
	private boolean mIsDirty;
	private ListView mListView;
	private BaseAdapter mBaseAdapter;
	private PopupWindowOnItemClickListener mItemOnClickListener;

	public SelectMenuPopup(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, with a non-null background, so outside taps and back
		// dismiss the window on platform versions that need a background for that.
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(LayoutInflater.from(mContext)
				.inflate(R.layout.popupwindo_selectmenu_layout, null));
		initUI();
	}

	private void initUI() {
		mListView = (ListView) getContentView().findViewById(R.id.title_list);
		mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismisses before the callback, so a listener that opens another window does not
				// overlap this one.
				dismiss();
				if (mItemOnClickListener != null)
					mItemOnClickListener.onItemClick(mActionItems.get(position),
							position);
			}
		});
	}

	public void show(View anchor) {
		// If show() runs before any addAction, no adapter is set and the list stays empty.
		if (mIsDirty) {
			populateActions();
		}
		showAsDropDown(anchor);
	}

	/**
	 * populate the actions to be displayed on the action list
	 */
	private void populateActions() {
		mIsDirty = false;

		// run through all of the action items
		// including good recycling of the views
		mBaseAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The holder is stored in the row's tag, so recycled rows skip the findViewById
				// lookup.
				DeviceTypeHolder deviceHolder;
				if (convertView == null) {
					deviceHolder = new DeviceTypeHolder();
					convertView = inflater.inflate(
							R.layout.select_menu_popup_item, null);
					deviceHolder.itemTextView = (TextView) convertView
							.findViewById(R.id.menu_item_text);
					convertView.setTag(deviceHolder);
				} else {
					deviceHolder = (DeviceTypeHolder) convertView.getTag();
				}
				SelectMenu selectMenu = mActionItems.get(position);
				// A null item or empty title leaves the text as it was, so a recycled row keeps
				// the previous row's title.
				if (selectMenu != null && !StringUtil2.isEmpty(selectMenu.mTitle)) {
					deviceHolder.itemTextView.setText(selectMenu.mTitle);
				}
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return mActionItems.get(position);
			}

			@Override
			public int getCount() {
				return mActionItems.size();
			}
		};
		mListView.setAdapter(mBaseAdapter);
	}

	/**
	 * Has no effect until show() has built the adapter once.
	 */
	public void notifyData() {
		if (mBaseAdapter != null) {
			mBaseAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Add action item
	 * 
	 * @param action
	 *            item to add
	 */
	public void addAction(SelectMenu action) {
		// Null items are ignored and do not mark the list dirty.
		if (action != null) {
			mActionItems.add(action);
			mIsDirty = true;
		}
	}

	/**
	 * Get action item at an index
	 * 
	 * @param index
	 *            Index of item (position from callback)
	 * 
	 * @return Action Action item at the position
	 */
	public SelectMenu getAction(int index) {
		// An out-of-range index returns null instead of throwing.
		if (index >= 0 && index < mActionItems.size())
			return mActionItems.get(index);
		else
			return null;
	}

	public void setItemOnClickListener(
			PopupWindowOnItemClickListener onclickListener) {
		this.mItemOnClickListener = onclickListener;
	}

	public interface PopupWindowOnItemClickListener {
		public void onItemClick(SelectMenu item, int position);
	}

	/**
	 * Caches the row's text view for reuse in getView.
	 */
	private class DeviceTypeHolder {
		private TextView itemTextView;
	}

}
