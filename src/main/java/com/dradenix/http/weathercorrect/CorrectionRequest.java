/*
 * Fixes the correction path; the protected constructor means only subclasses or this package can
 * create it.
 */
package com.dradenix.http.weathercorrect;

public class CorrectionRequest extends CorrectionBaseRequest {

    protected CorrectionRequest() {
        super("weather_correct/json/correct/newCorrection");
    }
}
