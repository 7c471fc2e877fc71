package com.garvotia.hopes.cura.view.health.regulation;

import static org.junit.Assert.assertEquals;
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

/** Job 82: a fire safety check answered Yes in the branch's checklist is shown as answered, by whom, when the checklist is opened again. */
@RunWith(RobolectricTestRunner.class)
public class HealthSafetyChecklistTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aCheckAnsweredYesIsShownAsAnsweredWhenOpenedAgain() {
        HomeActivity home = CuraRun.logInToActivatedHome("admin", "Admin@123");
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

        // the branch's standards and locations are listed on their own pages
        HealthRegulationActivity screen = CuraRun.tapGeneralMenu(home, "Health & Safety", HealthRegulationActivity.class);
        ViewPager pager = CuraRun.find(screen.getWindow().getDecorView(), ViewPager.class);
        CuraRun.settle(3000);
        assertTrue(CuraRun.visibleTexts(screen.getWindow().getDecorView()).contains("Infection control"));
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "location");
        assertTrue(CuraRun.visibleTexts(screen.getWindow().getDecorView()).contains("Fire assembly point"));
    }

    private static ExpandableListView openChecklist(HomeActivity home) {
        HealthRegulationActivity screen = CuraRun.tapGeneralMenu(home, "Health & Safety", HealthRegulationActivity.class);
        ViewPager pager = CuraRun.find(screen.getWindow().getDecorView(), ViewPager.class);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if ("SAFETY CHECK LIST".equalsIgnoreCase(String.valueOf(pager.getAdapter().getPageTitle(i)))) pager.setCurrentItem(i);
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
