/*
 * Call history entry of phone, name and time, all kept as strings and stored by Gson under
 * "phone", "name" and "historyTime".
 */
package com.talrono.callblocker.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class History{
	 @SerializedName("phone")
	private String phone;
	 @SerializedName("name")
	private String name;
	 @SerializedName("historyTime")
	private String historyTime;
	
	public History(String phone, String name, String time){
		this.phone = phone;
		this.name = name;
		this.historyTime = time;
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
	public void setTime(String time){
		this.historyTime = time;
	}
	public String getTime(){
		return this.historyTime;
	}
	
	/**
	 * Appends without any duplicate check, unlike Contact.addToList, so an equal phone still adds
	 * a new entry.
	 */
	public void addToList(List<History> listHistorys){
		listHistorys.add(this);
	}
}
