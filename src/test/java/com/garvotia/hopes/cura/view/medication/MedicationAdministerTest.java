package com.garvotia.hopes.cura.view.medication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.standin.StandInServer;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Due doses given, skipped and deferred are saved and read back with the reason chosen and the minutes deferred by; the summary (a medicine's details opened
 * from it), a doctor's note, a delivery received and the MAR chart; a photo taken in the photo gallery; a blister-pack medicine is offered only once the scanned pack names
 * the resident; a patch's site drawn on its body map outline is kept by one tap on Save image, saved with the round and shown again over the outline when its body map is opened; a plaster's site and the patch's seeded site each reopen
 * from their hotspot with what was saved, each with its next reviewer selected.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicationAdministerTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        DataHelperDeviceRegistration.setDeviceActivationStatus(null, false);
        // each test starts as a new install: the first-run setup fetches the master lookups into the new database (its done
        // flag is static, and the JVM keeps it from an earlier test)
        com.garvotia.hopes.cura.view.settings.InitialSettingDialog.setInitialSettingRequired();
        server = CuraRun.startServerAndPointAppAtIt();
        // a barcode scanner app is installed on the tablet
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("com.google.zxing.client.android.SCAN"), scanner);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aBlisterPackIsOfferedOnceItsScanMatchesTheResident() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the master lookups (incident types, medicine statuses) the app queued at start
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Edith Crane", ResidentDashboardActivity.class);

        // her as-needed plaster has no site yet: its Body Map stays open on her body, where a double tap on the front view adds
        // the site; the plaster given and saved, the site is sent with the round and its Body Map shows it where it was tapped
        MedicationActivity plaster = CuraRun.tapResidentMenu(dashboard, "Medication", MedicationActivity.class);
        View plasterPage = find(plaster).requireView();
        com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMapDialog sites = plasterSites(plaster, plasterPage, null);
        View plasterMap = CuraRun.scrolledTo(sites.getDialog().findViewById(R.id.ivBodyMapPlaceHoder));
        CuraRun.say("the plaster's body map: " + plasterMap.getWidth() + "x" + plasterMap.getHeight() + " px, double tapped at (240, 300)");
        CuraRun.doubleTap(plasterMap, 240, 300);
        CuraRun.waitUntil(() -> CuraRun.find(sites.getChildFragmentManager(), com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMap_AssessmentDialog.class) != null, 10000, "the new site's form");
        android.app.Dialog siteForm = CuraRun.find(sites.getChildFragmentManager(), com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMap_AssessmentDialog.class).getDialog();
        ((TextView) siteForm.findViewById(R.id.edtLocation)).setText("Right knee");
        ((TextView) siteForm.findViewById(R.id.edtRemarks)).setText("Plaster applied");
        // a next review date picked and its reviewer chosen
        CuraRun.pickDay(plaster, CuraRun.reached(siteForm.findViewById(R.id.nextreviewdatetime_image_view)), java.util.Calendar.getInstance());
        CuraRun.waitUntil(() -> ((android.widget.Spinner) siteForm.findViewById(R.id.spinNextReviewBy)).getCount() > 1, 10000, "the next reviewers to pick from");
        pick(plaster, siteForm.findViewById(R.id.spinNextReviewBy), "Alex Morgan");
        CuraRun.reached(siteForm.findViewById(R.id.btnSave)).performClick();
        pick(plaster, ((ViewGroup) plasterPage.findViewById(R.id.container_medicationadminister)).getChildAt(0).findViewById(R.id.spinAction), "Taken");
        java.util.List<String> siteSent = CuraRun.recordServerCalls();
        CuraRun.reached(plasterPage.findViewById(R.id.btnSave)).performClick();
        CuraRun.waitUntil(() -> siteSent.contains("POST JSON SavePatientBodyMap -> ok"), 10000, "the plaster's site sent");
        android.widget.ExpandableListView plasterList = plasterPage.findViewById(R.id.medication_expand_listview);
        CuraRun.waitUntil(() -> plasterList.getExpandableListAdapter() != null && !((com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem) plasterList.getExpandableListAdapter().getChild(1, 0)).LastMedicationAdministerStatus.isEmpty(), 10000, "the plaster listed as given");
        // offered again, each site on her body map (the plaster's saved with that round, the patch's seeded), each with its next reviewer,
        // opens again from its hotspot, tapped where it shows, with what was saved for it
        com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMapDialog sitesAgain = plasterSites(plaster, plasterPage, sites);
        android.app.Dialog plasterSite = siteForm(plaster, sitesAgain, sitesOn(sitesAgain)[0]);
        assertEquals("Right knee", ((TextView) plasterSite.findViewById(R.id.edtLocation)).getText().toString());
        assertEquals("Plaster applied", ((TextView) plasterSite.findViewById(R.id.edtRemarks)).getText().toString());
        android.widget.Spinner plasterReviewer = plasterSite.findViewById(R.id.spinNextReviewBy);
        CuraRun.waitUntil(() -> plasterReviewer.getSelectedItem() != null && "Alex Morgan".equals(((com.garvotia.cura.common.SpinnerTextValueData) plasterReviewer.getSelectedItem()).text), 10000, "the plaster site's next reviewer selected");
        tap(plaster, CuraRun.reached(plasterSite.findViewById(R.id.btnClose)));
        com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMapDialog patchSites = sitesOf(plaster, plasterPage, sitesAgain);
        android.app.Dialog patchSite = siteForm(plaster, patchSites, sitesOn(patchSites)[1]);
        assertEquals("Left upper arm", ((TextView) patchSite.findViewById(R.id.edtLocation)).getText().toString());
        assertEquals("Patch site", ((TextView) patchSite.findViewById(R.id.edtDescription)).getText().toString());
        android.widget.Spinner reviewer = patchSite.findViewById(R.id.spinNextReviewBy);
        CuraRun.waitUntil(() -> reviewer.getSelectedItem() != null && "Sam Carter".equals(((com.garvotia.cura.common.SpinnerTextValueData) reviewer.getSelectedItem()).text), 10000, "the patch site's next reviewer selected");
        tap(plaster, CuraRun.reached(patchSite.findViewById(R.id.btnClose)));

        MedicationActivity medication = CuraRun.tapResidentMenu(dashboard, "Medication", MedicationActivity.class);
        MedicationAdministrationEntryFragment administer = find(medication);
        View screen = administer.requireView();

        // tick the due medicines and offer them: the resident is asked first and is willing
        screen.findViewById(R.id.chkSelectAll).performClick();
        screen.findViewById(R.id.btnOffered).performClick();
        Dialog_MedicationAdministrationConsent consent = CuraRun.waitForDialogFragment(medication, Dialog_MedicationAdministrationConsent.class);
        consent.getDialog().findViewById(R.id.btnWishToTake_Yes).performClick();
        CuraRun.settle(300);
        screen.findViewById(R.id.btnOffered).performClick();
        Dialog_BlisterPackIdentification pack = CuraRun.waitForDialogFragment(medication, Dialog_BlisterPackIdentification.class);
        CuraRun.settle(300);
        TextView status = pack.getDialog().findViewById(R.id.txtResidentMatchStatus);

        // a pack of someone else: not matched
        scan(medication, "S1941113K");
        assertEquals("Resident not matched, Please scan the correct medicine.", status.getText().toString());
        // the resident's own pack: matched, and OK moves the medicine to the administration panel
        scan(medication, "S1935070D");
        assertEquals("Resident Matched, Please proceed to deliver medicine", status.getText().toString());
        pack.getDialog().findViewById(R.id.btnPositive).performClick();
        CuraRun.settle(500);
        CuraRun.describeAll(medication, "offered");
        // offered with the pack's tablet: the patch due at the same round, the one row with a Body Map
        ViewGroup offered = screen.findViewById(R.id.container_medicationadminister);
        assertEquals(2, offered.getChildCount());
        int patch = CuraRun.visibleTexts(offered.getChildAt(0)).contains("Buprenorphine 5mcg/h patch") ? 0 : 1;
        assertFalse(offered.getChildAt(1 - patch).findViewById(R.id.btnBodyMap).isShown());

        // the patch's site is drawn on its body map and kept (Save image)
        CuraRun.reached(offered.getChildAt(patch).findViewById(R.id.btnBodyMap)).performClick();
        com.garvotia.cura.common.view.BodyMapDrawerDialog drawer = CuraRun.waitForDialogFragment(medication, com.garvotia.cura.common.view.BodyMapDrawerDialog.class);
        View map = drawer.getDialog().getWindow().getDecorView();
        CuraRun.describe(map, "the patch's body map");
        // it opens on Edith's front outline, the picture the strokes are drawn over
        View frame = map.findViewById(R.id.bodyMapLayout);
        int outline = colourOf(medication.getDrawable(R.drawable.bodymap_female_front));
        CuraRun.say("   the body map opened: " + Integer.toHexString(shownAt(frame, 250, 600)) + " (the outline " + Integer.toHexString(outline) + ")");
        assertTrue(Integer.toHexString(shownAt(frame, 250, 600)), alike(shownAt(frame, 250, 600), outline));
        // a stroke down the body (the page does not scroll away under the finger); one tap on Save image keeps it and closes the drawer
        stroke(CuraRun.scrolledTo(map.findViewById(R.id.drawingview)));
        tap(medication, CuraRun.reached(map.findViewById(R.id.ivSaveImage)));
        CuraRun.settle(500);
        assertFalse("the drawer still open after one tap on Save image", drawer.isAdded());
        // the tablet is taken; the patch deferred by 30 minutes as the resident is sleeping; saved, the patch's body map is saved with it
        pick(medication, offered.getChildAt(1 - patch).findViewById(R.id.spinAction), "Taken");
        pick(medication, offered.getChildAt(patch).findViewById(R.id.spinAction), "Defer");
        pick(medication, offered.getChildAt(patch).findViewById(R.id.spinReason), "SLEEPING");
        pick(medication, offered.getChildAt(patch).findViewById(R.id.spinDeferBy), "30");
        java.util.List<String> calls = CuraRun.recordServerCalls();
        CuraRun.reached(screen.findViewById(R.id.btnSave)).performClick();
        CuraRun.waitUntil(() -> calls.toString().contains("SavePatientBodyMap"), 10000, "the patch's body map sent");
        assertTrue(calls.toString(), calls.contains("POST JSON SavePatientBodyMap -> ok"));

        // the patch, still to give, is offered again: its Body Map opens on the site drawn, as the server gives it back, in the patch's history
        android.widget.ExpandableListView toGive = screen.findViewById(R.id.medication_expand_listview);
        CuraRun.waitUntil(() -> CuraRun.visibleTexts(toGive).toString().contains("Defer, By Sam Carter On "), 10000, "the patch listed as deferred");
        for (int i = 0; i < toGive.getExpandableListAdapter().getChildrenCount(0); i++) {
            View row = CuraRun.childRowOf(toGive, 0, i);
            if (CuraRun.visibleTexts(row).contains("Buprenorphine 5mcg/h patch")) row.findViewById(R.id.chkSelect).performClick();
        }
        CuraRun.reached(screen.findViewById(R.id.btnOffered)).performClick();
        CuraRun.waitUntil(() -> offered.getChildCount() == 1, 10000, "the patch offered again");
        CuraRun.reached(offered.getChildAt(0).findViewById(R.id.btnBodyMap)).performClick();
        CuraRun.waitUntil(() -> CuraRun.find(medication.getSupportFragmentManager(), com.garvotia.cura.common.view.BodyMapDrawerDialog.class) != null
                && CuraRun.find(medication.getSupportFragmentManager(), com.garvotia.cura.common.view.BodyMapDrawerDialog.class) != drawer, 10000, "the patch's body map again");
        View again = CuraRun.find(medication.getSupportFragmentManager(), com.garvotia.cura.common.view.BodyMapDrawerDialog.class).getDialog().getWindow().getDecorView();
        android.widget.ImageView site = again.findViewById(R.id.ivBodyMapPlaceHoder);
        CuraRun.waitUntil(() -> redPoints(site) > 0, 10000, "the site drawn");
        CuraRun.describe(again, "the patch's body map again");
        android.graphics.Bitmap drawn = ((android.graphics.drawable.BitmapDrawable) site.getDrawable()).getBitmap();
        CuraRun.say("   the site drawn: " + drawn.getWidth() + "x" + drawn.getHeight() + ", " + redPoints(site) + " red points");
        // the picture as it was sent: the drawing frame scaled to 500 by 800
        assertEquals(drawn.getWidth() + "x" + drawn.getHeight(), drawn.getWidth() * 8, drawn.getHeight() * 5);
        // shown over the frame, the stroke is where it was drawn, with the outline around it
        View shown = again.findViewById(R.id.bodyMapLayout);
        CuraRun.say("   shown again: on the stroke " + Integer.toHexString(shownAt(shown, 40, 130)) + ", beside it " + Integer.toHexString(shownAt(shown, 250, 600)));
        assertTrue(Integer.toHexString(shownAt(shown, 40, 130)), alike(shownAt(shown, 40, 130), 0xffff0000));
        assertTrue(Integer.toHexString(shownAt(shown, 250, 600)), alike(shownAt(shown, 250, 600), outline));
    }

    /** The colour the view shows at this point of it, drawn as the window laid it out. */
    private static int shownAt(View view, int x, int y) {
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        return drawn.getPixel(x, y);
    }

    /** The colour this picture paints at its middle, drawn at the body map art's size. */
    private static int colourOf(android.graphics.drawable.Drawable picture) {
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(100, 160, android.graphics.Bitmap.Config.ARGB_8888);
        picture.setBounds(0, 0, 100, 160);
        picture.draw(new android.graphics.Canvas(drawn));
        return drawn.getPixel(50, 80);
    }

    /** Whether two colours are alike, each channel within what the picture's JPEG round trip moves it. */
    private static boolean alike(int a, int b) {
        int off = 0;
        for (int shift = 0; shift < 32; shift += 8) off += Math.abs((a >>> shift & 0xff) - (b >>> shift & 0xff));
        return off < 40;
    }

    /** How many of the picture's points (every fourth one each way) are the red a stroke on the body map is drawn in. */
    private static int redPoints(android.widget.ImageView image) {
        if (!(image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable)) return 0;
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        int red = 0;
        for (int y = 0; y < shown.getHeight(); y += 4) for (int x = 0; x < shown.getWidth(); x += 4) {
            int c = shown.getPixel(x, y);
            if (android.graphics.Color.red(c) > 180 && android.graphics.Color.green(c) < 80 && android.graphics.Color.blue(c) < 80) red++;
        }
        return red;
    }

    /** A finger's stroke down the view where the window laid it out. */
    private static void stroke(View view) {
        float x = CuraRun.at(view)[0] + 40, y = CuraRun.at(view)[1] + 40;
        long now = android.os.SystemClock.uptimeMillis();
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50 * i, actions[i], x, y + 60 * i, 0));
        }
        CuraRun.settle(300);
    }

    @Test
    public void aDueDoseMarkedTakenIsSaved() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the master lookups (incident types, medicine statuses) the app queued at start
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        // the resident menu is a drawer: its list takes the drawer's height below the resident's details, an entry a line
        // (7 whole with this test's stand-in text heights; ResidentDetailsTest checks 8 with real ones)
        CuraRun.assertMenuFillsDrawer(dashboard.findViewById(R.id.left_drawer).findViewById(R.id.lvListMain), 7, "resident menu");
        MedicationActivity medication = CuraRun.tapResidentMenu(dashboard, "Medication", MedicationActivity.class);
        View screen = find(medication).requireView();
        CuraRun.assertHeaderWorks(medication);
        // the three medicines due at 08:00 are ticked each with its own Select box: each row lies whole on screen, details side by side, with its dose
        android.widget.ExpandableListView toGive = screen.findViewById(R.id.medication_expand_listview);
        String[] names = {"Amlodipine 5mg tablets", "Bisoprolol 2.5mg tablets", "Metformin 500mg tablets"};
        for (int i = 0; i < 3; i++) {
            View due = CuraRun.childRowOf(toGive, 0, i);
            assertTrue(CuraRun.visibleTexts(due).toString(), CuraRun.visibleTexts(due).containsAll(java.util.Arrays.asList(names[i], "1.0 tablet")));
            assertTrue(CuraRun.wholeOnScreen(due));
            due.findViewById(R.id.chkSelect).performClick();
        }
        CuraRun.describeRows(toGive, "medicines to administer");
        screen.findViewById(R.id.btnOffered).performClick();
        Dialog_MedicationAdministrationConsent consent = CuraRun.waitForDialogFragment(medication, Dialog_MedicationAdministrationConsent.class);
        consent.getDialog().findViewById(R.id.btnWishToTake_Yes).performClick();
        CuraRun.settle(300);
        screen.findViewById(R.id.btnOffered).performClick();
        CuraRun.settle(500);
        ViewGroup offered = screen.findViewById(R.id.container_medicationadminister);
        assertEquals(3, offered.getChildCount());
        java.util.List<String> calls = CuraRun.recordServerCalls();

        // Save before choosing what happened: the screen asks for the action and sends nothing
        screen.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(300);
        assertEquals("Please select the action for Amlodipine 5mg tablets", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // each offered medicine gets its action with its own picker, scrolled to on the panel as a user does: Amlodipine is
        // taken, Bisoprolol skipped as the resident refused it, Metformin deferred by 30 minutes as the resident is sleeping
        CuraRun.describeRows(offered, "medicines offered");
        // the offered panel and the day's list share the page: each shows more than one row whole
        assertTrue(CuraRun.rowsOnScreen(offered) > 1 && CuraRun.rowsOnScreen(toGive) > 1);
        String[] given = {"Taken", "Skip", "Defer"};
        for (int i = 0; i < 3; i++) {
            android.widget.Spinner action = CuraRun.scrolledTo(offered.getChildAt(i).findViewById(R.id.spinAction));
            assertTrue("picker " + i + " at " + java.util.Arrays.toString(CuraRun.at(action)), CuraRun.wholeOnScreen(action));
            pick(medication, action, given[i]);
            assertEquals(i == 0, offered.getChildAt(i).findViewById(R.id.edtQuantity).isShown());
            assertEquals(i != 0, offered.getChildAt(i).findViewById(R.id.spinReason).isShown());
            assertEquals(i == 2, offered.getChildAt(i).findViewById(R.id.spinDeferBy).isShown());
        }
        // the reasons and times offered are the home's, after a blank entry: a reason for each, and 30 minutes to defer by
        pick(medication, offered.getChildAt(1).findViewById(R.id.spinReason), "REFUSED");
        assertEquals(6, ((android.widget.Spinner) offered.getChildAt(1).findViewById(R.id.spinReason)).getCount());
        pick(medication, offered.getChildAt(2).findViewById(R.id.spinReason), "SLEEPING");
        pick(medication, offered.getChildAt(2).findViewById(R.id.spinDeferBy), "30");
        CuraRun.describeRows(offered, "medicines given");
        org.robolectric.shadows.ShadowLog.clear();
        screen.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(medication, "after save");
        assertEquals(calls.toString(), "Saved Successfully.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, offered.getChildCount());
        // each medicine is sent with its dose
        com.google.gson.JsonArray sent = new com.google.gson.JsonArray();
        for (org.robolectric.shadows.ShadowLog.LogItem l : org.robolectric.shadows.ShadowLog.getLogs()) {
            if (l.msg.startsWith("REQ JSON") && l.msg.contains("\"MedicationList\"")) sent = com.google.gson.JsonParser.parseString(com.google.gson.JsonParser.parseString(l.msg.substring(l.msg.indexOf('{')))
                    .getAsJsonObject().get("MedicationList").getAsString()).getAsJsonArray();
        }
        assertEquals(3, sent.size());
        for (com.google.gson.JsonElement m : sent) assertEquals(sent.toString(), 1.0, m.getAsJsonObject().get("DosagePerTime").getAsDouble(), 0);
        // with the reason chosen (REFUSED 2173, SLEEPING 2171) and the minutes deferred by
        assertEquals(sent.toString(), 2173, sent.get(1).getAsJsonObject().get("ReasonID").getAsInt());
        assertEquals(sent.toString(), 2171, sent.get(2).getAsJsonObject().get("ReasonID").getAsInt());
        assertEquals(sent.toString(), 30, sent.get(2).getAsJsonObject().get("DeferByMinutes").getAsInt());
        // listed again, each medicine reads what was done, who did it and when; the taken and skipped ones can no longer be ticked
        CuraRun.waitUntil(() -> CuraRun.visibleTexts(toGive).toString().contains("Taken, By Sam Carter On "), 10000, "the medicines given listed as taken");
        for (int i = 0; i < 3; i++) {
            View row = CuraRun.childRowOf(toGive, 0, i);
            assertTrue(CuraRun.visibleTexts(row).toString(), CuraRun.visibleTexts(row).toString().contains(given[i] + ", By Sam Carter On "));
            if (i < 2) assertFalse(row.findViewById(R.id.chkSelect).isEnabled());
        }
        // the deferred dose is read back with its 30 minutes (the list keeps them with the row, it does not show them) and is still to give
        com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem deferred = (com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem) toGive.getExpandableListAdapter().getChild(0, 2);
        assertEquals(30, deferred.DeferByMinutes);
        assertTrue(deferred.ClientHasPendingAdministration());
        CuraRun.describeRows(toGive, "medicines given, listed again");

        // the medication photo gallery is one of the pages; opened, it shows the resident's stored photo
        androidx.viewpager.widget.ViewPager pager = CuraRun.find(medication.getSupportFragmentManager().findFragmentByTag("MedicationFragment").requireView(), androidx.viewpager.widget.ViewPager.class);
        int gallery = -1;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) if ("MEDICATION PHOTO GALLERY".equals(pager.getAdapter().getPageTitle(i).toString())) gallery = i;
        pager.setCurrentItem(gallery, false);
        CuraRun.settle(2000);
        MedicationPhotoFragment photos = null;
        for (Fragment f : medication.getSupportFragmentManager().getFragments()) {
            if (f instanceof MedicationPhotoFragment) photos = (MedicationPhotoFragment) f;
        }
        CuraRun.describe(photos.requireView(), "medication photo gallery");
        CuraRun.assertHeaderWorks(medication);
        android.widget.GridView grid = photos.requireView().findViewById(R.id.gridView);
        assertEquals(1, grid.getAdapter().getCount());
        android.widget.ImageView photo = CuraRun.rowOf(grid, 0).findViewById(R.id.image);
        CuraRun.settle(2000);
        android.graphics.drawable.Drawable shown = photo.getDrawable();
        CuraRun.say("   photo: " + (shown == null ? "none" : shown.getIntrinsicWidth() + " x " + shown.getIntrinsicHeight()));
        assertTrue(shown instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) shown).getBitmap().getWidth() == 16);
        // a photo taken in the gallery is saved with its note; listed beside the stored one, its details show the picture, as the server gives it back
        CuraRun.reached(photos.requireView().findViewById(R.id.uploadLayout)).performClick();
        View photoEntry = CuraRun.waitForDialogFragment(medication, com.garvotia.hopes.cura.view.medication.dialog.MedicationSummaryImageEntryDialog.class).getDialog().getWindow().getDecorView();
        CuraRun.cameraTakes(medication, CuraRun.reached(photoEntry.findViewById(R.id.takePhoto)), CuraRun.aPicture());
        ((android.widget.EditText) photoEntry.findViewById(R.id.note)).setText("Pharmacy label");
        CuraRun.reached(photoEntry.findViewById(R.id.save)).performClick();
        CuraRun.waitUntil(() -> grid.getAdapter().getCount() == 2, 10000, "the photo listed");
        android.widget.ImageView[] taken = new android.widget.ImageView[1];
        CuraRun.waitUntil(() -> {
            for (int i = 0; i < 2; i++) {
                android.graphics.drawable.Drawable d = ((android.widget.ImageView) CuraRun.rowOf(grid, i).findViewById(R.id.image)).getDrawable();
                if (d instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) d).getBitmap().getWidth() == 36) taken[0] = CuraRun.rowOf(grid, i).findViewById(R.id.image);
            }
            return taken[0] != null;
        }, 10000, "the photo taken in the gallery");
        CuraRun.assertShowsPicture(taken[0]);
        taken[0].performClick();
        View details = CuraRun.waitForDialogFragment(medication, com.garvotia.hopes.cura.view.medication.dialog.MedicationSummaryImageDetailDialog.class).getDialog().getWindow().getDecorView();
        android.widget.ImageView picture = details.findViewById(R.id.imageView);
        CuraRun.waitUntil(() -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 36, 10000, "the photo's details");
        assertEquals("Pharmacy label", ((TextView) details.findViewById(R.id.note)).getText().toString());
        CuraRun.assertShowsPicture(picture);
        CuraRun.find(medication.getSupportFragmentManager(), com.garvotia.hopes.cura.view.medication.dialog.MedicationSummaryImageDetailDialog.class).dismiss();
        // the dose given is in the resident's medication history
        androidx.viewpager.widget.ViewPager tabs = CuraRun.find(medication.getWindow().getDecorView(), androidx.viewpager.widget.ViewPager.class);
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            if ("Medication History".equalsIgnoreCase(String.valueOf(tabs.getAdapter().getPageTitle(i)))) tabs.setCurrentItem(i);
        }
        CuraRun.waitUntil(() -> page(medication.getSupportFragmentManager().getFragments(), MedicationHistoryFragment.class) != null && ((android.widget.ListView) page(medication.getSupportFragmentManager().getFragments(), MedicationHistoryFragment.class)
                .requireView().findViewById(R.id.lvMedication)).getCount() == 3, 10000, "the medication history");
        CuraRun.describeAll(medication, "medication history");
        CuraRun.assertHeaderWorks(medication);
        assertTrue(calls.toString(), calls.contains("POST JSON GetPatientMedicationsHistoryTab -> ok"));
        Fragment history = page(medication.getSupportFragmentManager().getFragments(), MedicationHistoryFragment.class);
        assertTrue(CuraRun.visibleTexts(history.requireView()).toString(), CuraRun.visibleTexts(history.requireView()).containsAll(java.util.Arrays.asList("Amlodipine 5mg tablets", "Taken")));
        android.widget.ListView historyRows = history.requireView().findViewById(R.id.lvMedication);
        for (int i = 1; i < 3; i++) assertTrue(CuraRun.visibleTexts(CuraRun.rowOf(historyRows, i)).contains(given[i]));
        // the skipped medicine's own history reads the skip and the reason chosen
        historyRows.performItemClick(CuraRun.rowOf(historyRows, 1), 1, 1);
        CuraRun.waitUntil(() -> page(medication.getSupportFragmentManager().getFragments(), MedicationHistoryDetailFragment.class) != null && ((android.widget.ListView) page(medication.getSupportFragmentManager().getFragments(), MedicationHistoryDetailFragment.class)
                .requireView().findViewById(R.id.lvMedication)).getCount() > 0, 10000, "Bisoprolol's history");
        View detail = page(medication.getSupportFragmentManager().getFragments(), MedicationHistoryDetailFragment.class).requireView();
        CuraRun.describe(detail, "Bisoprolol's history");
        View dose = CuraRun.rowOf((android.widget.ListView) detail.findViewById(R.id.lvMedication), 0);
        assertEquals("Skip", ((TextView) dose.findViewById(R.id.txtStatus)).getText().toString());
        assertEquals("REFUSED", ((TextView) dose.findViewById(R.id.txtAdditionalInfo)).getText().toString());
        // and no quantity given
        assertTrue(((TextView) dose.findViewById(R.id.txtActualDosage)).getText().toString(), ((TextView) dose.findViewById(R.id.txtActualDosage)).getText().toString().startsWith("0.0 "));

        // the deferred Metformin, offered again, is refused: its own history reads the refusal once, above the deferral
        medication.onBackPressed();
        show(tabs, "ADMINISTER");
        View again = find(medication).requireView();
        CuraRun.childRowOf(again.findViewById(R.id.medication_expand_listview), 0, 2).findViewById(R.id.chkSelect).performClick();
        again.findViewById(R.id.btnOffered).performClick();
        CuraRun.waitForDialogFragment(medication, Dialog_MedicationAdministrationConsent.class).getDialog().findViewById(R.id.btnWishToTake_Yes).performClick();
        CuraRun.settle(300);
        again.findViewById(R.id.btnOffered).performClick();
        ViewGroup offeredAgain = again.findViewById(R.id.container_medicationadminister);
        CuraRun.waitUntil(() -> offeredAgain.getChildCount() == 1, 10000, "Metformin offered");
        pick(medication, offeredAgain.getChildAt(0).findViewById(R.id.spinAction), "Refused");
        again.findViewById(R.id.btnSave).performClick();
        CuraRun.waitUntil(() -> offeredAgain.getChildCount() == 0, 10000, "the refusal saved");
        show(tabs, "MEDICATION HISTORY");
        android.widget.ListView metformin = page(medication.getSupportFragmentManager().getFragments(), MedicationHistoryFragment.class).requireView().findViewById(R.id.lvMedication);
        CuraRun.waitUntil(() -> metformin.getAdapter() != null && metformin.getAdapter().getCount() == 3, 10000, "the history listed again");
        metformin.performItemClick(CuraRun.rowOf(metformin, 2), 2, 2);
        CuraRun.waitUntil(() -> page(medication.getSupportFragmentManager().getFragments(), MedicationHistoryDetailFragment.class) != null, 10000, "Metformin's history");
        android.widget.ListView doses = page(medication.getSupportFragmentManager().getFragments(), MedicationHistoryDetailFragment.class).requireView().findViewById(R.id.lvMedication);
        CuraRun.waitUntil(() -> doses.getAdapter() != null && doses.getAdapter().getCount() == 2, 10000, "Metformin's two doses");
        CuraRun.describe(doses, "Metformin's history");
        assertEquals("Refused", ((TextView) CuraRun.rowOf(doses, 0).findViewById(R.id.txtStatus)).getText().toString());
        assertEquals("Defer", ((TextView) CuraRun.rowOf(doses, 1).findViewById(R.id.txtStatus)).getText().toString());

        // the summary lists the resident's medicines
        show(tabs, "MEDICATION SUMMARY");
        android.widget.ListView medicines = page(medication.getSupportFragmentManager().getFragments(), MedicationSummaryFragment.class).requireView().findViewById(R.id.lvMedication);
        View medicine = CuraRun.rowOf(medicines, 0); // the test screen leaves the list no height: its row as the adapter makes it
        CuraRun.describe(medicine, "medication summary");
        CuraRun.assertHeaderWorks(medication);
        assertEquals(3, medicines.getCount());
        assertTrue(CuraRun.visibleTexts(medicine).toString(), CuraRun.visibleTexts(medicine).containsAll(java.util.Arrays.asList("Amlodipine 5mg tablets", "High blood pressure", "1 times per day")));
        // a medicine tapped in the summary opens its details; Back returns to the list; the next medicine opens its own
        for (int row = 0; row < 2; row++) {
            android.widget.ListView summary = page(medication.getSupportFragmentManager().getFragments(), MedicationSummaryFragment.class).requireView().findViewById(R.id.lvMedication);
            CuraRun.waitUntil(() -> summary.getAdapter() != null && summary.getAdapter().getCount() == 3, 10000, "the summary's medicines");
            String name = names[row];
            View tapped = CuraRun.rowOf(summary, row);
            assertTrue(CuraRun.visibleTexts(tapped).toString(), CuraRun.visibleTexts(tapped).contains(name));
            summary.performItemClick(tapped, row, summary.getItemIdAtPosition(row));
            CuraRun.waitUntil(() -> page(medication.getSupportFragmentManager().getFragments(), MedicationDetailsFragment.class) != null
                    && name.equals(((TextView) page(medication.getSupportFragmentManager().getFragments(), MedicationDetailsFragment.class).requireView().findViewById(R.id.edtMedicationName)).getText().toString()), 10000, name + "'s details");
            View opened = page(medication.getSupportFragmentManager().getFragments(), MedicationDetailsFragment.class).requireView();
            CuraRun.describe(opened, name + "'s details");
            assertTrue(opened.isShown());
            assertEquals("MEDICATION SUMMARY", String.valueOf(tabs.getAdapter().getPageTitle(tabs.getCurrentItem())));
            medication.onBackPressed();
            CuraRun.waitUntil(() -> page(medication.getSupportFragmentManager().getFragments(), MedicationDetailsFragment.class) == null
                    && page(medication.getSupportFragmentManager().getFragments(), MedicationSummaryFragment.class) != null, 10000, "the summary again");
            assertEquals("MEDICATION SUMMARY", String.valueOf(tabs.getAdapter().getPageTitle(tabs.getCurrentItem())));
        }

        // a doctor's note: refused with a wrong password; signed by the doctor, it is listed with the resident's notes
        show(tabs, "DOCTORS NOTES");
        View notes = page(medication.getSupportFragmentManager().getFragments(), DoctorsNotesFragment.class).requireView();
        CuraRun.assertHeaderWorks(medication);
        touch(notes.findViewById(R.id.spinDoctor));
        notes.findViewById(R.id.btnAdd).performClick();
        ((TextView) notes.findViewById(R.id.edtSubject)).setText("Blood pressure review");
        ((TextView) notes.findViewById(R.id.edtRemarks)).setText("BP 128/80, continue Amlodipine");
        ((TextView) notes.findViewById(R.id.edtUserName)).setText("pshah");
        ((TextView) notes.findViewById(R.id.edtPassword)).setText("Shah@999");
        notes.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(2000);
        assertEquals("Please enter a valid assigned doctor's username and password. ", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((TextView) notes.findViewById(R.id.edtPassword)).setText("Shah@123");
        notes.findViewById(R.id.btnSave).performClick();
        CuraRun.settle(3000);
        CuraRun.describe(notes, "doctors notes");
        assertEquals("Saved Successfully.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(CuraRun.visibleTexts(notes).toString(), CuraRun.visibleTexts(notes).containsAll(java.util.Arrays.asList("Blood pressure review", "BP 128/80, continue Amlodipine")));
        // saved, the form is put away and the notes list takes the page: the earlier note and the new one, each whole
        android.widget.ListView noteRows = notes.findViewById(R.id.lstData);
        CuraRun.describeRows(noteRows, "doctors notes listed");
        assertFalse(notes.findViewById(R.id.edtSubject).isShown());
        assertTrue(noteRows.getCount() > 1 && CuraRun.rowsOnScreen(noteRows) == noteRows.getCount());

        // received balance: the medicine's deliveries so far; a delivery received is added and lowers the balance to receive
        show(tabs, "RECEIVE BALANCE");
        View balance = page(medication.getSupportFragmentManager().getFragments(), com.garvotia.hopes.cura.view.medication.receivebalance.MedicationReceivedBalanceFragment.class).requireView();
        CuraRun.describe(balance, "receive balance");
        CuraRun.assertHeaderWorks(medication);
        android.widget.ListView entries = balance.findViewById(R.id.lvData);
        entries.performItemClick(CuraRun.rowOf(entries, 0), 0, 0);
        CuraRun.settle(2000);
        View entry = page(balanceDialogs(balance), com.garvotia.hopes.cura.view.medication.receivebalance.dialog.EntryHistoryDialog.class).requireView();
        CuraRun.describe(entry, "received balance entry");
        assertEquals("Amlodipine 5mg tablets", ((TextView) entry.findViewById(R.id.title)).getText().toString());
        assertEquals("28", ((TextView) entry.findViewById(R.id.balanceToReceive)).getText().toString());
        ((TextView) entry.findViewById(R.id.receivedQty)).setText("14");
        ((TextView) entry.findViewById(R.id.batchNo)).setText("AM-6610");
        for (int date : new int[]{R.id.receivedDate, R.id.startDate}) {
            entry.findViewById(date).performClick();
            ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDatePickerDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            CuraRun.settle(300);
        }
        entry.findViewById(R.id.save).performClick();
        CuraRun.settle(3000);
        assertEquals("Saved Successfully.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        entries.performItemClick(CuraRun.rowOf(entries, 0), 0, 0);
        CuraRun.settle(2000);
        entry = page(balanceDialogs(balance), com.garvotia.hopes.cura.view.medication.receivebalance.dialog.EntryHistoryDialog.class).requireView();
        entry.findViewById(R.id.history).performClick();
        CuraRun.settle(2000);
        CuraRun.describe(entry, "received balance entry after a delivery");
        assertEquals("14", ((TextView) entry.findViewById(R.id.balanceToReceive)).getText().toString());
        assertTrue(CuraRun.visibleTexts(entry).toString(), CuraRun.visibleTexts(entry).containsAll(java.util.Arrays.asList("AM-6610", "14.00", "AM-5521", "28.00")));

        // the MAR chart is the server's print of it (a PDF), downloaded and opened by Load chart
        show(tabs, "MEDICATION ADMINISTRATION RECORD");
        View mar = page(medication.getSupportFragmentManager().getFragments(), MedicationAdminRecordFragment.class).requireView();
        CuraRun.assertHeaderWorks(medication);
        mar.findViewById(R.id.btnLoadChart).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(medication, "MAR chart");
        assertTrue(calls.toString(), calls.contains("GET JSON GetDocument -> ok"));
        CuraRun.waitForDialogFragment(medication, MARChartDialog.class);
    }

    @Test
    public void aRoundTheResidentWillNotTakeIsDeferredAndThenRefused() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the master lookups (medicine statuses, reasons, minutes to defer by) the app queued at start
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        MedicationActivity medication = CuraRun.tapResidentMenu(dashboard, "Medication", MedicationActivity.class);
        View screen = find(medication).requireView();
        android.widget.ExpandableListView toGive = screen.findViewById(R.id.medication_expand_listview);
        java.util.List<String> calls = CuraRun.recordServerCalls();

        // the due medicines are offered and the resident is not willing: the dialog for the whole round opens
        screen.findViewById(R.id.chkSelectAll).performClick();
        screen.findViewById(R.id.btnOffered).performClick();
        CuraRun.waitForDialogFragment(medication, Dialog_MedicationAdministrationConsent.class).getDialog().findViewById(R.id.btnWishToTake_No).performClick();
        View dialog = CuraRun.waitForDialogFragment(medication, Dialog_MedicationAdministration_ResidentNoWish.class).getDialog().getWindow().getDecorView();
        CuraRun.waitUntil(() -> ((android.widget.Spinner) dialog.findViewById(R.id.spinDrugRoundTime)).getCount() > 0, 10000, "the drug rounds");
        CuraRun.describe(dialog, "resident does not wish to take the round");
        assertFalse(dialog.findViewById(R.id.spinReason).isShown());
        // deferred: the reason and the minutes to defer by are asked, not to whom it is returned
        CuraRun.reached(dialog.findViewById(R.id.defered_radiobutton)).performClick();
        CuraRun.settle(300);
        assertTrue(dialog.findViewById(R.id.spinDeferBy).isShown());
        assertFalse(dialog.findViewById(R.id.spinReturnToWhom).isShown());
        org.robolectric.shadows.ShadowLog.clear();
        pick(medication, CuraRun.reached(dialog.findViewById(R.id.spinReason)), "SLEEPING");
        pick(medication, CuraRun.reached(dialog.findViewById(R.id.spinDeferBy)), "30");
        CuraRun.describe(dialog, "round deferred");
        CuraRun.reached(dialog.findViewById(R.id.btnPositive)).performClick();
        CuraRun.waitUntil(() -> CuraRun.visibleTexts(toGive).toString().contains("Defer, By Sam Carter On "), 10000, "the round listed as deferred");
        // each of the round's three medicines is sent deferred by 30 minutes as the resident is sleeping (SLEEPING 2171), and reads so
        com.google.gson.JsonArray sent = sentMedicines();
        assertEquals(sent.toString(), 3, sent.size());
        for (com.google.gson.JsonElement m : sent) {
            assertEquals("MedicineStatus_Defer 2171 30", m.getAsJsonObject().get("MedicationStatusCode").getAsString() + " " + m.getAsJsonObject().get("ReasonID").getAsInt() + " " + m.getAsJsonObject().get("DeferByMinutes").getAsInt());
        }
        CuraRun.describeRows(toGive, "the round deferred, listed again");
        for (int i = 0; i < 3; i++) assertTrue(CuraRun.visibleTexts(CuraRun.childRowOf(toGive, 0, i)).toString().contains("Defer, By Sam Carter On "));

        // later the resident declines the round: refused, returned to a carer, for the reason chosen
        CuraRun.reached(screen.findViewById(R.id.btnResidentNoWish)).performClick();
        View again = CuraRun.waitForDialogFragment(medication, Dialog_MedicationAdministration_ResidentNoWish.class).getDialog().getWindow().getDecorView();
        CuraRun.waitUntil(() -> again != dialog && ((android.widget.Spinner) again.findViewById(R.id.spinDrugRoundTime)).getCount() > 0, 10000, "the drug rounds");
        CuraRun.reached(again.findViewById(R.id.refused_radiobutton)).performClick();
        CuraRun.settle(300);
        assertFalse(again.findViewById(R.id.spinDeferBy).isShown());
        org.robolectric.shadows.ShadowLog.clear();
        pick(medication, CuraRun.reached(again.findViewById(R.id.spinReturnToWhom)), "Sam Carter");
        pick(medication, CuraRun.reached(again.findViewById(R.id.spinReason)), "REFUSED");
        ((TextView) CuraRun.reached(again.findViewById(R.id.edtActionTaken))).setText("GP informed");
        CuraRun.describe(again, "round refused");
        CuraRun.reached(again.findViewById(R.id.btnPositive)).performClick();
        CuraRun.waitUntil(() -> CuraRun.visibleTexts(toGive).toString().contains("Skip, By Sam Carter On "), 10000, "the round listed as refused");
        sent = sentMedicines();
        assertEquals(sent.toString(), 3, sent.size());
        for (com.google.gson.JsonElement m : sent) {
            assertEquals("MedicineStatus_Skip 2173 GP informed N", m.getAsJsonObject().get("MedicationStatusCode").getAsString() + " " + m.getAsJsonObject().get("ReasonID").getAsInt()
                    + " " + m.getAsJsonObject().get("ActionTaken").getAsString() + " " + m.getAsJsonObject().get("ConsentFlag").getAsString());
            assertTrue(sent.toString(), m.getAsJsonObject().get("ReturnToWhomID").getAsInt() > 0);
        }
        CuraRun.describeRows(toGive, "the round refused, listed again");
        for (int i = 0; i < 3; i++) {
            View row = CuraRun.childRowOf(toGive, 0, i);
            assertTrue(CuraRun.visibleTexts(row).toString(), CuraRun.visibleTexts(row).toString().contains("Skip, By Sam Carter On "));
            assertFalse(row.findViewById(R.id.chkSelect).isEnabled());
        }
        assertTrue(calls.toString(), calls.contains("POST JSON SavePatientMedicationStatus -> ok"));
    }

    /** The medicines the last save sent (its MedicationList), as logged since the log was cleared. */
    private static com.google.gson.JsonArray sentMedicines() {
        com.google.gson.JsonArray sent = new com.google.gson.JsonArray();
        for (org.robolectric.shadows.ShadowLog.LogItem l : org.robolectric.shadows.ShadowLog.getLogs()) {
            if (l.msg.startsWith("REQ JSON") && l.msg.contains("\"MedicationList\"")) sent = com.google.gson.JsonParser.parseString(com.google.gson.JsonParser.parseString(l.msg.substring(l.msg.indexOf('{')))
                    .getAsJsonObject().get("MedicationList").getAsString()).getAsJsonArray();
        }
        return sent;
    }

    private static java.util.List<Fragment> balanceDialogs(View balance) {
        return androidx.fragment.app.FragmentManager.findFragment(balance).getChildFragmentManager().getFragments();
    }

    /** Taps the medication page with this title. */
    private static void show(androidx.viewpager.widget.ViewPager tabs, String title) {
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) if (title.equals(String.valueOf(tabs.getAdapter().getPageTitle(i)))) tabs.setCurrentItem(i, false);
        CuraRun.settle(2000);
    }

    /** A finger's tap where the window laid out this view: down, move and up at its middle, through that window (a dialog's own). */
    private static void tap(Activity screen, View view) {
        float x = CuraRun.at(view)[0] + view.getWidth() / 2f, y = CuraRun.at(view)[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0));
        }
        CuraRun.settle(300);
    }

    /** Taps the picker where the window laid it out and taps the entry with this text in the list it opens. */
    static void pick(Activity screen, View picker, String text) {
        android.widget.PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(screen, CuraRun.scrolledTo(picker));
        CuraRun.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 10000, "the list of " + text + "'s picker");
        android.widget.ListView entries = CuraRun.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), android.widget.ListView.class);
        int at = -1;
        java.util.List<String> offered = new java.util.ArrayList<>();
        for (int a = 0; a < entries.getCount(); a++) {
            Object entry = entries.getItemAtPosition(a); // a carer's entry (with a picture) has no item: its row's words
            offered.add(entry != null ? ((com.garvotia.cura.common.SpinnerTextValueData) entry).text : String.join(" ", CuraRun.visibleTexts(CuraRun.rowOf(entries, a))));
            if (text.equals(offered.get(a))) at = a;
        }
        assertTrue(text + " not in " + offered, at >= 0);
        entries.performItemClick(CuraRun.rowOf(entries, at), at, entries.getItemIdAtPosition(at));
        CuraRun.settle(300);
        Object chosen = ((android.widget.Spinner) picker).getSelectedItem();
        assertEquals(text, chosen != null ? ((com.garvotia.cura.common.SpinnerTextValueData) chosen).text : String.join(" ", CuraRun.visibleTexts(((android.widget.Spinner) picker).getSelectedView())));
    }

    /** A tap on a CSpinner: its first touch activates it. */
    private static void touch(View spinner) {
        long now = android.os.SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, 1, 1, 0));
        CuraRun.settle(1000);
    }

    private static <T extends Fragment> T page(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            T inner = f.isAdded() ? page(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The scanner app returns this barcode to the scan the pack dialog started (request 101). */
    private static void scan(MedicationActivity medication, String barcode) {
        Intent result = new Intent().putExtra("SCAN_RESULT", barcode).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        shadowOf(medication).receiveResult(new Intent("com.google.zxing.client.android.SCAN"), Activity.RESULT_OK, result);
        CuraRun.settle(1000);
        CuraRun.describeAll(medication, "scanned " + barcode);
    }

    private static MedicationAdministrationEntryFragment find(MedicationActivity medication) {
        for (Fragment f : medication.getSupportFragmentManager().getFragments()) {
            if (f instanceof MedicationAdministrationEntryFragment && f.getView() != null) return (MedicationAdministrationEntryFragment) f;
            for (Fragment c : f.isAdded() ? f.getChildFragmentManager().getFragments() : new java.util.ArrayList<Fragment>()) {
                if (c instanceof MedicationAdministrationEntryFragment && c.getView() != null) return (MedicationAdministrationEntryFragment) c;
            }
        }
        throw new AssertionError("no administer tab");
    }

    /** The two sites on the body map's front view: the plaster's (10 px right of and 40 px above the point tapped), then the patch's. */
    private static View[] sitesOn(com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMapDialog map) {
        ViewGroup layout = map.getDialog().findViewById(R.id.bodyMapLayout);
        java.util.List<View> spots = new java.util.ArrayList<>();
        CuraRun.waitUntil(() -> {
            spots.clear();
            for (int i = 0; i < layout.getChildCount(); i++) if (layout.getChildAt(i) instanceof android.widget.Button) spots.add(layout.getChildAt(i));
            return spots.size() == 2;
        }, 10000, "the plaster's site and the patch's on her body map");
        View[] sites = new View[2];
        int[] mapAt = CuraRun.at(layout.findViewById(R.id.ivBodyMapPlaceHoder));
        for (View spot : spots) {
            int[] at = CuraRun.at(spot);
            CuraRun.say("   a site at (" + (at[0] - mapAt[0]) + ", " + (at[1] - mapAt[1]) + ") of the body map");
            sites[Math.abs(at[0] - mapAt[0] - 250) <= 1 && Math.abs(at[1] - mapAt[1] - 260) <= 1 ? 0 : 1] = spot;
        }
        assertTrue("the plaster's site 10 px right of and 40 px above the point tapped", sites[0] != null && sites[1] != null);
        return sites;
    }

    /** A tap through the window on a site's hotspot, where it shows; the site's form, opened with its record. */
    private static android.app.Dialog siteForm(MedicationActivity medication, com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMapDialog map, View spot) {
        tap(medication, CuraRun.scrolledTo(spot));
        com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMap_AssessmentDialog[] form = new com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMap_AssessmentDialog[1];
        CuraRun.waitUntil(() -> (form[0] = CuraRun.find(map.getChildFragmentManager(), com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMap_AssessmentDialog.class)) != null
                && form[0].getDialog() != null && form[0].getDialog().isShowing(), 10000, "the site's form");
        CuraRun.settle(1000);
        CuraRun.describe(form[0].getDialog().getWindow().getDecorView(), "the site reopened");
        return form[0].getDialog();
    }

    /**
     * The as-needed plaster ticked and offered (the resident asked first, when not yet asked), then its Body Map opened from its
     * row (a new one, not the one before) on the front view, the resident's body map read.
     */
    private static com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMapDialog plasterSites(MedicationActivity medication, View screen, Object before) {
        android.widget.ExpandableListView list = screen.findViewById(R.id.medication_expand_listview);
        CuraRun.waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getChildrenCount(1) > 0, 10000, "the as-needed medicines listed");
        assertTrue(CuraRun.visibleTexts(CuraRun.childRowOf(list, 1, 0)).toString(), CuraRun.visibleTexts(CuraRun.childRowOf(list, 1, 0)).contains("Lidocaine 5% medicated plaster"));
        CuraRun.childRowOf(list, 1, 0).findViewById(R.id.chkSelect).performClick();
        CuraRun.reached(screen.findViewById(R.id.btnOffered)).performClick();
        CuraRun.settle(300);
        Dialog_MedicationAdministrationConsent consent = CuraRun.find(medication.getSupportFragmentManager(), Dialog_MedicationAdministrationConsent.class);
        if (consent != null) {
            consent.getDialog().findViewById(R.id.btnWishToTake_Yes).performClick();
            CuraRun.settle(300);
            CuraRun.reached(screen.findViewById(R.id.btnOffered)).performClick();
        }
        ViewGroup offered = screen.findViewById(R.id.container_medicationadminister);
        CuraRun.waitUntil(() -> offered.getChildCount() == 1, 10000, "the plaster offered");
        return sitesOf(medication, screen, before);
    }

    /** The offered plaster's Body Map opened from its row (a new one, not the one before) on the front view, the resident's body map read. */
    private static com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMapDialog sitesOf(MedicationActivity medication, View screen, Object before) {
        ViewGroup offered = screen.findViewById(R.id.container_medicationadminister);
        CuraRun.reached(offered.getChildAt(0).findViewById(R.id.btnBodyMap)).performClick();
        com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMapDialog[] sites = new com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMapDialog[1];
        CuraRun.waitUntil(() -> (sites[0] = CuraRun.find(medication.getSupportFragmentManager(), com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMapDialog.class)) != null
                && sites[0] != before && sites[0].getDialog() != null && sites[0].AssessmentList != null, 10000, "the plaster's body map");
        CuraRun.settle(300);
        assertTrue("the plaster's body map still open", sites[0].getDialog().isShowing());
        CuraRun.reached(sites[0].getDialog().findViewById(R.id.rdo_front)).performClick();
        return sites[0];
    }
}
