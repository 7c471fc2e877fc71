/*
 * Tests the discharge screen, opened from a resident's dashboard popup. Two tests sign the check
 * list or the discharge case, save it, check the save call, then reopen the screen to see the sign
 * icon hidden and the stored signature shown; the case test also checks the signature's full
 * preview. A third checks that a resident with no discharge case is told so and no progress bar
 * stays visible. The helpers sign a form and find the case or check list fragment's view, the
 * check list by turning the main fragment's pager to its second page.
 */
package com.garvotia.hopes.cura.view.discharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Discharge: the discharge check list signed, saved and shown signed, with the signature drawn, when opened again. */
@RunWith(RobolectricTestRunner.class)
public class DischargeTest {

    /**
     * Every test runs under this JUnit rule; the field is public, as JUnit requires of a rule
     * field.
     */
    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aSignedCheckListComesBackSigned() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        DischargeActivity screen = CuraRun.selectResidentPopupEntry(dashboard, "Discharge", DischargeActivity.class);
        View checkList = checkList(screen);
        // The sign icon is visible while the check list is unsigned; after a signed save it is
        // expected invisible.
        assertEquals(View.VISIBLE, checkList.findViewById(R.id.sign).getVisibility());
        CuraRun.assertHeaderWorks(screen);

        sign(screen, checkList);

        // Recording starts just before Save, so the list can be searched for the save call it
        // causes.
        List<String> calls = CuraRun.recordServerCalls();
        checkList.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        // The recorded call list is the assertion's message, so a failure shows which calls were
        // made.
        assertTrue(calls.toString(), calls.contains("POST JSON SaveDischargeCheckList -> ok"));

        // opened again, the check list comes back from the server with its signature, the one drawn
        screen.finish();
        // Reopened from the same dashboard after the first screen is finished, so the signature
        // can only come back from the server.
        DischargeActivity again = CuraRun.selectResidentPopupEntry(dashboard, "Discharge", DischargeActivity.class);
        assertEquals(View.INVISIBLE, checkList(again).findViewById(R.id.sign).getVisibility());
        CuraRun.assertShowsSignature(checkList(again).findViewById(R.id.signImage));
    }

    /** The resident's discharge case is shown; signed and saved, it comes back signed, with the signature drawn, when opened again. */
    @Test
    public void aSignedDischargeCaseComesBackSigned() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        DischargeActivity screen = CuraRun.selectResidentPopupEntry(dashboard, "Discharge", DischargeActivity.class);
        View dischargeCase = dischargeCase(screen);
        CuraRun.describe(dischargeCase, "discharge case");
        assertTrue(CuraRun.visibleTexts(dischargeCase).contains("Recovered after rehabilitation"));
        assertTrue(CuraRun.visibleTexts(dischargeCase).containsAll(java.util.Arrays.asList("Transportation mode", "Family car")));
        assertEquals(View.VISIBLE, dischargeCase.findViewById(R.id.sign).getVisibility());

        sign(screen, dischargeCase);

        // the signature tapped opens its preview: the picture, filling the dialog, and nothing else
        android.widget.ImageView signed = CuraRun.reached(dischargeCase.findViewById(R.id.signImage));
        signed.performClick();
        CuraRun.idle();
        android.view.ViewGroup preview = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        android.widget.ImageView picture = preview.findViewById(R.id.showImage);
        // The signature's intrinsic bounds mapped through the preview's image matrix give the size
        // it is actually drawn at.
        android.graphics.RectF drawn = new android.graphics.RectF(0, 0, signed.getDrawable().getIntrinsicWidth(), signed.getDrawable().getIntrinsicHeight());
        picture.getImageMatrix().mapRect(drawn);
        CuraRun.say("   preview " + preview.getWidth() + "x" + preview.getHeight() + ", picture drawn " + drawn.width() + "x" + drawn.height());
        assertTrue(preview.getChildCount() == 1 && preview.getChildAt(0) == picture && picture.getDrawable() == signed.getDrawable());
        // The preview picture fills the dialog's content area and is wider than the small
        // signature view it was opened from.
        assertTrue(picture.getWidth() == preview.getWidth() && picture.getHeight() == preview.getHeight() && picture.getWidth() > signed.getWidth());
        // Scaling to fit keeps the aspect ratio, so only one side need fill the view: a 300x100
        // drawable in a 600x600 picture draws at 600x200, matching the width.
        assertTrue(Math.round(drawn.width()) == picture.getWidth() || Math.round(drawn.height()) == picture.getHeight());
        // The preview is dismissed before Save is tapped on the case form.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        // Recording starts just before Save, so the list can be searched for the case save call.
        List<String> calls = CuraRun.recordServerCalls();
        dischargeCase.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        assertTrue(calls.toString(), calls.contains("POST JSON SaveDischargeCase -> ok"));

        // opened again, the case comes back from the server with its signature, the one drawn
        screen.finish();
        DischargeActivity again = CuraRun.selectResidentPopupEntry(dashboard, "Discharge", DischargeActivity.class);
        assertEquals(View.INVISIBLE, dischargeCase(again).findViewById(R.id.sign).getVisibility());
        CuraRun.assertShowsSignature(dischargeCase(again).findViewById(R.id.signImage));
    }

    /** A resident with no discharge case is told so on the Discharge Case page, and no spinner is left turning. */
    @Test
    public void aResidentWithoutADischargeCaseIsToldSo() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        DischargeActivity screen = CuraRun.selectResidentPopupEntry(dashboard, "Discharge", DischargeActivity.class);
        View dischargeCase = dischargeCase(screen);
        CuraRun.describe(dischargeCase, "discharge case");
        // The visible texts are the message, so a failure shows what the page shows in place of
        // the notice.
        assertTrue(CuraRun.visibleTexts(dischargeCase).toString(), CuraRun.visibleTexts(dischargeCase).contains("No records found."));
        // The progress bar must end GONE, not merely hidden, once the empty result is shown.
        assertEquals(View.GONE, dischargeCase.findViewById(R.id.progressBar).getVisibility());
    }

    /** Taps the form's sign icon and draws a stroke on the signature pad, then keeps it. */
    private static void sign(DischargeActivity screen, View form) {
        // The sign icon opens the pad; CuraRun.signOnPad then draws a stroke on it and keeps it.
        form.findViewById(R.id.sign).performClick();
        CuraRun.signOnPad(screen);
    }

    private static View dischargeCase(DischargeActivity screen) {
        // Settles before searching, as the case fragment is looked for only among top-level
        // fragments and must already have its view.
        CuraRun.settle(2000);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DischargeCaseFragment && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no discharge case shown");
    }

    private static View checkList(DischargeActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The check list is the main fragment's second pager page, turned to without smooth
            // scrolling; requireView throws if the main fragment has no view yet.
            if (f instanceof DischargeMainFragment) {
                ((ViewPager) f.requireView().findViewById(R.id.pager)).setCurrentItem(1, false);
            }
        }
        CuraRun.settle(2000);
        // Searched after settling, so the check list fragment has been created by the pager with
        // its view.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DischargeCheckListFragment && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no discharge check list shown");
    }
}
