// Stand-in for the AMap search SDK (com.amap.api.services), which cannot be had here. Reverse geocoding
// asks AMap's REST form of the query, GET https://restapi.amap.com/v3/geocode/regeo?location=LON,LAT&radius=R,
// through com.dradenix.tool.ServerConfig, so the local server answers from its city data:
// {"status":"1","info":"OK","regeocode":{"formatted_address", "addressComponent":{"province","city","citycode",
// "adcode","district","township","neighborhood","building"}, "roads":[{"id","name","distance","direction",
// "location":"LON,LAT"}]}}. The listener gets the result on the calling thread's Looper with rCode 1000
// (AMap's success code), or a null result with rCode 1806 (AMap's network error) when the request fails.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.dradenix.tool.ServerConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class GeocodeSearch {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_NETWORK_ERROR = 1806;
    /** Coordinate types of a RegeocodeQuery: AMap's own (GCJ-02) or GPS (WGS-84); both are taken as given. */
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        new Thread("GeocodeSearch") {
            @Override
            public void run() {
                RegeocodeResult result = null;
                try {
                    result = new RegeocodeResult(query, fetch(query));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final RegeocodeResult answer = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(answer, answer != null ? CODE_SUCCESS : CODE_NETWORK_ERROR);
                        }
                    }
                });
            }
        }.start();
    }

    private static RegeocodeAddress fetch(RegeocodeQuery query) throws Exception {
        LatLonPoint p = query.getPoint();
        URL url = new URL(ServerConfig.rewrite("https://restapi.amap.com/v3/geocode/regeo?location="
                + p.getLongitude() + "," + p.getLatitude() + "&radius=" + query.getRadius()));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        JsonObject root;
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
        if (!"1".equals(text(root, "status"))) {
            throw new IllegalStateException("regeo: " + text(root, "info"));
        }
        JsonObject regeocode = root.getAsJsonObject("regeocode");
        JsonObject component = regeocode.getAsJsonObject("addressComponent");
        RegeocodeAddress address = new RegeocodeAddress();
        address.formatAddress = text(regeocode, "formatted_address");
        address.province = text(component, "province");
        address.city = text(component, "city");
        address.cityCode = text(component, "citycode");
        address.adCode = text(component, "adcode");
        address.district = text(component, "district");
        address.township = text(component, "township");
        address.neighborhood = text(component, "neighborhood");
        address.building = text(component, "building");
        JsonArray roads = regeocode.getAsJsonArray("roads");
        for (int i = 0; roads != null && i < roads.size(); i++) {
            JsonObject r = roads.get(i).getAsJsonObject();
            RegeocodeRoad road = new RegeocodeRoad();
            road.id = text(r, "id");
            road.name = text(r, "name");
            road.distance = r.has("distance") ? r.get("distance").getAsFloat() : 0;
            road.direction = text(r, "direction");
            String[] lonLat = String.valueOf(text(r, "location")).split(",");
            if (lonLat.length == 2) {
                road.point = new LatLonPoint(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0]));
            }
            address.roads.add(road);
        }
        return address;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
