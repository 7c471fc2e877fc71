/*
 * Plain data holder for one discussion: its numeric ID, its name and its creation date kept as a
 * String.
 */
package com.garvotia.cura.hopes.db.entity;

/**
 * One discussion (chat group) of the Discussion table.
 */
public class Discussion {

	private int discussionID;
	private String discussionName;
	private String createdDate;

	public int getDiscussionID() {
		return discussionID;
	}
	public void setDiscussionID(int discussionID) {
		this.discussionID = discussionID;
	}
	public String getDiscussionName() {
		return discussionName;
	}
	public void setDiscussionName(String discussionName) {
		this.discussionName = discussionName;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * Gives the ID and name joined by a space, e.g. 3 and "Staff" become "3 Staff".
	 */
	@Override
	public String toString() {
		return discussionID + " " + discussionName;
	}
}
