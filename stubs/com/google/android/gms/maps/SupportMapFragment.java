// Stand-in for com.google.android.gms.maps.SupportMapFragment: a fragment whose view lists its
// GoogleMap's markers and camera; getMapAsync hands that map over on the main thread.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        map.setView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map.setView(null);
    }

    /**
     * Unlike Google's, this map needs no Play services to get ready: the callback is simply posted
     * to the main thread at once.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
