/*
 * Binds a list of doctor rows to a RecyclerView, each row showing serial, code, name, address and
 * speciality beside a map area and a dialer area. The holder listens for taps on those two areas
 * only and passes them, with the row's position, to the single OnItemClickListener set by the
 * owner, which decides what to do. A row with no mobile number, or with either coordinate missing,
 * gets the matching area disabled and greyed. Returning the position as the view type keeps each
 * holder tied to one row.
 */
package com.application.bmc.atcoofflineplanner.DoctorListDayView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.bmc.atcoofflineplanner.R;

import java.util.ArrayList;

public class DoctorListAdapter extends RecyclerView.Adapter<DoctorListAdapter.HomeViewHolder>{

    private int rowLayout;
    private Context context;
    /**
     * data and doclistModels both point at the list given to the constructor; data supplies the
     * count and doclistModels the typed rows, so they always agree in size.
     */
    private ArrayList data;

    OnItemClickListener onItemClickListener;
    ArrayList<doclistModel> doclistModels;


    /**
     * Both callbacks get the tapped area and the adapter position, which also indexes any list the
     * owner built in the same order as this one.
     */
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
        void onDialerClick(View view, int position);
    }

    /**
     * Until a listener is set, taps on the map and dialer areas are ignored by the null checks in
     * onClick.
     */
    public  void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public DoctorListAdapter(Context context, ArrayList<doclistModel> data) {
        this.context=context;
        this.data= data;
        this.rowLayout = R.layout.doctorlistitem;
        doclistModels = data;

    }

    public class HomeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView sno,doccode,docname,docspeciality,docAddress;
        ImageView imageView;
        LinearLayout maps,backlayout,dialer;


        public HomeViewHolder(View view) {
            super(view);

            sno = (TextView) view.findViewById(R.id.doclistID);
            doccode = (TextView) view.findViewById(R.id.doclistCode);
            docname = (TextView) view.findViewById(R.id.doclistNames);
            docspeciality = (TextView) view.findViewById(R.id.doclistSpeciality);
            docAddress= (TextView) view.findViewById(R.id.doclistAddress);
            imageView = (ImageView) view.findViewById(R.id.docImgView);
            backlayout = (LinearLayout) view.findViewById(R.id.backlayout);
          dialer = (LinearLayout) view.findViewById(R.id.dialer);
            maps = (LinearLayout) view.findViewById(R.id.location);
            // Only the map and dialer areas get this holder as their click listener; the rest of
            // the row does nothing when tapped.
            maps.setOnClickListener(this);
            dialer.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // Routes by view id: the location area goes to onItemClick and the dialer area to
            // onDialerClick.
            if(v.getId()==R.id.location)
            {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, getPosition());
                }
            }
            else if(v.getId()==R.id.dialer)
            {
                if (onItemClickListener != null) {
                    onItemClickListener.onDialerClick(v, getPosition());
                }            }
        }
    }

    @Override
    public DoctorListAdapter.HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);

        return new DoctorListAdapter.HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DoctorListAdapter.HomeViewHolder holder, int position) {

        // An empty list draws nothing anyway, since getItemCount then returns 0 and no row is
        // bound.
        if(data.size()!=0)
        {
            holder.sno.setText(doclistModels.get(position).getSno());


            holder.doccode.setText(doclistModels.get(position).getDocCode());
            holder.docname.setText(doclistModels.get(position).getDocName());
            holder.docAddress.setText(doclistModels.get(position).getDocAddress());
            holder.docspeciality.setText(doclistModels.get(position).getDocSpeciality());

            // An empty mobile string disables the dialer area, so taps on it no longer reach
            // onClick, and greys it to show this.
            if(doclistModels.get(position).getDocMobile().equals(""))
            {
                holder.dialer.setEnabled(false);
                holder.dialer.setBackgroundResource(R.color.disabled_color);
            }
            // The map area is disabled when either coordinate is empty, since the map needs both.
            if(doclistModels.get(position).getDocLati().equals("")||doclistModels.get(position).getDocLongi().equals(""))
            {
                holder.maps.setEnabled(false);
                holder.maps.setBackgroundResource(R.color.disabled_color);
            }
        }



    }

    @Override
    public int getItemCount() {
        return  data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With each position its own view type, RecyclerView reuses a holder only for that same
        // position, so the disabled and greyed state set in onBindViewHolder stays with the row it
        // was set for.
        return  position;

    }


}
