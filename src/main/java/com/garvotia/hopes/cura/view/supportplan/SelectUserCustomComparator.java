package com.garvotia.hopes.cura.view.supportplan;

import com.garvotia.cura.common.SortHelper;

import java.util.Comparator;

/**
 * Puts selected users first (emp2 is compared before emp1 to reverse the order), then sorts by
 * display name ignoring case. Users without a display name sort after named users; any other
 * exception makes the pair compare as equal.
 */
class SelectUserCustomComparator implements Comparator<Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel> {
	@Override
	public int compare(Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel emp1, Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel emp2) {
		try {
			int cs = SortHelper.compare(emp2.clientSelectedStatus, emp1.clientSelectedStatus);
			if (cs != 0) return cs;
			if (emp1.UserDisplayName == null || emp2.UserDisplayName == null) {
				return emp1.UserDisplayName == null ? (emp2.UserDisplayName == null ? 0 : 1) : -1;
			}
			return emp1.UserDisplayName.toLowerCase().compareTo(emp2.UserDisplayName.toLowerCase());
		} catch (Exception ex) {
		}
		return 0;
	}
}
