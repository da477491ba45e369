/*
 * Fills a grid with eight hour labels, "01:00" through "08:00", using NightDateAdapter.
 */
package com.taltaza.brightseek.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.NightDateAdapter;
import com.taltaza.brightseek.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class NightDateFragment extends Fragment {
    private MyGridView gv;
    private List<String> time=new ArrayList<>();
    private NightDateAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_date,container,false);
        init(view);
        return view;
    }

    private void init(View view) {
        // time is a field, so it is cleared first; otherwise a recreated view would append a
        // second set of labels.
        time.clear();
        // i runs from 1 to 8, and prefixing "0" gives two-digit hours only because i stays below
        // 10; for example, i=8 gives "08:00".
        for(int i=1;i<9;i++)
        {
            time.add("0"+i+":00");
        }
        gv=(MyGridView)view.findViewById(R.id.gv_fragment_Date);
        adapter=new NightDateAdapter(getActivity(),R.layout.item_fragment_date,time);
        gv.setAdapter(adapter);
    }


}
