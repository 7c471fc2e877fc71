package com.garvotia.hopes.cura.view.bodymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SpinnerAdapter;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.dressingchart.AddWoundDetailDialogMultiple;
import com.garvotia.hopes.cura.view.dressingchart.DressingChartActivity;
import com.garvotia.hopes.cura.view.dressingchart.DressingChartEntryFragment;
import com.garvotia.hopes.cura.view.dressingchart.DressingChartListFragment;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A wound marked on the front body map is saved and read back as a hotspot showing its pain score and injury indicator, a video taken with it opened from its history; a wound on the Body Map page saved with a photo that its history shows, reopened from its hotspot with its next reviewer; a dressing chart, its picture and its wound read back; an impaired pain assessment scored, saved and read back; an intact pain assessment saved and read back from its marker. */
@RunWith(RobolectricTestRunner.class)
public class WoundPainTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void aWoundMarkedOnTheBodyMapIsSavedAndShownAsAHotspot() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the master lookups (pain scores, injury indicators) the app queued at start
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        WoundManagement_BodyMapActivity body = CuraRun.tapResidentSubMenu(dashboard, "Wound / Pain", "Wound / Pain", WoundManagement_BodyMapActivity.class);
        WoundManagement_BodyMapFragment map = (WoundManagement_BodyMapFragment) body.getSupportFragmentManager().findFragmentByTag(WoundManagement_BodyMapFragment.TAG);
        ((RadioButton) map.requireView().findViewById(R.id.rdo_front)).setChecked(true);
        assertEquals(0, hotspots(map.requireView()).size());
        assertTrue(CuraRun.latestDialogText(), !CuraRun.latestDialogText().contains("gender is not recorded"));

        // a double tap on the front view opens a new wound assessment at that point
        doubleTapPicture(map.requireView(), 240, 300);
        CuraRun.waitUntil(() -> body.getSupportFragmentManager().findFragmentByTag(WoundManagement_BodyMap_AssessmentFragment.TAG) != null, 10000, "the new wound's form");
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
        // a video of the wound is taken with it
        byte[] video = "\0\0\0\u0018ftyp3gp4 video of the left heel".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        CuraRun.cameraTakes(body, CuraRun.reached(CuraRun.find(body.getSupportFragmentManager(), com.garvotia.cura.common.view.VideoChooserContainer.class).requireView().findViewById(R.id.ivVideo)), video);
        wound.requireView().findViewById(R.id.btnSave).performClick();
        CuraRun.waitUntil(() -> calls.toString().contains("SaveWoundDressingDocumentRecord -> ok"), 10000, "the video saved");
        CuraRun.settle(3000);
        assertTrue(calls.toString(), calls.toString().contains("SaveWoundDressingAssessmentRecord -> ok"));
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());

        // the body map opened again reads the wound back: one hotspot, pain score 2 and injury indicator S
        WoundManagement_BodyMapActivity again = CuraRun.tapResidentSubMenu(dashboard, "Wound / Pain", "Wound / Pain", WoundManagement_BodyMapActivity.class);
        WoundManagement_BodyMapFragment reread = (WoundManagement_BodyMapFragment) again.getSupportFragmentManager().findFragmentByTag(WoundManagement_BodyMapFragment.TAG);
        ((RadioButton) reread.requireView().findViewById(R.id.rdo_front)).setChecked(true);
        CuraRun.settle(1000);
        assertEquals("[2S]", hotspots(reread.requireView()).toString());
        assertAtTap(reread.requireView(), 240, 300);

        // its history lists the video; tapped, it opens the video sent, as the server gives it back
        CuraRun.reached(reread.requireView().findViewById(R.id.lnkHistory)).performClick();
        View history = CuraRun.waitForDialogFragment(again, DialogWoundDressingAssessmentHistory.class).getDialog().getWindow().getDecorView();
        for (int id : new int[] {R.id.rdoViewModeDocument, R.id.rdoDocumentModeAll}) CuraRun.reached(history.findViewById(id)).performClick();
        CuraRun.settle(500);
        android.widget.ListView documents = history.findViewById(R.id.lvDocument);
        CuraRun.describeRows(documents, "wound documents");
        assertEquals(1, documents.getAdapter().getCount());
        CuraRun.reached(CuraRun.rowOf(documents, 0).findViewById(R.id.imgOtherDocument)).performClick();
        com.garvotia.cura.common.DocumentDownloadAndViewActivity download = org.robolectric.Robolectric.buildActivity(com.garvotia.cura.common.DocumentDownloadAndViewActivity.class,
                CuraRun.waitForStartedActivity(again, com.garvotia.cura.common.DocumentDownloadAndViewActivity.class)).setup().get();
        android.content.Intent[] view = new android.content.Intent[1];
        CuraRun.waitUntil(() -> {
            for (android.content.Intent next; (next = org.robolectric.Shadows.shadowOf(download.getApplication()).getNextStartedActivity()) != null; ) if (android.content.Intent.ACTION_VIEW.equals(next.getAction())) view[0] = next;
            return view[0] != null;
        }, 10000, "the player");
        CuraRun.say("   player opens " + view[0]);
        org.junit.Assert.assertArrayEquals(video, java.nio.file.Files.readAllBytes(new java.io.File(com.garvotia.hopes.cura.utils.AppUtils.getExternalCacheDirectory(), view[0].getData().getLastPathSegment()).toPath()));

        // the older body map screen, sent her as the menu sends her, built again by the system (a configuration change): it shows her front view again
        org.robolectric.android.controller.ActivityController<BodyMapActivity> older = org.robolectric.Robolectric.buildActivity(BodyMapActivity.class,
                new android.content.Intent(body.getIntent()).setClass(body, BodyMapActivity.class)).setup();
        CuraRun.settle(1000);
        BodyMapActivity rebuilt = older.recreate().get();
        CuraRun.settle(1000);
        assertTrue(((RadioButton) rebuilt.getSupportFragmentManager().findFragmentByTag(BodyMapFragment.TAG).requireView().findViewById(R.id.rdo_front)).isChecked());
    }

    private static List<String> hotspots(View map) {
        ViewGroup layout = map.findViewById(R.id.bodyMapLayout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof Button) out.add(((Button) layout.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /** A double tap on the body picture at (x, y) of it, the page scrolled to the picture first and that point on screen. */
    private static void doubleTapPicture(View page, int x, int y) {
        View picture = CuraRun.scrolledTo(page.findViewById(R.id.ivBodyMapPlaceHoder));
        android.graphics.Rect seen = new android.graphics.Rect();
        int[] at = CuraRun.at(picture);
        CuraRun.say("body picture " + picture.getWidth() + "x" + picture.getHeight() + " px at " + java.util.Arrays.toString(at) + ", double tapped at (" + x + ", " + y + ") of it");
        assertTrue("the picture's point on screen", picture.getGlobalVisibleRect(seen) && seen.contains(at[0] + x, at[1] + y));
        CuraRun.doubleTap(picture, x, y);
    }

    /** The map's one hotspot lies where the picture was tapped at (x, y), as the code places it: 10 px right of the point and 40 px above it. */
    private static void assertAtTap(View page, int x, int y) {
        ViewGroup layout = page.findViewById(R.id.bodyMapLayout);
        Button spot = null;
        for (int i = 0; i < layout.getChildCount(); i++) if (layout.getChildAt(i) instanceof Button) spot = (Button) layout.getChildAt(i);
        int[] s = CuraRun.at(spot), p = CuraRun.at(page.findViewById(R.id.ivBodyMapPlaceHoder));
        CuraRun.say("   hotspot " + spot.getText() + " at (" + (s[0] - p[0]) + ", " + (s[1] - p[1]) + ") of the picture");
        assertTrue("hotspot at (" + (s[0] - p[0]) + ", " + (s[1] - p[1]) + ") for a tap at (" + x + ", " + y + ")", Math.abs(s[0] - p[0] - 10 - x) <= 1 && Math.abs(s[1] - p[1] + 40 - y) <= 1);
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

    @Test
    public void aCognitivelyImpairedPainAssessmentIsScoredAndSaved() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        WoundManagement_CognitivelyImpaired_AssessmentFragment pain = impairedPainAssessment(dashboard);
        // breathing 2 (noisy, laboured) + negative vocalisation 1 (occasional moan) = 3, mild
        answer(pain, 0, "2");
        answer(pain, 1, "1");
        assertEquals("3", ((android.widget.TextView) pain.requireView().findViewById(R.id.lblScore)).getText().toString());
        CuraRun.describe(pain.requireView(), "impaired pain assessment");
        pain.onDateTimePicker1SetAction(java.util.Calendar.getInstance(), "ACTION_ASSESSMENT_DATETIME");
        ((EditText) pain.requireView().findViewById(R.id.edtDiagnosis)).setText("Hip fracture");
        List<String> calls = CuraRun.recordServerCalls();
        pain.requireView().findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        assertTrue(calls.toString(), calls.toString().contains("SaveCognitivelyImpairedRecord -> ok"));
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.toString(), calls.toString().contains("GetCognitivelyImpairedPainAssessmentRecord -> ok")); // reloaded after the save

        // opened again, the screen reads the saved assessment back
        WoundManagement_CognitivelyImpaired_AssessmentFragment reread = impairedPainAssessment(dashboard);
        assertEquals("Hip fracture", ((EditText) reread.requireView().findViewById(R.id.edtDiagnosis)).getText().toString());

        // assessed again: the newer assessment is the one the screen opens on
        reread.onDateTimePicker1SetAction(java.util.Calendar.getInstance(), "ACTION_ASSESSMENT_DATETIME");
        ((EditText) reread.requireView().findViewById(R.id.edtDiagnosis)).setText("Hip fracture, healing");
        reread.requireView().findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        assertEquals("Hip fracture, healing", ((EditText) impairedPainAssessment(dashboard).requireView().findViewById(R.id.edtDiagnosis)).getText().toString());
    }

    @Test
    public void aCognitivelyIntactPainAssessmentIsSavedAndReadBackFromItsMarker() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        WoundManagement_BodyMapActivity body = CuraRun.tapResidentSubMenu(dashboard, "Wound / Pain", "Wound / Pain", WoundManagement_BodyMapActivity.class);
        WoundManagement_CognitivelyIntactFragment map = intactMap(body);
        assertEquals(0, hotspots(map.requireView()).size());
        // a double tap on the front view opens a new assessment there, labelled with that view
        doubleTapPicture(map.requireView(), 240, 300);
        CuraRun.waitUntil(() -> body.getSupportFragmentManager().findFragmentByTag(WoundManagement_CognitivelyIntact_AssessmentFragment.TAG) != null, 10000, "the new assessment");
        View pain = body.getSupportFragmentManager().findFragmentByTag(WoundManagement_CognitivelyIntact_AssessmentFragment.TAG).requireView();
        CuraRun.describe(pain, "intact pain assessment");
        assertEquals("Location : (Front)", ((android.widget.TextView) pain.findViewById(R.id.lblLocation)).getText().toString());
        // its drawing surface lies over the body picture, as large
        View surface = pain.findViewById(R.id.drawingview), picture = pain.findViewById(R.id.ivBodyMapPlaceHoder);
        assertEquals(java.util.Arrays.toString(CuraRun.at(surface)) + surface.getWidth() + "x" + surface.getHeight(), java.util.Arrays.toString(CuraRun.at(picture)) + picture.getWidth() + "x" + picture.getHeight());

        // no location entered: the form asks for it
        List<String> calls = CuraRun.recordServerCalls();
        pain.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(1000);
        assertTrue(calls.toString(), !calls.toString().contains("SaveCognitivelyIntactRecord"));

        ((EditText) pain.findViewById(R.id.edtLocation)).setText("Lower back");
        ((EditText) pain.findViewById(R.id.edtDiagnosis)).setText("Sciatica");
        ViewGroup questions = pain.findViewById(R.id.lltDynamicFieldContainer);
        pickValue((CSpinner) com.garvotia.cura.common.CommonUIDynamicForms.findDynamicControl(questions, 11, 0), "112"); // type of pain: sharp
        ((android.widget.CheckBox) com.garvotia.cura.common.CommonUIDynamicForms.findDynamicControl(questions, 12, 121)).setChecked(true); // worse with movement
        pain.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        assertTrue(calls.toString(), calls.toString().contains("SaveCognitivelyIntactRecord -> ok"));
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());

        // opened again, the front view shows one marker; tapped, it reads the assessment back
        WoundManagement_CognitivelyIntactFragment again = intactMap(CuraRun.tapResidentSubMenu(dashboard, "Wound / Pain", "Wound / Pain", WoundManagement_BodyMapActivity.class));
        ViewGroup layout = again.requireView().findViewById(R.id.bodyMapLayout);
        assertEquals(1, hotspots(again.requireView()).size());
        assertAtTap(again.requireView(), 240, 300);
        for (int i = 0; i < layout.getChildCount(); i++) if (layout.getChildAt(i) instanceof Button) layout.getChildAt(i).performClick();
        CuraRun.settle(2000);
        View reread = again.getParentFragmentManager().findFragmentByTag(WoundManagement_CognitivelyIntact_AssessmentFragment.TAG).requireView();
        ViewGroup answers = reread.findViewById(R.id.lltDynamicFieldContainer);
        assertEquals("Lower back Sciatica 112 true", ((EditText) reread.findViewById(R.id.edtLocation)).getText() + " " + ((EditText) reread.findViewById(R.id.edtDiagnosis)).getText()
                + " " + com.garvotia.cura.common.SpinnerTextValueData.getSelectedValue((CSpinner) com.garvotia.cura.common.CommonUIDynamicForms.findDynamicControl(answers, 11, 0))
                + " " + ((android.widget.CheckBox) com.garvotia.cura.common.CommonUIDynamicForms.findDynamicControl(answers, 12, 121)).isChecked());
    }

    private static WoundManagement_CognitivelyIntactFragment intactMap(WoundManagement_BodyMapActivity body) {
        WoundManagement_BodyMapFragment map = (WoundManagement_BodyMapFragment) body.getSupportFragmentManager().findFragmentByTag(WoundManagement_BodyMapFragment.TAG);
        pickValue(map.spinPage, "2");
        CuraRun.settle(2000);
        WoundManagement_CognitivelyIntactFragment intact = (WoundManagement_CognitivelyIntactFragment) body.getSupportFragmentManager().findFragmentByTag(WoundManagement_CognitivelyIntactFragment.TAG);
        ((RadioButton) intact.requireView().findViewById(R.id.rdo_front)).setChecked(true);
        CuraRun.settle(500);
        return intact;
    }

    private static WoundManagement_CognitivelyImpaired_AssessmentFragment impairedPainAssessment(ResidentDashboardActivity dashboard) {
        WoundManagement_BodyMapActivity body = CuraRun.tapResidentSubMenu(dashboard, "Wound / Pain", "Wound / Pain", WoundManagement_BodyMapActivity.class);
        WoundManagement_BodyMapFragment map = (WoundManagement_BodyMapFragment) body.getSupportFragmentManager().findFragmentByTag(WoundManagement_BodyMapFragment.TAG);
        pickValue(map.spinPage, "3");
        CuraRun.settle(2000);
        return (WoundManagement_CognitivelyImpaired_AssessmentFragment) body.getSupportFragmentManager().findFragmentByTag(WoundManagement_CognitivelyImpaired_AssessmentFragment.TAG);
    }

    private static void answer(WoundManagement_CognitivelyImpaired_AssessmentFragment pain, int row, String value) {
        android.widget.ListView rows = pain.requireView().findViewById(R.id.lvData);
        View question = CuraRun.rowOf(rows, row);
        CSpinner spinner = question.findViewById(R.id.spinAssessment);
        pickValue(spinner, value);
        // the row's choice as the spinner reports it when the user picks it
        spinner.getOnItemSelectedListener().onItemSelected(spinner, question, spinner.getSelectedItemPosition(), 0);
        CuraRun.settle(200);
    }

    private static void pickValue(CSpinner spinner, String value) {
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (value.equals(((com.garvotia.cura.common.SpinnerTextValueData) adapter.getItem(i)).value)) {
                spinner.selectByIndex(i);
                return;
            }
        }
        throw new AssertionError("no value " + value);
    }

    @Test
    public void aDressingChartIsSavedWithItsWoundAndReadBack() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        DressingChartActivity chart = CuraRun.tapForm(CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class), "Dressing Chart", DressingChartActivity.class);
        chart.getSupportFragmentManager().findFragmentByTag(DressingChartListFragment.TAG).requireView().findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(2000);
        DressingChartEntryFragment entry = (DressingChartEntryFragment) chart.getSupportFragmentManager().findFragmentByTag(DressingChartEntryFragment.TAG);
        ((EditText) entry.requireView().findViewById(R.id.edtDiagnosis)).setText("Venous leg ulcer");
        // the save sends the chart's body map as a picture (the map as drawn on screen)
        View map = entry.requireView().findViewById(R.id.vwBodyMapPlaceHoder);
        // the picture, whose touches go to the chart's line drawing at the same points, lies under that drawing, as large
        View lines = entry.requireView().findViewById(R.id.lineDrawingView);
        assertEquals(java.util.Arrays.toString(CuraRun.at(lines)) + lines.getWidth() + "x" + lines.getHeight(), java.util.Arrays.toString(CuraRun.at(map)) + map.getWidth() + "x" + map.getHeight());
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(map.getWidth(), map.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        map.draw(new android.graphics.Canvas(drawn));
        List<String> calls = CuraRun.recordServerCalls();
        entry.requireView().findViewById(R.id.btnSave).performClick();
        AddWoundDetailDialogMultiple wounds = CuraRun.waitForDialogFragment(chart, AddWoundDetailDialogMultiple.class);
        CuraRun.settle(4000); // its first wound's tab is selected 600 ms after it opens
        ViewGroup form = (ViewGroup) ((ViewGroup) wounds.requireView().findViewById(R.id.dynamicLayout)).getChildAt(0);
        // each wound-bed option shows only its check box, no empty boxes under it
        androidx.recyclerview.widget.RecyclerView bed = form.findViewById(R.id.woundRecyclerView);
        assertTrue("the tab Wound 1 is selected", ((com.google.android.material.chip.Chip) ((ViewGroup) wounds.requireView().findViewById(R.id.chipGroup)).getChildAt(0)).isChecked()); // and shows its form
        View option = bed.getChildAt(0);
        assertEquals(java.util.Collections.singletonList(((android.widget.CheckBox) option.findViewById(R.id.checkBox)).getText().toString()), CuraRun.visibleTexts(option));
        // the page scrolls to the form's lower lists and its Delete, each shown with all its options
        for (int id : new int[] {R.id.cleaningRecyclerView, R.id.typeDressingRecyclerView}) {
            androidx.recyclerview.widget.RecyclerView list = CuraRun.scrolledTo(form.findViewById(id));
            CuraRun.describeRows(list, "wound form list");
            assertTrue(CuraRun.wholeOnScreen(list));
            assertEquals(list.getAdapter().getItemCount(), CuraRun.rowsOnScreen(list));
        }
        assertTrue(CuraRun.wholeOnScreen(CuraRun.scrolledTo(form.findViewById(R.id.btnDelete))));
        ((EditText) form.findViewById(R.id.edtLocation)).setText("Left shin");
        ((EditText) form.findViewById(R.id.edtCM)).setText("2.5");
        // a high discharge ticked, of blood (its list's second type)
        View high = CuraRun.scrolledTo(((ViewGroup) form.findViewById(R.id.dischargeRecyclerView)).getChildAt(1));
        assertEquals("High", ((android.widget.CheckBox) high.findViewById(R.id.checkBox)).getText().toString());
        high.findViewById(R.id.checkBox).performClick();
        CuraRun.pick(high.findViewById(R.id.spinner), 1);
        View save = CuraRun.scrolledTo(wounds.requireView().findViewById(R.id.saveForm));
        assertTrue(CuraRun.wholeOnScreen(save));
        save.performClick();
        CuraRun.settle(2000);
        assertTrue(calls.toString(), calls.toString().contains("SaveDressingChartDetail"));
        // back on the list, Refresh lists the chart just saved
        entry.requireView().findViewById(R.id.btnBack).performClick();
        CuraRun.settle(1000);
        CuraRun.tapOptionsMenu(chart, "Refresh");
        CuraRun.settle(2000);
        android.widget.ListView listed = chart.getSupportFragmentManager().findFragmentByTag(DressingChartListFragment.TAG).requireView().findViewById(R.id.lvData);
        assertEquals(1, listed.getAdapter().getCount());

        // opened again from the list, the chart reads its wound back
        DressingChartActivity again = CuraRun.tapForm(CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class), "Dressing Chart", DressingChartActivity.class);
        CuraRun.settle(1000);
        android.widget.ListView charts = again.getSupportFragmentManager().findFragmentByTag(DressingChartListFragment.TAG).requireView().findViewById(R.id.lvData);
        assertEquals(1, charts.getAdapter().getCount());
        charts.performItemClick(CuraRun.rowOf(charts, 0), 0, 0);
        CuraRun.settle(2000);
        DressingChartEntryFragment reread = (DressingChartEntryFragment) again.getSupportFragmentManager().findFragmentByTag(DressingChartEntryFragment.TAG);
        assertEquals("Venous leg ulcer", ((EditText) reread.requireView().findViewById(R.id.edtDiagnosis)).getText().toString());
        // its body map shows the picture saved, as the server gives it back
        android.widget.ImageView mapAgain = reread.requireView().findViewById(R.id.vwBodyMapPlaceHoder);
        CuraRun.waitUntil(() -> mapAgain.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) mapAgain.getDrawable()).getBitmap().sameAs(drawn), 10000, "the chart's picture");
        CuraRun.say("   chart picture: " + drawn.getWidth() + "x" + drawn.getHeight() + ", as drawn");
        reread.requireView().findViewById(R.id.btnWoundDetails).performClick();
        AddWoundDetailDialogMultiple shown = CuraRun.waitForDialogFragment(again, AddWoundDetailDialogMultiple.class);
        CuraRun.settle(4000);
        ViewGroup wound = (ViewGroup) ((ViewGroup) shown.requireView().findViewById(R.id.dynamicLayout)).getChildAt(0);
        assertEquals("Left shin 2.5", ((EditText) wound.findViewById(R.id.edtLocation)).getText() + " " + ((EditText) wound.findViewById(R.id.edtCM)).getText());
        View highAgain = CuraRun.scrolledTo(((ViewGroup) wound.findViewById(R.id.dischargeRecyclerView)).getChildAt(1));
        assertEquals("High ticked, Blood", (((android.widget.CheckBox) highAgain.findViewById(R.id.checkBox)).isChecked() ? "High ticked, " : "High not ticked, ")
                + ((android.widget.Spinner) highAgain.findViewById(R.id.spinner)).getSelectedItem());
        // a second wound added, and the first deleted from its own tab: the one left is shown, under the tab "Wound 1"
        CuraRun.scrolledTo(shown.requireView().findViewById(R.id.btnAdd)).performClick();
        CuraRun.settle(300);
        CuraRun.scrolledTo(((ViewGroup) shown.requireView().findViewById(R.id.chipGroup)).getChildAt(0)).performClick();
        CuraRun.settle(300);
        CuraRun.scrolledTo(wound.findViewById(R.id.btnDelete)).performClick();
        CuraRun.settle(2000);
        ViewGroup left = (ViewGroup) shown.requireView().findViewById(R.id.dynamicLayout);
        com.google.android.material.chip.Chip first = (com.google.android.material.chip.Chip) ((ViewGroup) shown.requireView().findViewById(R.id.chipGroup)).getChildAt(0);
        assertEquals(1, left.getChildCount());
        assertTrue(left.getChildAt(0).isShown());
        assertTrue(first.getText() + " ticked", first.isChecked());

        // a new chart starts empty, not with the last chart's diagnosis
        shown.dismiss();
        DressingChartActivity another = CuraRun.tapForm(CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class), "Dressing Chart", DressingChartActivity.class);
        another.getSupportFragmentManager().findFragmentByTag(DressingChartListFragment.TAG).requireView().findViewById(R.id.btnAdd).performClick();
        CuraRun.settle(2000);
        DressingChartEntryFragment fresh = (DressingChartEntryFragment) another.getSupportFragmentManager().findFragmentByTag(DressingChartEntryFragment.TAG);
        assertEquals("", ((EditText) fresh.requireView().findViewById(R.id.edtDiagnosis)).getText().toString());
    }

    @Test
    public void aWoundOnTheBodyMapPageIsSavedWithAPhotoItsHistoryShows() throws Exception {
        // a new install: the first-run setup fetches the master lookups into the new database (its done flag is static, kept from an earlier test)
        com.garvotia.hopes.cura.view.settings.InitialSettingDialog.setInitialSettingRequired();
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the master lookups (pain scores, injury indicators) the app queued at start
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        WoundManagement_BodyMapActivity body = CuraRun.tapResidentSubMenu(dashboard, "Wound / Pain", "Wound / Pain", WoundManagement_BodyMapActivity.class);
        WoundManagementBodyMap map = bodyMapPage(body);
        // a double tap on the front view opens a new assessment there: the wound described, scored and photographed
        doubleTapPicture(map.requireView(), 240, 300);
        CuraRun.waitUntil(() -> body.getSupportFragmentManager().findFragmentByTag(WoundManagementBodyMap_Assessment.TAG) != null, 10000, "the new wound's form");
        View wound = body.getSupportFragmentManager().findFragmentByTag(WoundManagementBodyMap_Assessment.TAG).requireView();
        CuraRun.describe(wound, "body map assessment");
        int[] fields = {R.id.edtLocation, R.id.edtDescription, R.id.edtNursingCare, R.id.edtRemarks};
        String[] texts = {"Right forearm", "Bruise, 3 cm", "Arnica gel", "Knocked on the bed rail"};
        for (int i = 0; i < fields.length; i++) ((EditText) CuraRun.reached(wound.findViewById(fields[i]))).setText(texts[i]);
        pick(wound.findViewById(R.id.spinPainScore), "Moderate");
        pick(wound.findViewById(R.id.spinInjuiryIndicator), "Skin tear");
        CSpinner reviewer = wound.findViewById(R.id.spinNextReviewBy);
        CuraRun.waitUntil(() -> reviewer.getAdapter() != null && reviewer.getAdapter().getCount() > 1, 10000, "the next reviewers to pick from");
        pickValue(reviewer, "2"); // Sam Carter, not the first entry
        android.net.Uri output = takePicture(body, CuraRun.aPicture());
        List<String> calls = CuraRun.recordServerCalls();
        CuraRun.reached(wound.findViewById(R.id.btnSave)).performClick();
        CuraRun.waitUntil(() -> calls.toString().contains("SaveBodyMapDocumentRecord -> ok"), 10000, "the photo saved");
        // Back on the page, its page spinner and the wound's hotspot are scrolled into view; the hotspot tapped reopens the wound
        body.getOnBackPressedDispatcher().onBackPressed();
        CuraRun.idle();
        WoundManagementBodyMap page = (WoundManagementBodyMap) body.getSupportFragmentManager().findFragmentByTag(WoundManagementBodyMap.TAG);
        CuraRun.waitUntil(() -> page.getView() != null && hotspots(page.requireView()).size() == 1, 10000, "the wound's hotspot");
        CuraRun.reached(page.requireView().findViewById(R.id.spinPage));
        ViewGroup layout = page.requireView().findViewById(R.id.bodyMapLayout);
        Button spot = null;
        for (int i = 0; i < layout.getChildCount(); i++) if (layout.getChildAt(i) instanceof Button) spot = (Button) layout.getChildAt(i);
        CuraRun.scrolledTo(spot);
        CuraRun.say("hotspot " + spot.getText() + " scrolled to: y " + CuraRun.at(spot)[1] + ", " + spot.getHeight() + " px tall");
        assertTrue("the hotspot whole on screen", CuraRun.wholeOnScreen(spot));
        assertAtTap(page.requireView(), 240, 300);
        spot.performClick();
        CuraRun.settle(2000);
        View reopened = body.getSupportFragmentManager().findFragmentByTag(WoundManagementBodyMap_Assessment.TAG).requireView();
        CuraRun.describe(reopened, "the wound reopened");
        assertEquals("Right forearm", ((EditText) reopened.findViewById(R.id.edtLocation)).getText().toString());
        assertEquals("Bruise, 3 cm", ((EditText) reopened.findViewById(R.id.edtDescription)).getText().toString());
        CSpinner reviewed = CuraRun.reached(reopened.findViewById(R.id.spinNextReviewBy));
        CuraRun.waitUntil(() -> CuraRun.visibleTexts(reviewed).contains("Sam Carter"), 10000, "the wound's next reviewer selected");

        // opened again, the body map page shows the wound; its history lists the photo, which shows the picture taken, as the server gives it back
        WoundManagementBodyMap again = bodyMapPage(CuraRun.tapResidentSubMenu(dashboard, "Wound / Pain", "Wound / Pain", WoundManagement_BodyMapActivity.class));
        CuraRun.waitUntil(() -> hotspots(again.requireView()).size() == 1, 10000, "the wound on the body map");
        CuraRun.reached(again.requireView().findViewById(R.id.lnkHistory)).performClick();
        View history = CuraRun.waitForDialogFragment(again.requireActivity(), Dialog_Bodymap_History.class).getDialog().getWindow().getDecorView();
        for (int id : new int[] {R.id.rdoViewModeDocument, R.id.rdoDocumentModeAll}) CuraRun.reached(history.findViewById(id)).performClick();
        CuraRun.settle(500);
        android.widget.ListView documents = history.findViewById(R.id.lvDocument);
        CuraRun.describeRows(documents, "body map documents");
        assertEquals(1, documents.getAdapter().getCount());
        CuraRun.assertShowsThePicture(CuraRun.reached(CuraRun.rowOf(documents, 0).findViewById(R.id.imgImageDocument)), "the wound's photo");

        // back on the page, a second wound saved with a photo of its own, large (slow to load) and blue in its middle: in the history,
        // whose list hands a row's view to the other row while it measures, each row shows the photo saved for it, not the other's
        byte[][] photos = {CuraRun.aPicture(), photo(1600, 1200, android.graphics.Color.BLUE)};
        body.getOnBackPressedDispatcher().onBackPressed();
        CuraRun.waitUntil(() -> page.getView() != null && page.isVisible() && hotspots(page.requireView()).size() == 1, 10000, "the page with the first wound");
        doubleTapPicture(page.requireView(), 60, 60);
        CuraRun.waitUntil(() -> body.getSupportFragmentManager().findFragmentByTag(WoundManagementBodyMap_Assessment.TAG) != null, 10000, "the second wound's form");
        View wound2 = body.getSupportFragmentManager().findFragmentByTag(WoundManagementBodyMap_Assessment.TAG).requireView();
        for (int i = 0; i < fields.length; i++) ((EditText) CuraRun.reached(wound2.findViewById(fields[i]))).setText(i == 0 ? "Left knee" : texts[i]);
        pick(wound2.findViewById(R.id.spinPainScore), "Moderate");
        pick(wound2.findViewById(R.id.spinInjuiryIndicator), "Skin tear");
        android.net.Uri output2 = takePicture(body, photos[1]);
        List<String> calls2 = CuraRun.recordServerCalls();
        CuraRun.reached(wound2.findViewById(R.id.btnSave)).performClick();
        CuraRun.waitUntil(() -> calls2.toString().contains("SaveBodyMapDocumentRecord -> ok"), 20000, "the second photo saved");
        WoundManagementBodyMap map3 = bodyMapPage(CuraRun.tapResidentSubMenu(dashboard, "Wound / Pain", "Wound / Pain", WoundManagement_BodyMapActivity.class));
        CuraRun.waitUntil(() -> hotspots(map3.requireView()).size() == 2, 10000, "both wounds on the body map");
        CuraRun.reached(map3.requireView().findViewById(R.id.lnkHistory)).performClick();
        View history2 = CuraRun.waitForDialogFragment(map3.requireActivity(), Dialog_Bodymap_History.class).getDialog().getWindow().getDecorView();
        for (int id : new int[] {R.id.rdoViewModeDocument, R.id.rdoDocumentModeAll}) CuraRun.reached(history2.findViewById(id)).performClick();
        CuraRun.settle(500);
        android.widget.ListView both = history2.findViewById(R.id.lvDocument);
        CuraRun.describeRows(both, "body map documents");
        assertEquals(2, both.getAdapter().getCount());
        List<String> cameraFiles = java.util.Arrays.asList(output.getLastPathSegment(), output2.getLastPathSegment());
        java.util.concurrent.ThreadPoolExecutor loads = (java.util.concurrent.ThreadPoolExecutor) com.garvotia.hopes.cura.constant.MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 2; i++) {
            int row = i;
            String name = ((com.garvotia.hopes.cura.model.request.SDMBodyMap.BodyMapDocumentDC) both.getAdapter().getItem(row)).DocumentDisplayName;
            int saved = cameraFiles.indexOf(name.replaceAll("\\.jpg$", "")); // saved under the camera's file name, ".jpg" added
            assertTrue(name + " of " + cameraFiles, saved >= 0);
            android.widget.ImageView shown = CuraRun.reached(CuraRun.rowOf(both, row).findViewById(R.id.imgImageDocument));
            CuraRun.waitUntil(() -> shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable && loads.getActiveCount() == 0 && loads.getQueue().isEmpty(), 20000, "every picture load ended");
            CuraRun.idle();
            assertShows(shown, photos[saved], "row " + row + " (" + name + ")");
        }

        // the history closed, a wound marked on this third screen's page opens its form on this screen, not on the first
        CuraRun.reached(history2.findViewById(R.id.ivClose)).performClick();
        CuraRun.idle();
        doubleTapPicture(map3.requireView(), 150, 150);
        CuraRun.waitUntil(() -> map3.requireActivity().getSupportFragmentManager().findFragmentByTag(WoundManagementBodyMap_Assessment.TAG) != null, 10000, "the wound's form on the screen tapped");
    }

    /** The wound form's photo taken with the camera (consent given, "Take Picture" chosen), the camera writing this photo; its file's URI. */
    private static android.net.Uri takePicture(WoundManagement_BodyMapActivity body, byte[] photo) throws java.io.IOException {
        CuraRun.reached(CuraRun.find(body.getSupportFragmentManager(), com.garvotia.cura.common.view.PhotoChooserContainer.class).requireView().findViewById(R.id.mImageView1)).performClick();
        CuraRun.waitForDialogFragment(body, com.garvotia.cura.common.view.Consent1Dialog.class).getDialog().findViewById(R.id.btnPositive).performClick();
        CuraRun.idle();
        android.widget.ListView choices = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(CuraRun.rowOf(choices, 1), 1, 1); // Take Picture
        android.content.Intent camera = org.robolectric.Shadows.shadowOf(body).getNextStartedActivityForResult().intent;
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.write(new java.io.File(com.garvotia.hopes.cura.utils.AppUtils.getTempAlbumDir(), output.getLastPathSegment()).toPath(), photo);
        org.robolectric.Shadows.shadowOf(body).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        CuraRun.idle();
        return output;
    }

    /** A photo (JPEG) of width by height pixels: grain all over (a large file, slow to fetch and decode), one colour in its middle third. */
    private static byte[] photo(int width, int height, int colour) {
        int[] pixels = new int[width * height];
        java.util.Random grain = new java.util.Random(width);
        for (int i = 0; i < pixels.length; i++) {
            int x = i % width, y = i / width;
            pixels[i] = x > width / 3 && x < 2 * width / 3 && y > height / 3 && y < 2 * height / 3 ? colour : grain.nextInt() | 0xff000000;
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(pixels, width, height, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, jpeg);
        return jpeg.toByteArray();
    }

    /** The image shows this photo: its size, and its colour in the middle. */
    private static void assertShows(android.widget.ImageView image, byte[] photo, String what) {
        android.graphics.Bitmap sent = android.graphics.BitmapFactory.decodeByteArray(photo, 0, photo.length);
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        int want = sent.getPixel(sent.getWidth() / 2, sent.getHeight() / 2), seen = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        String saw = shown.getWidth() + "x" + shown.getHeight() + " " + Integer.toHexString(seen) + ", the photo saved " + sent.getWidth() + "x" + sent.getHeight() + " " + Integer.toHexString(want);
        CuraRun.say("   " + what + ": " + saw);
        int off = 0;
        for (int shift = 0; shift < 24; shift += 8) off += Math.abs((want >>> shift & 0xff) - (seen >>> shift & 0xff));
        assertTrue(what + ": " + saw, shown.getWidth() == sent.getWidth() && shown.getHeight() == sent.getHeight() && off < 40);
    }

    /** The Wound / Pain screen's Body Map page (page 4), its front view chosen. */
    private static WoundManagementBodyMap bodyMapPage(WoundManagement_BodyMapActivity body) {
        WoundManagement_BodyMapFragment first = (WoundManagement_BodyMapFragment) body.getSupportFragmentManager().findFragmentByTag(WoundManagement_BodyMapFragment.TAG);
        pickValue(first.spinPage, "4");
        CuraRun.settle(2000);
        WoundManagementBodyMap map = (WoundManagementBodyMap) body.getSupportFragmentManager().findFragmentByTag(WoundManagementBodyMap.TAG);
        ((RadioButton) map.requireView().findViewById(R.id.rdo_front)).setChecked(true);
        CuraRun.settle(500);
        return map;
    }
}
