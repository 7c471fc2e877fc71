/*
 * Plain data holder pairing one user ID with one discussion ID under its own row ID, with a getter
 * and setter for each.
 */
package com.garvotia.cura.hopes.db.entity;

/**
 * Links a user to a discussion (DiscussionUserJunction table).
 */
public class DiscussionUserJunction {

	private int discussionUserID;
	private int discussionID;
	private int userID;

	public int getDiscussionUserID() {
		return discussionUserID;
	}
	public void setDiscussionUserID(int discussionUserID) {
		this.discussionUserID = discussionUserID;
	}
	public int getDiscussionID() {
		return discussionID;
	}
	public void setDiscussionID(int discussionID) {
		this.discussionID = discussionID;
	}
	public int getUserID() {
		return userID;
	}
	public void setUserID(int userID) {
		this.userID = userID;
	}

	/**
	 * Lists the row ID, discussion ID and user ID in that order, e.g. "7 3 12".
	 */
	@Override
	public String toString() {
		return discussionUserID + " " + discussionID + " " + userID;
	}
}
