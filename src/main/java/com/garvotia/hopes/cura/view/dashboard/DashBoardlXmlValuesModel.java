/*
 * Value model for one data element of the dashboard XML, holding the resident name, the reference
 * number and that element's DashBoardItem, all set by DashBoardXMLParser.
 */
package com.garvotia.hopes.cura.view.dashboard;

public class DashBoardlXmlValuesModel {
	
	private String residentName;
	private String referenceNo;
	DashBoardItem dashBoardItem;
	
	
	public String getResidentName() {
		return residentName;
	}
	public void setResidentName(String residentName) {
		this.residentName = residentName;
	}
	public String getReferenceNo() {
		return referenceNo;
	}
	public void setReferenceNo(String referenceNo) {
		this.referenceNo = referenceNo;
	}
	public DashBoardItem getDashBoardItem() {
		return dashBoardItem;
	}
	public void setDashBoardItem(DashBoardItem dashBoardItem) {
		this.dashBoardItem = dashBoardItem;
	}
	
}
