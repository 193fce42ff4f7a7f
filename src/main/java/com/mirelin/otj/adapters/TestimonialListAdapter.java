/*
 * Shows testimonials in rows built from tesimonial_cell: the description goes in the title label,
 * "author, location" goes in the author label, and the author image is loaded as a rounded 50 by
 * 50 picture. A view holder kept in each row's tag caches the looked-up views, and setNewData
 * swaps the list and refreshes the rows. Exceptions while binding a row are swallowed and the view
 * is returned unchanged.
 */
package com.mirelin.otj.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelin.otj.R;
import com.mirelin.otj.helper.RoundedTransformation;
import com.mirelin.otj.models.TestimonialListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TestimonialListAdapter extends BaseAdapter {
    ArrayList<TestimonialListModel> testimonialListModelArrayList;
    private LayoutInflater layoutInflater;

    public TestimonialListAdapter(Context context, ArrayList<TestimonialListModel> arrayList) {
        testimonialListModelArrayList = arrayList;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setNewData(ArrayList<TestimonialListModel> arrayList) {
        this.testimonialListModelArrayList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.tesimonial_cell, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.test_imageview);
                holder.descField = (TextView) convertView.findViewById(R.id.test_titleLabel);
                holder.nameField = (TextView) convertView.findViewById(R.id.test_authorLabel);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TestimonialListModel testimonialListModel = testimonialListModelArrayList.get(position);
            // Author "A" with location "B" is shown as "A, B".
            holder.nameField.setText(testimonialListModel.getAuthor() + ", " + testimonialListModel.getLocation());
            holder.descField.setText(testimonialListModel.getDescription());

            // Skips the image when it is null, empty or the literal text "null". The view is reset
            // to the placeholder first, and a load still pending for it cancelled, so a recycled
            // row does not keep the previous author's image.
            Picasso.with(layoutInflater.getContext()).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.profileplacholder);
            if (testimonialListModel != null && testimonialListModel.getAuthor_image() != null && !testimonialListModel.getAuthor_image().contentEquals("null")) {
                // An empty URL loads nothing, so the placeholder set above stays.
                if (testimonialListModel.getAuthor_image().length() != 0) {
                    String imageUrl = testimonialListModel.getAuthor_image();
                    Picasso.with(layoutInflater.getContext())
                            .load(imageUrl).placeholder(R.drawable.profileplacholder).error(R.drawable.profileplacholder).transform(new RoundedTransformation(50, 0))
                            .resize(50, 50).into(holder.imageView);
                }
            }
        } catch (Exception e) {
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return testimonialListModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return testimonialListModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the current list.
        return position;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView nameField;
        TextView descField;


    }
}
