/*
 * Each row joins the address parts into one comma-separated line and the three phone numbers into
 * another, skipping empty parts. It marks the check box from the saved selection. The check box is
 * disabled, so the adapter only shows the selection and never changes it. items, selectedItems and
 * countryList are kept as passed in.
 */
package com.garvotia.hopes.cura.view.DeprivationOfLibertySafeguards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards.SDMAddressesDC;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards.SDMCountryDC;

import java.util.ArrayList;

/**
 * Lists the addresses of the DoLS form. An address that the saved record also holds (same
 * LookupID) is shown ticked; the country is shown by name, looked up from the country list.
 */
public class DOLSAddressesListAdapter extends BaseAdapter {

    private ArrayList<SDMAddressesDC> items;
    private ArrayList<SDMAddressesDC> selectedItems;
    private ArrayList<SDMCountryDC> countryList;
    private LayoutInflater inflater;

    public DOLSAddressesListAdapter(Context context, ArrayList<SDMAddressesDC> items, ArrayList<SDMAddressesDC> selectedItems, ArrayList<SDMCountryDC> countryList) {
        this.items = items;
        this.selectedItems = selectedItems;
        this.countryList = countryList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and every view in the row is set on each call, so no value from a
        // previous address remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dols_address, parent, false);
        }
        SDMAddressesDC item = items.get(position);
        ((TextView) convertView.findViewById(R.id.txtAddressName)).setText(CommonFunctions.convertToString(item.AddressName));

        StringBuilder address = new StringBuilder();
        appendPart(address, item.StreetAddress1);
        appendPart(address, item.StreetAddress2);
        appendPart(address, item.State);
        appendPart(address, item.PostalCodeID);
        // Example: "1 High St", null, "Kent", "" and a country id matching "United Kingdom" give
        // "1 High St, Kent, United Kingdom".
        appendPart(address, getCountryName(item.eCountryID));
        ((TextView) convertView.findViewById(R.id.txtAddress)).setText(address.toString());

        StringBuilder phones = new StringBuilder();
        appendPart(phones, item.HomePhone);
        appendPart(phones, item.OfficePhone);
        appendPart(phones, item.MobilePhone);
        ((TextView) convertView.findViewById(R.id.txtPhone)).setText(phones.toString());
        ((TextView) convertView.findViewById(R.id.txtEmail)).setText(CommonFunctions.convertToString(item.EmailID));

        CheckBox chkSelected = (CheckBox) convertView.findViewById(R.id.chkSelected);
        chkSelected.setChecked(isSelected(item));
        // Disabled so the user cannot change it; the ticks reflect selectedItems only.
        chkSelected.setEnabled(false);
        return convertView;
    }

    private boolean isSelected(SDMAddressesDC item) {
        if (selectedItems == null) {
            return false;
        }
        for (SDMAddressesDC selected : selectedItems) {
            // Matching uses LookupID alone, so an address counts as selected even if its other
            // fields differ from the saved copy.
            if (selected.LookupID == item.LookupID) {
                return true;
            }
        }
        return false;
    }

    private String getCountryName(String countryID) {
        if (countryList == null || CommonFunctions.isNullOrEmpty(countryID)) {
            return "";
        }
        for (SDMCountryDC country : countryList) {
            // The given id is trimmed before it is compared with each country's id as a string,
            // and the first match wins. No match yields an empty name, which appendPart then
            // leaves out.
            if (CommonFunctions.convertToString(country.CountryId).equals(countryID.trim())) {
                return country.CountryName;
            }
        }
        return "";
    }

    private static void appendPart(StringBuilder builder, String part) {
        // Null or empty parts are skipped, so the text never gets a leading or doubled ", ".
        if (CommonFunctions.isNullOrEmpty(part)) {
            return;
        }
        if (builder.length() > 0) {
            builder.append(", ");
        }
        builder.append(part);
    }
}
