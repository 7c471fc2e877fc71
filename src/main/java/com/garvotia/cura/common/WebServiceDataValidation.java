/*
 * Checks that a parsed service reply carries a result and a successful status; a null template, a
 * null result and a null status all count as invalid.
 */
package com.garvotia.cura.common;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

public class WebServiceDataValidation {

	public static boolean isServiceResponseValid(ParserGenericGetTemplate parserData) {
		
		boolean isValid = false;
		
		try
		{
			if(parserData != null && parserData.Result != null && parserData.Status.isSuccess() == true)
			{
				isValid = true;
			}
		}
		catch (Exception ex) {
			isValid = false;
		}
		
		return isValid;
	}


	public static class ParserGenericGetTemplate<T> {
		public T Result;
		public ResponseStatus Status;
	}
}
