/*
 * Callback for a print click, passing an object ID and two flags.
 */
package com.garvotia.hopes.cura.view.dynamicforms;

public interface IDynamicFormHistoryAdapter {
    void DynamicFormHistoryPrintClicked(int validationJSObjectID, boolean hasFormView, boolean hasPrintOption);
}
