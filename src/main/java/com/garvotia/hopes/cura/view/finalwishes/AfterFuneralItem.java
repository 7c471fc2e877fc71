/*
 * Holds three free-text answers about arrangements after the funeral, a memorial and charity
 * donations, each with a plain getter and setter.
 */
package com.garvotia.hopes.cura.view.finalwishes;

/**
 * Fields start as null until set.
 */
public class AfterFuneralItem {
    private String aftertheFuneral;
    private String memorial;
    private String donationToCharities;

    public String getAftertheFuneral() {
        return aftertheFuneral;
    }

    public void setAftertheFuneral(String aftertheFuneral) {
        this.aftertheFuneral = aftertheFuneral;
    }

    public String getMemorial() {
        return memorial;
    }

    public void setMemorial(String memorial) {
        this.memorial = memorial;
    }

    public String getDonationToCharities() {
        return donationToCharities;
    }

    public void setDonationToCharities(String donationToCharities) {
        this.donationToCharities = donationToCharities;
    }
}
