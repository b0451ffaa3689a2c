/*
 * Fetches applications bound to a channel number, plus location and the common parameters.
 */
package com.dradenix.http.appstore;

public class ChannelApplicationRequest extends AppStoreRequest {
    public ChannelApplicationRequest(String channelNumber, int location) {
        super("appbind/application/getApplication.do");
        this.addParam("Location", location);
        this.addParam("ChannelNumber", channelNumber);
        this.addCommonParams();
    }

}
