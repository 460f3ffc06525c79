/*
 * Stand-in for Google Maps' MapFragment: shows a plain light FrameLayout in place of the map
 * (no renderer is rebuilt here) and hands its GoogleMap to the ready callbacks.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment holding a map. The map exists once the fragment's view does.
 */
public class MapFragment extends Fragment {

    private final List<OnMapReadyCallback> callbacks = new ArrayList<>();
    private GoogleMap map;

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xEC, 0xEA, 0xE4));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        map = new GoogleMap((FrameLayout) view);
        callBack();
    }

    /**
     * The callback's onMapReady runs on the main thread once the fragment's view exists.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callbacks.add(callback);
        if (map != null) {
            callBack();
        }
    }

    /**
     * Posts each waiting callback's onMapReady to the main looper.
     */
    private void callBack() {
        final GoogleMap readyMap = map;
        for (final OnMapReadyCallback callback : callbacks) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapReady(readyMap);
                }
            });
        }
        callbacks.clear();
    }
}
