/*
 * Serializable holder of a count string and a list of TopicInfo entries, each with an id, name,
 * input text, mentions and images.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.http.msg.data.AtInfo;
import com.dradenix.http.msg.data.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class TopInfoResp implements Serializable {

    public String count;
    public ArrayList<TopicInfo> topic_list = new ArrayList<TopicInfo>();

    public class TopicInfo implements Serializable {
        public String id;
        public String name;
        public String mInput;
        /**
         * Null until assigned, while mImageList starts empty.
         */
        public ArrayList<AtInfo> mAtInfoList;
        public ArrayList<ImageInfo> mImageList = new ArrayList<ImageInfo>();
    }

}
