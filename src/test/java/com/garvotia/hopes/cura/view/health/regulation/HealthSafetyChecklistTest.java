package com.garvotia.hopes.cura.view.health.regulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A fire safety check answered Yes in the branch's checklist is shown as answered, by whom, when the checklist is opened again; one answered No in a resident's own checklist shows there and in its history (without task boxes), not on the branch's or another resident's; a deferral's history captions reviewed-by apart from assigned-to. */
@RunWith(RobolectricTestRunner.class)
public class HealthSafetyChecklistTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aCheckAnsweredYesIsShownAsAnsweredWhenOpenedAgain() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
        // a resident's own checklist: the fire doors answered No there, read back with its history, which shows no task boxes
        com.garvotia.hopes.cura.ResidentDashboardActivity margaret = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", com.garvotia.hopes.cura.ResidentDashboardActivity.class);
        CuraRun.childRowOf(residentChecklist(margaret), 0, 0).findViewById(R.id.btnNo).performClick();
        CuraRun.settle(2000);
        ExpandableListView own = residentChecklist(margaret);
        String answered = ((TextView) CuraRun.childRowOf(own, 0, 0).findViewById(R.id.lblLastStatus)).getText().toString();
        assertTrue(answered, answered.startsWith("No, Updated by Alex Morgan On "));
        android.app.Dialog no = history(own, 1);
        assertEquals("No", ((TextView) no.findViewById(R.id.btnStatus)).getText().toString());
        assertEquals("Alex Morgan", ((TextView) no.findViewById(R.id.edtReviewedBy)).getText().toString());
        for (int box : new int[]{R.id.edtTaskStatus, R.id.edtDueDate, R.id.edtAssignTo, R.id.edtTaskNotes, R.id.spinPriority}) assertFalse(no.findViewById(box).isShown());
        no.dismiss();
        CuraRun.assertHeaderWorks(screen);

        // the branch's checklist: the resident's answer is not shown
        ExpandableListView checks = openChecklist(home);
        assertEquals(1, checks.getExpandableListAdapter().getGroupCount());
        assertEquals(2, checks.getExpandableListAdapter().getChildrenCount(0));
        View doors = CuraRun.childRowOf(checks, 0, 0);
        assertEquals("", ((TextView) doors.findViewById(R.id.lblLastStatus)).getText().toString());
        doors.findViewById(R.id.btnYes).performClick();
        CuraRun.settle(2000);

        checks = openChecklist(home);
        doors = CuraRun.childRowOf(checks, 0, 0);
        String status = ((TextView) doors.findViewById(R.id.lblLastStatus)).getText().toString();
        assertTrue(status, status.startsWith("Yes, Updated by Alex Morgan On "));
        View extinguishers = CuraRun.childRowOf(checks, 0, 1);
        assertEquals("", ((TextView) extinguishers.findViewById(R.id.lblLastStatus)).getText().toString());

        // the check reviewed with a photo taken (a picture of 36x27, an orange square on white)
        java.util.List<String> reviewed = CuraRun.recordServerCalls();
        CuraRun.reached(doors.findViewById(R.id.imgReview)).performClick();
        View review = CuraRun.waitForDialogFragment(screen, DialogHealthCheckListReview.class).getDialog().getWindow().getDecorView();
        CuraRun.reached(review.findViewById(R.id.mImageView1)).performClick();
        CuraRun.waitForDialogFragment(screen, com.garvotia.cura.common.view.Consent1Dialog.class).getDialog().findViewById(R.id.btnPositive).performClick();
        CuraRun.idle();
        android.content.Intent camera = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.write(new java.io.File(com.garvotia.hopes.cura.utils.AppUtils.getTempAlbumDir(), output.getLastPathSegment()).toPath(), CuraRun.aPicture());
        org.robolectric.Shadows.shadowOf(screen).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        ((android.widget.EditText) review.findViewById(R.id.edtRemarks)).setText("Door closer adjusted");
        CuraRun.reached(review.findViewById(R.id.btnPositive)).performClick();
        CuraRun.waitUntil(() -> reviewed.contains("POST JSON UpdateHealthSafetyChecklist -> ok") && reviewed.contains("POST SOAP UploadFileByModule -> ok"), 10000, "the review and its photo saved");

        // the check's history: its last answer, by whom, and the review's photo
        android.app.Dialog history = history(checks, 1);
        assertEquals("Yes", ((TextView) history.findViewById(R.id.btnStatus)).getText().toString());
        assertEquals("Alex Morgan", ((TextView) history.findViewById(R.id.edtReviewedBy)).getText().toString());
        android.widget.ImageView photo = CuraRun.reached(history.findViewById(R.id.mImageView1));
        CuraRun.waitUntil(() -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 36, 10000, "the review's photo");
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap();
        int colour = shown.getPixel(18, 13);
        CuraRun.say("   review photo shown: " + shown.getWidth() + "x" + shown.getHeight() + ", colour " + Integer.toHexString(colour));
        assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getHeight() == 27 && Math.abs(android.graphics.Color.red(colour) - 240)
                + Math.abs(android.graphics.Color.green(colour) - 140) + Math.abs(android.graphics.Color.blue(colour) - 20) < 40);
        history.dismiss();

        // the extinguishers left pending, deferred with a reason: the history reads the answer and its task
        checks.getChildAt(2 - checks.getFirstVisiblePosition()).findViewById(R.id.btnPending).performClick();
        android.app.Dialog pending = CuraRun.waitForDialogFragment(screen, com.garvotia.hopes.cura.view.common.DialogHealthCheckListPending.class).getDialog();
        CuraRun.settle(1000);
        pending.findViewById(R.id.rdoTypeDefered).performClick();
        ((android.widget.EditText) pending.findViewById(R.id.edtReason)).setText("Service booked for Friday");
        pending.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(2000);
        history = history(openChecklist(home), 2);
        assertEquals("Pending", ((TextView) history.findViewById(R.id.btnStatus)).getText().toString());
        assertEquals(screen.getString(R.string.todo_deferred), ((TextView) history.findViewById(R.id.edtTaskStatus)).getText().toString());
        assertEquals("Service booked for Friday", ((TextView) history.findViewById(R.id.edtTaskNotes)).getText().toString());
        assertEquals("Alex Morgan", ((TextView) history.findViewById(R.id.edtAssignTo)).getText().toString());
        // each answer reads under its caption: who reviewed it apart from whom the task is assigned to
        assertEquals(screen.getString(R.string.reviewed_by), captionOf(history.findViewById(R.id.edtReviewedBy)));
        assertEquals(screen.getString(R.string.assign_to), captionOf(history.findViewById(R.id.edtAssignTo)));
        assertEquals("Task notes", captionOf(history.findViewById(R.id.edtTaskNotes)));
        history.dismiss();

        // another resident's checklist shows neither the first resident's No nor the branch's Yes
        ExpandableListView arthur = residentChecklist(CuraRun.tapResidentOnGrid(home, "Arthur Pym", com.garvotia.hopes.cura.ResidentDashboardActivity.class));
        assertEquals("", ((TextView) CuraRun.childRowOf(arthur, 0, 0).findViewById(R.id.lblLastStatus)).getText().toString());

        // the branch's standards and locations are listed on their own pages
        HealthRegulationActivity screen = CuraRun.tapGeneralMenu(home, "Health & Safety", HealthRegulationActivity.class);
        ViewPager pager = CuraRun.find(screen.getWindow().getDecorView(), ViewPager.class);
        CuraRun.settle(3000);
        assertTrue(CuraRun.visibleTexts(screen.getWindow().getDecorView()).contains("Infection control"));
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "location");
        assertTrue(CuraRun.visibleTexts(screen.getWindow().getDecorView()).contains("Fire assembly point"));
        CuraRun.assertHeaderWorks(screen);
    }

    /** The checklist screen last opened. */
    private static HealthRegulationActivity screen;

    /** Taps the history icon of the check laid out at this position of the checklist and returns the history dialog, once loaded. */
    private static android.app.Dialog history(ExpandableListView checks, int position) {
        checks.getChildAt(position - checks.getFirstVisiblePosition()).findViewById(R.id.imgHistory).performClick();
        androidx.fragment.app.DialogFragment dialog = CuraRun.waitForDialogFragment(screen, com.garvotia.hopes.cura.view.common.DialogHealthCheckListHistory.class);
        CuraRun.settle(2000);
        CuraRun.describe(dialog.getDialog().getWindow().getDecorView(), "check history");
        return dialog.getDialog();
    }

    /** The caption the window laid out just above this field, both scrolled to whole on screen as a person scrolls. */
    private static String captionOf(View field) {
        CuraRun.scrolledTo(field);
        android.view.ViewGroup form = (android.view.ViewGroup) field.getParent();
        TextView caption = (TextView) form.getChildAt(form.indexOfChild(field) - 1);
        assertTrue(CuraRun.wholeOnScreen(caption) && CuraRun.wholeOnScreen(field));
        assertEquals(CuraRun.at(caption)[1] + caption.getHeight(), CuraRun.at(field)[1]);
        return caption.getText().toString();
    }

    private static ExpandableListView openChecklist(HomeActivity home) {
        return checklist(CuraRun.tapGeneralMenu(home, "Health & Safety", HealthRegulationActivity.class));
    }

    /** The resident's own checklist, opened from the resident menu. */
    private static ExpandableListView residentChecklist(com.garvotia.hopes.cura.ResidentDashboardActivity dashboard) {
        return checklist(CuraRun.tapResidentMenu(dashboard, "Health & Safety", HealthRegulationActivity.class));
    }

    private static ExpandableListView checklist(HealthRegulationActivity opened) {
        screen = opened;
        ViewPager pager = CuraRun.find(screen.getWindow().getDecorView(), ViewPager.class);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if ("SAFETY CHECK LIST".equalsIgnoreCase(String.valueOf(pager.getAdapter().getPageTitle(i)))) pager.setCurrentItem(i, false);
        }
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "safety check list");
        return find(screen.getSupportFragmentManager(), HealthRegulationMainFragment.HealthSafetyCheckListHeaderFragment.class)
                .requireView().findViewById(R.id.expHealthRegulation);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
