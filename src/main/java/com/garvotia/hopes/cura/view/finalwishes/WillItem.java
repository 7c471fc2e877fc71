/*
 * Mutable holder pairing, for a will, a power of attorney and a living will, a where value with a
 * who value, six Strings in all, each read and written through a plain getter and setter with no
 * validation. Values start as null, and the class keeps no rule between the pairs, so any one may
 * be set alone.
 */
package com.garvotia.hopes.cura.view.finalwishes;

public class WillItem {
	private String willWhere;
	private String willWho;
	private String powerOfAttorneyWhere;
	private String powerOfAttorneyWho;
	private String livingWillWhere;
	private String livingWillWho;
	
	public String getWillWhere() {
		return willWhere;
	}
	public void setWillWhere(String willWhere) {
		this.willWhere = willWhere;
	}
	public String getWillWho() {
		return willWho;
	}
	public void setWillWho(String willWho) {
		this.willWho = willWho;
	}
	public String getPowerOfAttorneyWhere() {
		return powerOfAttorneyWhere;
	}
	public void setPowerOfAttorneyWhere(String powerOfAttorneyWhere) {
		this.powerOfAttorneyWhere = powerOfAttorneyWhere;
	}
	public String getPowerOfAttorneyWho() {
		return powerOfAttorneyWho;
	}
	public void setPowerOfAttorneyWho(String powerOfAttorneyWho) {
		this.powerOfAttorneyWho = powerOfAttorneyWho;
	}
	public String getLivingWillWhere() {
		return livingWillWhere;
	}
	public void setLivingWillWhere(String livingWillWhere) {
		this.livingWillWhere = livingWillWhere;
	}
	public String getLivingWillWho() {
		return livingWillWho;
	}
	public void setLivingWillWho(String livingWillWho) {
		this.livingWillWho = livingWillWho;
	}

	
}
