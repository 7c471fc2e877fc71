/*
 * Describes one feature permission for a role: the feature's code and description, its numeric
 * IDs, and four boolean flags for adding, editing, removing and viewing. Every field is private
 * and reached only through its getter and setter pair, with no checks on the values stored.
 */
package com.garvotia.hopes.cura.model.json.response.model;

public class FeaturePermission {
	private String FeatureCode;
	private String FeatureDescription;
	private int FeatureID;
	/**
	 * Primitive boolean flags default to false, so a flag that is never set reads as false rather
	 * than null.
	 */
	private boolean IsAddable;
	private boolean IsEditable;
	private boolean IsRemovable;
	private boolean IsViewable;
	/**
	 * The three ID fields are primitive ints, so an unset ID reads as 0.
	 */
	private int RoleID;
	private int RolePermissionID;
	private int SpecialPermissionID;
	
	public String getFeatureCode() {
		return FeatureCode;
	}
	public void setFeatureCode(String featureCode) {
		FeatureCode = featureCode;
	}
	public String getFeatureDescription() {
		return FeatureDescription;
	}
	public void setFeatureDescription(String featureDescription) {
		FeatureDescription = featureDescription;
	}
	public int getFeatureID() {
		return FeatureID;
	}
	public void setFeatureID(int featureID) {
		FeatureID = featureID;
	}
	/**
	 * Getter names put the bean is prefix in front of the field name, which gives isIsAddable;
	 * callers must use that spelling.
	 */
	public boolean isIsAddable() {
		return IsAddable;
	}
	public void setIsAddable(boolean isAddable) {
		IsAddable = isAddable;
	}
	public boolean isIsEditable() {
		return IsEditable;
	}
	public void setIsEditable(boolean isEditable) {
		IsEditable = isEditable;
	}
	public boolean isIsRemovable() {
		return IsRemovable;
	}
	public void setIsRemovable(boolean isRemovable) {
		IsRemovable = isRemovable;
	}
	public boolean isIsViewable() {
		return IsViewable;
	}
	public void setIsViewable(boolean isViewable) {
		IsViewable = isViewable;
	}
	public int getRoleID() {
		return RoleID;
	}
	public void setRoleID(int roleID) {
		RoleID = roleID;
	}
	public int getRolePermissionID() {
		return RolePermissionID;
	}
	public void setRolePermissionID(int rolePermissionID) {
		RolePermissionID = rolePermissionID;
	}
	public int getSpecialPermissionID() {
		return SpecialPermissionID;
	}
	public void setSpecialPermissionID(int specialPermissionID) {
		SpecialPermissionID = specialPermissionID;
	}
}
