/*
 * Robolectric test of witnessing a medicine disposal: a logged-in user opens Disposal, and the
 * witness helper logs a second user in through LoginForEndorsementDialog. The disposal's Save
 * button stays disabled until someone other than the logged-in user endorses. The CuraRun.StandIn
 * rule wraps every test.
 */
package com.garvotia.hopes.cura.view.medication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A disposal is witnessed by a second user who logs in; the user who is logged in cannot witness it. */
@RunWith(RobolectricTestRunner.class)
public class EndorsementTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aSecondUserWitnessesAndTheSameUserIsRefused() {
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        MedicationDisposalActivity screen = CuraRun.tapGeneralMenu(home, "Disposal", MedicationDisposalActivity.class);
        // The disposal form is the view of the fragment registered under
        // MedicationDisposalFragment.TAG; Save starts disabled.
        View disposal = screen.getSupportFragmentManager().findFragmentByTag(MedicationDisposalFragment.TAG).requireView();
        assertFalse(disposal.findViewById(R.id.btnSave).isEnabled());

        // Endorsing as the logged-in user brings up the same-person alert and leaves Save
        // disabled.
        witness(screen, disposal, "admin", "Admin@123");
        assertTrue(CuraRun.latestDialogText(), CuraRun.latestDialogText().contains(screen.getString(R.string.alertmessage_samepersoncannotendorse)));
        assertFalse(disposal.findViewById(R.id.btnSave).isEnabled());

        // A different user's endorsement fills the display name and the hidden login name fields
        // and enables Save.
        witness(screen, disposal, "carer", "Carer@123");
        assertEquals("Sam Carter", ((EditText) disposal.findViewById(R.id.edtReviewandendorsementname1)).getText().toString());
        assertEquals("carer", ((EditText) disposal.findViewById(R.id.hdReviewandendorsementusername1)).getText().toString());
        assertTrue(disposal.findViewById(R.id.btnSave).isEnabled());
    }

    /** A second user logs in to witness the disposal on this screen. */
    static void witness(MedicationDisposalActivity screen, View disposal, String userName, String password) {
        // The endorsement icon opens the login dialog. After the credentials are entered and
        // confirmed, two seconds let that login finish. The helper is package-private so other
        // tests in this package can reuse it.
        disposal.findViewById(R.id.imgEnorsement).performClick();
        LoginForEndorsementDialog login = CuraRun.waitForDialogFragment(screen, LoginForEndorsementDialog.class);
        View form = login.getDialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.edtUserName)).setText(userName);
        ((EditText) form.findViewById(R.id.edtPassword)).setText(password);
        form.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(2000);
        CuraRun.describeAll(screen, "witness " + userName);
    }
}
