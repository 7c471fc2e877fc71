package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.app.TimePickerDialog;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMChildren24MonitoringForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.io.FileUtils;

public class Childer24hoursMonitoringFormEntryFragment2 extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {

    public static String TAG = "Childer24hoursMonitoringFormEntryFragment2";
    CSpinner spinNextReviewBy;
    SpinnerSimpleTextAdapter spinnerAdapter;
    ArrayList<User> userList;
    ArrayList<UserModel> userModelList;
    ArrayList<String> userDisplayNames;
    ArrayList<SDMChildren24MonitoringForm.MealMenuList> MealMenuList;
    ArrayList<String> mealMenuNames;

    /**
     * Builds the adapter on first use. The selection is skipped if the adapter or userList is
     * still null.
     */
    void selectNextReviewBy(int SelectedUserID) {
        if (spinnerAdapter == null)
            bindNextReviewBy();
        if (userList != null && spinnerAdapter != null) {
            try {
                int i;
                for (i = 0; i < userList.size(); i++) {
                    // UserID is stored as a string in the user map. A null or non-numeric value
                    // throws, and the catch below logs it.
                    String id = (String) userList.get(i).getMapUser().get("UserID");
                    if (SelectedUserID == Integer.valueOf(id)) {
                        spinNextReviewBy.selectByIndex(i);
                        spinnerAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }
    }

    int getSelectedUserPosition(int UserID) {
        int userPosition = 0;
        if (userModelList != null && userModelList.size() > 0) {
            for (UserModel um : userModelList) {
                if (um.UserID == UserID) {
                    userPosition = userModelList.indexOf(um);
                    // Adds one because getUserDisplayNames puts "Select" at index 0. A missing
                    // user returns 0, which selects "Select".
                    userPosition = userPosition + 1;
                    break;
                }
            }
        }
        return userPosition;
    }

    int getSelectedSpinnerValue(Spinner spinUser) {
        int UserID = 0;
        try {
            int position = spinUser.getSelectedItemPosition();
            // Position 0 is the leading "Select" entry, so the list index is one less. With
            // "Select" chosen, get(-1) throws and the catch leaves UserID at 0.
            position = position - 1;
            if (userModelList != null && userModelList.size() > 0) {
                UserID = userModelList.get(position).UserID;
            }
        } catch (Exception ex) {
        }
        return UserID;
    }

    String getSelectedSpinnerText(Spinner spinUser) {
        String name = "";
        try {
            int position = spinUser.getSelectedItemPosition();
            // Same offset as in getSelectedSpinnerValue. "Select" or any lookup failure yields an
            // empty name.
            position = position - 1;
            if (userModelList != null && userModelList.size() > 0) {
                name = userModelList.get(position).UserDisplayName;
                if (Strings.isEmptyOrWhitespace(name)) {
                    name = userModelList.get(position).Username;
                }
            }
        } catch (Exception ex) {
        }
        return name;
    }

    int getSelectedMealMenuPosition(int MenuID) {
        int mealMenuPosition = 0;
        try {
            if (MealMenuList != null && MealMenuList.size() > 0) {
                for (SDMChildren24MonitoringForm.MealMenuList mm : MealMenuList) {
                    if (mm.MenuID == MenuID) {
                        mealMenuPosition = MealMenuList.indexOf(mm);
                        // Adds one to match the "Select" entry that getMealMenuNames puts first.
                        // An unknown MenuID gives 0.
                        mealMenuPosition = mealMenuPosition + 1;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return mealMenuPosition;
    }

    String getUserDisplayName(int UserID) {
        String name = "";
        try {
            if (userModelList != null) {
                // There is no break here, so if several entries share a UserID the last one wins.
                // A blank display name falls back to Username.
                for (UserModel um : userModelList) {
                    if (um.UserID == UserID) {
                        name = um.UserDisplayName;
                        if (Strings.isEmptyOrWhitespace(name)) {
                            name = um.Username;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return name;
    }


    String convertString(String stringValue) {
        String retVal = "";
        if (Strings.isEmptyOrWhitespace(stringValue)) {
            retVal = "";
        } else {
            retVal = stringValue;
        }
        return retVal;
    }

    String convertString(int intValue) {
        String retVal = "";
        retVal = String.valueOf(intValue);
        return retVal;
    }

    /**
     * Lets callers show a zero as an empty field instead of "0".
     */
    String convertString(int intValue, boolean returnEmptyOnZero) {
        String retVal = "";
        if (returnEmptyOnZero && intValue == 0) {
            retVal = "";
        } else {
            retVal = String.valueOf(intValue);
        }
        return retVal;
    }

    /**
     * Blank input gives 0. Non-numeric text throws NumberFormatException to the caller.
     */
    int convertInt(String stringValue) {
        int retVal = 0;
        if (!Strings.isEmptyOrWhitespace(stringValue)) {
            retVal = Integer.valueOf(stringValue);
        }
        return retVal;
    }

    public void showTimePicker(final Button timeDetail) {

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);

        // If the button already holds a Calendar under tag_calendar, the picker opens on that
        // time. Otherwise it opens on the current time.
        final Calendar selectedDate;
        if (timeDetail.getTag(R.string.tag_calendar) != null) {
            selectedDate = (Calendar) timeDetail.getTag(R.string.tag_calendar);
        } else
            selectedDate = null;

        if (selectedDate != null) {
            hour = selectedDate.get(Calendar.HOUR_OF_DAY);
            minute = selectedDate.get(Calendar.MINUTE);
        }


        // time picker dialog
        TimePickerDialog tpd = new TimePickerDialog(getContext(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int sHour, int sMinute) {

                        // Keeps today's date and current seconds, and replaces only the hour and
                        // minute.
                        Calendar newSelectedDate = Calendar.getInstance();
                        newSelectedDate.set(Calendar.HOUR_OF_DAY, sHour);
                        newSelectedDate.set(Calendar.MINUTE, sMinute);
                        String formattedTime = CommonUtils.getFormattedDate(newSelectedDate, CommonFunctions.getUserTimeFormat());
                        timeDetail.setText(formattedTime);
                        timeDetail.setTag(newSelectedDate);
                    }
                }, hour, minute, false);
        tpd.setTitle("Select Time");
        tpd.show();

    }

    @Override
    public void onJSONParse(int operationIndex, Response response) {

    }

    public ArrayList<String> getUserDisplayNames() {
        // The list is built only once, while it is empty. Later changes to userModelList are not
        // picked up after that.
        if (userDisplayNames != null && userDisplayNames.size() > 0) {
            return userDisplayNames;
        }
        userDisplayNames = new ArrayList<>();
        // Index 0 is a placeholder, so every user sits at its userModelList index plus one.
        userDisplayNames.add("Select");
        if (userModelList != null && userModelList.size() > 0) {
            for (UserModel um : userModelList) {
                String name = um.UserDisplayName;
                if (Strings.isEmptyOrWhitespace(name)) {
                    name = um.Username;
                }
                userDisplayNames.add(name);
            }
        }
        return userDisplayNames;
    }

    public ArrayList<String> getMealMenuNames() {
        if (mealMenuNames != null && mealMenuNames.size() > 0) {
            return mealMenuNames;
        }
        mealMenuNames = new ArrayList<>();
        mealMenuNames.add("Select");
        if (MealMenuList != null && MealMenuList.size() > 0) {
            for (SDMChildren24MonitoringForm.MealMenuList mm : MealMenuList) {
                // Menus with a blank name still get an entry. This keeps indexes lined up with
                // MealMenuList.
                String name = "N/A";
                if (!Strings.isEmptyOrWhitespace(mm.MenuName)) {
                    name = mm.MenuName;
                }
                mealMenuNames.add(name);
            }
        }
        return mealMenuNames;
    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {

    }

    public String getMealMenu(int MenuID) {
        if (MealMenuList != null && MealMenuList.size() > 0) {
            for (SDMChildren24MonitoringForm.MealMenuList mm : MealMenuList) {
                if (mm.MenuID == MenuID) {
                    return mm.MenuName;
                }
            }
        }
        return "";
    }


    /**
     * Returns "" for a null button or one with no Calendar under tag_calendar. Otherwise it
     * returns the server-side form of the time.
     */
    public String getTime(Button timeDetail) {
        if (timeDetail == null) {
            return "";
        }
        if (timeDetail.getTag(R.string.tag_calendar) != null) {
            Calendar calSelectedDateTime = (Calendar) timeDetail.getTag(R.string.tag_calendar);
            return CommonUtils.converClienttoServer(calSelectedDateTime);
        } else
            return "";
    }

    /**
     * The view's plain tag is expected to hold the signature string as-is. A non-String tag would
     * fail the cast.
     */
    public String getEncryptedSignature(ImageView signatureView) {
        if (signatureView != null && signatureView.getTag() != null) {
            return (String) signatureView.getTag();
        }
        return "";
    }

    /**
     * Yes is checked first. Neither checked gives "", which is distinct from "N".
     */
    public String getBoolean(RadioButton rbYes, RadioButton rbNo) {
        if (rbYes.isChecked())
            return "Y";
        else if (rbNo.isChecked())
            return "N";
        else
            return "";
    }

    /**
     * Resolves the URI to a file path, reads the bytes, Base64-encodes them and encrypts the text.
     * A missing file or any exception returns "".
     */
    public String convertEncryptedString(String filePath) {
        String encryptedVal = "";
        try {
            Uri imageUri = Uri.parse(filePath);
            String imagePath = MediaUtilFunctions.getRealPathFromImageURI(getActivity(), imageUri);
            File f = new File(imagePath);
            if (f != null && f.exists()) {
                byte[] buffer = FileUtils.readFileToByteArray(f);
                String base64 = Base64.encodeToString(buffer, Base64.DEFAULT);
                if (!CommonFunctions.isNullOrEmpty(base64)) {
                    encryptedVal = CryptHelper.getCryptLibObj().encrypt(base64);
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
        return encryptedVal;
    }

}
