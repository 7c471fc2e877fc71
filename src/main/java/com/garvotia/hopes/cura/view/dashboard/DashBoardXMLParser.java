/*
 * SAX handler that turns dashboard XML into a list of value models, each with a resident name, a
 * reference number and one DashBoardItem. startElement resets the text buffer and creates a new
 * model on data or a new item on dashboardrecord. characters collects the text, and endElement
 * stores it into the current model or item by element name and links the two. All state lives in
 * fields, so one instance follows one document at a time, and list should be read after parsing
 * ends.
 */
package com.garvotia.hopes.cura.view.dashboard;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DashBoardXMLParser extends DefaultHandler{

	/**
	 * Null until parsing starts, then replaced by a new list at each startDocument.
	 */
	public List<DashBoardlXmlValuesModel> list = null;
	/**
	 * Model currently being filled, created at each data start tag and added to list when that
	 * element ends.
	 */
	DashBoardlXmlValuesModel jobsValues = null; 
	/**
	 * Text seen since the most recent start tag. Each start tag replaces it, so an end tag sees
	 * only the text after its last nested start tag, which suits leaf elements.
	 */
	StringBuilder builder;
	/**
	 * Item of the current dashboardrecord, attached to jobsValues when that element ends.
	 */
	DashBoardItem dashBoardItem;
	
	@Override
	public void startDocument() throws SAXException {

		list = new ArrayList<DashBoardlXmlValuesModel>();
		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		builder = new StringBuilder();
		
		// Matching uses localName, which SAX fills only when the parser is namespace-aware;
		// otherwise no branch here or in endElement matches.
		if (localName.equals("finalwishes")) {
		}else if (localName.equals("data")) {
			jobsValues = new DashBoardlXmlValuesModel();
		}else if (localName.equals("residentname")) {
		}else if (localName.equals("referenceno")) {
		}else if (localName.equals("dashboardrecord")) {
			 dashBoardItem = new DashBoardItem();
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		// These two write into jobsValues, so they have to sit inside a data element. They match
		// names ignoring case, unlike the dashboard fields below.
		if(localName.equalsIgnoreCase("residentname")) {
			jobsValues.setResidentName(builder.toString());
			
		}else if(localName.equalsIgnoreCase("referenceno")) {
			jobsValues.setReferenceNo(builder.toString());
			
		}
		
		// A separate if-chain. residentname and referenceno, handled above, find no match here.
		if(localName.equalsIgnoreCase("data")) {
			// The model joins the list only when its data element closes.
			list.add(jobsValues);
		}else if(localName.equalsIgnoreCase("dashboardrecord")) {
			// Linking happens when the record closes, after its child elements have filled the
			// item. A second dashboardrecord in the same data element would replace the link.
			jobsValues.setDashBoardItem(dashBoardItem);
			
		}else if(localName.equals("dashboard3link")){
			// Item fields match names case-sensitively and need an enclosing dashboardrecord so
			// that dashBoardItem has been created.
			dashBoardItem.setDashBoard3Link(builder.toString());
			
		}else if(localName.equals("dashboard3link")){
			dashBoardItem.setDashBoard3Link(builder.toString());
			
		}else if(localName.equals("dashboard3text1")){
			dashBoardItem.setDashBoard3Text1(builder.toString());
			
		}else if(localName.equals("dashboard3text2")){
			dashBoardItem.setDashBoard3Text2(builder.toString());
			
		}else if(localName.equals("dashboard3text3")){
			dashBoardItem.setDashBoard3Text3(builder.toString());
			
		}else if(localName.equals("dashboard4link")){
			dashBoardItem.setDashBoard4Link(builder.toString());
			
		}else if(localName.equals("dashboard4text1")){
			dashBoardItem.setDashBoard4Text1(builder.toString());
			
		}else if(localName.equals("dashboard4text2")){
			dashBoardItem.setDashBoard4Text2(builder.toString());
			
		}else if(localName.equals("dashboard4text3")){
			dashBoardItem.setDashBoard4Text3(builder.toString());
			
		}else if(localName.equals("dashboard5link")){
			dashBoardItem.setDashBoard5Link(builder.toString());
			
		}else if(localName.equals("dashboard5text1")){
			dashBoardItem.setDashBoard5Text1(builder.toString());
			
		}else if(localName.equals("dashboard5text2")){
			dashBoardItem.setDashBoard5Text2(builder.toString());
			
		}else if(localName.equals("dashboard5text3")){
			dashBoardItem.setDashBoard5Text3(builder.toString());
			
		}else if(localName.equals("dashboard6link")){
			dashBoardItem.setDashBoard6Link(builder.toString());
			
		}else if(localName.equals("dashboard6text1")){
			dashBoardItem.setDashBoard6Text1(builder.toString());
			
		}else if(localName.equals("dashboard6text2")){
			dashBoardItem.setDashBoard6Text2(builder.toString());
			
		}else if(localName.equals("dashboard6text3")){
			dashBoardItem.setDashBoard6Text3(builder.toString());
			
		}
		
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one element's text across several calls, so text is appended rather than
		// assigned.
		String readString = new String(ch,start,length);
		builder.append(readString);
		
	}
}
