/*
 * Turns a TyphoonMapInfo into two map markers and a camera fit, and opens the typhoon detail page
 * on demand. showMap stores the url and id that openDetail later reads, so openDetail does nothing
 * until showMap has run with a non-empty url. The typhoon type string picks one of six icons, with
 * a default.
 */
package com.dradenix.mjweather.typhoon.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.typhoon.model.TyphoonMapInfo;
import com.dradenix.mjweather.typhoon.view.TyphoonMapController;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.webview.BrowserActivity;

public class MapPresenter extends BasePresenter<TyphoonMapController> {

    private String typhoonUrl;
    private long typhoonId;

    public MapPresenter(TyphoonMapController view) {
        super(view);
    }

    /**
     * Each call adds two more markers through the view, and nothing here removes earlier ones. The
     * anchor 0.5, 0.5 centers each icon on its point.
     */
    public void showMap(TyphoonMapInfo data) {
        typhoonUrl = data.url;
        typhoonId = data.typhoonId;
        LatLng start = new LatLng(data.startLatitude, data.startLongitude);
        LatLng end = new LatLng(data.endLatitude, data.endLongitude);

        Bitmap icon = getTyphoonIcon(data.typhoonType);
        MarkerOptions options1 = new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromBitmap(icon))
                .anchor(0.5f, 0.5f);
        view.addMarker(options1);

        MarkerOptions options2 = new MarkerOptions().position(end)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.typhoon_user_location))
                .anchor(0.5f, 0.5f);
        view.addMarker(options2);

        // Runs after the markers so that the camera frames both the typhoon point and the second
        // point.
        view.zoomToBounds(start, end);
    }

    public void openDetail() {
        // Needs a stored url and a live activity; the event is logged only after the browser
        // activity has been started.
        if (!TextUtils.isEmpty(typhoonUrl) && view.getHostActivity() != null) {
            Intent intent = new Intent(view.getHostActivity(), BrowserActivity.class);
            intent.putExtra("title", "");
            intent.putExtra("target_url", typhoonUrl);
            view.getHostActivity().startActivity(intent);
            EventManager.getInstance().logEvent(EVENT_TAG.INDEX_TYPHOON_MAP_CLICK, String.valueOf(typhoonId));
        }
    }

    /**
     * Normalizes the type before matching, so "super ty" becomes "SUPERTY" and gets icon6, while
     * null, empty or unknown types fall back to icon1. Every call decodes a new bitmap from the
     * application resources.
     */
    private Bitmap getTyphoonIcon(String typhoonType) {
        Bitmap bitmap;
        if (TextUtils.isEmpty(typhoonType)) {
            bitmap = BitmapFactory.decodeResource(MJApplication.sContext.getResources(), R.drawable.typhoon_icon1);
        } else {
            typhoonType = typhoonType.toUpperCase();
            if (typhoonType.contains(" ")) {
                typhoonType = typhoonType.replaceAll(" ", "");
            }

            int res;
            switch (typhoonType) {
                case "TD":
                    res = R.drawable.typhoon_icon1;
                    break;
                case "TS":
                    res = R.drawable.typhoon_icon2;
                    break;
                case "STS":
                    res = R.drawable.typhoon_icon3;
                    break;
                case "TY":
                    res = R.drawable.typhoon_icon4;
                    break;
                case "STY":
                    res = R.drawable.typhoon_icon5;
                    break;
                case "SUPERTY":
                    res = R.drawable.typhoon_icon6;
                    break;
                default:
                    res = R.drawable.typhoon_icon1;
                    break;

            }
            bitmap = BitmapFactory.decodeResource(MJApplication.sContext.getResources(), res);
        }
        return bitmap;
    }
}
