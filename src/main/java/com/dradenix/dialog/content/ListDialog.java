/*
 * Dialog style that shows a list of strings with optional radio buttons and reports the tapped
 * position. The builder collects the items, a click listener, a checked index and the radio flag.
 * onCreateContent wraps the items in a ChoiceAdapter and wires row clicks to the listener,
 * dismissing afterwards when autoDismiss is set.
 */
package com.dradenix.dialog.content;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.adapter.ChoiceAdapter;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

import java.util.List;

/**
 * 展示列表样式的弹框
 *
 */
public class ListDialog extends DialogStyle<ListDialog.ListDialogBuilder> {

	public ListDialog(ListDialogBuilder builder) {
		super(builder);
	}

	protected ListView listView;

	@Override
	public int getLayoutId() {
		return R.layout.mj_dialog_list;
	}

	@Override
	protected void onCreateContent(final MJDialog dialog, View inflated) {
		// With no items the list view is left unbound and listView stays null.
		if (getBuilder().items == null || getBuilder().items.length <= 0) {
			return;
		}
		listView = (ListView) inflated.findViewById(R.id.mj_dialog_list);
		// The checked radio is fixed when the adapter is built; tapping a row does not move it.
		ChoiceAdapter adapter = new ChoiceAdapter(inflated.getContext(), getBuilder().items, getBuilder().checkedItem, getBuilder().showRadio);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is passed as a DialogInterface because MJDialog extends Dialog.
				// Without a listener, a tap neither reports anything nor dismisses.
				if (getBuilder().itemListener != null) {
					getBuilder().itemListener.onClick(dialog, position);
					if (getBuilder().autoDismiss) {
						dialog.dismiss();
					}
				}
			}
		});

	}

	/**
	 * 构建器
	 */
	public static class ListDialogBuilder extends ConfirmDialogBuilder.BasicBuilder {

		public ListDialogBuilder(Context context) {
			super(context, ETypeDialog.LIST);
		}

		/**
		 * item展示内容字段
		 */
		protected String[] items = null;

		/**
		 * item展示监听事件
		 */
		protected DialogInterface.OnClickListener itemListener = null;

		/**
		 * 选中项位置
		 */
		protected int checkedItem = -1;

		/**
		 * 显示单选
		 */
		protected boolean showRadio = true;

		/**
		 * 设置listView数据
		 */
		public ListDialogBuilder setItems(int items, DialogInterface.OnClickListener listener) {
			// Loads a string-array resource and hands it to the array overload.
			return setItems(context.getResources().getStringArray(items), listener);
		}

		public ListDialogBuilder setItems(String[] items, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.itemListener = listener;
			return this;
		}

		public ListDialogBuilder setItems(List<String> items, DialogInterface.OnClickListener listener) {
			// Copies the list into a new array, so later changes to the list do not reach the
			// dialog.
			String[] strings = new String[items.size()];
			for (int i = 0; i < items.size(); i++) {
				strings[i] = items.get(i);
			}
			this.items = strings;
			this.itemListener = listener;
			return this;
		}

		/**
		 * 设置选中
		 */
		public ListDialogBuilder setCheckedItem(int index) {
			// Zero-based row index; -1 or any index outside the items checks no row.
			this.checkedItem = index;
			return this;
		}

		/**
		 * 隐藏单选按钮
		 */
		public ListDialogBuilder hideRadio() {
			// The radios are hidden with GONE, so rows keep no space for them.
			this.showRadio = false;
			return this;
		}
	}

}
