/*
 * Stores body-donation answers: the donation arrangement, a primary and an alternative
 * ContactPerson, organ-donor card status, funeral-service wish, religion or belief, and venue.
 * Every field has a plain getter and setter, and only code in this package can create an instance.
 */
package com.garvotia.hopes.cura.view.finalwishes;

public class BodyDonationItem {
    private String arrangedBodyDonation;
    /**
     * Both contact objects start as new, empty instances, so their getters return non-null unless
     * a setter stores null.
     */
    private ContactPerson contactPerson = new ContactPerson();
    private ContactPerson alternativeContactPerson = new ContactPerson();
    /**
     * Kept as a String rather than a boolean, like the other yes/no style answers here, so callers
     * compare text values.
     */
    private String isCarryOrganDonorCard;
    private String wouldLikeFuneralService;
    private String religionSpiritualBeliefPhilosophy;
    private String whereWillHeld;

    /**
     * Package-private, so instances come only from classes in this package.
     */
    BodyDonationItem() {}

    public String getArrangedBodyDonation() {
        return arrangedBodyDonation;
    }

    public void setArrangedBodyDonation(String arrangedBodyDonation) {
        this.arrangedBodyDonation = arrangedBodyDonation;
    }

    public ContactPerson getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(ContactPerson contactPerson) {
        this.contactPerson = contactPerson;
    }

    public ContactPerson getAlternativeContactPerson() {
        return alternativeContactPerson;
    }

    public void setAlternativeContactPerson(ContactPerson alternativeContactPerson) {
        this.alternativeContactPerson = alternativeContactPerson;
    }

    public String getIsCarryOrganDonorCard() {
        return isCarryOrganDonorCard;
    }

    public void setIsCarryOrganDonorCard(String isCarryOrganDonorCard) {
        this.isCarryOrganDonorCard = isCarryOrganDonorCard;
    }

    public String getWouldLikeFuneralService() {
        return wouldLikeFuneralService;
    }

    public void setWouldLikeFuneralService(String wouldLikeFuneralService) {
        this.wouldLikeFuneralService = wouldLikeFuneralService;
    }

    public String getReligionSpiritualBeliefPhilosophy() {
        return religionSpiritualBeliefPhilosophy;
    }

    public void setReligionSpiritualBeliefPhilosophy(String religionSpiritualBeliefPhilosophy) {
        this.religionSpiritualBeliefPhilosophy = religionSpiritualBeliefPhilosophy;
    }

    public String getWhereWillHeld() {
        return whereWillHeld;
    }

    public void setWhereWillHeld(String whereWillHeld) {
        this.whereWillHeld = whereWillHeld;
    }
}
