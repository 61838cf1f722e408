/*
 * Builds two call records that differ only in id and direction, and checks the text and icon of
 * each row ListView_CDR_Adapter makes.
 */
package com.cytemex.simtk;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * ListView_CDR_Adapter turns call records into rows.
 */
@RunWith(RobolectricTestRunner.class)
public class CdrAdapterTest {

    /**
     * Both arrays are read by the same index, so each key gets the value in its slot.
     */
    private static HashMap<String, String> record(String id, String direction) {
        HashMap<String, String> record = new HashMap<>();
        String[] keys = {"uniqueid", "calldate", "ccost", "curr", "duration", "cdir", "anum", "adest", "bnum", "bdest"};
        String[] values = {id, "2026-12-01 10:00", "0.50", "EUR", "01:20", direction, "3861000111", "Slovenia", "39061234567", "Italy"};
        for (int i = 0; i < keys.length; i++) record.put(keys[i], values[i]);
        return record;
    }

    @Test
    public void outgoingRecordsShowTheCalledSideAndOthersTheCaller() {
        // A set-up activity gives the adapter a context it can inflate rows with.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<HashMap<String, String>> records = new ArrayList<>();
        records.add(record("c1", "O"));
        records.add(record("c2", "I"));
        ListView_CDR_Adapter adapter = new ListView_CDR_Adapter(activity, records);
        FrameLayout parent = new FrameLayout(activity);
        assertEquals(2, adapter.getCount());

        View outgoing = adapter.getView(0, null, parent);
        // Direction O shows the called side (bnum with a leading + and bdest), then date, id, cost
        // with currency and duration, joined by TestSupport.texts.
        assertEquals("+39061234567 | Italy | 2026-12-01 10:00 | c1 | 0.50 EUR | 01:20", TestSupport.texts(outgoing));
        assertEquals(R.mipmap.img_call_outgoing, icon(outgoing));

        View incoming = adapter.getView(1, null, parent);
        assertEquals("+3861000111 | Slovenia | 2026-12-01 10:00 | c2 | 0.50 EUR | 01:20", TestSupport.texts(incoming));
        assertEquals(R.mipmap.img_call_incoming, icon(incoming));
    }

    private static int icon(View row) {
        // Reads the resource id the row's state drawable was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.imgCDRState)).getDrawable()).getCreatedFromResId();
    }
}
