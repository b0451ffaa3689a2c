/*
 * Sends a token together with the city, the coordinates and an address to the sfc token path. The
 * coordinates are boxed Double values.
 */
package com.dradenix.http.sfc;

public class TokenRequest extends SfcRequest {
    public TokenRequest(int cityId, Double lon, Double lat, String token, String address) {
        super("json/token");
        addParam("city", cityId);
        addParam("lon", lon);
        addParam("lat", lat);
        addParam("token", token);
        addParam("address", address);
    }
}
