/*
 * Turns Listview_Main entries into ListView rows. readEntries builds the list from three
 * string-array resources read in parallel, and getView fills the row at each position from its
 * entry. A new row is inflated only when the list offers no view to reuse; a reused row is
 * refilled through the holder stored in its tag.
 */
package com.cytemex.simtk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows Listview_Main entries: icon, title, description and the code or number they dial. Rows
 * reuse their views through a holder kept in each row's tag, as in ListView_Packages_Adapter.
 */
public class ListView_Main_Adapter extends ArrayAdapter<Listview_Main> {

    int layoutResourceId;
    Context context;

    public ListView_Main_Adapter(Context context, int layoutResourceId, List<Listview_Main> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
    }

    /**
     * Builds one entry per item of the three string arrays, which are read by the same index, all
     * with the same icon.
     */
    public static List<Listview_Main> readEntries(Context context, int codesArray, int titlesArray, int descriptionsArray, int icon) {
        Resources resources = context.getResources();
        String[] codes = resources.getStringArray(codesArray);
        String[] titles = resources.getStringArray(titlesArray);
        String[] descriptions = resources.getStringArray(descriptionsArray);
        List<Listview_Main> entries = new ArrayList<>();
        // The loop is bounded by codes alone, so titles and descriptions need at least as many
        // items; with 3 codes and 2 titles, i = 2 throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < codes.length; i++) {
            entries.add(new Listview_Main(codes[i], icon, titles[i], descriptions[i]));
        }
        return entries;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ListViewMainHolder holder;

        if (row == null) {
            // The cast needs the context given to the constructor to be an Activity; any other
            // context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Passing parent with false takes the parent's layout params without attaching the
            // row, which ListView attaches itself.
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ListViewMainHolder();
            holder.imgIcon = row.findViewById(R.id.imgIcon);
            holder.txtTitle = row.findViewById(R.id.txtTitle);
            holder.txtDescription = row.findViewById(R.id.txtDescription);
            holder.txtId = row.findViewById(R.id.txtId);
            row.setTag(holder);
        } else {
            // A reused row was made by the branch above, so its tag holds the holder set there.
            holder = (ListViewMainHolder) row.getTag();
        }

        Listview_Main entry = getItem(position);
        holder.imgIcon.setImageResource(entry.icon);
        holder.txtTitle.setText(entry.title);
        holder.txtDescription.setText(entry.description);
        holder.txtId.setText(entry.txtId);

        return row;
    }

    /**
     * Caches the row's four views so a reused row skips findViewById.
     */
    static class ListViewMainHolder {
        ImageView imgIcon;
        TextView txtTitle;
        TextView txtDescription;
        TextView txtId;
    }
}
