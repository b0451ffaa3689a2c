/*
 * Updates a given list of cities in one pass: registration is checked first, a status 4 result is
 * reported and stops the work, and otherwise the stored cityIds go to updateCities.
 */
package com.dradenix.weatherprovider.update;

public class MultiCityUpdater extends MultiCityWeatherUpdater implements Updatable {
    
    MultiCityUpdater(UpdateCallback callback, int[] cityIds, int updateType, boolean forceUpadte) {
        super(callback, updateType, forceUpadte);
        this.cityIds = cityIds;
    }

    @Override
    public void doUpdate() {
        UpdateResult registerResult = new UpdateResult();
        registerUserIfNeeded(registerResult);
        if (registerResult.status == 4) {
            notifyResult(registerResult);
        } else {
            updateCities(cityIds);
        }
    }
}
