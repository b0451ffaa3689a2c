/*
 * Mutable holder for one scene: its name, weather id, blur and background names, and the ActorData
 * list to draw. The getters return the stored references, and clear nulls most of them so the
 * object can be filled again.
 */
package com.dradenix.weatherbg.util;

import java.util.ArrayList;

public class SceneData {
	
	private String sceneName;
	
	private String weatherId;

	private String weatherBlur;

	private String weatherBg;

	private ArrayList<ActorData> actorDataList;

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public void setWeatherId(String weatherId) {
		this.weatherId = weatherId;
	}

	/**
	 * Returns the value stored by setWeatherId.
	 */
	public String getSceneId() {
		return weatherId;
	}

	public String getWeatherBlur() {
		return weatherBlur;
	}

	public void setWeatherBlur(String weatherBlur) {
		this.weatherBlur = weatherBlur;
	}

	public String getWeatherBg() {
		return weatherBg;
	}

	public void setWeatherBg(String weatherBg) {
		this.weatherBg = weatherBg;
	}

	public ArrayList<ActorData> getActorDataList() {
		return actorDataList;
	}

	public void setActorDataList(ArrayList<ActorData> actorDataList) {
		this.actorDataList = actorDataList;
	}

    @Override
    public String toString() {
        return "XMLSceneData [weatherId=" + weatherId + ", weatherBlur=" + weatherBlur + ", weatherBg=" + weatherBg
                + ", actorDataList=" + actorDataList + "]";
    }
	
	/*
	 * clear fields and lists
	 */
	public void clear(){
		// Resets the actor list, background, blur and weather id to null; sceneName is kept.
		this.setActorDataList(null);
		this.setWeatherBg(null);
		this.setWeatherBlur(null);
		this.setWeatherId(null);
	}

}
