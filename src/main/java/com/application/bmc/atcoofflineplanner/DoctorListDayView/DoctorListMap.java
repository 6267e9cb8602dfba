/*
 * Full-screen dialog that shows one doctor's location on a Google map. onCreateView parses the
 * coordinates and address from its arguments and asks the map fragment for its map; onMapReady
 * then places a marker titled with the address and centres the camera on it. onDestroyView removes
 * the map fragment again when this dialog's view goes away.
 */
package com.application.bmc.atcoofflineplanner.DoctorListDayView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.application.bmc.atcoofflineplanner.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class DoctorListMap extends DialogFragment implements OnMapReadyCallback {

    public static final String TAG = "FullScreenDialog";
    private GoogleMap mMap;
    Double docLati,docLongi;
    String docAddress;
    SupportMapFragment mapFragment;
   View view;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.FullScreenDialogStyle);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A view kept from an earlier call is detached from its old parent before a new one is
        // inflated in its place.
        if (view != null)
        {
            ViewGroup parent = (ViewGroup) view.getParent();

            if (parent != null)
                parent.removeView(view);
        }

            view  =  inflater.inflate(R.layout.doclistmap, container, false);
             // The map fragment is looked up by id in the activity's fragment manager, not in this
             // dialog's child manager.
             mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // onMapReady reads docLati, docLongi and docAddress, which are set just below, so they
            // must be in place before the map callback runs.
            mapFragment.getMapAsync(this);

             // "Lati" and "Longi" must be numeric strings; the list disables the map for a doctor
             // with an empty one.
             docLati = Double.parseDouble(getArguments().getString("Lati"));
             docLongi = Double.parseDouble(getArguments().getString("Longi"));
             docAddress =getArguments().getString("Address");

        return view;

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Removes the map fragment along with this dialog's view so it does not stay attached
        // after the dialog's view is gone.
        if (mapFragment != null)
            getFragmentManager().beginTransaction().remove(mapFragment).commit();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng doctorLocation = new LatLng(docLati,docLongi);
       // showInfoWindow opens the marker's title bubble, showing the address, without waiting for
       // a tap.
       mMap.addMarker(new MarkerOptions().position(doctorLocation).title(docAddress)).showInfoWindow();
        // Centres on the marker at zoom level 15 in one step, with no animation.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(doctorLocation,15));
    }
}
