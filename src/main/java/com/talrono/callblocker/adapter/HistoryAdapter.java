/*
 * Read-only adapter for the call history list: each row is inflated from item_history and filled
 * with the entry's name, phone and time string, with no click handling. HistoryFragment builds a
 * new instance whenever the saved history changes.
 */
package com.talrono.callblocker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentalix.app.blocker.call.R;
import com.talrono.callblocker.data.History;
import com.talrono.callblocker.fragment.HistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter{

	List<History> listHistory = new ArrayList<History>();
	HistoryFragment mFragment = null;
	LayoutInflater mInflater;
	
	public HistoryAdapter (List<History> list, HistoryFragment fragment){
		mFragment = fragment;
		this.listHistory = list;
        this.mInflater=LayoutInflater.from(mFragment.getActivity());
	}
	
	@Override
	public int getCount() {
		// A null list, as given when no history is saved, shows as zero rows.
		return listHistory != null ? listHistory.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		
		return listHistory.get(pos);
	}

	@Override
	public long getItemId(int position) {
		
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.item_history, null);
		TextView historyName = (TextView)view.findViewById(R.id.history_name);
		TextView historyPhone = (TextView)view.findViewById(R.id.history_phone);
		TextView historyTime = (TextView)view.findViewById(R.id.history_time);
		
		historyName.setText(listHistory.get(pos).getName());
		historyPhone.setText(listHistory.get(pos).getPhone());
		historyTime.setText(listHistory.get(pos).getTime());
		
		return view;
	}
}
