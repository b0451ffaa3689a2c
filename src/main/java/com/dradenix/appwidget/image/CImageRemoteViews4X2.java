/*
 * Builds the RemoteViews for the 4x2 image widget and connects its five tap areas to
 * HotSpotService. setHotspotAction reads the current weather from WeatherStore and picks each tap
 * area's action from it, and every intent carries a size tag of 42 so the service can tell which
 * widget sent it. facePictureName gives the file name that FaceDrawer writes the rendered face to
 * and that showFace loads back.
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
import com.dradenix.zteweather.CMojiWidget4x2;

class CImageRemoteViews4X2 extends ImageRemoteViews {

    /**
     * File name, inside the app's files directory, of the rendered face image for this widget; it
     * differs from face_41.png, so the two widget sizes keep separate pictures.
     */
    public static final String FACE_NAME = "face_42.png";

    public CImageRemoteViews4X2( Context context) {
        super(context, R.layout.widget5x2_image, CMojiWidget4x2.class);
    }

    @Override
    public void setHotspotAction( Context context) {
        Logger.debug(getClass().getSimpleName(), "setHotspotAction");
        String stPakName = context.getPackageName();
        WeatherStore weatherStore = new WeatherStore();
        Weather weather = weatherStore.getCurrentWeather();
        Intent intentLeftLeft = new Intent(context, HotSpotService.class);
        Intent intentLeftRight = new Intent(context, HotSpotService.class);
        Intent intentRightLeft = new Intent(context, HotSpotService.class);
        Intent intentRightRight = new Intent(context, HotSpotService.class);
        Intent intentMid = new Intent(context, HotSpotService.class);

        // Every intent is tagged with widgetsize 42 before its action is set, so the tag is
        // present in both branches below.
        intentLeftLeft.putExtra("widgetsize", 42);
        intentLeftRight.putExtra("widgetsize", 42);
        intentRightLeft.putExtra("widgetsize", 42);
        intentRightRight.putExtra("widgetsize", 42);
        intentMid.putExtra("widgetsize", 42);

        // With weather loaded, each tap area gets its own position action; with none, all five
        // share the COVER action, so a tap anywhere does the same thing.
        if (null != weather) {
            intentLeftLeft.setAction(stPakName + EHotspotPosition.LEFT.mActionSuffix);
            intentLeftRight.setAction(stPakName + EHotspotPosition.RIGHT.mActionSuffix);
            intentRightLeft.setAction(stPakName + EHotspotPosition.BOTTOM_LEFT.mActionSuffix);
            intentRightRight.setAction(stPakName + EHotspotPosition.BOTTOM_RIGHT.mActionSuffix);
            intentMid.setAction(stPakName + EHotspotPosition.BOTTOM_MID.mActionSuffix);
        } else {
            intentLeftLeft.setAction(stPakName + EHotspotPosition.COVER.mActionSuffix);
            intentLeftRight.setAction(stPakName + EHotspotPosition.COVER.mActionSuffix);
            intentRightLeft.setAction(stPakName + EHotspotPosition.COVER.mActionSuffix);
            intentRightRight.setAction(stPakName + EHotspotPosition.COVER.mActionSuffix);
            intentMid.setAction(stPakName + EHotspotPosition.COVER.mActionSuffix);
        }

        // All five share request code 42. Android tells PendingIntents apart by the intent's
        // action, not its extras, so different actions give separate entries, while
        // FLAG_UPDATE_CURRENT only refreshes the extras of an entry that already exists. In the
        // COVER case the five intents match, so all five areas end up with one PendingIntent.
        PendingIntent pendingIntentLeftLeft = PendingIntent.getService(context, 42, intentLeftLeft, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.leftHotspot, pendingIntentLeftLeft);

        PendingIntent pendingIntentLeftRight = PendingIntent.getService(context, 42, intentLeftRight, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rightHotspot, pendingIntentLeftRight);

        PendingIntent pendingIntentRightLeft = PendingIntent.getService(context, 42, intentRightLeft, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.bottomLeftHotspot, pendingIntentRightLeft);

        PendingIntent pendingIntentRightRight = PendingIntent.getService(context, 42, intentRightRight, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.bottomRightHotspot, pendingIntentRightRight);

        PendingIntent pendingIntentMid = PendingIntent.getService(context, 42, intentMid, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.bottomMidHotspot, pendingIntentMid);
    }

    @Override
    public String facePictureName() {
        return FACE_NAME;
    }
}
