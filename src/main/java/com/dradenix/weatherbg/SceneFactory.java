/*
 * Builds WeatherScene instances through a lazily created shared instance. Each call returns a new
 * CommonWeatherScene built from the given context, animation flag and scene data, with a fixed
 * third argument of 0.
 */
package com.dradenix.weatherbg;

import android.content.Context;

import com.dradenix.weatherbg.scene.CommonWeatherScene;
import com.dradenix.weatherbg.animation.WeatherScene;
import com.dradenix.weatherbg.util.SceneData;

public class SceneFactory {

	private static SceneFactory instance;

	private final static String className = SceneFactory.class.getName();

	/**
	 * Set by each createScene call and read by buildScene right after, so the instance keeps the
	 * data of the last request.
	 */
	private SceneData sceneData;

	public static SceneFactory getInstance() {
		if (instance == null) {
			instance = new SceneFactory();
		}
		return instance;
	}

	private SceneFactory() {

	}

	/**
	 * Same as the four-argument overload, with forceSceneReload false.
	 */
	public WeatherScene createScene(Context context, boolean isAnimation, SceneData sceneData) {
		this.sceneData = sceneData;
		return buildScene(context, isAnimation, false);
	}

	public WeatherScene createScene(Context context, boolean isAnimation, SceneData sceneData, boolean forceSceneReload) {
		this.sceneData = sceneData;
		return buildScene(context, isAnimation, forceSceneReload);
	}

	private WeatherScene buildScene(Context context, boolean isAnimation, boolean forceSceneReload) {
		return new CommonWeatherScene(context, isAnimation, 0, sceneData, forceSceneReload);
	}

}
