/*
 * Fills a list from the support numbers, titles and descriptions string arrays, all with the
 * outgoing-call icon, through ListView_Main_Adapter. Unlike the menu list, a tap goes straight to
 * ClassDialogs.alertDialog with the support call title and body, with no permission or SIM-type
 * check. The ClassDialogs made when the view is created is shared by every tap.
 */
package com.cytemex.simtk.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytemex.simtk.ClassDialogs;
import com.cytemex.simtk.ListView_Main_Adapter;
import com.cytemex.simtk.R;

/**
 * Lists the support contacts. A tap asks for a confirmation, whose positive button dials the
 * contact's number.
 */
public class Fragment_SimlessSupport extends BaseDialFragment {
    private ListView lvMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_simless_data_packages, container, false);
        // container must be non-null and carry an Activity context, since the adapter casts it to
        // inflate rows.
        ListView_Main_Adapter adapter = new ListView_Main_Adapter(container.getContext(), R.layout.lv_main_row,
                ListView_Main_Adapter.readEntries(container.getContext(), R.array.support_numbers,
                        R.array.support_titles, R.array.support_descriptions, R.mipmap.img_call_outgoing));
        lvMenu = rootView.findViewById(R.id.listView1);
        lvMenu.setAdapter(adapter);
        final ClassDialogs clDialogs = new ClassDialogs(this, getActivity().getBaseContext(), getContext());
        lvMenu.setOnItemClickListener(createSupportOnClickList(clDialogs));

        return rootView;
    }

    @NonNull
    private AdapterView.OnItemClickListener createSupportOnClickList(final ClassDialogs clDialogs) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // The row is read back from lvMenu; its toString() result goes to the dialog, and
                // a null item is ignored.
                Object o = lvMenu.getItemAtPosition(position);
                if (o != null) {
                    clDialogs.alertDialog(o.toString(),
                            getString(R.string.support_call_title),
                            getString(R.string.support_call_body),
                            getString(R.string.dlgbtn_negative),
                            getString(R.string.dlgbtn_positive));
                }
            }
        };
    }
}
