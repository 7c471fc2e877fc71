/*
 * Groups the feature permissions of one module by pairing a module code string with a list of
 * FeaturePermission entries. The list is null until its setter is called.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import java.util.ArrayList;

public class FeaturePermissionDC {
	String moduleCode;
	ArrayList<FeaturePermission> lstFeaturePermissionDC;
	
	public ArrayList<FeaturePermission> getLstFeaturePermissionDC() {
		return lstFeaturePermissionDC;
	}
	public void setLstFeaturePermissionDC(
			ArrayList<FeaturePermission> lstFeaturePermissionDC) {
		this.lstFeaturePermissionDC = lstFeaturePermissionDC;
	}
	public String getModuleCode() {
		return moduleCode;
	}
	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}
	
	
}
