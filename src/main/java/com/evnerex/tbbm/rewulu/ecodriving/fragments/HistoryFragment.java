/*
 * Shows the saved trips as a vertical list and opens a result screen for a tapped trip.
 * onCreateView inflates the layout on its first call only and returns that same tree on later
 * calls. onResume records the hosting MainActivity, then shows either the list or the no_data
 * view, depending on whether the list from Me.me().getTripDatas() is empty. When the list is
 * shown, onResume installs a new adapter each time. Each row holder keeps the TripData it last
 * drew, so a click can turn that trip into a ResultData before ResultActivity starts.
 */
package com.evnerex.tbbm.rewulu.ecodriving.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnerex.tbbm.rewulu.ecodriving.MainActivity;
import com.evnerex.tbbm.rewulu.ecodriving.Me;
import com.evnerex.tbbm.rewulu.ecodriving.R;
import com.evnerex.tbbm.rewulu.ecodriving.ResultActivity;
import com.evnerex.tbbm.rewulu.ecodriving.models.ResultData;
import com.evnerex.tbbm.rewulu.ecodriving.models.TripData;
import com.evnerex.tbbm.rewulu.ecodriving.utils.Utils;

import java.util.Calendar;
import java.util.List;

public class HistoryFragment extends Fragment{

    private RecyclerView recyclerView;
    private MainActivity activity;
    /**
     * Holds the inflated root between onCreateView calls, so the recycler and its layout manager
     * are set up only once per fragment instance.
     */
    private View view;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The activity field is assigned only in onResume, so a visibility hint that arrives
        // before the first resume is ignored; after that, becoming visible passes index 2 to
        // drawButton.
        if(activity!=null){
            if(isVisibleToUser){
                activity.drawButton(2);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view!=null){
            return view;
        }
        view = inflater.inflate(R.layout.fragment_history,container,false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = (MainActivity) getActivity();
        // Both branches set the visibility of recyclerView and no_data, so a resume after the
        // first trip is saved hides the placeholder again.
        if(Me.me().getTripDatas().isEmpty()){
            recyclerView.setVisibility(View.GONE);
            view.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.no_data).setVisibility(View.GONE);
            // A new adapter is built on every resume because DataAdapter captures the trip list
            // when it is constructed; reusing an old adapter would keep showing whatever list it
            // captured.
            recyclerView.setAdapter(new DataAdapter());
        }

    }

    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.DataHolder> {

        /**
         * Row count and row contents both come from this captured list, and position n in the list
         * becomes row n.
         */
        private final List<TripData> datas = Me.me().getTripDatas();

        @Override
        public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DataHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.box_history,parent,false));
        }

        @Override
        public void onBindViewHolder(DataHolder holder, int position) {
            holder.draw(datas.get(position));
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        public class DataHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TripData data;

            public DataHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            /**
             * Fills every text field from the given trip. The shown duration is time_end minus
             * time_start; for example, a trip from 1000 ms to 61000 ms passes 60000 ms to
             * getDurationBreakdown. Both distances go through Utils.round with 2 and get a " km"
             * suffix.
             */
            public void draw(TripData data){
                this.data = data;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(this.data.getTime_end());

                ((TextView) itemView.findViewById(R.id.title)).setText(this.data.getTitle());
                ((TextView) itemView.findViewById(R.id.time)).setText(Utils.getDurationBreakdown(this.data.getTime_end() - this.data.getTime_start()));
                ((TextView) itemView.findViewById(R.id.date)).setText(Utils.formatTanggalPendek(this.data.getTime_end()));
                ((TextView) itemView.findViewById(R.id.eco_distance)).setText(Utils.round(this.data.getEco_distance(),2)+" km");
                ((TextView) itemView.findViewById(R.id.non_eco)).setText(Utils.round(this.data.getNon_eco_distance(),2)+" km");

                ((TextView) itemView.findViewById(R.id.from)).setText(this.data.getAddress_start());
                ((TextView) itemView.findViewById(R.id.to)).setText(this.data.getAddress_end());

                ((TextView) itemView.findViewById(R.id.motor)).setText(this.data.getMotor());
            }

            /**
             * The data field is whatever trip the last draw call set, so a recycled holder always
             * opens the trip currently shown in its row.
             */
            @Override
            public void onClick(View view) {
                Log.i("VH","click");
                // The result is stored before the activity starts, and the launch uses the
                // fragment's activity field, which onResume sets.
                Me.me().setTripResult(new ResultData(this.data));
                activity.startActivity(new Intent().setClass(activity, ResultActivity.class));
            }

        }

    }

}
