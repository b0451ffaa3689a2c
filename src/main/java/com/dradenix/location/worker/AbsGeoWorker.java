/*
 * Template for reverse geocoding. queryGeo builds a fresh query converter and result converter
 * from the subclass, and turns the shared ReGeoCodeQuery into the provider's query type. It then
 * hands that query to doGeoQuery and converts whatever the provider returns before passing it to
 * the listener along with the result code.
 */
package com.dradenix.location.worker;

import android.content.Context;

import com.dradenix.location.MJOnGeoCodeSearchListener;
import com.dradenix.location.geo.QueryConverter;
import com.dradenix.location.geo.ReGeoCodeQuery;
import com.dradenix.location.geo.ResultConverter;

public abstract class AbsGeoWorker<GeoQuery, Result> {
    /**
     * Package-private, so implementations must live in this package; they report through the
     * callback, possibly asynchronously.
     */
    abstract void doGeoQuery(Context context, GeoQuery query, GeoResultCallback<Result> callback);

    abstract QueryConverter<GeoQuery> createQueryParser();

    abstract ResultConverter<Result> createResultParser();

    public void queryGeo(Context context, ReGeoCodeQuery query, MJOnGeoCodeSearchListener listener) {
        QueryConverter<GeoQuery> queryParser = createQueryParser();
        ResultConverter<Result> resultParser = createResultParser();
        // Both converters are checked before anything is sent, so a null converter fails fast with
        // IllegalStateException and no query is issued.
        if (queryParser == null) {
            throw new IllegalStateException("getQueryParser() should not return null");
        }
        if (resultParser == null) {
            throw new IllegalStateException("getResultParser() should not return null");
        }
        GeoQuery geoQuery = queryParser.convert(query);
        doGeoQuery(context, geoQuery, new GeoResultCallback<Result>() {
            @Override
            public void onGeoResult(Result result, int i) {
                if (listener != null) {
                    // The result code is passed through unchanged; with a null listener the query
                    // still runs but its result is discarded.
                    listener.onRegeocodeSearched(resultParser.convert(result), i);
                }
            }
        });
    }

    public interface GeoResultCallback<Result> {
        void onGeoResult(Result geoResult, int rCode);
    }
}
