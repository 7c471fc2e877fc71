/*
 * Callback that receives the consent data from the medication administration consent dialog.
 */
package com.garvotia.hopes.cura.view.medication;

interface IDialog_MedicationAdministrationConsent {
    void MedicationAdministrationObtainedConsent(final Dialog_MedicationAdministrationConsent.MedicationConsentData consentData);
}
