/*
 * Logs an exception's message at debug level. When MobiApplication.isEnableErrorLog is set, it
 * also shows the message as a toast. Exceptions raised while logging are swallowed.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.util.Log;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.utils.AppUtils;

public class ExceptionHelper {
	public static void HandleException(Exception ex)
	{
		if(MobiApplication.isEnableErrorLog)
		{
			HandleAndShowException(ex);
		}
		else
		{
			try
			{
			String errorMessage = "" + CommonFunctions.convertToString(ex.getMessage());
			Log.d("HandleException:", errorMessage);
			}
			catch(Exception ex2)
			{}
		}
	}
	
	public static void HandleException(Exception ex, boolean isShowMessage, Context context)
	{
		
	}
	
	/**
	 * The toast uses the application context, so this can be called without an Activity.
	 */
	public static void HandleAndShowException(Exception ex)
	{
		try
		{
		String errorMessage = "" + CommonFunctions.convertToString(ex.getMessage());
		Log.d("HandleException:", errorMessage);
		AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), errorMessage);
		}
		catch(Exception ex2)
		{}
	}
}
