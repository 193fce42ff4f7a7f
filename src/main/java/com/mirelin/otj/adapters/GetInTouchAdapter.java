/*
 * Fills a fixed five-row ListView of contact entries, each an icon and a text chosen by row
 * position, with no data list behind it. setNewData only asks the ListView to redraw, since the
 * rows never change.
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

public class GetInTouchAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;

    public GetInTouchAdapter(Context aContext) {
        layoutInflater = LayoutInflater.from(aContext);
    }

    public void setNewData() {
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {

            ViewHolder holder;
            // A new row inflates getintouch_cell and stores its ViewHolder in the tag, and a
            // recycled row reuses that holder.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.getintouch_cell, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.get_imageview);
                holder.nameField = (TextView) convertView.findViewById(R.id.get_titleLabel);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each case sets both the icon and the text, so a recycled row never keeps the
            // previous row's content. Rows 1 and 4 share the same call icon.
            switch (position){

                case 0:
                    holder.imageView.setImageResource(R.drawable.locationimage);
                    holder.nameField.setText("#1, Ground Floor, Sample Street, Sample City-000000, Sample State, Country.");
                    break;

                case 1:
                    holder.imageView.setImageResource(R.drawable.callimage);
                    holder.nameField.setText("Toll free 1800 000 0000");
                    break;

                case 2:
                    holder.imageView.setImageResource(R.drawable.emailimage);
                    holder.nameField.setText("Mail to info@company.example");
                    break;

                case 3:
                    holder.imageView.setImageResource(R.drawable.messageimage);
                    holder.nameField.setText("SMS INFO to 00000");
                    break;

                case 4:
                    holder.imageView.setImageResource(R.drawable.callimage);
                    holder.nameField.setText("Call to +00 0000000000");
                    break;


            }
        } catch (Exception exp) {
        }
        return convertView;
    }


    @Override
    public int getCount() {
        // Must equal the number of switch cases, 0 to 4. A larger count would show rows that keep
        // whatever a recycled view held.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object, so getItem returns an empty string for every position.
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    static class ViewHolder {
        ImageView imageView;
        TextView nameField;
    }
}
