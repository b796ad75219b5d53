/*
 * Backs ContactFragment's list: each row shows a contact's name and phone with edit and delete
 * icons. Edit starts EditActivity for a result with request code 2015, passing the row position as
 * a string extra, so the fragment's onActivityResult can reload the list. Delete asks for
 * confirmation, removes a matching phone from the Singleton's list, saves that list as JSON in the
 * "list_contacts" preferences and broadcasts "update_list_contact", which the fragment answers by
 * rebuilding a new adapter from storage.
 */
package com.talrono.callblocker.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentalix.app.blocker.call.R;
import com.talrono.callblocker.EditActivity;
import com.talrono.callblocker.Singleton;
import com.talrono.callblocker.data.Contact;
import com.talrono.callblocker.fragment.ContactFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactAdapter extends BaseAdapter{

	/**
	 * The constructor stores the caller's list itself, which is null when the fragment found
	 * nothing saved.
	 */
	List<Contact> listContact = new ArrayList<Contact>();
	ContactFragment mFragment = null;
	LayoutInflater mInflater;
	
	public ContactAdapter (List<Contact> list, ContactFragment fragment){
		mFragment = fragment;
		this.listContact = list;
        this.mInflater=LayoutInflater.from(mFragment.getActivity());
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the fragment shows no rows when no contacts are saved.
		return listContact != null ? listContact.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		
		return listContact.get(pos);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.item_contact, null);
		TextView contactName = (TextView)view.findViewById(R.id.contact_name);
		TextView contactPhone = (TextView)view.findViewById(R.id.contact_phone);
		
		contactName.setText(listContact.get(pos).getName());
		contactPhone.setText(listContact.get(pos).getPhone());
		
		ImageView editContact = (ImageView)view.findViewById(R.id.edit_contact);
		editContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mFragment.getActivity(), EditActivity.class);
				Bundle bundle = new Bundle();
				// The key is spelled "edit_postion" and the position is sent as a string, so a
				// reader must use the same spelling and parse the number.
				bundle.putString("edit_postion", pos + "");
				i.putExtras(bundle);
				// Started through the fragment, not the activity, so the result for code 2015
				// reaches ContactFragment.onActivityResult, which reloads only on RESULT_OK.
				mFragment.startActivityForResult(i, 2015); //EditActivity
			}
		});
		
		ImageView deleteContact = (ImageView)view.findViewById(R.id.delete_contact);
		deleteContact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Used only for the dialog text; the removal below matches on the phone of the
				// Singleton list's entry at pos.
				final Contact tmpContact = listContact.get(pos);
				AlertDialog.Builder builder = new AlertDialog.Builder(mFragment.getActivity());
				builder.setTitle("Remove contact");
				builder.setMessage("Phone: " + tmpContact.getPhone() + "\r\nName: " + tmpContact.getName());
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		        	   if(Singleton.getInstance(mFragment.getActivity()).getList() != null){
		   					if(Singleton.getInstance(mFragment.getActivity()).getList().size() > 0){
		   						Iterator<Contact> i = Singleton.getInstance(mFragment.getActivity()).getList().iterator();
		   						while (i.hasNext()) {
		   							Contact o = i.next();
		   						    // Only the first entry with an equal phone is removed, and
		   						    // break ends the loop right after Iterator.remove. Phones are
		   						    // compared exactly here, without the space and dash stripping
		   						    // done by Contact.checkInList.
		   						    if(o.getPhone().equals(Singleton.getInstance(mFragment.getActivity()).getList().get(pos).getPhone())){
		   						        i.remove();
		   						        break;
		   						    }
		   						}
		   					}
		   				}
		   				
		   				Gson gson = new Gson();

		   			    Type listType = new TypeToken<List<Contact>>(){}.getType();
		   				// The whole Singleton list is serialised and replaces the stored value,
		   				// even when no entry was removed.
		   				String listInString = gson.toJson(Singleton.getInstance(mFragment.getActivity()).getList(), listType);
		   				
		   				SharedPreferences preferences = mFragment.getActivity().getSharedPreferences("list_contacts", Context.MODE_PRIVATE);
		   				SharedPreferences.Editor editor = preferences.edit();
		   				editor.putString("global_list_contacts", listInString);
		   				// commit writes synchronously, so the fragment reading the preferences on
		   				// the broadcast below sees the new list.
		   				editor.commit();
		   				LocalBroadcastManager.getInstance(mFragment.getActivity()).sendBroadcast(new Intent("update_list_contact"));
		           }
		        });
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int which) {
		                 dialog.dismiss();
		             }
		        });
		        AlertDialog aDialog = builder.create();
		        aDialog.show();
			}
		});
		return view;
	}
}
