/*
 * Holds the search keyword for one FindPatientByKeywordRecord call, on top of whatever the Request
 * base sets up from the context.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * Request for FindPatientByKeywordRecord: a free-text patient search.
 */
public class RequestFindPatientByKeywordRecord extends Request {

	private String keyword;

	public RequestFindPatientByKeywordRecord(Context aContext, String keyword) {
		super(aContext);
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

}
