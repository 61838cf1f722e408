/*
 * Turns a list of string maps, one per call record, into rows built from lv_cdr_row. getCount
 * reports the list size. getView reads the map at each position by fixed keys and picks the
 * number, destination and icon according to the call direction. A new row view is inflated on
 * every getView call.
 */
package com.cytemex.simtk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ListView_CDR_Adapter extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * Overwritten in each getView with the map being bound, so it only holds the most recently
     * shown record.
     */
    HashMap<String, String> resultp = new HashMap<>();
    ArrayList<HashMap<String, String>> data;
    Context context;

    public ListView_CDR_Adapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        data = arraylist;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Declare Variables
        TextView txtCDRId, txtCDRandNum, txtCDRDate, txtCDRCost, txtCDRDest, txtCDRDur;
        ImageView imgCDRState;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.lv_cdr_row, parent, false);
        // Get the position
        resultp = data.get(position);
        // Locate the views in lv_cdr_row.xml
        txtCDRId = itemView.findViewById(R.id.txtCDRId);
        imgCDRState = itemView.findViewById(R.id.imgCDRState);
        txtCDRDate = itemView.findViewById(R.id.txtCDRDate);
        txtCDRandNum = itemView.findViewById(R.id.txtCDRNum);
        txtCDRCost = itemView.findViewById(R.id.txtCDRCost);
        txtCDRDur = itemView.findViewById(R.id.txtCDRDur);
        txtCDRDest = itemView.findViewById(R.id.txtCDRDest);
        txtCDRId.setText(resultp.get("uniqueid"));
        txtCDRDate.setText(resultp.get("calldate"));
        // Cost and currency are joined with a space; for example "0.25" and "EUR" show as "0.25
        // EUR".
        txtCDRCost.setText(resultp.get("ccost") + " " + resultp.get("curr"));
        txtCDRDur.setText(resultp.get("duration"));
        // A cdir of "O" shows the B side with the outgoing icon. Any other value is shown as
        // incoming with the A side. Both numbers get a "+" prefix, so "441234" displays as
        // "+441234".
        if (resultp.get("cdir").equals("O")) {
            txtCDRandNum.setText("+" + resultp.get("bnum"));
            txtCDRDest.setText(resultp.get("bdest"));
            imgCDRState.setImageResource(R.mipmap.img_call_outgoing);
        } else {
            txtCDRandNum.setText("+" + resultp.get("anum"));
            txtCDRDest.setText(resultp.get("adest"));
            imgCDRState.setImageResource(R.mipmap.img_call_incoming);
        }
        // Capture button clicks on ListView items
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        return itemView;
    }
}
