package com.dradenix.appwidget.core;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dradenix.appwidget.activity.WidgetConfigureActivity;
import com.dradenix.appwidget.hotspot.AWCustomAction;
import com.dradenix.appwidget.hotspot.AWHotspotConfig;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.tool.AppContext;
import com.dradenix.zteweather.CMojiWidget4x1;
import com.dradenix.zteweather.CMojiWidget4x2;
import com.dradenix.zteweather.CMojiWidget5x1;
import com.dradenix.zteweather.CMojiWidget5x2;

import java.util.ArrayList;
import java.util.List;

/**
 * The widget provider of one size. A placed or updated widget is drawn through AppWidgetUpdater;
 * "com.dradenix.widget.update.all" redraws it; a hot spot's action (sent on by HotSpotService) goes
 * to onHotspotClick.
 */
public abstract class MJAppWidgetProvider extends AppWidgetProvider {
    private static final String ACTION_UPDATE_ALL = "com.dradenix.widget.update.all";
    /** The providers, in the order of EWidgetSize. */
    private static final Class<?>[] PROVIDERS = {CMojiWidget4x1.class, CMojiWidget4x2.class,
            CMojiWidget5x1.class, CMojiWidget5x2.class};

    protected abstract EWidgetSize getWidgetSize();

    protected abstract void onHotspotClick(Context context, EHotspotPosition pos);

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AppWidgetUpdater.getInstance().updateWidgets(context, getWidgetSize());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (ACTION_UPDATE_ALL.equals(action)) {
            AppWidgetUpdater.getInstance().updateWidgets(context, getWidgetSize());
            return;
        }
        EHotspotPosition pos = EHotspotPosition.value(action);
        if (pos != null) {
            onHotspotClick(context, pos);
        }
    }

    /** Performs the action the user set for this size and hot spot (AWHotspotConfig). */
    protected void handleHotspot(Context context, EHotspotPosition pos) {
        AWCustomAction action = new AWHotspotConfig().loadAction(getWidgetSize(), pos);
        if (action != null) {
            action.perform(context, pos);
        }
    }

    /** Opens the skin picker for this size. */
    protected void onCoverClick(Context context) {
        Intent intent = new Intent(context, WidgetConfigureActivity.class);
        intent.putExtra("isSelfInvoke", true);
        intent.putExtra("widgetSize", getWidgetSize().name());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The sizes that have a widget on the home screen. */
    public static EWidgetSize[] getWidgetSizes() {
        List<EWidgetSize> sizes = new ArrayList<EWidgetSize>();
        for (EWidgetSize size : EWidgetSize.values()) {
            if (idsOf(PROVIDERS[size.ordinal()]).length > 0) {
                sizes.add(size);
            }
        }
        return sizes.toArray(new EWidgetSize[0]);
    }

    /** The ids of every widget of the app on the home screen. */
    public static int[] getWidgetIds() {
        List<Integer> all = new ArrayList<Integer>();
        for (Class<?> provider : PROVIDERS) {
            for (int id : idsOf(provider)) {
                all.add(id);
            }
        }
        int[] ids = new int[all.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = all.get(i);
        }
        return ids;
    }

    private static int[] idsOf(Class<?> provider) {
        Context context = AppContext.getContext();
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, provider));
    }
}
