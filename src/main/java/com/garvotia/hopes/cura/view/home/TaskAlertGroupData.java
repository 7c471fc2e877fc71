/*
 * One header for ResidentTaskAlertAdapter, holding its name, colour flags, module code and child
 * tasks.
 */
package com.garvotia.hopes.cura.view.home;

import com.garvotia.hopes.cura.model.common.TaskBasicInfo;

import java.util.ArrayList;

public class TaskAlertGroupData {
    public boolean IsPendingGroup, IsUpcomingGroup;
    public String groupName, RelatedModuleCode;
    public ArrayList<TaskBasicInfo> arrTaskInfo;
}
