/*
 * Exception for parser failures, passing an error code and message to MobiException.
 */
package com.garvotia.hopes.cura.parser;

import com.garvotia.hopes.cura.MobiException;

public class ParserException extends MobiException {

	private static final long serialVersionUID = 774915797627579787L;
	
	/**
	 * Predefined code and message pair for an unusable server response.
	 */
	public static String ERROR_CODE_PARSER_ISSUE = "E010";
	public static String ERROR_MESSAGE_PARSER_ISSUE = "Invalid server response";

	public ParserException(String errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}

}
