/*
 * Opens the Location Dietary screen from the general menu, selects the Rose ward, searches, and
 * checks the texts shown for its residents. It then applies the name filter through its dialog and
 * checks every remaining row. Finally it opens the deputy manager's sign-off dialog, switches it
 * to sign-in, and checks that the camera button opens the face sign-in dialog.
 */
package com.garvotia.hopes.cura.view.locationdietary;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dietary needs of the residents of a branch and ward, from the general menu. */
@RunWith(RobolectricTestRunner.class)
public class LocationDietaryTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void theChosenWardListsItsResidentsDietaryNeeds() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        LocationDietaryActivity screen = CuraRun.tapGeneralMenu(home, "Location Dietary", LocationDietaryActivity.class);
        // The ward names are gathered from the adapter's items so that Rose can be selected by its
        // position, whatever order the wards load in.
        CSpinner ward = screen.findViewById(R.id.spinWard);
        List<String> wards = new java.util.ArrayList<>();
        for (int i = 0; i < ward.getAdapter().getCount(); i++) {
            wards.add(((SpinnerTextValueData) ward.getAdapter().getItem(i)).text);
        }
        assertTrue(wards.toString(), wards.contains("Rose"));
        ward.setSelection(wards.indexOf("Rose"));
        // Selecting a ward alone lists nothing; the search button is what loads the residents.
        screen.findViewById(R.id.search_imageview).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "Rose ward");
        ListView rows = screen.findViewById(R.id.lvData);
        List<String> shown = new java.util.ArrayList<>();
        // The texts of all rows are pooled so the checks below do not depend on which row holds
        // which resident.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            shown.addAll(CuraRun.visibleTexts(CuraRun.rowOf(rows, i)));
        }
        assertTrue(shown.toString(), shown.contains("Margaret Ellis") && shown.contains("Soft diet") && shown.contains("Penicillin"));
        assertTrue(shown.toString(), !shown.contains("Edith Crane")); // she lives in Lily

        // filter by name: only the residents whose name holds the text typed stay listed
        CuraRun.reached(screen.findViewById(R.id.filter_name_image_view)).performClick();
        CuraRun.idle();
        // The filter dialog is the latest one shown; its positive button applies the typed text.
        androidx.appcompat.app.AlertDialog filter = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) filter.findViewById(R.id.my_edittext_view)).setText("Ellis");
        filter.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.settle(1000);
        CuraRun.describeAll(screen, "filtered by Ellis");
        // Every remaining row must hold the name; the count check after the loop keeps an empty
        // list from passing.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            assertTrue(CuraRun.visibleTexts(CuraRun.rowOf(rows, i)).toString(), CuraRun.visibleTexts(CuraRun.rowOf(rows, i)).contains("Margaret Ellis"));
        }
        assertTrue(rows.getAdapter().getCount() > 0);

        // the deputy manager's sign-off opens the sign-in dialog: signing in instead of signing, its camera button comes into view and opens the face sign-in
        CuraRun.reached(screen.findViewById(R.id.sign_image_view)).performClick();
        // The sign-off dialog is a dialog fragment, so its views are searched from its window's
        // decor view rather than from the screen.
        View login = CuraRun.waitForDialogFragment(screen, com.garvotia.cura.common.ConfirmByUserDialog.class).getDialog().getWindow().getDecorView();
        CuraRun.describe(login, "sign-off dialog");
        CuraRun.reached(login.findViewById(R.id.sign_image_view));
        // Choosing the login option is what brings the camera button into view.
        CuraRun.reached(login.findViewById(R.id.login_radio_button)).performClick();
        CuraRun.reached(login.findViewById(R.id.cameramode_imageview)).performClick();
        CuraRun.waitForDialogFragment(screen, com.garvotia.hopes.cura.view.login.LoginByFaceDetectionDialog.class);
    }
}
