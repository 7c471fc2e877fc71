/*
 * Reads device and app details from android.os.Build and CommonFunctions. Each getter returns a
 * fallback value instead of throwing.
 */
package com.garvotia.cura.common;

import android.os.Build;

public class DeviceHelper {



    /** Returns the consumer friendly device name */
    public static  String getDeviceName() {
        // Drops the manufacturer when the model already starts with it, case-sensitively. For
        // example, manufacturer "acme" with model "acme X1" gives "Acme X1", and with model "X1"
        // gives "Acme X1". Failures are passed to ExceptionHelper and return an empty string.
        try{
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            if (model.startsWith(manufacturer)) {
                return capitalize(model);
            } else {
                return capitalize(manufacturer) + " " + model;
            }
        }catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
            return "";
        }
    }
    /**
     * Unlike getDeviceName, these getters do not report exceptions; they just return "" or 0.
     */
    public static  String getModelNo(){
        try{
            return Build.MODEL;
        }catch (Exception ex){
            return "";
        }
    }
    public static String getDeviceOS(){
        return "Android";
    }

    public static  String getOSVersionCodeName(){
        try{
            return Build.VERSION.RELEASE;
        }catch (Exception ex){
            return "";
        }
    }

    public static  int getOSVersionApi(){
        try{
            return Build.VERSION.SDK_INT;
        }catch (Exception ex){
            return 0;
        }
    }

    public static String getInstalledCuraVersionCodeName(){
        try{
            return CommonFunctions.getAppVersionName();
        }catch (Exception ex){
            return "";
        }
    }

    /**
     * Uppercases only the first character and leaves the rest unchanged. Null or empty input gives
     * an empty string.
     */
    private static String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }
}
