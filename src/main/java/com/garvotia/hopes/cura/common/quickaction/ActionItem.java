package com.garvotia.hopes.cura.common.quickaction;

/**
 * One entry of a QuickAction popup: an id, a title and the text shown under it.
 */
public class ActionItem {

	private int actionId;
	private String title;
	private String information;

	public ActionItem(int actionId, String title, String information) {
		this.actionId = actionId;
		this.title = title;
		this.information = information;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public String getInformation() {
		return information;
	}
}
