/*
 * Holds the inputs for an event photo lookup: a session token, a client type and an event id. The
 * caller supplies all three, and each setter can replace its value later. The sibling requests fix
 * the client type to "1", but this constructor keeps whatever value is passed in, including null.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetEventCalendarPhotosList extends RequestWebservice {

	public RequestGetEventCalendarPhotosList(Context context, String tokenID, String clientTypeID, String eventId) {
		super(context);
		this.tokenID = tokenID;
		this.clientTypeID = clientTypeID;
		this.eventId = eventId;
	}


	public static final String METHOD_NAME ="/ResidentService.svc/GetEventCalanderImageDetails";
    /**
     * The eventId field is paired with the key "EventID", which differs in case from the field
     * name.
     */
    public static final String FIELD_EventID="EventID";
	public static final String FIELD_TOKEN_ID="TokenID";
    public static final String FIELD_CLIENT_TYPE_ID="ClientTypeID";
	
	String tokenID, clientTypeID,eventId;

	
	public String getTokenID() {
		return tokenID;
	}
	public void setTokenID(String tokenID) {
		this.tokenID = tokenID;
	}
	public String getClientTypeID() {
		return clientTypeID;
	}
	public void setClientTypeID(String clientTypeID) {
		this.clientTypeID = clientTypeID;
	}
	public String getEventId() {
		return eventId;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	

}
