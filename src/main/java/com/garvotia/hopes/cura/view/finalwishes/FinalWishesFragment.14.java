package com.garvotia.hopes.cura.view.finalwishes;

import android.view.View;
import android.widget.Button;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiFragment;

/**
 * A {@link MobiFragment} subclass.
 */
public class FinalWishesFragment extends MobiFragment {

    public interface PassToFragment {
        void setTextToEditText(String text);
    }

    public static class FuneralFragment extends MobiFragment implements PassToFragment {

        Button btnSave;

        // Hides the save button when the user may not add funeral wishes.
        void handlePermission() {
            // Set it visible first so that a button hidden by an earlier call shows again once
            // adding is allowed.
            btnSave.setVisibility(View.VISIBLE);
            String moduleName = "TABL_R_FINALWISHES_FUNERAL";
            if (!PermissionHelper.ResidentMenuCanAdd(moduleName)) {
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                btnSave.setVisibility(View.INVISIBLE);
            }
        }
    }
}
