/*
 * Shows four fixed steps in a ListView, each with an icon, a step number, a title and a
 * description picked by row position. Nothing is loaded from data. getCount fixes the row count
 * and the switch in getView supplies the content, so setNewData only triggers a redraw.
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

//Custom ListAdapter for the "How it works" steps
public class HowItWorksAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    public HowItWorksAdapter(Context aContext) {
        layoutInflater = LayoutInflater.from(aContext);
    }

    public void setNewData() {
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {

            ViewHolder holder;
            // Inflation and view lookup happen once per new row. Recycled rows get their four
            // views back from the ViewHolder in the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.howitworks_cell, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.works_imageview);
                holder.countLabel = (TextView) convertView.findViewById(R.id.work_countLabel);
                holder.nameField = (TextView) convertView.findViewById(R.id.works_titleLabel);
                holder.descField = (TextView) convertView.findViewById(R.id.works_descLabel);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

           // Every case sets all four views, because a recycled row would otherwise show another
           // step's number or text.
           switch (position){

               case 0:
                   holder.imageView.setImageResource(R.drawable.requestquoteimage);
                   // The step number shown is the position plus one, written as text.
                   holder.countLabel.setText("1");
                   holder.nameField.setText("REQUEST QUOTE");
                   holder.descField.setText("Best way to find professional for your job");
                   break;

               case 1:
                   holder.imageView.setImageResource(R.drawable.confirmimage);
                   holder.countLabel.setText("2");
                   holder.nameField.setText("CONFIRM");
                   holder.descField.setText("Our team will connect to you as early " +
                           "as possible");
                   break;

               case 2:
                   holder.imageView.setImageResource(R.drawable.hirethebestimage);
                   holder.countLabel.setText("3");
                   holder.nameField.setText("HIRE THE BEST");
                   holder.descField.setText("You get genuine workers at lowest price");
                   break;

               case 3:
                   holder.imageView.setImageResource(R.drawable.paymentimage);
                   holder.countLabel.setText("4");
                   holder.nameField.setText("PAYMENT");
                   holder.descField.setText("Make payment");
                   break;


           }
        } catch (Exception exp) {
        }
        return convertView;
    }


    @Override
    public int getCount() {
        // Must match the four cases 0 to 3 in getView. A higher count would leave extra rows
        // unset, and a lower one would hide the later steps.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        // There is no model behind a row, so every position returns an empty string.
        return "";
    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions, which holds steady here because the rows never change order.
        return position;
    }


    static class ViewHolder {
        ImageView imageView;
        TextView nameField;
        TextView descField;
        TextView countLabel;
    }
}
