package com.garvotia.hopes.cura.model.response;

/**
 * Status block of a SOAP reply (filled by ParserUtils.getResponseStatus). It is the JSON status
 * with the three fields only the SOAP login replies carry.
 */
public class ResponseStatus extends com.garvotia.hopes.cura.model.json.response.ResponseStatus {

	private static final long serialVersionUID = 1L;

	public String AuthenticationCode;
	public String InValidOTPCount;
	public String RemoteWipeActivated;
}
