/*
 * Maps a login error code to the message the user sees. It compares the code against ten known
 * codes in a fixed order and returns the text of the first match. Any other code gets a generic
 * retry message, so the method never returns null.
 */
package com.garvotia.hopes.cura.constant;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.webservice.WebServiceException;

/**
 * Text for a failed login reply, from the code the server puts in the status message. The texts
 * are those the login screen (HomeActivity) shows for the same codes.
 */
public class LoginMessageHelper {

    /**
     * Each check returns at once, so if two of the codes it compares against were ever equal, the
     * earlier text would win.
     */
    public static String getFailedMessage(String errorCode) {
        if (CommonFunctions.ifStringsSame(errorCode, WebServiceException.ERROR_CODE_INVALID_LOGIN))
            return "Invalid Username or Password. Please try again";
        if (CommonFunctions.ifStringsSame(errorCode, WebServiceException.ERROR_CODE_LOGIN_BLOCKED))
            return "Your account has been locked, Please seek administrator assistance";
        // Literal codes are compared the same way as the named WebServiceException constants; a
        // new code needs its own check placed above the fallback return.
        if (CommonFunctions.ifStringsSame(errorCode, "E001MD"))
            return "Mobile login has been disabled for this account, Please seek administrator assistance";
        if (CommonFunctions.ifStringsSame(errorCode, "E001IA"))
            return "Your account has been deactivated, Please seek administrator assistance";
        if (CommonFunctions.ifStringsSame(errorCode, "LE05"))
            return "Login failed because you are not on shift at this time.";
        if (CommonFunctions.ifStringsSame(errorCode, WebServiceException.ERROR_CODE_INVALID_LOCATION_LOGIN))
            return "Login is not allowed at this Location";
        if (CommonFunctions.ifStringsSame(errorCode, "E005"))
            return "Invalid Network Zone. Ensure you are in the Care Home Network.";
        // The last three checks cover the six-digit-code step, so this method serves both the
        // password reply and the two-factor reply.
        if (CommonFunctions.ifStringsSame(errorCode, WebServiceException.ERROR_CODE_2FACTOR_OTP_WRONG))
            return "Invalid 6 Digit Code. Please enter correct 6 digit code again.";
        if (CommonFunctions.ifStringsSame(errorCode, WebServiceException.ERROR_CODE_2FACTOR_OTP_WRONG_ATTEMPT_EXCEED))
            return "You entered incorrect 6 digit code multiple times. Please try again after a few minutes later";
        if (CommonFunctions.ifStringsSame(errorCode, WebServiceException.ERROR_CODE_2FACTOR_OTP_BLOCKED))
            return "Two factor authentication is blocked now. Please check with Administrator";
        // Reached for any code that no check above matched.
        return "Login failed, please try again";
    }
}
