/*
 * Shows a plain list of service types in servicetype_cell rows, with the name, short description
 * and profile image of each. A view holder kept in the row's tag avoids repeated view lookups, and
 * setNewData swaps the list and refreshes the rows. Exceptions while binding a row are swallowed
 * and the view is returned as it stands.
 */
package com.mirelin.otj.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelin.otj.R;
import com.mirelin.otj.helper.RoundedTransformation;
import com.mirelin.otj.models.ServiceTypesListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TypesListAdapter extends BaseAdapter {

    ArrayList<ServiceTypesListModel> serviceTypesListModelArrayList;
    private LayoutInflater layoutInflater;

    public TypesListAdapter(Context context, ArrayList<ServiceTypesListModel> typesList) {
        serviceTypesListModelArrayList = typesList;
        layoutInflater = LayoutInflater.from(context);
    }


    public void setNewData(ArrayList<ServiceTypesListModel> arrayList) {
        this.serviceTypesListModelArrayList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with no parent, and the view is then reused through convertView.
                convertView = layoutInflater.inflate(R.layout.servicetype_cell, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.serviceType_imageview);
                holder.nameField = (TextView) convertView.findViewById(R.id.serviceType_nameLabel);
                holder.descField = (TextView) convertView.findViewById(R.id.serviceType_descrLabel);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            ServiceTypesListModel serviceTypesListModel = serviceTypesListModelArrayList.get(position);
            holder.nameField.setText(serviceTypesListModel.getName());
            holder.descField.setText(serviceTypesListModel.getShort_desc());

            String imageUrl = serviceTypesListModel.getProfile_image();

            // Background cleared on every bind so that only the image or the placeholder shows.
            holder.imageView.setBackgroundColor(Color.TRANSPARENT);


            // A non-empty URL loads through Picasso, with the placeholder shown while loading and
            // on error; an empty URL sets the placeholder directly, so a recycled row does not
            // keep an old image.
            if (imageUrl.length() != 0) {
                Picasso.with(layoutInflater.getContext())
                        .load(imageUrl)
                        .placeholder(R.drawable.imageplaceholder)
                        .error(R.drawable.imageplaceholder)
                        .transform(new RoundedTransformation(50, 0))
                        .resize(50, 50)
                        .into(holder.imageView);
            } else {
                holder.imageView.setImageResource(R.drawable.imageplaceholder);
            }


        } catch (Exception ex) {
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView nameField;
        TextView descField;


    }

    @Override
    public int getCount() {
        // The count comes from whichever list setNewData or the constructor set last.
        return serviceTypesListModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceTypesListModelArrayList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
