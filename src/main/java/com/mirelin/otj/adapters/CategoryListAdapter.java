/*
 * Binds CategoryListModel rows to categorytype_cell views for a ListView and lets a Filter narrow
 * them by text. Two list references are kept: originalListData is the full list that every filter
 * searches, and categoryTypesListModelArrayList is what getCount, getItem and getView read. The
 * constructor and setNewData point both at the same list. ItemsFilter.publishResults then repoints
 * only the displayed one, so a later setNewData drops any active filter.
 */
package com.mirelin.otj.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelin.otj.R;
import com.mirelin.otj.helper.Utils;
import com.mirelin.otj.models.CategoryListModel;

import java.util.ArrayList;

//Custom ListAdapter for Category Listing
public class CategoryListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * The list currently shown, either the same instance as originalListData or a filtered list
     * set by publishResults.
     */
    ArrayList<CategoryListModel> categoryTypesListModelArrayList;
    /**
     * Created lazily by getFilter and reused, so one adapter keeps a single filter instance.
     */
    public ItemsFilter mFilter;
    private final Object mLock = new Object();
    private ArrayList<CategoryListModel> originalListData;

    public CategoryListAdapter(Context aContext, ArrayList<CategoryListModel> categoryList) {
        originalListData = categoryList;
        categoryTypesListModelArrayList = categoryList;
        layoutInflater = LayoutInflater.from(aContext);
    }

    /**
     * Points both references at the caller's list instance, so the adapter reads that list
     * directly, and then redraws.
     */
    public void setNewData(ArrayList<CategoryListModel> categoryTypesListModelArray) {
        originalListData = categoryTypesListModelArray;
        this.categoryTypesListModelArrayList = originalListData;
        this.notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {

            ViewHolder holder;
            // Only a fresh row inflates the layout and looks up its views. A recycled row gets its
            // ViewHolder back from the tag, so both branches leave holder filled.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.categorytype_cell, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.cat_Type_imageview);
                holder.nameField = (TextView) convertView.findViewById(R.id.cat_Type_nameLabel);
                holder.descField = (TextView) convertView.findViewById(R.id.cat_Type_descrLabel);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CategoryListModel item = categoryTypesListModelArrayList.get(position);
            holder.nameField.setText(item.getCat_name());

            holder.descField.setText(item.getDesc());
            String imageUrl = item.getImage();

            holder.imageView.setBackgroundColor(Color.TRANSPARENT);
            // A non-empty image value is turned into a bitmap by Utils.getBitMap. An empty one
            // falls back to the logo drawable, which also replaces any image left on a recycled
            // row.
            if(imageUrl.length() != 0) {
                Bitmap bmpimage = Utils.getBitMap(imageUrl);
                holder.imageView.setImageBitmap(bmpimage);
            }
            else{
                holder.imageView.setImageResource(R.drawable.logo);
            }

        }
        catch (Exception exp) {
        }
        return convertView;
    }


    @Override
    public int getCount() {
        return categoryTypesListModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryTypesListModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list is filtered or
        // replaced.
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

            // Every filter starts from the full list, so the results never narrow an earlier
            // filter's results. This runs on the filtering thread, so the displayed list is left
            // to publishResults.
            ArrayList<CategoryListModel> fullList;
            if (originalListData == null) {
                synchronized (mLock) {
                    fullList = new ArrayList<>();
                }
            } else
                fullList = originalListData;

            // A null or empty text returns the full list itself, not a copy, so publishResults
            // puts the unfiltered list back on screen.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    results.values = fullList;
                    results.count = fullList.size();
                }
            } else {
                // Matching is a case-insensitive substring test on name or description. For
                // example, the text "pl" keeps an item named "Plumbing", since "plumbing" contains
                // "pl".
                final String prefixString = prefix.toString().toLowerCase();
                ArrayList<CategoryListModel> items = fullList;
                int count = items.size();

                final ArrayList<CategoryListModel> newItems = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    final CategoryListModel item = items.get(i);
                    final String itemname = item.getCat_name().toLowerCase();
                    final String itemdesc = item.getDesc().toLowerCase();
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
            categoryTypesListModelArrayList = (ArrayList<CategoryListModel>) results.values;
            // A non-empty result redraws the rows, and an empty one invalidates the data set
            // instead.
            if (categoryTypesListModelArrayList.size() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Caches a row's three views in its tag so getView need not search the layout again when the
     * row is recycled.
     */
    static class ViewHolder {
        TextView nameField;
        TextView descField;
        ImageView imageView;
    }
}
