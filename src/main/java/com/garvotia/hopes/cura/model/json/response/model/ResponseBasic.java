/*
 * Groups generic response holders whose Result is typed as Object, plus an endorsement login
 * result nested in its own container.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.List;

public class ResponseBasic {
	public static class ResponseBasicListObject {
		public ResponseStatus Status;
		public List<Object> Result;
	}
	public static class ResponseBasicSinleObject {
		public ResponseStatus Status;
		public Object Result;
	}
	
	/**
	 * Unlike the static holders, these are inner classes, so each instance needs an enclosing
	 * ResponseBasic object.
	 */
	public class ResponseEndorsementLoginContainer {		
		public ResponseStatus Status;
		public ResponseEndorsementLogin Result;
	}
	
	public class ResponseEndorsementLogin {
		public int UserID;
		public String UserName;
		public String UserDisplayName;
		public String AuthenticationStatus;
	}
}
