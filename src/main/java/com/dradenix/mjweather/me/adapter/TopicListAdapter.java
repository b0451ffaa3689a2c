/*
 * Reuses TopicListAdapter2 and overrides only hideFavRed, so each row's favRedView follows the
 * topic's is_renew flag: visible when true, gone when false.
 */
package com.dradenix.mjweather.me.adapter;

import android.content.Context;
import android.view.View;

import com.dradenix.forum.ui.TopicListAdapter2;
import com.dradenix.http.mqn.entity.TopicList;

import java.util.List;

public class TopicListAdapter extends TopicListAdapter2 {
    public TopicListAdapter(List<TopicList.Topic> topics, Context cxt) {
        super(topics, cxt);
    }

    @Override
    protected void hideFavRed(TopicListAdapter2.TopicViewHolder holder,TopicList.Topic topic){
        if(topic.is_renew){
            //显示红点
            holder.favRedView.setVisibility(View.VISIBLE);
        }else{
            // Both branches set the visibility, so the result never depends on the holder's
            // earlier state.
            holder.favRedView.setVisibility(View.GONE);
        }
    }
}
