/*
 * Operations a medication screen offers for a consumption medicine item: preview its image and
 * open its summary or history. It can also open an incident report by id or return to the
 * consumption list.
 */
package com.garvotia.hopes.cura.view.medication;

import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;

public interface IMedicationFragment {

    void showImagePreview(ConsumptionMedicineItem consumptionMedicineItem);

    void navigateToSummaryDetail(ConsumptionMedicineItem consumptionMedicineItem);

    void navigateToMedicationHistoryDetail(ConsumptionMedicineItem consumptionMedicineItem);

    void navigateToAuditIncidentReportEntry(int reportID);

    void navigateToConsumptionList();
}
