/*
 * Loads the signed-in user's tablet permissions into static fields of MobiApplication. loadData
 * sends request tag 23 with the token id read from shared preferences. onJSONResponse handles only
 * tag 23. It parses the JSON with Gson, stores the feature lists of the general-menu and
 * resident-menu modules, rebuilds the permission names and caches the raw response.
 */
package com.garvotia.cura.webservicehelper;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.request.RequestGetTabletUserPermission;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMPermission;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

public class UserPermissionLoadHelper implements JSONWebServiceInterface {

    public void loadData() {
        try {
            // Any exception from building or sending the request is swallowed, so a failed call
            // leaves the stored permissions unchanged.
            JSONWebService.doGetTabletUserPermission(23, this, new RequestGetTabletUserPermission(MobiApplication.getAppContext(), SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext())));
        } catch (Exception e) {
        }
    }

    @Override
    public void onJSONParse(int reqTag, Response response) {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String data, int reqTag) {
        if (reqTag == 23) {
            try {
                // Only the resident-menu list is cleared first, so an unsuccessful or unparsable
                // reply leaves it null, while the general-menu list keeps its earlier value.
                MobiApplication.arrPermissionResidentMenu = null;

                // Parsing runs only when the status is present and successful and the body is
                // non-null.
                if (responseStatus!=null && responseStatus.isSuccess() && data!=null) {
                    Gson gson = new Gson();
                    SDMPermission.ParserGetTemplate permissionInfo = gson.fromJson(data, SDMPermission.ParserGetTemplate.class);
                    if (permissionInfo !=null) {
                        if (permissionInfo.Result!=null) {
                            // The module codes are matched exactly; if two modules share a code,
                            // the later one in the list wins.
                            for (SDMPermission.DataModelPermissionModule item: permissionInfo.Result) {
                                if(CommonFunctions.ifStringsSame(item.moduleCode, "MO_TAB_GENMENU")){
                                    MobiApplication.arrPermissionGeneralMenu = item.lstFeaturePermissionDC;
                                }else if(CommonFunctions.ifStringsSame(item.moduleCode, "MO_TAB_RESMENU")){
                                    MobiApplication.arrPermissionResidentMenu = item.lstFeaturePermissionDC;
                                }
                            }
                        }
                    }

                    //Init permission names
                    MobiApplication.initDynamicRolePermissionNames();

                    // Names are rebuilt and the raw JSON is cached for any successful reply, even
                    // one whose Result is null; a Gson failure jumps to the catch and skips both.
                    WebServiceCacheSaveHelper.save_JSON(responseStatus, data, reqTag, "", true);

                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int reqTag, MobiException error) {
    }
}
