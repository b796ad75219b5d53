/*
 * Shows the saved contacts: the JSON under "global_list_contacts" in the "list_contacts"
 * preferences is parsed with Gson into Contact objects and handed to a ContactAdapter. The list is
 * reloaded from storage on the local "update_list_contact" broadcast, sent after a delete, and on
 * a RESULT_OK result for request code 2015 from EditActivity, opened by the no_contact area or a
 * row's edit icon. Each reload builds a new adapter rather than changing the old one. The adapter
 * sits in a static field so getAdapter can reach the latest one from outside.
 */
package com.talrono.callblocker.fragment;

import android.app.Activity;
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
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentalix.app.blocker.call.R;
import com.talrono.callblocker.EditActivity;
import com.talrono.callblocker.adapter.ContactAdapter;
import com.talrono.callblocker.data.Contact;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends Fragment {

	 /**
	  * Static, so it outlives this fragment instance and always points to the adapter built last
	  * by any instance.
	  */
	 static ContactAdapter contactAdater = null;
	 List<Contact> listContacts = new ArrayList<Contact>();
	 ListView lvContact = null;
	 RelativeLayout addContact = null;
	 
	 BroadcastReceiver recieve=new BroadcastReceiver() {          
	       @Override
	       public void onReceive(Context context, Intent intent) {
	    	   String sList = getActivity().getSharedPreferences("list_contacts", Context.MODE_PRIVATE).getString("global_list_contacts", null);
	    	   Gson gson = new Gson();

    		   Type listType = new TypeToken<List<Contact>>(){}.getType();
    		   
    		   List<Contact> listContacts2 = null;
    		   // Empties the list held by the previous adapter; the new adapter gets the freshly
    		   // parsed list, so this field stays empty until the next onCreateView.
    		   if(listContacts != null)
    			   listContacts.clear();
    		   listContacts2 = gson.fromJson(sList, listType);
    		   // The adapter holds listContacts2 itself; a null parse result, when nothing is
    		   // saved, shows as an empty list.
    		   contactAdater = new ContactAdapter(listContacts2, ContactFragment.this);
    		   lvContact.setAdapter(contactAdater);
    		   contactAdater.notifyDataSetChanged();
	       }

	    
  };
	    
	 
	@Override
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        
        // The no_contact area opens EditActivity without the position extra that a row's edit icon
        // sends.
        addContact = (RelativeLayout)rootView.findViewById(R.id.no_contact);
        addContact.setOnClickListener(new View.OnClickListener() {        
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(), EditActivity.class);
				startActivityForResult(intent, 2015);
			}
		});
        
        String sList = getActivity().getSharedPreferences("list_contacts", Context.MODE_PRIVATE).getString("global_list_contacts", null);
 	    Gson gson = new Gson();

 	    Type listType = new TypeToken<List<Contact>>(){}.getType();
 	    // Null when nothing has been saved yet; ContactAdapter counts that as zero rows.
 	    listContacts = gson.fromJson(sList, listType);
        
        lvContact = (ListView) rootView.findViewById(R.id.listContact);
        // The outer 0 entries are fully transparent, so the opaque middle colour fades out to both
        // ends.
        GradientDrawable lDivider= new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT , new int[] {0, 0xFF755846, 0});
		lvContact.setDivider(lDivider);
		// A 1-pixel line drawn with the gradient above.
		lvContact.setDividerHeight(1);
		contactAdater = new ContactAdapter(listContacts, this);
        lvContact.setAdapter(contactAdater);
        // Registered with each new view and removed in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity())
        .registerReceiver(recieve, new IntentFilter("update_list_contact"));
        return rootView;
    }
	
	/**
	 * Returns the adapter built last, or null before any onCreateView.
	 */
	public static ContactAdapter getAdapter(){
		return contactAdater;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2015) {
			// A cancelled edit leaves the shown list as it is.
			if (resultCode == Activity.RESULT_OK) {
				String sList = getActivity().getSharedPreferences("list_contacts", Context.MODE_PRIVATE).getString("global_list_contacts", null);
				Gson gson = new Gson();

	    		   Type listType = new TypeToken<List<Contact>>(){}.getType();
	    		   
	    		   List<Contact> listContacts2 = gson.fromJson(sList, listType);
	    		   contactAdater = new ContactAdapter(listContacts2, this);
	    		   lvContact.setAdapter(contactAdater);
	    		   contactAdater.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the receiver here stops broadcasts from reaching a destroyed view's lvContact.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(recieve);
	}
}
