/*
 * Fills a list from three parallel string-array resources (menu codes, titles and descriptions),
 * all shown with the launcher icon, through ListView_Main_Adapter. One ClassDialogs is made when
 * the view is created, and the click listener captures it. On a tap, the listener reads the entry
 * back from lvMenu and checks the phone-state permission and the SIM type before opening the
 * activation dialog. When either check fails, it shows a short toast instead.
 */
package com.cytemex.simtk.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cytemex.simtk.ClassDialogs;
import com.cytemex.simtk.ClassSystem;
import com.cytemex.simtk.ListView_Main_Adapter;
import com.cytemex.simtk.R;

/**
 * Lists the operator's USSD services. A tap works only with a classic SIM, as in the data-packages
 * list, and dials the service's code after a confirmation.
 */
public class Fragment_SimlessMenu extends BaseDialFragment {
    private ListView lvMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the data-packages layout; the code needs only that it holds a ListView with id
        // listView1.
        View rootView = inflater.inflate(R.layout.fragment_simless_data_packages, container, false);
        // container must be non-null here, and its context must be an Activity, because the
        // adapter casts that context when it inflates rows.
        ListView_Main_Adapter adapter = new ListView_Main_Adapter(container.getContext(), R.layout.lv_main_row,
                ListView_Main_Adapter.readEntries(container.getContext(), R.array.menu_codes,
                        R.array.menu_titles, R.array.menu_descriptions, R.mipmap.ic_launcher));
        lvMenu = rootView.findViewById(R.id.listView1);
        lvMenu.setAdapter(adapter);
        final ClassDialogs clDialogs = new ClassDialogs(this, getActivity().getBaseContext(), getContext());
        lvMenu.setOnItemClickListener(createMenuOnClickList(clDialogs));

        return rootView;
    }

    @NonNull
    private AdapterView.OnItemClickListener createMenuOnClickList(final ClassDialogs clDialogs) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // The item's toString() result is what alertDialog receives; a null item does
                // nothing.
                Object o = lvMenu.getItemAtPosition(position);
                if (o != null) {
                    // && short-circuits, so the SIM type is read only once the permission check
                    // has passed.
                    if (checkPhoneStatePermission() && ClassSystem.getInstance().Is_Sim_Classic()) {
                        clDialogs.alertDialog(o.toString(),
                                getString(R.string.menu_activation_title),
                                getString(R.string.menu_activation_body),
                                getString(R.string.dlgbtn_negative),
                                getString(R.string.dlgbtn_positive));
                    } else {
                        Toast.makeText(getActivity().getBaseContext(),
                                getString(R.string.txt_invalid_sim_type), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        };
    }
}
