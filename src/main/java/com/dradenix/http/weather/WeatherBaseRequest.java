/*
 * Base for weather-service requests; it prefixes each subclass's relative path with one fixed
 * host.
 */
package com.dradenix.http.weather;

import com.dradenix.http.BaseRequest;

public abstract class WeatherBaseRequest extends BaseRequest {

    protected WeatherBaseRequest(String suffixURL) {
        super("http://weather.weather.example/" + suffixURL);
    }
}
