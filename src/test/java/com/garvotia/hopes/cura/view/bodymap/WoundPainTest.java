package com.garvotia.hopes.cura.view.bodymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SpinnerAdapter;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 58: a wound marked on the front body map is saved and read back as a hotspot showing its pain score and injury indicator. */
@RunWith(RobolectricTestRunner.class)
public class WoundPainTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aWoundMarkedOnTheBodyMapIsSavedAndShownAsAHotspot() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the master lookups (pain scores, injury indicators) the app queued at start
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        WoundManagement_BodyMapActivity body = CuraRun.tapResidentSubMenu(dashboard, "Wound / Pain", "Wound / Pain", WoundManagement_BodyMapActivity.class);
        WoundManagement_BodyMapFragment map = (WoundManagement_BodyMapFragment) body.getSupportFragmentManager().findFragmentByTag(WoundManagement_BodyMapFragment.TAG);
        ((RadioButton) map.requireView().findViewById(R.id.rdo_front)).setChecked(true);
        assertEquals(0, hotspots(map).size());

        // a double tap on the front view opens a new wound assessment at that point
        long now = SystemClock.uptimeMillis();
        map.new BodyMapTapGesture().onDoubleTap(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 300, 0));
        CuraRun.settle(2000);
        WoundManagement_BodyMap_AssessmentFragment wound = (WoundManagement_BodyMap_AssessmentFragment) body.getSupportFragmentManager().findFragmentByTag(WoundManagement_BodyMap_AssessmentFragment.TAG);
        CuraRun.describe(wound.requireView(), "wound assessment");

        // no pain score chosen: the form asks for it
        ((EditText) wound.requireView().findViewById(R.id.edtLocation)).setText("Left heel");
        List<String> calls = CuraRun.recordServerCalls();
        wound.requireView().findViewById(R.id.btnSave).performClick();
        CuraRun.settle(1000);
        assertTrue(calls.toString(), !calls.toString().contains("SaveWoundDressingAssessmentRecord"));

        pick(wound.requireView().findViewById(R.id.spinPainScore), "Moderate");
        pick(wound.requireView().findViewById(R.id.spinInjuiryIndicator), "Skin tear");
        wound.requireView().findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        assertTrue(calls.toString(), calls.toString().contains("SaveWoundDressingAssessmentRecord -> ok"));
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());

        // the body map opened again reads the wound back: one hotspot, pain score 2 and injury indicator S
        WoundManagement_BodyMapActivity again = CuraRun.tapResidentSubMenu(dashboard, "Wound / Pain", "Wound / Pain", WoundManagement_BodyMapActivity.class);
        WoundManagement_BodyMapFragment reread = (WoundManagement_BodyMapFragment) again.getSupportFragmentManager().findFragmentByTag(WoundManagement_BodyMapFragment.TAG);
        ((RadioButton) reread.requireView().findViewById(R.id.rdo_front)).setChecked(true);
        CuraRun.settle(1000);
        assertEquals("[2S]", hotspots(reread).toString());
    }

    private static List<String> hotspots(WoundManagement_BodyMapFragment map) {
        ViewGroup layout = map.requireView().findViewById(R.id.bodyMapLayout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof Button) out.add(((Button) layout.getChildAt(i)).getText().toString());
        }
        return out;
    }

    private static void pick(CSpinner spinner, String name) {
        SpinnerAdapter adapter = spinner.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(textOf(adapter.getItem(i)));
            if (texts.get(i).endsWith(" - " + name)) {
                spinner.selectByIndex(i);
                return;
            }
        }
        throw new AssertionError("no " + name + " in " + texts);
    }

    private static String textOf(Object item) {
        return item instanceof com.garvotia.cura.common.SpinnerTextValueData ? ((com.garvotia.cura.common.SpinnerTextValueData) item).text : String.valueOf(item);
    }
}
