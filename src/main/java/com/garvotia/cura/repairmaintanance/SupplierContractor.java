package com.garvotia.cura.repairmaintanance;

/**
 * A supplier or contractor a repair can be assigned to: name, reference number and photo.
 */
public class SupplierContractor {
	private String name;
	private String referenceNo;
	private String photoURL;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getReferenceNo() {
		return referenceNo;
	}
	public void setReferenceNo(String referenceNo) {
		this.referenceNo = referenceNo;
	}
	public String getPhotoURL() {
		return photoURL;
	}
}
