/*
 * Wraps an included address layout and shows, hides and reads the fields that suit the app's
 * country code. The constructor looks up every field and registers itself as the country spinner's
 * listener. It then sets group visibility once for the code it was given. The getters read from
 * that same country's fields and return "" for fields the country does not use, so layout and
 * values stay consistent because mAppCountryCode never changes after construction. The country
 * list is bound lazily: when the spinner reports activation, or at once when setSelectedCountry
 * gets a positive ID.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;

import java.util.ArrayList;

public class AddressViewHelper implements CSpinner.CSpinnerListener{

    Context mContext;

    public String getStreetOrStreet1Address(){
        if (CommonFunctions.ifStringsSame(mAppCountryCode, Constants.AppCountryConfig.UK)){
            return CommonFunctions.getEditTextValue(streetaddress1_edittext);
        } else if (CommonFunctions.ifStringsSame(mAppCountryCode, Constants.AppCountryConfig.SINGAPORE)){
            return CommonFunctions.getEditTextValue(streetname_edittext);
        } else {
            return "";
        }
    }

    /**
     * Block, unit and level exist only in the Singapore layout, so this getter and the next two
     * give "" for every other code.
     */
    public String getBlockNo(){
        if (CommonFunctions.ifStringsSame(mAppCountryCode, Constants.AppCountryConfig.SINGAPORE)){
            return CommonFunctions.getEditTextValue(blockno_edittext);
        } else {
            return "";
        }
    }
    public String getUnitNo(){
        if (CommonFunctions.ifStringsSame(mAppCountryCode, Constants.AppCountryConfig.SINGAPORE)){
            return CommonFunctions.getEditTextValue(address_unit_edittext);
        } else {
            return "";
        }
    }
    public String getLevelNo(){
        if (CommonFunctions.ifStringsSame(mAppCountryCode, Constants.AppCountryConfig.SINGAPORE)){
            return CommonFunctions.getEditTextValue(address_level_edittext);
        } else {
            return "";
        }
    }

    public String getBuildingOrStreet2Address(){
        if (CommonFunctions.ifStringsSame(mAppCountryCode, Constants.AppCountryConfig.UK)){
            return CommonFunctions.getEditTextValue(streetaddress2_edittext);
        } else if (CommonFunctions.ifStringsSame(mAppCountryCode, Constants.AppCountryConfig.SINGAPORE)){
            return CommonFunctions.getEditTextValue(buildingname_edittext);
        } else {
            return "";
        }
    }

    /**
     * Zero or negative IDs are ignored and the spinner is left as it was. The spinner is marked
     * activated and bound before selecting, since selection needs the adapter in place. The ID is
     * matched as text, so 12 is looked up as "12".
     */
    public void setSelectedCountry(int countryID){
        if (countryID > 0){
            country_spinner.isActivated = true;
            bindCountry();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(country_spinner, CommonFunctions.convertToString(Integer.valueOf(countryID)));
        }
    }

    /**
     * Field groups whose visibility displayAppCountrySpecificDisplay switches by country.
     */
    ViewGroup address_levelunit_viewgroup, address_streetname_viewgroup, address_streetaddress1_viewgroup, address_streetaddress2_viewgroup, address_postalcode_viewgroup,
    address_countrystate_viewgroup, address_countrydropdown_viewgroup, address_blockno_viewgroup, address_buildingname_viewgroup;
    public EditText postalcode_edittext, address_level_edittext, address_unit_edittext, streetname_edittext, streetaddress1_edittext, streetaddress2_edittext, countrystate_edittext,
    blockno_edittext, buildingname_edittext, edtRemarks;
    public CSpinner country_spinner;
    private TextView countrystate_city_textview;

    /**
     * Fixed at construction; every getter and the visibility setup branch on this value.
     */
    private String mAppCountryCode;

    public AddressViewHelper(Context mContext, String mAppCountryCode, View includeLayout) {
        this.mContext = mContext;
        this.mAppCountryCode = mAppCountryCode;

        address_levelunit_viewgroup = (ViewGroup) includeLayout.findViewById(R.id.address_levelunit_viewgroup);
        address_streetname_viewgroup = (ViewGroup) includeLayout.findViewById(R.id.address_streetname_viewgroup);
        address_streetaddress1_viewgroup = (ViewGroup) includeLayout.findViewById(R.id.address_streetaddress1_viewgroup);
        address_streetaddress2_viewgroup = (ViewGroup) includeLayout.findViewById(R.id.address_streetaddress2_viewgroup);
        address_postalcode_viewgroup = (ViewGroup) includeLayout.findViewById(R.id.address_postalcode_viewgroup);
        address_countrystate_viewgroup = (ViewGroup) includeLayout.findViewById(R.id.address_countrystate_viewgroup);
        address_countrydropdown_viewgroup = (ViewGroup) includeLayout.findViewById(R.id.address_countrydropdown_viewgroup);
        address_blockno_viewgroup = (ViewGroup) includeLayout.findViewById(R.id.address_blockno_viewgroup);
        address_buildingname_viewgroup = (ViewGroup) includeLayout.findViewById(R.id.address_buildingname_viewgroup);


        blockno_edittext = (EditText) includeLayout.findViewById(R.id.blockno_edittext);
        buildingname_edittext = (EditText) includeLayout.findViewById(R.id.buildingname_edittext);
        postalcode_edittext = (EditText) includeLayout.findViewById(R.id.postalcode_edittext);
        edtRemarks = (EditText) includeLayout.findViewById(R.id.edtRemarks);
        address_level_edittext = (EditText) includeLayout.findViewById(R.id.address_level_edittext);
        address_unit_edittext = (EditText) includeLayout.findViewById(R.id.address_unit_edittext);
        streetname_edittext = (EditText) includeLayout.findViewById(R.id.streetname_edittext);
        streetaddress1_edittext = (EditText) includeLayout.findViewById(R.id.streetaddress1_edittext);
        streetaddress2_edittext = (EditText) includeLayout.findViewById(R.id.streetaddress2_edittext);

        countrystate_edittext = (EditText) includeLayout.findViewById(R.id.countrystate_edittext);
        country_spinner = (CSpinner) includeLayout.findViewById(R.id.country_spinner);
        countrystate_city_textview = (TextView) includeLayout.findViewById(R.id.countrystate_city_textview);

        // Registered after the lookups so that onCSpinnerActivated can bind the list on demand.
        country_spinner.listener = AddressViewHelper.this;

        // Must run last, because it dereferences every group and label looked up above.
        displayAppCountrySpecificDisplay();

    }

    /**
     * Every country-specific group is hidden first so that each code ends with only its own groups
     * visible. The postal code group is never touched here, and the country dropdown group is only
     * ever made visible, for UK.
     */
    private void displayAppCountrySpecificDisplay() {
        address_levelunit_viewgroup.setVisibility(View.GONE);
        address_streetname_viewgroup.setVisibility(View.GONE);
        address_streetaddress1_viewgroup.setVisibility(View.GONE);
        address_streetaddress2_viewgroup.setVisibility(View.GONE);
        address_countrystate_viewgroup.setVisibility(View.GONE);
        address_blockno_viewgroup.setVisibility(View.GONE);
        address_buildingname_viewgroup.setVisibility(View.GONE);

        // An empty or blank code leaves all optional groups hidden.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mAppCountryCode)){
            return;
        } else if (CommonFunctions.ifStringsSame(mAppCountryCode, Constants.AppCountryConfig.UK)){
            // The shared state field is labelled as country/state for UK and as city for
            // Singapore.
            countrystate_city_textview.setText(mContext.getString(R.string.country_state));
            address_streetaddress1_viewgroup.setVisibility(View.VISIBLE);
            address_streetaddress2_viewgroup.setVisibility(View.VISIBLE);
            address_countrystate_viewgroup.setVisibility(View.VISIBLE);
            address_countrydropdown_viewgroup.setVisibility(View.VISIBLE);
        } else if (CommonFunctions.ifStringsSame(mAppCountryCode, Constants.AppCountryConfig.SINGAPORE)){
            countrystate_city_textview.setText(mContext.getString(R.string.label_city));
            address_blockno_viewgroup.setVisibility(View.VISIBLE);
            address_levelunit_viewgroup.setVisibility(View.VISIBLE);
            address_buildingname_viewgroup.setVisibility(View.VISIBLE);
            address_streetname_viewgroup.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Loads the lookup category for countries; if the lookup returns null, no adapter is set and
     * the spinner keeps whatever it had.
     */
    public void bindCountry() {
        // "CO" is the master lookup category for countries
        ArrayList<SpinnerTextValueData> arrData = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("CO");
        if (arrData == null) return;
        SpinnerSimpleTextAdapter objAdapt = new SpinnerSimpleTextAdapter(mContext, arrData, country_spinner.isActivated);
        country_spinner.setAdapter(objAdapt);
    }

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        // Only this helper's own spinner triggers binding.
        if (cSpinner == country_spinner) bindCountry();
    }
}
