/*
 * Array adapter for dialog list rows. Each row is a text label plus an optional radio button, and
 * the radio is checked only at one fixed position. getView reuses rows through a ViewHolder stored
 * in the view tag.
 */
package com.dradenix.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradenix.widget.R;

public class ChoiceAdapter<T> extends ArrayAdapter<T> {

	/**
	 * 单选按钮选择位置
	 */
	private int checkedPosition = -1;
	/**
	 * 单选点是否需要显示
	 */
	private boolean showRadio = true;

	/**
	 * view item布局id
	 */
	private static final int itemLayout = R.layout.mj_dialog_list_item;

	/**
	 * checkedPosition is fixed here; -1, or any index outside the items, matches no row, so no
	 * radio is checked.
	 */
	public ChoiceAdapter(Context context, T[] items, int checkedPosition) {
		super(context, itemLayout, items);
		this.checkedPosition = checkedPosition;
	}

	public ChoiceAdapter(Context context, T[] items, int checkedPosition, boolean showRadio) {
		this(context, items, checkedPosition);
		this.showRadio = showRadio;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a holder tag is treated as new and inflated again; inflating
		// with a null parent ignores the layout root's params.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(getContext()).inflate(itemLayout, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.mj_dialog_list_text);
			holder.radio = (RadioButton) convertView.findViewById(R.id.mj_dialog_list_radio);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		T item = getItem(position);
		holder.text.setText(item.toString());

		// Checked state and visibility are both reset on every bind because recycled rows keep the
		// values from their previous position.
		holder.radio.setChecked(checkedPosition == position);
		holder.radio.setVisibility(showRadio ? View.VISIBLE : View.GONE);
		return convertView;
	}

	public class ViewHolder {
		public TextView text;
		public RadioButton radio;
	}
}
