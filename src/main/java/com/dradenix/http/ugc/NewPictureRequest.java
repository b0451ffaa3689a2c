/*
 * Uploads one picture's metadata: path, message, size, time, weather, type and labels, plus its
 * location and activity when known.
 */
package com.dradenix.http.ugc;

import android.text.TextUtils;

import com.dradenix.http.ugc.bean.OnePicture;

/**
 * 添加一张图片
 */
public class NewPictureRequest extends BaseUgcRequest {

    public NewPictureRequest(OnePicture picture, int lbs_from, int weatherDesc, int type, String object, int is_correct, String cityID, int activityID) {
        super("sns/json/liveview/new_picture");
        addParam("city_id", cityID);
        addParam("path", picture.path);
        addParam("message", picture.message);
        addParam("lbs_from", lbs_from);
        // When the picture has no create time, the current epoch milliseconds, as a string, are
        // used as take_time.
        if (TextUtils.isEmpty(picture.create_time)) {
            addParam("take_time", String.valueOf(System.currentTimeMillis()));
        } else {
            addParam("take_time", picture.create_time);
        }
        addParam("weather_desc", weatherDesc);
        addParam("width", picture.width);
        addParam("height", picture.height);
        addParam("type", type);
        addParam("location", picture.location);
        // Address and coordinates are added only when neither coordinate is exactly the string
        // "0.0"; a null or "0" value still passes this check.
        if (!"0.0".equals(picture.latitude) && !"0.0".equals(picture.longitude)) {
            addParam("province", picture.province_name);
            addParam("city", picture.city_name);
            addParam("district", picture.district);
            addParam("street", picture.street);
            addParam("latitude", picture.latitude);
            addParam("longitude", picture.longitude);
        }
        // An activityID of -1 leaves activity_id out.
        if (activityID != -1) {
            addParam("activity_id", activityID);
        }
        addParam("labels", object);
        addParam("is_correct", is_correct);
    }
}
