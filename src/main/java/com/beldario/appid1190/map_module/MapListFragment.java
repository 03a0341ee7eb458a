package com.beldario.appid1190.map_module;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * The list tab of a map screen: a ListView handed to the activity as its listView, filled by the
 * activity's onLocationReady with the rows for the current location.
 */
public class MapListFragment extends Fragment {

    BaseMapActivity activity;
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (BaseMapActivity) getActivity();
        listView = new ListView(activity);
        activity.listView = listView;
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.onLocationReady(activity.locationTracker.getLocation(), null, null);
    }

    /**
     * Redraws the rows of the adapter in place.
     */
    public void refresh() {
        if (activity != null) {
            BaseAdapter adapter = activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
