/*
 * Presenter for the AQI point map: it locates the device and centres the view there, geocodes a
 * city name to centre on that city, and fetches monitoring points for a city, position and zoom
 * through AqiApi. The last located position is kept in currentLatLng so a later point load can
 * recentre on it after filling the map. Results reach the view by casting the presenter's view to
 * AqiPointMapView.
 */
package com.dradenix.mjweather.aqi.presenter;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.domain.api.AqiApi;
import com.dradenix.domain.entity.AqiPointMapEntity;
import com.dradenix.httpmodule.HttpRequestBase;
import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.location.LocationCallback;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.aqi.view.AqiPointMapView;
import com.dradenix.mjweather.me.PresenterRequestCallback;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;

import java.util.List;

public class AqiMapPresenter extends BasePresenter
{
	private static final String tag = AqiMapPresenter.class.getSimpleName();
	/**
	 * Fallback centre used by moveToCity when geocoding returns no address; it is shown at zoom 3
	 * instead of the requested zoom.
	 */
	static double defaultLatitude = 34.3412092171;
	static double defaultLongitude = 108.9398697003;

	@Override protected HttpRequestBase createApi() {
		return createRepository() ;
    }

	public AqiMapPresenter(AqiPointMapView view){
		super(view);
	}

	/**
	 * Null until a location succeeds; once set, each successful loadAqiPoints recentres on it
	 * after drawing the points.
	 */
	private LatLng currentLatLng;

	protected AqiApi createRepository() {
		return new AqiApi();
	}

	public void moveToCurrentLocation(final float zoom)
	{
		MJLocationManager mjLocationManager = new MJLocationManager();
		mjLocationManager.locate(((AqiPointMapView) view).getMJContext(), new LocationCallback()
		{
			@Override public void onLocateSuccess(MJLocation mjLocation)
			{
				LatLng latLng = new LatLng(mjLocation.getLatitude(), mjLocation.getLongitude());
				currentLatLng = latLng;
				((AqiPointMapView) view).moveToLocationWithZoom(latLng, zoom);
				((AqiPointMapView) view).moveToLocation(latLng);
			}

			// A failed location does nothing, so the map stays where it was and currentLatLng
			// keeps its previous value.
			@Override public void onLocateFailed(MJLocation mjLocation)
			{
			}
		});
	}


	public void loadAqiPoints(int city_id , double lat1 , double lon1 , float zoom)
	{
		Logger.info(tag, "zoom is " + zoom + " latitude " + lat1 + " longitude " + lon1);
		try
		{
			((AqiApi) api).getAqiPointMap(city_id, lat1, lon1, zoom, new PresenterRequestCallback<AqiPointMapEntity>(this, false)
			{

				@Override protected void sendSuccess(AqiPointMapEntity resultBean)
				{
					((AqiPointMapView) view).fillPointMap(resultBean.result);
					if(currentLatLng != null) ((AqiPointMapView) view).moveToLocation(currentLatLng);
				}
			});
		}
		catch (MJIOException e)
		{
			// An MJIOException thrown while issuing the request goes to handleError instead of
			// reaching the caller.
			handleError(e);
		}
	}


	/**
	 * 关键词就是城市名称moveToCity
	 * @param areaInfo
	 */
	public void moveToCity(final AreaInfo areaInfo , final float zoom)
	{
		GeocodeSearch geocoderSearch = new GeocodeSearch(getContext());
		// The city name serves as both the query keyword and the city bound of the geocode search.
		GeocodeQuery query = new GeocodeQuery(areaInfo.cityName, areaInfo.cityName);
		geocoderSearch.getFromLocationNameAsyn(query);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener()
		{
			@Override public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i)
			{

			}

			@Override public void onGeocodeSearched(GeocodeResult geocodeResult, int i)
			{
				// A null result is ignored, with no toast and no map move.
				if (geocodeResult != null)
				{
					List<GeocodeAddress> address = geocodeResult.getGeocodeAddressList();
					if (address == null || address.isEmpty())
					{
						LatLng latLng = new LatLng(defaultLatitude , defaultLongitude);
						((AqiPointMapView) view).moveToLocationWithZoom(latLng, 3.0F);
						ToastUtils.showShortToastRes(R.string.fail_aqi_parse_address);
						return;
					}
					// Only the first geocoded match is used, even if several addresses come back.
					LatLonPoint latLonPoint = address.get(0).getLatLonPoint();
					Logger.info(tag, "latLonPoint  getLatitude " + latLonPoint.getLatitude());
					LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
					((AqiPointMapView) view).moveToLocationWithZoom(latLng , zoom);
				}
			}
		});
	}
}
