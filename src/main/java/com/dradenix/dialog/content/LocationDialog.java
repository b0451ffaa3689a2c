/*
 * Lets the user pick a province and then a city on two linked wheels, fed by a LocationDataSource
 * from the builder. onCreateContent looks up the wheels, applies the builder's cyclic flag and
 * hands off to setupPickers. setupPickers fills the province wheel and the first province's
 * cities, and picking a province refills the city wheel. The getters later map the two current
 * indexes back through the same data source to text.
 */
package com.dradenix.dialog.content;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.pickerview.adapter.ArrayWheelAdapter;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.widget.R;

import java.util.ArrayList;
import java.util.List;

public class LocationDialog extends DialogStyle<LocationDialog.LocationBuilder> {
    protected LinearLayout container;
    protected WheelView provinceWheel;
    protected WheelView cityWheel;

    public LocationDialog( LocationBuilder builder ) {
        super( builder );
    }


    @Override
    public int getLayoutId() {
        return R.layout.mj_dialog_location;
    }

    @Override
    protected void onCreateContent( MJDialog dialog , View contentView ) {
        container = ( LinearLayout ) contentView.findViewById( R.id.ll_location );

        provinceWheel = ( WheelView ) contentView.findViewById( R.id.wv_province );
        cityWheel = ( WheelView ) contentView.findViewById( R.id.wv_city );

        cityWheel.setCyclic( builder.cyclic );
        provinceWheel.setCyclic( builder.cyclic );

        // The builder's dataSource must be set by now, because setupPickers calls it without a
        // null check.
        setupPickers( dialog , builder.dataSource );
    }

    private void setupPickers( final MJDialog dialog , final LocationDataSource dataSource ) {

        provinceWheel.setAdapter( new ArrayWheelAdapter<>( dataSource.getProvinces() ) );
        // The city wheel starts with the cities of province index 0.
        ArrayList<String> cities = new ArrayList<String>();
        for ( String city : dataSource.getCities( 0 ) ) {
            cities.add( city );
        }
        cityWheel.setAdapter( new ArrayWheelAdapter<>( cities ) );

        provinceWheel.setCenterTextSize( 18 );
        provinceWheel.setOuterTextSize( 17 );
        cityWheel.setCenterTextSize( 18 );
        cityWheel.setOuterTextSize( 17 );

        provinceWheel.setOnItemSelectedListener( new OnItemSelectedListener() {
            @Override
            public void onItemSelected( int index ) {
                // The city index is reset before the adapter is swapped, so it does not keep a
                // position from the previous province's list, such as index 7 when the new
                // province has only 3 cities.
                cityWheel.setCurrentItem( 0 );
                ArrayList<String> cities = new ArrayList<String>();
                for ( String city : dataSource.getCities( index ) ) {
                    cities.add( city );
                }
                cityWheel.setAdapter( new ArrayWheelAdapter<>( cities ) );
            }
        } );
    }


    /**
     * Joins the province name and the data source's full name with one space. Any exception thrown
     * by the data source leaves the result as the empty string.
     */
    public String getSelectedLocation() {
        String selectedLocation = "";
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(
                    builder.dataSource.getProvinceName( provinceWheel.getCurrentItem() )
            ).append( " " ).append(
                    builder.dataSource.getFullName( provinceWheel.getCurrentItem() , cityWheel.getCurrentItem() )
            );
            selectedLocation = sb.toString();
        } catch ( Exception e ) {
        }
        return selectedLocation;
    }

    public String getSelectedCity() {
        // Unlike getSelectedLocation, exceptions from the data source reach the caller here.
        return builder.dataSource.getCityName( provinceWheel.getCurrentItem() , cityWheel.getCurrentItem() );
    }


    public static class LocationBuilder extends ConfirmDialogBuilder.BasicBuilder {
        protected boolean cyclic = false;
        protected LocationDataSource dataSource;

        public LocationBuilder( Context context ) {
            super( context , ETypeDialog.LOCATION );
        }

        public LocationBuilder setDataSource( LocationDataSource dataSource ) {
            this.dataSource = dataSource;
            return this;
        }

    }

    /**
     * An index-based source for the wheels. Province indexes match positions in getProvinces, and
     * city indexes match positions in getCities for that province.
     */
    public interface LocationDataSource {
        String getFullName( int provinceIndex , int cityIndex );

        List<String> getProvinces();

        List<String> getCities( int provinceIndex );

        String getProvinceName( int provinceIndex );

        String getCityName( int provinceIndex , int cityIndex );
    }
}
