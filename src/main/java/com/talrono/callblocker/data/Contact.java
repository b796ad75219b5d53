/*
 * Contact record of a phone and a name, stored by Gson under the keys "phone" and "name" in the
 * saved contact list.
 */
package com.talrono.callblocker.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Contact implements Serializable{

	 @SerializedName("phone")
	private String phone;
	 @SerializedName("name")
	private String name;
	
	
	public Contact(String phone, String name){
		this.phone = phone;
		this.name = name;
	}
	
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
	/**
	 * Phones are compared after removing spaces and dashes, so "555 12-34" matches "5551234";
	 * other characters such as "+" still count. An empty list gives false.
	 */
	public boolean checkInList(List<Contact> listContacts){
		boolean isExist = false;
		for(int i = 0; i < listContacts.size(); i++){
			Contact tmp = listContacts.get(i);
			String currPhone = this.getPhone().replaceAll(" ", "").replaceAll("-", "");
			String tmpPhone = tmp.getPhone().replaceAll(" ", "").replaceAll("-", "");
			if(currPhone.equals(tmpPhone)){
				isExist = true;
				break;
			}
		}
		return isExist;
	}
	
	/**
	 * Appends only when no entry has the same normalised phone, so the existing entry and its name
	 * are kept.
	 */
	public void addToList(List<Contact> listContacts){
		if(this.checkInList(listContacts) == false){
			listContacts.add(this);
		}
	}
}
