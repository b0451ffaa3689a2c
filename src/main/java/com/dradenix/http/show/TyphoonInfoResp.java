package com.dradenix.http.show;

import com.dradenix.requestcore.entity.BaseResponse;

/**
 * A typhoon: its name and type, its alert, its position, the city's position, the distance
 * between them and the page of its map.
 */
public class TyphoonInfoResp extends BaseResponse {
    public String typhoon_name;
    public String typhoon_type;
    public String alert_content;
    public String alert_publisher;
    public long alert_publish_time;
    public long distance;
    public double typhoon_latitude;
    public double typhoon_longitude;
    public double city_latitude;
    public double city_longitude;
    public String map_h5_url;
}
