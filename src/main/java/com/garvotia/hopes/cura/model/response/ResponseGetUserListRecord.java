package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.User;

import java.util.ArrayList;

public class ResponseGetUserListRecord extends Response {

	private static final long serialVersionUID = 1L;
	
	private ArrayList<User> listUsers;

	public ResponseGetUserListRecord(){
		listUsers = new ArrayList<User>();
	}
	
	public ArrayList<User> getListUsers() {
		return listUsers;
	}

	/**
	 * Adds one user to the list (the parser calls it once per record).
	 */
	public void setListUsers(User user) {
		this.listUsers.add(user);
	}
}
