package com.garvotia.hopes.cura.view.finalwishes;

/**
 * A contact person held by the final-wishes items (BodyDonationItem, FuneralItem), which create
 * each one empty.
 */
public class ContactPerson {

    public ContactPerson() {
    }
}
