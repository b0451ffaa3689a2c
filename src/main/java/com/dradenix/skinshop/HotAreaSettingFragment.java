/*
 * Base fragment for the hot-area settings screens. It inflates the shared layout and fills a
 * single-choice list of apps, leaving the preview and the top/bottom weights to subclasses. App
 * names and packages are cached on WidgetHotAreaSettingActivity: when both are loaded the list is
 * shown at once; otherwise an AppListLoader runs on a CPU thread and onAppListLoaded stores and
 * shows its result. selectApp and indexOfPackage turn a stored hotspot value into a checked row,
 * which subclasses use to highlight the current binding.
 */
package com.dradenix.skinshop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.base.BaseFragment;
import com.dradenix.skinshop.view.AppListLoader;
import com.dradenix.tool.thread.ThreadType;

import java.util.HashMap;

public abstract class HotAreaSettingFragment extends BaseFragment implements AdapterView.OnItemClickListener, AppListLoader.AppListLoaderCallback {

	protected Context context;
	protected WidgetHotAreaSettingActivity settingActivity;
	protected ListView appListView;
	protected AppListLoader appListLoader;

	protected TextView titleView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_widget_hotarea, null);

		initViews(rootView);
		return rootView;
	}

	private void initViews(View root) {
		// setPreviewWeights runs before context and settingActivity are assigned, so
		// implementations may only use the two layouts they are given.
		setPreviewWeights((LinearLayout) root.findViewById(R.id.layout_hotarea_top), (LinearLayout) root.findViewById(R.id.layout_hotarea_bottom));
		context = getActivity();
		settingActivity = (WidgetHotAreaSettingActivity) getActivity();

		appListView = (ListView) root.findViewById(R.id.listView_app);

		appListView.setItemsCanFocus(false);
		appListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		appListView.setOnItemClickListener(this);

		Bitmap divider = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.skin_horizontal_divider);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), divider);
		appListView.setDivider(drawable);
		appListView.setDividerHeight(1);
		// In the cached case, showAppList and any subclass selectApp run before buildPreview, so
		// the initial highlight depends only on the list, not on the preview's radios.
		if (settingActivity.isLoadedAppName() && settingActivity.isLoadedAppPackage()) {
			showAppList(settingActivity.getAppNameList());
		} else {
			appListLoader = new AppListLoader(context, this);
			// The result arrives later through onAppListLoaded; until then the list has no
			// adapter.
			appListLoader.execute(ThreadType.CPU_THREAD, new String[0]);
		}

		buildPreview((LinearLayout) root.findViewById(R.id.layout_hotarea_preview));
		titleView = (TextView) root.findViewById(R.id.textView_hotarea_title);
	}

	protected abstract void buildPreview(LinearLayout layout);

	/**
	 * Returns without effect if onCreateView has not yet bound the list.
	 */
	public void selectApp(String pname) {
		if (null == appListView)
			return;

		// Event action values are mapped back to their pseudo-package rows, the reverse of the
		// mapping in the subclasses' onItemClick; for example "change" checks the
		// "changecity|changecity" row.
		if ("refresh".equals(pname)) {
			pname = "updatenow|updatenow";
		} else if ("change".equals(pname)) {
			pname = "changecity|changecity";
		}

		int idx = indexOfPackage(pname);

		// indexOfPackage returns 0 on a miss, so an unknown value checks the first row.
		appListView.setItemChecked(idx, true);
	}

	/**
	 * Linear search that returns the first match. It returns 0 when the package list is null or
	 * has no match, which cannot be told apart from a real match at row 0. pname must be non-null
	 * whenever the list has entries.
	 */
	public int indexOfPackage(String pname) {
		CharSequence[] array = settingActivity.getAppPackageList();

		if (null != array) {
			int length = array.length;

			for (int i = 0; i < length; i++) {
				if (pname.equals(array[i]))
					return i;
			}
		}

		return 0;
	}

	public void showAppList(CharSequence[] array) {
		if (null == appListView)
			return;

		// Rows come straight from the name array and must line up with the package list, which
		// onItemClick indexes by the same position.
		ArrayAdapter adapter = new ArrayAdapter(context, R.layout.simple_list_item_single_choice, array);

		appListView.setAdapter(adapter);
	}

	@Override
	public void onAppListLoaded() {
		if (null != appListLoader) {
			HashMap map = appListLoader.getResult();

			if (null != map) {
				// The loader result carries parallel arrays under the keys "NAME" and "PACKAGE". A
				// null map leaves the list empty.
				CharSequence[] nameList = (CharSequence[]) map.get("NAME");

				CharSequence[] packageList = (CharSequence[]) map.get("PACKAGE");

				// The package list must be stored before showAppList, because subclass overrides
				// call selectApp, which reads it through indexOfPackage.
				settingActivity.setAppNameList(nameList);
				settingActivity.setAppPackageList(packageList);

				showAppList(nameList);
			}
		}
	}

	protected abstract void setPreviewWeights(LinearLayout layout1, LinearLayout layout2);

	public void playShakeAnimation(View v) {
		// Reloads the shake animation from resources on each call and starts it on v.
		v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
	}

}
