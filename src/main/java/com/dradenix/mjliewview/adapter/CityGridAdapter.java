/*
 * Shows a list of cities in a grid or list, one row per map taken from the "cityName" and
 * "cityProvince" entries of the list given to setData. setColumns picks how getView fills each
 * row, so both setters are expected before the view asks for items. The adapter keeps the caller's
 * list by reference, so changes to it appear on the next redraw.
 */
package com.dradenix.mjliewview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.mjliewview.R;

import java.util.List;
import java.util.Map;

public class CityGridAdapter extends BaseAdapter
{
  private List<Map<String, Object>> data;
  private final LayoutInflater inflater;
  private int columns = 3;

  public CityGridAdapter(Context context)
  {
    // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this fetches the
    // standard inflater.
    this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
  }

  @Override
  public int getCount()
  {
    // Needs setData to have run first, because with no list set, data is null and this call
    // throws.
    return this.data.size();
  }

  @Override
  public Object getItem(int position)
  {
    // Returns the boxed position itself, not the city map at that position.
    return Integer.valueOf(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  public void setColumns(int columns)
  {
    this.columns = columns;
  }

  public void setData(List<Map<String, Object>> data)
  {
    this.data = data;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // A new row is inflated on each call without using convertView, so every row starts from the
    // layout's own defaults before the switch fills it.
    LinearLayout itemLayout = (LinearLayout)this.inflater.inflate(R.layout.griditem_city, parent, false);
    TextView nameView = (TextView)itemLayout.findViewById(R.id.griditem_city_name);
    TextView parentView = (TextView)itemLayout.findViewById(R.id.griditem_city_parent);
    Map<String, Object> city = this.data.get(position);
    String cityName = (String)city.get("cityName");
    String province = (String)city.get("cityProvince");
    // With 1 column the row shows "name - province". With 3 the name is centered.
    // Other counts leave the inflated layout unfilled.
    switch (this.columns)
    {
    case 1:
      nameView.setText(cityName);
      parentView.setVisibility(View.VISIBLE);
      parentView.setText(" - " + province);
      break;
    case 3:
      itemLayout.setGravity(Gravity.CENTER);
      nameView.setText(cityName);
      break;
    default:
      break;
    }
    return itemLayout;
  }
}
