/*
 * Submits a user's weather correction, pairing the shown icon and text with the corrected ones for
 * a city and location.
 */
package com.dradenix.http.weathercorrect;

public class CorrectionSubmitRequest extends CorrectionRequest {

    public CorrectionSubmitRequest(long city_id,
                                   int source_icon,
                                   String source_desc,
                                   int correct_icon,
                                   String correct_desc,
                                   String location,
                                   Double lat, Double lon,
                                   long weather_update_time) {
        addParam("city_id", city_id);
        addParam("source_icon", source_icon);
        addParam("source_desc", source_desc);
        addParam("correct_icon", correct_icon);
        addParam("correct_desc", correct_desc);
        addParam("location", location);
        // Zero counts as absent: the update time and each coordinate are sent only when nonzero,
        // so a lat of 0.0 leaves latitude out.
        if (weather_update_time != 0) {
            addParam("weather_update_time", weather_update_time);
        }
        if (lon != 0) {
            addParam("longitude", lon);
        }
        if (lat != 0) {
            addParam("latitude", lat);
        }
    }
}
