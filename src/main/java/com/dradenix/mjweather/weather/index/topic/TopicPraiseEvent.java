/*
 * A bus event posted after a topic is praised, carrying its id.
 */
package com.dradenix.mjweather.weather.index.topic;

public class TopicPraiseEvent {

    public String topicId;

    public TopicPraiseEvent(String topicId) {
        this.topicId = topicId;
    }

}
