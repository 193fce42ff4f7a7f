/*
 * Feeds an expandable list in which each group is a service type and its children are sub service
 * types. Children are found in the map under the group's command id turned into a string, so group
 * order comes from the header list and each child list is matched by id, not by position. Group
 * and child rows inflate their own cell layouts, fill in the name and short description, and load
 * the profile image through Picasso at 50 by 50 with a rounded transformation, or show the
 * placeholder when the URL is empty. A failure while binding a row shows the exception message as
 * a toast, and a failure while counting children gives zero.
 */
package com.mirelin.otj.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelin.otj.R;
import com.mirelin.otj.helper.RoundedTransformation;
import com.mirelin.otj.helper.ServerConnection;
import com.mirelin.otj.models.ServiceTypesListModel;
import com.mirelin.otj.models.SubServiceTypesListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceTypesExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Used both to get the inflater service and as the Picasso context.
     */
    private Context _context;
    private ArrayList<ServiceTypesListModel> _listDataHeader; // header titles
    // child items keyed by the header's command id
    private HashMap<String, ArrayList<SubServiceTypesListModel>> _listDataChild;

    public ServiceTypesExpandableListAdapter(Context context, ArrayList<ServiceTypesListModel> listDataHeader,
                                             HashMap<String, ArrayList<SubServiceTypesListModel>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        try {

            ServiceTypesListModel serviceType = (ServiceTypesListModel) getGroup(groupPosition);
            // For a command id of 7 the lookup key is "7".
            ArrayList<SubServiceTypesListModel> children = this._listDataChild.get(String.valueOf(serviceType.getCommandId()));
            return children.get(childPosititon);

        } catch (Exception e) {
            // Any failure here, such as a missing key or a position out of range, yields a fresh
            // ServiceTypesListModel instead of an exception.
            return new ServiceTypesListModel();
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        try {
            SubServiceTypesListModel subServiceType = (SubServiceTypesListModel) getChild(groupPosition, childPosition);

            // There is no view holder here, so the views are looked up again on every bind.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.subservicetype_cell, null);
            }


            ImageView imageView = (ImageView) convertView.findViewById(R.id.serviceType_imageview);
            TextView nameField = (TextView) convertView.findViewById(R.id.serviceType_nameLabel);
            TextView descField = (TextView) convertView.findViewById(R.id.serviceType_descrLabel);


            nameField.setText(subServiceType.getName());
            descField.setText(subServiceType.getShort_desc());

            String imageUrl = subServiceType.getProfile_image();

            // Background cleared on every bind so that only the loaded image or the placeholder
            // shows.
            imageView.setBackgroundColor(Color.TRANSPARENT);


            // A non-empty URL loads through Picasso, which shows the placeholder while the load is
            // pending and again if it fails.
            if (imageUrl.length() != 0) {
                Picasso.with(_context)
                        .load(imageUrl)
                        .placeholder(R.drawable.imageplaceholder)
                        .error(R.drawable.imageplaceholder)
                        .transform(new RoundedTransformation(50, 0))
                        .resize(50, 50)
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.imageplaceholder);
            }


        } catch (Exception ex) {
            // The exception message is passed straight to the toast.
            ServerConnection.getInstance().showToastMessage(ex.getMessage());
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            ServiceTypesListModel serviceType = (ServiceTypesListModel) getGroup(groupPosition);
            // A command id with no map entry makes get return null, and the resulting exception is
            // caught below, so such a group reports zero children.
            return this._listDataChild.get(String.valueOf(serviceType.getCommandId())).size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        try {
            ServiceTypesListModel serviceType = (ServiceTypesListModel) getGroup(groupPosition);

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.servicetype_cell, null);
            }


            ImageView imageView = (ImageView) convertView.findViewById(R.id.serviceType_imageview);
            ImageView arrowImage = (ImageView) convertView.findViewById(R.id.arrowImage);
            TextView nameField = (TextView) convertView.findViewById(R.id.serviceType_nameLabel);
            TextView descField = (TextView) convertView.findViewById(R.id.serviceType_descrLabel);


            nameField.setText(serviceType.getName());
            descField.setText(serviceType.getShort_desc());

            // The arrow is hidden first and shown again only when the service type has no sub
            // items.
            arrowImage.setVisibility(View.GONE);

            if (serviceType.getSub_items().size() == 0) {
                arrowImage.setVisibility(View.VISIBLE);
            }

            String imageUrl = serviceType.getProfile_image();

            imageView.setBackgroundColor(Color.TRANSPARENT);


            if (imageUrl.length() != 0) {
                Picasso.with(_context)
                        .load(imageUrl)
                        .placeholder(R.drawable.imageplaceholder)
                        .error(R.drawable.imageplaceholder)
                        .transform(new RoundedTransformation(50, 0))
                        .resize(50, 50)
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.imageplaceholder);
            }


        } catch (Exception ex) {

            ServerConnection.getInstance().showToastMessage(ex.getMessage());
        }


        return convertView;


    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not reported as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }

}
