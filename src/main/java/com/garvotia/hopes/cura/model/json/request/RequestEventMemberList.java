/*
 * Holds an event ID and a token for the GetCalendarEventMemberList service call. The client type
 * is fixed at "1" on construction.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestEventMemberList extends RequestWebservice {
	
	public static final String METHOD_NAME = "/ResidentService.svc/GetCalendarEventMemberList";
	
	public static final String FIELD_EVENT_ID = "EventID";
	public static final String FIELD_TOKEN_ID = "TokenID";

	public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
	
	/**
	 * The event whose member list is requested; kept as a string, not a number.
	 */
	String eventID;
	String tokenID;
	String clientTypeID;

	
	/**
	 * Takes the event ID before the token, the reverse of several other request classes here.
	 */
	public RequestEventMemberList(Context context, String eventID, String tokenID)
	{
		super(context);
		this.eventID = eventID;
		this.tokenID = tokenID;
		clientTypeID = "1";
	}

	public String getEventID() {
		return eventID;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public String getClientTypeID() {
		return clientTypeID;
	}

	public void setClientTypeID(String clientTypeID) {
		this.clientTypeID = clientTypeID;
	}

	public String getTokenID() {
		return tokenID;
	}

	public void setTokenID(String tokenID) {
		this.tokenID = tokenID;
	}
	
}
