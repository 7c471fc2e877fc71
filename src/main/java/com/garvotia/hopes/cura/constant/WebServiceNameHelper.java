package com.garvotia.hopes.cura.constant;

import com.garvotia.cura.common.CommonFunctions;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

/**
 * Readable name of a queued offline request, for the pending-upload list. A SOAP request is named
 * from its code in WebServiceConstants.WEBSERVICE, a JSON request from its code in
 * WebServiceConstants.WEBSERVICEJSON (the two number spaces overlap, so the type decides), e.g.
 * 24 (SOAP) gives "Update Task List Record".
 */
public class WebServiceNameHelper {

    public static String getSoapName(int webServiceID) {
        return getName(WebServiceConstants.WEBSERVICE.class, webServiceID);
    }

    /**
     * otherDetail is the name the caller stored with the request (a dynamic form's name, a care
     * plan's description); when it is given it names the request.
     */
    public static String getJsonName(int webServiceID, String otherDetail) {
        if (!CommonFunctions.isNullOrEmpty(otherDetail))
            return otherDetail;
        return getName(WebServiceConstants.WEBSERVICEJSON.class, webServiceID);
    }

    /**
     * Takes the first constant of the class holding the code. A code that is in none gives
     * "Request " and the code.
     */
    private static String getName(Class<?> constantClass, int webServiceID) {
        for (Field field : constantClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) || field.getType() != int.class)
                continue;
            try {
                if (field.getInt(null) == webServiceID)
                    return toDisplayName(field.getName());
            } catch (IllegalAccessException e) {
                // every constant there is public
            }
        }
        return "Request " + webServiceID;
    }

    private static String toDisplayName(String constantName) {
        StringBuilder sb = new StringBuilder();
        for (String word : constantName.split("_")) {
            if (word.isEmpty())
                continue;
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(word.substring(0, 1).toUpperCase(Locale.ROOT));
            sb.append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return sb.toString();
    }
}
