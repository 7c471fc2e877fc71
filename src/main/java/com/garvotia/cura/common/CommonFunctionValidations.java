/*
 * Builds user-facing validation prompts by loading a message template from string resources and
 * replacing its {FIELDNAME} placeholder with a field label.
 */
package com.garvotia.cura.common;

import android.content.Context;

import com.garvotia.hopes.cura.R;

public class CommonFunctionValidations {
    /**
     * Uses the generic validation template. If either resource lookup throws, the exception is
     * swallowed and an empty string is returned.
     */
    public static String getFieldValidationMessage(Context context, int fieldNameResourceId) {
        String validationFormat = "";
        try {
            String fldN = context.getString(fieldNameResourceId);

            validationFormat = context.getString(R.string.validation_fieldgeneric);
            // replace swaps every occurrence of the placeholder. For example, a template such as
            // "Please enter {FIELDNAME}" with the label "Age" gives "Please enter Age".
            validationFormat = validationFormat.replace("{FIELDNAME}", fldN);

        } catch (Exception e) {

        }
        return validationFormat;
    }

    /**
     * Same lookup-and-replace as above, using the "please enter" template.
     */
    public static String getEnterRequestMessage(Context context, int fieldNameResourceId) {
        String enterFormat = "";
        try {
            String fldN = context.getString(fieldNameResourceId);

            enterFormat = context.getString(R.string.validation_pleaseenter);
            enterFormat = enterFormat.replace("{FIELDNAME}", fldN);

        } catch (Exception e) {

        }
        return enterFormat;
    }

    /**
     * Same pattern with the "please enter only" template; failures also yield an empty string.
     */
    public static String getEnterOnlyRequestMessage(Context context, int fieldNameResourceId) {
        String enterFormat = "";
        try {
            String fldN = context.getString(fieldNameResourceId);

            enterFormat = context.getString(R.string.validation_pleaseenteronly);
            enterFormat = enterFormat.replace("{FIELDNAME}", fldN);

        } catch (Exception e) {

        }
        return enterFormat;
    }

    /**
     * Same pattern with the "please select" template, taking the label from a resource id.
     */
    public static String getSelectRequestMessage(Context context, int fieldNameResourceId) {
        String enterFormat = "";
        try {
            String fldN = context.getString(fieldNameResourceId);

            enterFormat = context.getString(R.string.validation_pleaseselect);
            enterFormat = enterFormat.replace("{FIELDNAME}", fldN);

        } catch (Exception e) {

        }
        return enterFormat;
    }
    /**
     * Overload taking the label text directly, so only the template lookup can fail.
     */
    public static String getSelectRequestMessage(Context context, String fieldText) {
        String enterFormat = "";
        try {

            enterFormat = context.getString(R.string.validation_pleaseselect).replace("{FIELDNAME}", fieldText);

        } catch (Exception e) {

        }
        return enterFormat;
    }


}
