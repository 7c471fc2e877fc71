package com.garvotia.hopes.cura.view.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job 26: resident details: the bio data edited and shown again; the resident menu's medical history link. */
@RunWith(RobolectricTestRunner.class)
public class ResidentDetailsTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEditedMobileNumberIsShownInTheBioData() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        // the resident menu's medical history link and the high care remark link beside it are laid out in the opened
        // drawer, each reading its words whole on one line (real text widths: native graphics)
        View drawer = dashboard.findViewById(R.id.left_drawer);
        CuraRun.menuRowOf(drawer.findViewById(R.id.lvListMain), 0);
        TextView link = drawer.findViewById(R.id.medicalHistory);
        for (TextView shown : new TextView[] {drawer.findViewById(R.id.txtHighCare), link}) {
            CuraRun.say(shown.getText() + ": " + shown.getWidth() + " px wide, text " + shown.getPaint().measureText(shown.getText().toString()) + " px");
            assertTrue(shown.getText() + " whole", CuraRun.wholeOnScreen(shown) && shown.getLayout().getLineCount() == 1
                    && shown.getWidth() - shown.getTotalPaddingLeft() - shown.getTotalPaddingRight() >= shown.getPaint().measureText(shown.getText().toString()));
        }
        assertEquals("Medical History", link.getText().toString());
        // it opens the resident's medical history: each seeded condition with its dates (from, to while it lasted)
        link.performClick();
        CuraRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dynamicLayout) != null
                && ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dynamicLayout)).getChildCount() > 0, 10000, "the medical history");
        List<String> history = CuraRun.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        CuraRun.describe(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "medical history");
        assertEquals(java.util.Arrays.asList("Close", "Arthur Pym's Medical History",
                "12 Apr 2016", "N", "Type 2 diabetes, diet and metformin",
                "03 Sep 2021", "17 Dec 2021", "N", "Fractured left hip, hemiarthroplasty",
                "20 Nov 2009", "N", "Hypertension, on amlodipine"), history);
        ShadowDialog.getLatestDialog().dismiss();

        ResidentDetailActivity screen = CuraRun.tapResidentMenu(dashboard, "Resident Details", ResidentDetailActivity.class);
        CuraRun.describe(bioData(screen), "bio data");
        assertEquals("07700 900333", mobile(screen));

        bioData(screen).findViewById(R.id.edit_image_view).performClick();
        CuraRun.settle(2000);
        View edit = CuraRun.waitForDialogFragment(screen, ResidentBioDataEditDialog.class).getDialog().getWindow().getDecorView();
        CuraRun.describe(edit, "bio data edit");
        ((EditText) edit.findViewById(R.id.mobileno_edittext)).setText("07700 900444");
        edit.findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(screen, "after save");

        // the bio data is read again from the server, its RFID tag as it was (none)
        assertEquals("07700 900444", mobile(screen));
        List<String> shown = CuraRun.visibleTexts(bioData(screen));
        CuraRun.describe(bioData(screen), "bio data again");
        assertTrue("no RFID tag was read from the edit dialog's placeholder: " + shown, shown.contains("RFID") && !shown.contains("Rfid"));
    }

    /** Job 26: the life story page lists the resident's stored life story, with its place of birth. */
    @Test
    public void theLifeStoryPageListsTheStoredStory() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        ResidentDetailActivity screen = CuraRun.tapResidentMenu(dashboard, "Resident Details", ResidentDetailActivity.class);
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.pagerResidentDetails);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if ("LIFE STORY".contentEquals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i);
        }
        CuraRun.settle(3000);
        android.widget.ListView stories = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof com.garvotia.hopes.cura.view.lifestory.LifeStoryListFragment && child.getView() != null) stories = child.getView().findViewById(R.id.lvData);
            }
            if (f instanceof com.garvotia.hopes.cura.view.lifestory.LifeStoryListFragment && f.getView() != null) stories = f.getView().findViewById(R.id.lvData);
        }
        CuraRun.describe(stories, "life story");
        assertEquals(1, stories.getAdapter().getCount());
        List<String> shown = CuraRun.visibleTexts(CuraRun.rowOf(stories, 0));
        assertTrue(shown.toString(), shown.contains("Whitby") && shown.contains("Worked forty years as a fisherman out of Whitby harbour."));
    }

    private static View bioData(ResidentDetailActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof BiodataDetailsFragment && f.getView() != null) {
                return f.getView();
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof BiodataDetailsFragment && child.getView() != null) {
                    return child.getView();
                }
            }
        }
        throw new AssertionError("no bio data shown");
    }

    private static String mobile(ResidentDetailActivity screen) {
        return ((TextView) bioData(screen).findViewById(R.id.lblMobileNumber)).getText().toString();
    }
}
