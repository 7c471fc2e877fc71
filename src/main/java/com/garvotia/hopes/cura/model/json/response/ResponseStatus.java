/*
 * Serializable status block holding a success flag, conflict details, messages, and local-cache
 * and offline-save flags; only Success and Message have accessors.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.cura.common.CommonFunctions;

import java.io.Serializable;

public class ResponseStatus  implements Serializable {

	private boolean Success;
	
	public String ConflictDetail;
	public boolean HasConflict;
	
	public String Message;
	public String ErrorMessage;
	
	public boolean IsLocalCache;
	public String RequestIdentifier;
	public boolean IsOfflineSave;
	
	public boolean isSuccess() {
		return Success;
	}
	public void setSuccess(boolean success) {
		Success = success;
	}

	/**
	 * Returns Message passed through CommonFunctions.convertToString rather than the raw field,
	 * unlike direct reads of the public field.
	 */
	public String getMessage() {
		return CommonFunctions.convertToString(Message);
	}
	public void setMessage(String message) {
		Message = message;
	}	
}
