/*
 * Mutable holder of funeral-wish values: free-text String fields plus four ContactPerson slots,
 * each exposed through a plain getter and setter that store and return the value with no checks or
 * conversion. String fields start as null, while the ContactPerson slots start as fresh empty
 * objects, so callers can fill a contact through its getter without first calling a setter. The
 * constructor is package-private, so only code in this package can create instances, and the
 * accessors need no particular call order.
 */
package com.garvotia.hopes.cura.view.finalwishes;

public class FuneralItem {
	private String funeralDirectorEngaged;
	/**
	 * The setter does no check against the two listed options, so any string or null can be stored
	 * here and readers must cope with other values.
	 */
	private String isBuriedOrCremated; //option (buried/cremated)
	private String arrangedForBurialPlot;
	/**
	 * burialPlotHave and burialPlotHaveNot are separate fields; nothing here keeps them consistent
	 * with each other or with arrangedForBurialPlot, so both can be set at once.
	 */
	private String burialPlotHave;
	private String burialPlotHaveNot;
	private String donotMindCremated;
	private String preferCrematedAt;
	private String likeAsheToBe;
	private String ashesLocation;
	private String coffinToBe;
	private String restLocation;
	/**
	 * Like the other is-prefixed fields here, this is a String rather than a boolean, so an unset
	 * value reads as null, not false.
	 */
	private String isPreferEmbalmed;
	private String preferDressedIn;
	private String isPreferenceRoute;
	/**
	 * Stored independently of isPreferenceRoute; the pair is never cross-checked, so a route can
	 * be present while that flag holds any value.
	 */
	private String preferRoute;
	/**
	 * Created eagerly so getFuneralContactPerson1 returns a non-null object until a caller passes
	 * null to the setter; the same holds for the other three ContactPerson fields.
	 */
	private ContactPerson funeralContactPerson1=new ContactPerson();
	private ContactPerson funeralContactPerson2=new ContactPerson();
	private String funeralMusic;
	private String funeralReading;
	private String funeralPrayers;
	private String announcement;
	private String nameOfNewsPaper1;
	private String nameOfnewsPaper2;
	private ContactPerson familyandMembers1=new ContactPerson();
	private ContactPerson familyandMembers2=new ContactPerson();
	private String wouldLikeFlowers;
	private String preferenceTypeOfFlowers;
	private String preferCharities;

	/**
	 * Package-private no-arg constructor: code outside this package cannot call new FuneralItem(),
	 * and it leaves every field as its declaration sets it.
	 */
	FuneralItem() {}
	
	public String getFuneralDirectorEngaged() {
		return funeralDirectorEngaged;
	}
	public void setFuneralDirectorEngaged(String funeralDirectorEngaged) {
		this.funeralDirectorEngaged = funeralDirectorEngaged;
	}
	public String getIsBuriedOrCremated() {
		return isBuriedOrCremated;
	}
	public void setIsBuriedOrCremated(String isBuriedOrCremated) {
		this.isBuriedOrCremated = isBuriedOrCremated;
	}
	public String getArrangedForBurialPlot() {
		return arrangedForBurialPlot;
	}
	public void setArrangedForBurialPlot(String arrangedForBurialPlot) {
		this.arrangedForBurialPlot = arrangedForBurialPlot;
	}
	public String getBurialPlotHave() {
		return burialPlotHave;
	}
	public void setBurialPlotHave(String burialPlotHave) {
		this.burialPlotHave = burialPlotHave;
	}
	public String getBurialPlotHaveNot() {
		return burialPlotHaveNot;
	}
	public void setBurialPlotHaveNot(String burialPlotHaveNot) {
		this.burialPlotHaveNot = burialPlotHaveNot;
	}
	public String getDonotMindCremated() {
		return donotMindCremated;
	}
	public void setDonotMindCremated(String donotMindCremated) {
		this.donotMindCremated = donotMindCremated;
	}
	public String getPreferCrematedAt() {
		return preferCrematedAt;
	}
	public void setPreferCrematedAt(String preferCrematedAt) {
		this.preferCrematedAt = preferCrematedAt;
	}
	public String getLikeAsheToBe() {
		return likeAsheToBe;
	}
	public void setLikeAsheToBe(String likeAsheToBe) {
		this.likeAsheToBe = likeAsheToBe;
	}
	public String getAshesLocation() {
		return ashesLocation;
	}
	public void setAshesLocation(String ashesLocation) {
		this.ashesLocation = ashesLocation;
	}
	public String getCoffinToBe() {
		return coffinToBe;
	}
	public void setCoffinToBe(String coffinToBe) {
		this.coffinToBe = coffinToBe;
	}
	public String getRestLocation() {
		return restLocation;
	}
	public void setRestLocation(String restLocation) {
		this.restLocation = restLocation;
	}
	public String getIsPreferEmbalmed() {
		return isPreferEmbalmed;
	}
	public void setIsPreferEmbalmed(String isPreferEmbalmed) {
		this.isPreferEmbalmed = isPreferEmbalmed;
	}
	public String getPreferDressedIn() {
		return preferDressedIn;
	}
	public void setPreferDressedIn(String preferDressedIn) {
		this.preferDressedIn = preferDressedIn;
	}
	public String getIsPreferenceRoute() {
		return isPreferenceRoute;
	}
	public void setIsPreferenceRoute(String isPreferenceRoute) {
		this.isPreferenceRoute = isPreferenceRoute;
	}
	
