/*
 * Reverse geocodes through AMap's GeocodeSearch. Each query creates a new search object that sends
 * the converted RegeocodeQuery asynchronously. The RegeocodeResult and its result code are then
 * handed to the AbsGeoWorker callback, which converts them for the listener.
 */
package com.dradenix.location.worker;

import android.content.Context;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dradenix.location.geo.QueryConverter;
import com.dradenix.location.geo.ReGeoCodeQueryConverter;
import com.dradenix.location.geo.ReGeoResultConverter;
import com.dradenix.location.geo.ResultConverter;

public class RegeocodeWorker extends AbsGeoWorker<RegeocodeQuery, RegeocodeResult> {

    @Override
    void doGeoQuery(Context context, RegeocodeQuery query, final GeoResultCallback<RegeocodeResult> callback) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rcode) {
                if (callback!=null){
                    callback.onGeoResult(result,rcode);
                }
            }

            // Only reverse lookups are issued here, so forward geocode results are not expected
            // and are ignored.
            @Override
            public void onGeocodeSearched(GeocodeResult result, int rcode) {

            }
        });
        // Returns at once; the listener above receives the answer later, with no timeout applied
        // in this class.
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    QueryConverter<RegeocodeQuery> createQueryParser() {
        return new ReGeoCodeQueryConverter();
    }

    @Override
    ResultConverter<RegeocodeResult> createResultParser() {
        return new ReGeoResultConverter();
    }
}
