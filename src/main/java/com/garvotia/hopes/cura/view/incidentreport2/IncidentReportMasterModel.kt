package com.garvotia.hopes.cura.view.incidentreport2

import java.io.Serializable

/**
 * Master data of an incident report as read by IncidentReport2Helper: the people involved (one
 * picker label per personType) and the report's city, which is offered only once the report has
 * a master id.
 */
class IncidentReportMasterModel : Serializable {
    var incidentReportMasterId: Int? = null
    var reportTypeCity: String = ""
    var personInvolvedList: ArrayList<PersonInvolved>? = null

    class PersonInvolved : Serializable {
        var personType: String = ""
    }
}
