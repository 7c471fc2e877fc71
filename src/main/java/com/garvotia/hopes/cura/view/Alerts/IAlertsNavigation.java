/*
 * Lets the alert list pass a chosen alert and its module code to its host for navigation.
 */
package com.garvotia.hopes.cura.view.Alerts;

import com.garvotia.hopes.cura.model.request.SDMAlerts;

public interface IAlertsNavigation {
    public void navigateToRelatedModule(SDMAlerts.DataContractAlertList selectedItem, String selectedRelatedModuleCode);
}
