/*
 * Updates one fixed city: if registration returns any status but 4, updateCity runs for the
 * constructor's cityId, and the two-argument constructor uses the OTHER update type.
 */
package com.dradenix.weatherprovider.update;

public class SingleCityUpdater extends WeatherUpdater2 implements Updatable {
    
    SingleCityUpdater(UpdateCallback callback, int cityId) {
        super(callback, WeatherUpdater.UPDATE_TYPE.OTHER.getType());
        this.cityId = cityId;
    }

    SingleCityUpdater(UpdateCallback callback, int cityId, int updateType) {
        super(callback, updateType);
        this.cityId = cityId;
    }

    @Override
    public void doUpdate() {
        UpdateResult registerResult = new UpdateResult();
        registerUserIfNeeded(registerResult);
        if (registerResult.status == 4) {
            notifyResult(registerResult);
        } else {
            updateCity(cityId);
        }
    }
}
