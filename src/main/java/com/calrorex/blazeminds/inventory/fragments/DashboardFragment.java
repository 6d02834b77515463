/*
 * Lists every truck-received record from the local database and, while the fragment is resumed and
 * a user name is stored in the login preferences, starts a SyncData sync on a repeating timer. The
 * interval is read from the database in minutes and converted to milliseconds in onCreateView, so
 * onResume relies on delay having been set there first. A single Handler carries the repeating
 * task, and onPause and onDestroy clear it so no sync fires while the screen is hidden.
 */
package com.calrorex.blazeminds.inventory.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorex.blazeminds.inventory.R;
import com.calrorex.blazeminds.inventory.TruckRecievedAdapter;
import com.calrorex.blazeminds.inventory.database.PosDB;
import com.calrorex.blazeminds.inventory.webservice_url.SyncData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class DashboardFragment extends Fragment {
    Handler handler = new Handler();

    int delay;
    int dashboardRefreshTime;
    Runnable runnable;
    String fName;
    public static final String TAG = DashboardFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    ArrayList<HashMap<String, String>> list, data, Hlist;
    private TruckRecievedAdapter mAdapter;

    public DashboardFragment() {

    }

    public static DashboardFragment newInstance() {
        DashboardFragment fragment = new DashboardFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);

        list = new ArrayList<>();
        PosDB mPosDb = PosDB.getInstance(getActivity());

        //Setting Dashboard Refresh Interval
        dashboardRefreshTime = Integer.parseInt(mPosDb.getMobDashboardRefreshTime());
        // Stored minutes become the Handler delay, e.g. 5 minutes gives 300000 ms; a stored value
        // that is not an integer makes parseInt throw and view creation fails.
        delay = (int) TimeUnit.MINUTES.toMillis(dashboardRefreshTime);

        data = mPosDb.getAllTruckRecieved();

        Log.d("DashboardDelay ", "" + delay);
        // With no rows the RecyclerView gets no layout manager or adapter and stays empty.
        if (data.size() > 0) {

            for (int i = 0; i < data.size(); i++) {
                list.add(data.get(i));

                Log.d("All List:", i + "\n" + String.valueOf(data.get(i)));
            }

            mAdapter = new TruckRecievedAdapter(getActivity(), list);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            recyclerView.setAdapter(mAdapter);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences loginPref = getActivity().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        fName = loginPref.getString("name", "");
        // An empty name, which is the default when no login was saved, skips scheduling entirely.
        if (!fName.equals("")) {
            handler.postDelayed(new Runnable() {
                public void run() {

                    // After the fragment detaches, getActivity is null, so that round's sync is
                    // skipped but the timer still reposts itself.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                new SyncData(getActivity());

                            }
                        });
                    }

                    // Reposting the same Runnable instance keeps a single chain of syncs, delay ms
                    // apart, until the Handler's callbacks are removed.
                    runnable = this;
                    handler.postDelayed(runnable, delay);
                }
            }, delay);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Also drops a sync that was scheduled but has not run yet
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
