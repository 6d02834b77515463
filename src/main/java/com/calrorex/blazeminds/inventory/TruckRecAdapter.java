/*
 * Feeds a list of truck-receipt maps into card rows. Each row shows the search id, name, status
 * name, reformatted date and comment, and its card is colored by status. Rows are recycled through
 * a ViewHolder stored as the view's tag, and the status name is looked up in PosDB on every bind.
 */
package com.calrorex.blazeminds.inventory;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.calrorex.blazeminds.inventory.database.PosDB;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TruckRecAdapter extends BaseAdapter {
    Activity activity;
    public ArrayList<HashMap<String, String>> list;

    /**
     * context must be an Activity, or the cast throws. The list is kept by reference, so later
     * changes to it show up in getCount and getView.
     */
    public TruckRecAdapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.activity = (Activity) context;
        this.list = data;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0; items are told apart by position, not by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View v = convertView;
        LayoutInflater inflater = activity.getLayoutInflater();
        ViewHolder holder;

        // Only a fresh view is inflated and has its children looked up; a recycled view reuses the
        // holder from its tag.
        if (convertView == null) {
            v = inflater.inflate(R.layout.truck_rec_row, null);
            holder = new ViewHolder();

            holder.linearLayout = v.findViewById(R.id.linearLayoutInCard);
            holder.truckRecIdTxtView = v.findViewById(R.id.trIdTxtView);
            holder.truckRecNameTxtView = v.findViewById(R.id.trNameTxtView);
            holder.truckRecStatusTxtView = v.findViewById(R.id.trStatusTxtView);
            holder.truckRecDateTimeTxtView = v.findViewById(R.id.trDateTxtView);
            holder.truckRecCommentsTxtView = v.findViewById(R.id.trCommentTxtView);
            holder.cardView = v.findViewById(R.id.card_view);
            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }



        try {



            // A key missing from the map makes toString throw a NullPointerException, caught
            // below. Fields set before it show new values, while later ones keep the recycled
            // row's text.
            HashMap<String, String> map = list.get(position);


            // Status 1 is green, 2 yellow, 3 or 4 red, and 5 orange. Any other status sets no
            // color, so a recycled card keeps the color of the row it showed before.
            if(Integer.parseInt(map.get("status").toString()) == 1)
                holder.cardView.setBackgroundColor(activity.getResources().getColor(R.color.green));
            else if (Integer.parseInt(map.get("status").toString()) == 2)
                holder.cardView.setBackgroundColor(activity.getResources().getColor(R.color.yellow));
            else if (Integer.parseInt(map.get("status").toString()) == 3 || Integer.parseInt(map.get("status").toString()) == 4)
                holder.cardView.setBackgroundColor(activity.getResources().getColor(R.color.red));
            else if (Integer.parseInt(map.get("status").toString()) == 5)
                holder.cardView.setBackgroundColor(activity.getResources().getColor(R.color.orange));

            holder.truckRecIdTxtView.setText(
                    map.get("search_id").toString()
            );

            holder.truckRecNameTxtView.setText(
                    map.get("name").toString()
            );

            holder.truckRecStatusTxtView.setText(
                    PosDB.getInstance(activity).getStatusNameById(map.get("status").toString())
            );

            holder.truckRecDateTimeTxtView.setText(
                    convertDate(map.get("datetime").toString())
            );

            holder.truckRecCommentsTxtView.setText(
                    map.get("comment").toString()
            );

        } catch (NullPointerException e) {
            System.out.println("Error Payment Recieving ListHEADERAdapter: " + e.toString());
        }


        return v;
    }
    /**
     * Turns the stored 24-hour "yyyy-MM-dd HH:mm:ss" text into day, abbreviated month and year
     * with a 12-hour AM/PM time, in the default locale. Input that does not parse is returned
     * unchanged.
     */
    String convertDate(String d){
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat targetFormat = new SimpleDateFormat("d MMM yyyy, hh:mm a");
        Date date = null;
        try {
            date = originalFormat.parse(d);
        } catch (ParseException e) {
            e.printStackTrace();
            return d;
        }
        String formattedDate = targetFormat.format(date);

        return formattedDate;
    }
    /**
     * Holds the row's child views so that recycling skips findViewById.
     */
    private class ViewHolder {
        LinearLayout linearLayout;
        TextView truckRecIdTxtView,
                truckRecNameTxtView,
                truckRecStatusTxtView,
                truckRecDateTimeTxtView,
                truckRecCommentsTxtView;
        CardView cardView;
    }
}
