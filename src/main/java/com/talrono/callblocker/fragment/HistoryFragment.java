/*
 * Shows the call history saved as JSON under "global_list_history" in the "list_history"
 * preferences, parsed by Gson into History objects for a HistoryAdapter. The list is read when the
 * view is created and read again on each local "update_history" broadcast. Each read builds a new
 * adapter over the freshly parsed list, so nothing is appended in place.
 */
package com.talrono.callblocker.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentalix.app.blocker.call.R;
import com.talrono.callblocker.adapter.HistoryAdapter;
import com.talrono.callblocker.data.History;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {
	List<History> listHistory = new ArrayList<History>();
	ListView lvHistory = null;
	HistoryAdapter historyAdater = null;
	
	/**
	 * The intent's contents are never read; the whole history is reloaded from storage instead.
	 */
	BroadcastReceiver recieve=new BroadcastReceiver() {          
	       @Override
	       public void onReceive(Context context, Intent intent) {
				String sList = getActivity().getSharedPreferences("list_history", Context.MODE_PRIVATE).getString("global_list_history", null);
	    	   
	    	   Gson gson = new Gson();
				
			   Type listType = new TypeToken<List<History>>(){}.getType();
				   
			   // fromJson returns null when nothing is stored, which the adapter treats as empty.
			   List<History> listHis = gson.fromJson(sList, listType);
			   // The listHistory field still holds the list loaded in onCreateView; only the
			   // adapter gets the new one.
			   historyAdater = new HistoryAdapter(listHis, HistoryFragment.this);
			   lvHistory.setAdapter(historyAdater);
			   historyAdater.notifyDataSetChanged();
	       }
	 };
	    
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
      
        String sList = getActivity().getSharedPreferences("list_history", Context.MODE_PRIVATE).getString("global_list_history", null);
        
        Gson gson = new Gson();
		
		Type listType = new TypeToken<List<History>>(){}.getType();
		// Null when no history has been saved; HistoryAdapter shows that as no rows.
		listHistory = gson.fromJson(sList, listType);
        
        lvHistory = (ListView) rootView.findViewById(R.id.listHistory);
        
        // Same divider as the contact list: the opaque middle colour fades out to both ends.
        GradientDrawable lDivider= new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT , new int[] {0, 0xFF755846, 0});
		lvHistory.setDivider(lDivider);
		// A 1-pixel line drawn with the gradient above.
		lvHistory.setDividerHeight(1);
        
        historyAdater = new HistoryAdapter(listHistory, this);
        lvHistory.setAdapter(historyAdater);
        // Registered with each new view and removed in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity())
        .registerReceiver(recieve, new IntentFilter("update_history"));
        return rootView;
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the receiver here stops broadcasts from reaching a destroyed view's lvHistory.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(recieve);
	}
	
}
