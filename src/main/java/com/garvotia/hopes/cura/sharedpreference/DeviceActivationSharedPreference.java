/*
 * Keeps a device's registration status and its identifier in one private SharedPreferences file.
 * The status is stored as Gson JSON under one key and the identifier as plain text under another.
 * The getters read back what the setters wrote, and both writes use commit, which writes to
 * storage before returning.
 */
package com.garvotia.hopes.cura.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.request.SDMDeviceRegistration;

public class DeviceActivationSharedPreference 
{
	private static String SHAREDPREFNAME = "CURADEVICEPREF";
	private static String PREFKEY_DEVIVEIDENTIFIER = "PREFKEY_DEVIVEIDENTIFIER";
	private static String PREFKEY_DEVIVEACTIVATIONOBJECT = "PREFKEY_DEVIVEACTIVATIONOBJECT";

    
    public static void setDeviveActivationObject(SDMDeviceRegistration.DeviceRegistrationStatus status)
    {
        try 
        { 
        	Gson gson = null;
        	String objectJson = "";
        	// A null status stores an empty string, which the getter turns back into null, so
        	// passing null clears the saved object.
        	if(status!=null)
        	{
        		gson = new Gson();
        		objectJson = gson.toJson(status);
        	}

            SharedPreferences settings = MobiApplication.getAppContext().getSharedPreferences(SHAREDPREFNAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
             
            editor.putString(PREFKEY_DEVIVEACTIVATIONOBJECT, objectJson);
            
            editor.commit();
        } catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
        }
    }

    public static SDMDeviceRegistration.DeviceRegistrationStatus getDeviveActivationObject()
    {
    	try 
        { 
    		SharedPreferences  settings =MobiApplication.getAppContext().getSharedPreferences(SHAREDPREFNAME, Context.MODE_PRIVATE);
            String objectJson = settings.getString(PREFKEY_DEVIVEACTIVATIONOBJECT, "");
 
            Gson gson = new Gson();
            // Gson returns null for the empty default, so an unset or cleared entry yields null.
            // Any exception is also passed to ExceptionHelper and ends in null.
            SDMDeviceRegistration.DeviceRegistrationStatus status = gson.fromJson(objectJson, SDMDeviceRegistration.DeviceRegistrationStatus.class);

            return status;
        } catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
        return null;
    }
    
    public static String getSavedSharedDeviceIdentifier()
    {
    	String identifier = "";
		try 
        {

            SharedPreferences  settings =MobiApplication.getAppContext().getSharedPreferences(SHAREDPREFNAME, Context.MODE_PRIVATE);
            // An empty string comes back when no identifier was saved or when reading fails.
            identifier = settings.getString(PREFKEY_DEVIVEIDENTIFIER, "");
        } catch (Exception ex) {

			ExceptionHelper.HandleException(ex);
        }
		return identifier;
    }
    public static void savedSharedDeviceIdentifier(String identifier)
    {
        // Unlike the other methods, this one has no try block, so a failure here reaches the
        // caller.
        SharedPreferences settings = MobiApplication.getAppContext().getSharedPreferences(SHAREDPREFNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
         
        editor.putString(PREFKEY_DEVIVEIDENTIFIER, identifier);
        
        editor.commit();
    }


	
}
