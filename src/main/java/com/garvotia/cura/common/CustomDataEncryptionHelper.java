package com.garvotia.cura.common;

import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;

import java.util.ArrayList;

/**
 * Resident lists come from the server with their personal fields encrypted (server key set).
 * These helpers turn those fields into plain text in place, for the screens that show and filter
 * them.
 */
public class CustomDataEncryptionHelper {

    /**
     * isEncrypted tells that the list holds encrypted data as it came from the server; its
     * personal fields are then decrypted. Otherwise the list is given back as it is.
     */
    public static <T extends SDMResidentDetailsContainer.DataContractResidentProfileBase> ArrayList<T> GetEncrypted(ArrayList<T> list, boolean isEncrypted) {
        if (list == null || !isEncrypted)
            return list;

        CryptLib crypt = CryptHelper.getCryptLibObj();
        if (crypt == null)
            return list;

        for (T item : list) {
            if (item == null)
                continue;
            item.ResidentName = crypt.decrypt(item.ResidentName);
            item.IDNumber = crypt.decrypt(item.IDNumber);

            if (item instanceof SDMResidentDetailsContainer.DataContractResidentProfile) {
                SDMResidentDetailsContainer.DataContractResidentProfile profile = (SDMResidentDetailsContainer.DataContractResidentProfile) item;
                profile.NRICNumber = crypt.decrypt(profile.NRICNumber);
                profile.PatientDOB = crypt.decrypt(profile.PatientDOB);
                profile.Address = crypt.decrypt(profile.Address);
                profile.HomeNumber = crypt.decrypt(profile.HomeNumber);
                profile.OfficeNumber = crypt.decrypt(profile.OfficeNumber);
                profile.MobileNumber = crypt.decrypt(profile.MobileNumber);
                profile.PreferredFormOfAddress = crypt.decrypt(profile.PreferredFormOfAddress);
                profile.OtherFormOfAddress = crypt.decrypt(profile.OtherFormOfAddress);
                profile.DoNotAddressAs = crypt.decrypt(profile.DoNotAddressAs);
            }
        }
        return list;
    }

    /**
     * Decrypts the personal fields of a server list, as GetEncrypted(list, true).
     */
    public static <T extends SDMResidentDetailsContainer.DataContractResidentProfileBase> ArrayList<T> GetDecrypted(ArrayList<T> list) {
        return GetEncrypted(list, true);
    }
}
