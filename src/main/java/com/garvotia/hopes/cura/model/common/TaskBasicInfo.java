/*
 * Brief task summary held in public fields; the two flags are boxed Boolean, so they are null
 * until set and unboxing them unchecked throws.
 */
package com.garvotia.hopes.cura.model.common;

import com.garvotia.hopes.cura.MobiObject;

public class TaskBasicInfo extends MobiObject {
    private static final long serialVersionUID = -6935201052808363473L;

    public String TaskName;
    public String TaskDate;
    public Boolean IsUpcomingTask;
    public Boolean IsPendingTask;
    public String RelatedModuleCode;
    public String RelatedModuleRecordID;

}
