/*
 * Pairs a how-do-I entry's integer ID with its text, through plain getters and setters.
 */
package com.garvotia.cura.hopes.db.entity;

public class HowDoIMain {
	
	private int howDoIMainID;
	private String howDoIMainText;
	
	public int getHowDoIMainID() {
		return howDoIMainID;
	}
	public void setHowDoIMainID(int howDoIMainID) {
		this.howDoIMainID = howDoIMainID;
	}
	public String getHowDoIMainText() {
		return howDoIMainText;
	}
	public void setHowDoIMainText(String howDoIMainText) {
		this.howDoIMainText = howDoIMainText;
	}

}
