/*
 * A list adapter that shows one row per DrFreqModel, with the name in upper case and the visit and
 * frequency counts as text.
 */
package com.application.bmc.atcoofflineplanner;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class DrFreqAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The caller's list is held by reference, so rows reflect whatever it contains when the list
     * view asks for them.
     */
    private List<DrFreqModel> Items;

    public DrFreqAdapter(Activity activity, List<DrFreqModel> Items) {
        this.activity = activity;
        this.Items = Items;
    }

    @Override
    public int getCount() {
        return Items.size();
    }

    @Override
    public Object getItem(int location) {
        return Items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when items are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first row and reused afterwards.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows are reused as they are and only their text is overwritten; the three views
        // are looked up again on each call.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.custom_drfreq_list, null);

        TextView drname= (TextView)convertView.findViewById(R.id.drname);
        TextView drvisit=(TextView)convertView.findViewById(R.id.drvisit);
        TextView drfreq=(TextView)convertView.findViewById(R.id.drfreq);

        DrFreqModel m = Items.get(position);
        // Requires a non-null name; the counts become text by string concatenation, so 4 shows as
        // "4".
        drname.setText(m.getDrName().toUpperCase());
        drvisit.setText(""+m.getDrVisit());
        drfreq.setText(""+m.getDrFreq());

        return convertView;
    }
}
