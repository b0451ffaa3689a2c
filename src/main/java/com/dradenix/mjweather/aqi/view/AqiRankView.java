/*
 * Contract the ranking presenter drives: it reads the current list for share text, sets the title,
 * fills the first page and appends later pages by type.
 */
package com.dradenix.mjweather.aqi.view;

import com.dradenix.domain.entity.CityRankEntity;
import com.dradenix.mvpframe.MVPView;

import java.util.List;

public interface AqiRankView extends MVPView {
	List<CityRankEntity.ResultBean> getAqiSortList();

	void fillTitleView(String text, boolean isLocated);

	void appendRankList(List<CityRankEntity.ResultBean> resultBeanList, int type);

	void fillRankList(List<CityRankEntity.ResultBean> resultBeanList, int position);
}
