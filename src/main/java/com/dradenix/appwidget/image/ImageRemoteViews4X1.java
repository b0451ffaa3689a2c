/*
 * Builds the RemoteViews for the 4x1 image widget and connects its three tap areas to
 * HotSpotService, choosing the actions by whether WeatherStore has current weather. Each intent
 * carries widgetsize 41 so the service can tell this widget from the 4x2 one. facePictureName
 * names the face image that FaceDrawer writes for this size.
 */
package com.dradenix.appwidget.image;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.WeatherStore;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.tool.log.Logger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.zteweather.CMojiWidget4x1;

class ImageRemoteViews4X1 extends ImageRemoteViews {

    /**
     * Differs from face_42.png so the two widget sizes keep separate face images.
     */
    public static final String FACE_NAME = "face_41.png";

    public ImageRemoteViews4X1(Context context) {
        super(context, R.layout.widget4x1_image, CMojiWidget4x1.class);
    }

    @Override
    public void setHotspotAction(Context context) {
        Logger.debug(getClass().getSimpleName(), "setHotspotAction");
        String stPakName = context.getPackageName();
        WeatherStore weatherStore = new WeatherStore();
        Weather weather = weatherStore.getCurrentWeather();
        Intent intentLeftTop = new Intent(context, HotSpotService.class);
        Intent intentRight = new Intent(context, HotSpotService.class);
        Intent intentLeftBot = new Intent(context, HotSpotService.class);

        // With weather, the top-left, right and bottom-left areas get the LEFT, RIGHT and LEFTZTE
        // actions; without it, all three share COVER.
        if (null != weather) {
            intentLeftTop.setAction(stPakName + EHotspotPosition.LEFT.mActionSuffix);
            intentRight.setAction(stPakName + EHotspotPosition.RIGHT.mActionSuffix);
            intentLeftBot.setAction(stPakName + EHotspotPosition.LEFTZTE.mActionSuffix);
        } else {
            intentLeftTop.setAction(stPakName + EHotspotPosition.COVER.mActionSuffix);
            intentRight.setAction(stPakName + EHotspotPosition.COVER.mActionSuffix);
            intentLeftBot.setAction(stPakName + EHotspotPosition.COVER.mActionSuffix);
        }

        // The size tag is added after the action; both are set before any PendingIntent is made,
        // so the order between them does not matter.
        intentLeftTop.putExtra("widgetsize", 41);
        intentRight.putExtra("widgetsize", 41);
        intentLeftBot.putExtra("widgetsize", 41);

        // Request code 41 is shared, and the differing actions keep the three PendingIntents
        // apart, while FLAG_UPDATE_CURRENT refreshes the extras of any existing match. With COVER
        // on all three, they collapse into one PendingIntent.
        PendingIntent pendingIntentLeftTop = PendingIntent.getService(context, 41, intentLeftTop, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.leftHotspotTop, pendingIntentLeftTop);

        PendingIntent pendingIntentRight = PendingIntent.getService(context, 41, intentRight, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rightHotspot, pendingIntentRight);

        PendingIntent pendingIntentLeftBot = PendingIntent.getService(context, 41, intentLeftBot, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.leftHotspotBottom, pendingIntentLeftBot);
    }

    @Override
    public String facePictureName() {
        return FACE_NAME;
    }
}