    public String getPreferRoute() {
		return preferRoute;
	}
	public void setPreferRoute(String preferRoute) {
		this.preferRoute = preferRoute;
	}
	/**
	 * Returns the held instance itself, so changes made to the returned ContactPerson show up in
	 * this FuneralItem without calling the setter.
	 */
	public ContactPerson getFuneralContactPerson1() {
		return funeralContactPerson1;
	}
	/**
	 * Replaces the held reference outright; passing null makes later getter calls return null,
	 * undoing the non-null default.
	 */
	public void setFuneralContactPerson1(ContactPerson funeralContactPerson1) {
		this.funeralContactPerson1 = funeralContactPerson1;
	}
	public ContactPerson getFuneralContactPerson2() {
		return funeralContactPerson2;
	}
	public void setFuneralContactPerson2(ContactPerson funeralContactPerson2) {
		this.funeralContactPerson2 = funeralContactPerson2;
	}
    
	public String getFuneralMusic() {
		return funeralMusic;
	}
	public void setFuneralMusic(String funeralMusic) {
		this.funeralMusic = funeralMusic;
	}
	public String getFuneralReading() {
		return funeralReading;
	}
	public void setFuneralReading(String funeralReading) {
		this.funeralReading = funeralReading;
	}
	public String getFuneralPrayers() {
		return funeralPrayers;
	}
	public void setFuneralPrayers(String funeralPrayers) {
		this.funeralPrayers = funeralPrayers;
	}
	public String getAnnouncement() {
		return announcement;
	}
	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}
	public String getNameOfNewsPaper1() {
		return nameOfNewsPaper1;
	}
	public void setNameOfNewsPaper1(String nameOfNewsPaper1) {
		this.nameOfNewsPaper1 = nameOfNewsPaper1;
	}
	/**
	 * The accessor pair keeps the field's lowercase n; JavaBeans-style introspection derives the
	 * property name from these method names, so this property is nameOfnewsPaper2, unlike
	 * nameOfNewsPaper1.
	 */
	public String getNameOfnewsPaper2() {
		return nameOfnewsPaper2;
	}
	public void setNameOfnewsPaper2(String nameOfnewsPaper2) {
		this.nameOfnewsPaper2 = nameOfnewsPaper2;
	}
   
	public ContactPerson getFamilyandMembers1() {
		return familyandMembers1;
	}
	public void setFamilyandMembers1(ContactPerson familyandMembers1) {
		this.familyandMembers1 = familyandMembers1;
	}
	public ContactPerson getFamilyandMembers2() {
		return familyandMembers2;
	}
	public void setFamilyandMembers2(ContactPerson familyandMembers2) {
		this.familyandMembers2 = familyandMembers2;
	}
	public String getWouldLikeFlowers() {
		return wouldLikeFlowers;
	}
	public void setWouldLikeFlowers(String wouldLikeFlowers) {
		this.wouldLikeFlowers = wouldLikeFlowers;
	}
	public String getPreferenceTypeOfFlowers() {
		return preferenceTypeOfFlowers;
	}
	public void setPreferenceTypeOfFlowers(String preferenceTypeOfFlowers) {
		this.preferenceTypeOfFlowers = preferenceTypeOfFlowers;
	}
	public String getPreferCharities() {
		return preferCharities;
	}
	public void setPreferCharities(String preferCharities) {
		this.preferCharities = preferCharities;
	}

	
}
