package com.dradenix.http.ugc.bean;

/**
 * One message of the feedback conversation. type "1" is a picture (img_url on the server,
 * imagePath on the device); reply_type "1" is the service's reply; send_status is set on the
 * client: 0 sending, 1 failed, 2 sent. isFirst marks the first message of a day.
 */
public class FeedBackData {
    public String id;
    public String content;
    public String type;
    public String reply_type;
    public String from_sns_id;
    public String img_url;
    public long create_time;
    public String imagePath;
    public int send_status;
    public boolean isFirst;
}
