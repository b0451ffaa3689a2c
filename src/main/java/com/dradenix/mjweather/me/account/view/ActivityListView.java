/*
 * View contract that receives a list of activity entries to fill a list.
 */
package com.dradenix.mjweather.me.account.view;

import com.dradenix.domain.entity.ActivityResult;
import com.dradenix.mvpframe.MVPView;

import java.util.List;

public interface ActivityListView extends MVPView {
    
    void fillListData(List<ActivityResult.ActivityEntity> activities);
}
