package com.garvotia.hopes.cura.common

/**
 * Values shared by the mood chart screens.
 */
object Constants {

    /**
     * Flag value of a record's yes/no fields; the mood chart sends its flags as "Y"/"N".
     */
    const val RECORD_TYPE_YES = "Y"

    /**
     * Date and time as shown in lists, e.g. "05 Mar 2024 14:30".
     */
    const val DATETIME_FORMAT_ddMMMyyyy_HHcolonmm = "dd MMM yyyy HH:mm"
}
