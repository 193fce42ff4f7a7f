/*
 * Backs a searchable list of quotes whose rows, built from offerslist_cell, show the name,
 * category name and service type of each item. Two fields hold the data: listArray is what the
 * list shows and originalListData is what filtering searches, and the constructor and setNewData
 * point both at the same list. ItemsFilter builds a matching sublist on the filter thread, and
 * publishResults swaps it into listArray. getCount, getItem and getView all read listArray, so
 * they follow the latest published filter result. Any exception while binding a row is swallowed
 * and the view is returned as it stands.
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
import com.mirelin.otj.models.QuotesListModel;

import java.util.ArrayList;

public class QuotesListAdapter extends BaseAdapter {

    /**
     * Starts as the same object as originalListData; publishResults replaces it with the filter's
     * result list.
     */
    ArrayList<QuotesListModel> listArray;
    private LayoutInflater layoutInflater;
    private ArrayList<QuotesListModel> originalListData;

    /**
     * Created on the first getFilter call and reused after that.
     */
    public ItemsFilter mFilter;
    /**
     * Taken by performFiltering only in its empty-list and empty-query branches.
     */
    private final Object mLock = new Object();

    public QuotesListAdapter(Context context, ArrayList<QuotesListModel> quoteList) {

        // Both fields refer to the caller's list object, so changes the caller makes to that list
        // show up in the adapter.
        this.originalListData = quoteList;
        this.listArray = quoteList;
        layoutInflater = LayoutInflater.from(context);
    }


    /**
     * Replaces both the shown list and originalListData, so the next filter run starts from the
     * new list.
     */
    public void setNewData(ArrayList<QuotesListModel> arrayList) {
        this.originalListData = arrayList;
        this.listArray = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.offerslist_cell, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
                holder.nameField = (TextView) convertView.findViewById(R.id.nameLabel);
                holder.descField = (TextView) convertView.findViewById(R.id.descrLabel);
                holder.copyLabel = (TextView) convertView.findViewById(R.id.copyLabel);
                holder.expLabel = (TextView) convertView.findViewById(R.id.expLabel);

                // The holder is kept in the tag so a recycled row reuses its looked-up views
                // instead of calling findViewById again.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Hidden on every bind, recycled rows included, so the label never shows in this list.
            holder.copyLabel.setVisibility(View.GONE);

            QuotesListModel quotesListModel = listArray.get(position);
            holder.nameField.setText(quotesListModel.getName());
            holder.descField.setText(quotesListModel.getCat_name());
            // Shows the service type alone at first, e.g. "Plumbing"; the check below widens it
            // when a sub type is present.
            holder.expLabel.setText(quotesListModel.getService_type_name());

            // With a sub type of "Repair" the label becomes "Plumbing - Repair"; an empty sub type
            // leaves "Plumbing".
            if (quotesListModel.getSub_service_type_name().length() != 0) {
                holder.expLabel.setText(quotesListModel.getService_type_name() + " - " + quotesListModel.getSub_service_type_name());
            }


        } catch (Exception ex) {
        }
        return convertView;
    }

    static class ViewHolder {
        TextView copyLabel;
        ImageView imageView;
        TextView nameField;
        TextView descField;
        TextView expLabel;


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
    public long getItemId(int i) {
        // The id is the position, so the same item gets a different id once filtering moves it.
        return i;
    }

    /**
     * Returns the same ItemsFilter instance on every call after the first.
     */
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ItemsFilter();
        }
        return mFilter;

    }


    /**
     * Keeps the items whose name or city contains the given text, ignoring case.
     */
    public class ItemsFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Every run matches against the full original list, so typing a shorter query widens
            // the results again. This runs on the filtering thread, so listArray is left to
            // publishResults.
            ArrayList<QuotesListModel> fullList;
            if (originalListData == null) {
                synchronized (mLock) {
                    fullList = new ArrayList<QuotesListModel>();
                }
            } else {
                fullList = originalListData;
            }

            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    results.values = fullList;
                    results.count = fullList.size();
                }
            } else {
                // The query is lowercased once here; matching is by substring anywhere, not by
                // prefix, e.g. "ber" matches "Berlin" and "Alberta".
                String prefixString = prefix.toString().toLowerCase();

                final ArrayList<QuotesListModel> items = fullList;
                final int count = items.size();

                // Sized to the full count because at most every item can match.
                final ArrayList<QuotesListModel> newItems = new ArrayList<QuotesListModel>(count);

                for (int i = 0; i < count; i++) {


                    QuotesListModel item = items.get(i);
                    final String itemname = item.getName().toLowerCase();
                    final String itemcity = item.getCity().toLowerCase();



                    if (itemname.contains(prefixString) || itemcity.contains(prefixString)) {
                        newItems.add(item);
                    }






                }
                results.values = newItems;
                results.count = newItems.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // For an empty query this is the original list itself, so listArray points back at
            // originalListData.
            listArray = (ArrayList<QuotesListModel>) results.values;
            // Zero matches invalidate the data set instead of just reporting a change.
            if (listArray.size() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
