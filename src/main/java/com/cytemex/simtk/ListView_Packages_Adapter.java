/*
 * Binds ListView_Packages items to the layout given at construction. Recycled rows are reused
 * through a holder kept as the view tag, so the findViewById lookups run only when a row is first
 * inflated. getCount and getView both read the data field.
 */
package com.cytemex.simtk;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListView_Packages_Adapter extends ArrayAdapter<ListView_Packages> {

    /**
     * The constructor replaces this initial empty list with the caller's list, which is also
     * handed to ArrayAdapter.
     */
    List<ListView_Packages> data = new ArrayList<>();
    int layoutResourceId;
    Context context;
    public ListView_Packages_Adapter(Context context, int layoutResourceId, List<ListView_Packages> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ListViewPkgHolder holder;

        if (row == null) {
            // The context is cast to Activity to get its inflater, so the adapter has to be built
            // with an Activity; any other Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ListViewPkgHolder();
            holder.txtVolume = row.findViewById(R.id.txtVolume);
            holder.txtValidity = row.findViewById(R.id.txtValidity);
            holder.txtPkgCost = row.findViewById(R.id.txtPkgCost);
            holder.txtId = row.findViewById(R.id.txtId);
            row.setTag(holder);
        } else {
            // A recycled row already carries the holder created when it was first inflated.
            holder = (ListViewPkgHolder) row.getTag();
        }

        ListView_Packages listViewPkg = data.get(position);
        holder.txtVolume.setText(listViewPkg.txtVolume);
        holder.txtValidity.setText(listViewPkg.txtValidity);
        holder.txtPkgCost.setText(listViewPkg.txtPkgCost);
        holder.txtId.setText(listViewPkg.txtId);

        return row;
    }

    /**
     * Caches the four TextViews of one row so they are looked up only once.
     */
    static class ListViewPkgHolder {
        TextView txtVolume;
        TextView txtValidity;
        TextView txtPkgCost;
        TextView txtId;
    }
}
