/*
 * Reuses TopicListAdapter2 unchanged except for prepareImages, which makes each topic's temp_list
 * refer to the same list object as its image_list.
 */
package com.dradenix.forum.ui;

import android.content.Context;

import com.dradenix.http.mqn.entity.TopicList;

import java.util.List;

public class TopicImageAdapter extends TopicListAdapter2 {

    public TopicImageAdapter(List<TopicList.Topic> allTopics, List<TopicList.Topic> hotTopics, Context context) {
        super(allTopics, hotTopics, context);
    }

    @Override
    protected void prepareImages(TopicList.Topic topic) {
        topic.temp_list = topic.image_list;
    }
}
