/*
 * Plain holder for one dashboard record filled by DashBoardXMLParser. Besides dashBoardNo, each of
 * the numbers 3 to 6 gets one link field and three text fields, each matching one XML element of
 * the same lowercase name, e.g. dashboard4text2 feeds dashBoard4Text2.
 */
package com.garvotia.hopes.cura.view.dashboard;

public class DashBoardItem {
	
	/**
	 * Read and written only through its getter and setter; DashBoardXMLParser does not set it.
	 */
	private  String dashBoardNo;
	/**
	 * Set from the dashboard3link element. Like every field here it stays null when the element is
	 * missing, because the parser calls a setter only when the matching end tag is read.
	 */
	private String dashBoard3Link;
	/**
	 * Text values are stored exactly as the parser collected them, with no trimming, so whitespace
	 * inside the element is kept.
	 */
	private String dashBoard3Text1;
	private String dashBoard3Text2;
	private String dashBoard3Text3;
	
	/**
	 * Group fed by the dashboard4link and dashboard4text1 to dashboard4text3 elements. The parser
	 * matches these names case-sensitively, so a differently cased tag leaves the field null.
	 */
	private String dashBoard4Link;
	private String dashBoard4Text1;
	private String dashBoard4Text2;
	private String dashBoard4Text3;
	
	/**
	 * Group fed by the dashboard5 elements, set by the same rules as the groups above.
	 */
	private String dashBoard5Link;
	private String dashBoard5Text1;
	private String dashBoard5Text2;
	private String dashBoard5Text3;
	
	/**
	 * Group fed by the dashboard6 elements, set by the same rules as the groups above.
	 */
	private String dashBoard6Link;
	private String dashBoard6Text1;
	private String dashBoard6Text2;
	private String dashBoard6Text3;
	
	public String getDashBoardNo() {
		return dashBoardNo;
	}
	public void setDashBoardNo(String dashBoardNo) {
		this.dashBoardNo = dashBoardNo;
	}
	public String getDashBoard3Link() {
		return dashBoard3Link;
	}
	public void setDashBoard3Link(String dashBoard3Link) {
		this.dashBoard3Link = dashBoard3Link;
	}
	public String getDashBoard3Text1() {
		return dashBoard3Text1;
	}
	public void setDashBoard3Text1(String dashBoard3Text1) {
		this.dashBoard3Text1 = dashBoard3Text1;
	}
	public String getDashBoard3Text2() {
		return dashBoard3Text2;
	}
	public void setDashBoard3Text2(String dashBoard3Text2) {
		this.dashBoard3Text2 = dashBoard3Text2;
	}
	public String getDashBoard3Text3() {
		return dashBoard3Text3;
	}
	public void setDashBoard3Text3(String dashBoard3Text3) {
		this.dashBoard3Text3 = dashBoard3Text3;
	}
	public String getDashBoard4Link() {
		return dashBoard4Link;
	}
	public void setDashBoard4Link(String dashBoard4Link) {
		this.dashBoard4Link = dashBoard4Link;
	}
	public String getDashBoard4Text1() {
		return dashBoard4Text1;
	}
	public void setDashBoard4Text1(String dashBoard4Text1) {
		this.dashBoard4Text1 = dashBoard4Text1;
	}
	public String getDashBoard4Text2() {
		return dashBoard4Text2;
	}
	public void setDashBoard4Text2(String dashBoard4Text2) {
		this.dashBoard4Text2 = dashBoard4Text2;
	}
	public String getDashBoard4Text3() {
		return dashBoard4Text3;
	}
	public void setDashBoard4Text3(String dashBoard4Text3) {
		this.dashBoard4Text3 = dashBoard4Text3;
	}
	public String getDashBoard5Link() {
		return dashBoard5Link;
	}
	public void setDashBoard5Link(String dashBoard5Link) {
		this.dashBoard5Link = dashBoard5Link;
	}
	public String getDashBoard5Text1() {
		return dashBoard5Text1;
	}
	public void setDashBoard5Text1(String dashBoard5Text1) {
		this.dashBoard5Text1 = dashBoard5Text1;
	}
	public String getDashBoard5Text2() {
		return dashBoard5Text2;
	}
	public void setDashBoard5Text2(String dashBoard5Text2) {
		this.dashBoard5Text2 = dashBoard5Text2;
	}
	public String getDashBoard5Text3() {
		return dashBoard5Text3;
	}
	public void setDashBoard5Text3(String dashBoard5Text3) {
		this.dashBoard5Text3 = dashBoard5Text3;
	}
	public String getDashBoard6Link() {
		return dashBoard6Link;
	}
	public void setDashBoard6Link(String dashBoard6Link) {
		this.dashBoard6Link = dashBoard6Link;
	}
	public String getDashBoard6Text1() {
		return dashBoard6Text1;
	}
	public void setDashBoard6Text1(String dashBoard6Text1) {
		this.dashBoard6Text1 = dashBoard6Text1;
	}
	public String getDashBoard6Text2() {
		return dashBoard6Text2;
	}
	public void setDashBoard6Text2(String dashBoard6Text2) {
		this.dashBoard6Text2 = dashBoard6Text2;
	}
	public String getDashBoard6Text3() {
		return dashBoard6Text3;
	}
	public void setDashBoard6Text3(String dashBoard6Text3) {
		this.dashBoard6Text3 = dashBoard6Text3;
	}
}
