/*
 * Bridges a list-style TruckRecAdapter into RecyclerView: each holder wraps a view from the inner
 * adapter's getView, and binding calls getView again on that same view.
 */
package com.calrorex.blazeminds.inventory;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

// RecyclerView adapter for the dashboard: each card is the truck_rec_row that TruckRecAdapter binds
public class TruckRecievedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final TruckRecAdapter rows;

    public TruckRecievedAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        rows = new TruckRecAdapter(context, list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder's view comes from the inner adapter's position 0; onBindViewHolder then fills
        // it with the right row.
        return new RecyclerView.ViewHolder(rows.getView(0, null, parent)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's view goes in as the convert view and the returned view is not used, so
        // binding relies on the inner adapter filling the passed view in place.
        rows.getView(position, holder.itemView, null);
    }

    @Override
    public int getItemCount() {
        return rows.getCount();
    }
}
