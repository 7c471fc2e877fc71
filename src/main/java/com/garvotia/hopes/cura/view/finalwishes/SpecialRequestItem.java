/*
 * Mutable holder of five String values for special requests, each with a plain getter and setter
 * that store or return the value unchanged; all start as null under the default constructor.
 */
package com.garvotia.hopes.cura.view.finalwishes;

public class SpecialRequestItem {
	private String specialRequest;
	private String otherWishes;
	private String financialProvision;
	private String leaveMessage;
	/**
	 * Kept separate from financialProvision and never cross-checked, so setting this to No does
	 * not clear that text.
	 */
	private String isFinancialProvision; //option(Yes/No)

	public String getSpecialRequest() {
		return specialRequest;
	}
	public void setSpecialRequest(String specialRequest) {
		this.specialRequest = specialRequest;
	}
	public String getOtherWishes() {
		return otherWishes;
	}
	public void setOtherWishes(String otherWishes) {
		this.otherWishes = otherWishes;
	}
	public String getFinancialProvision() {
		return financialProvision;
	}
	public void setFinancialProvision(String financialProvision) {
		this.financialProvision = financialProvision;
	}
	public String getLeaveMessage() {
		return leaveMessage;
	}
	public void setLeaveMessage(String leaveMessage) {
		this.leaveMessage = leaveMessage;
	}
	public String getIsFinancialProvision() {
		return isFinancialProvision;
	}
	public void setIsFinancialProvision(String isFinancialProvision) {
		this.isFinancialProvision = isFinancialProvision;
	}
	
	  
   
	
}
