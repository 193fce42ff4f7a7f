/*
 * Binds a list of LocationListModel items to single-label location_cell rows for a ListView,
 * showing each item's location name. The adapter reads the caller's list instance directly, and
 * setNewData swaps that instance and redraws.
 */
package com.mirelin.otj.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirelin.otj.R;
import com.mirelin.otj.models.LocationListModel;

import java.util.ArrayList;

//Custom ListAdapter for Location Listing
public class LocationListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    ArrayList<LocationListModel> locationListArray;

    public LocationListAdapter(Context aContext, ArrayList<LocationListModel> locationList) {
        locationListArray = locationList;
        layoutInflater = LayoutInflater.from(aContext);
    }

    /**
     * The adapter keeps the passed list itself, so later changes to that list show up after the
     * next redraw.
     */
    public void setNewData(ArrayList<LocationListModel> locArray) {
        locationListArray = locArray;
        this.notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {

            ViewHolder holder;
            // Only new rows inflate the layout, and recycled rows reuse the TextView held in their
            // tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.location_cell, null);
                holder = new ViewHolder();
                holder.nameField = (TextView) convertView.findViewById(R.id.location_titleLabel);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LocationListModel item = locationListArray.get(position);
            String name = item.getLoc_name();
            holder.nameField.setText(name);

        }
        catch (Exception exp) {
        }
        return convertView;
    }


    @Override
    public int getCount() {
        // Reads the current list's size on each call, so an empty list gives an empty ListView.
        return locationListArray.size();
    }

    @Override
    public Object getItem(int position) {
        return locationListArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }





    static class ViewHolder {
        TextView nameField;
    }
}
