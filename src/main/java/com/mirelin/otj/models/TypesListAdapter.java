/*
 * Binds a list of ServiceTypesListModel entries to rows inflated from servicetype_cell, showing
 * each entry's name and short description. The adapter keeps the caller's list rather than copying
 * it, so getCount, getItem and the rows follow whatever that list holds. Recycled rows carry a
 * ViewHolder in their tag so the child views are looked up only once per row.
 */
package com.mirelin.otj.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelin.otj.R;

import java.util.ArrayList;

public class TypesListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    ArrayList<ServiceTypesListModel> serviceTypesListModelArrayList;

    public TypesListAdapter(Context context, ArrayList<ServiceTypesListModel> _serviceTypesListModelArrayList) {
        serviceTypesListModelArrayList = _serviceTypesListModelArrayList;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Caches the child views of one inflated row; it is stored as the row's tag.
     */
    static class ViewHolder {
        ImageView imageView;
        TextView nameField;
        TextView descField;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Any exception is swallowed, so the returned row may be only partly filled or may still
        // show a recycled row's old text.
        try {
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.servicetype_cell, null);

                holder = new ViewHolder();

                holder.imageView = convertView.findViewById(R.id.serviceType_imageview);
                holder.nameField = convertView.findViewById(R.id.serviceType_nameLabel);
                holder.descField = convertView.findViewById(R.id.serviceType_descrLabel);
                // Storing the holder in the tag lets the recycled branch below skip findViewById.
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ServiceTypesListModel serviceModel = serviceTypesListModelArrayList.get(position);
            holder.nameField.setText(serviceModel.getName());
            holder.descField.setText(serviceModel.getShort_desc());

        } catch (Exception ignored) {
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return serviceTypesListModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceTypesListModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when entries are inserted or removed.
        return position;
    }
}
