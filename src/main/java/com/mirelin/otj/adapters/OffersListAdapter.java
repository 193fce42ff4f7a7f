/*
 * Binds OffersListModel items to offerslist_cell rows showing name, details, code and expiry, and
 * supports text filtering through ItemsFilter. originalListData holds the full list that each
 * filter searches, and listArray holds what is displayed. The constructor and setNewData set both
 * to the same instance. publishResults replaces only listArray, so getCount, getItem and getView
 * follow the filtered rows until setNewData is called again.
 */
package com.mirelin.otj.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelin.otj.R;
import com.mirelin.otj.helper.Utility;
import com.mirelin.otj.models.OffersListModel;

import java.util.ArrayList;

//Custom ListAdapter for Offers Listing
public class OffersListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
     /**
      * The displayed rows, which are either the full list or the filtered list from the last
      * publishResults.
      */
     ArrayList<OffersListModel> listArray;
    /**
     * Built on first use by getFilter and reused afterwards.
     */
    public ItemsFilter mFilter;
    private final Object mLock = new Object();
    private ArrayList<OffersListModel> originalListData;

    public OffersListAdapter(Context aContext, ArrayList<OffersListModel> offerList) {
        originalListData = offerList;
        listArray = offerList;
        layoutInflater = LayoutInflater.from(aContext);
    }

    /**
     * Like the constructor, this method updates originalListData too, so the next filter searches
     * the new list.
     */
    public void setNewData(ArrayList<OffersListModel> offersArray) {
        originalListData = offersArray;
        listArray = offersArray;
        this.notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {

            ViewHolder holder;
            // A fresh row inflates the layout and caches five views in a ViewHolder on its tag,
            // and recycled rows take that holder back.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.offerslist_cell, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
                holder.nameField = (TextView) convertView.findViewById(R.id.nameLabel);
                holder.descField = (TextView) convertView.findViewById(R.id.descrLabel);
                holder.copyLabel = (TextView) convertView.findViewById(R.id.copyLabel);
                holder.expLabel = (TextView) convertView.findViewById(R.id.expLabel);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OffersListModel item = listArray.get(position);
            holder.nameField.setText(item.getOffer_name());
            holder.descField.setText(item.getOffer_details());
            holder.copyLabel.setText(item.getOffer_code());
            // The label is "Exp." followed by whatever Utility.formattedDateFromString returns for
            // the expiry value, called with two empty strings as its first arguments.
            holder.expLabel.setText("Exp."+ Utility.formattedDateFromString("","",item.getOffer_expire()));

        }
        catch (Exception exp) {
        }
        return convertView;
    }


    @Override
    public int getCount() {
        return listArray.size();
    }

    @Override
    public Object getItem(int position) {
        return listArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an offer's id changes when filtering moves it.
        return position;
    }


    public Filter getFilter() {
        if (mFilter == null)
            mFilter = new ItemsFilter();
        return mFilter;
    }

    public class ItemsFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Each filter starts from originalListData, the list last given to the constructor or
            // setNewData. This runs on the filtering thread, so listArray is left to
            // publishResults.
            ArrayList<OffersListModel> fullList;
            if (originalListData == null) {
                synchronized (mLock) {
                    fullList = new ArrayList<>();
                }
            } else
                fullList = originalListData;

            // A null or empty text returns originalListData itself, which restores the full list
            // on screen.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    results.values = fullList;
                    results.count = fullList.size();
                }
            } else {
                // Name and details are lower-cased along with the text, so matching ignores case.
                // For example, "off" keeps an offer whose details read "20% OFF".
                final String prefixString = prefix.toString().toLowerCase();
                ArrayList<OffersListModel> items = fullList;
                int count = items.size();

                // Sized to the full list, since the result can never be larger, so adding never
                // needs to grow it.
                final ArrayList<OffersListModel> newItems = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    final OffersListModel item = items.get(i);
                    final String itemname = item.getOffer_name().toLowerCase();
                    final String itemdesc = item.getOffer_details().toLowerCase();
                    if (itemname.contains(prefixString)
                            || itemdesc.contains(prefixString) ) {
                        newItems.add(item);
                    }

                }
                results.values = newItems;
                results.count = newItems.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            listArray = (ArrayList<OffersListModel>) results.values;
            // Non-empty results redraw the rows, and an empty result invalidates the data set.
            if (listArray.size() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Holds one row's views so recycling skips repeated view lookups.
     */
    static class ViewHolder {
        TextView nameField;
        TextView descField;
        TextView copyLabel;
        TextView expLabel;
        ImageView imageView;
    }
}
