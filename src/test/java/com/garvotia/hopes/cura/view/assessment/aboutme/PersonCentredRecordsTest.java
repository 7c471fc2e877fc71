package com.garvotia.hopes.cura.view.assessment.aboutme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.assessment.carepassport.CarePassportDialog;
import com.garvotia.hopes.cura.view.assessment.prsb.PRSBEntryDialog;
import com.garvotia.hopes.cura.view.assessment.residentassessmentform.ResidentAssessmentFormEntryDialog;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * About Me (with a photo picked as its first file, later removed), the Resident Assessment Form, PRSB demographics and an
 * additional support plan saved and read back; the Care Passport opens its file.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonCentredRecordsTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void personCentredRecordsAreSavedAndShownAgain() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        List<String> calls = CuraRun.recordServerCalls();

        // About Me from the header button: typed, saved, shown again when opened anew
        View aboutMe = open(dashboard, R.id.actionAboutMe, AboutMeSingleEntryDialog.class);
        ((EditText) aboutMe.findViewById(R.id.edtWhatImportant)).setText("My garden and my grandchildren");
        ((EditText) aboutMe.findViewById(R.id.edtWhoImportant)).setText("My daughter Ann");
        CuraRun.pickFile(dashboard, aboutMe.findViewById(R.id.selectFile1), CuraRun.aPictureFile());
        aboutMe.findViewById(R.id.saveForm).performClick();
        View saving = aboutMe;
        CuraRun.waitUntil(() -> saving.findViewById(R.id.actionRefresh).isShown(), 10000, "About Me read again after Save");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveAboutMe -> ok"));
        // read again, it shows the photo (closed before the photo arrives, the dialog's loader throws: ViewHelper.kt:606)
        CuraRun.assertShowsThePicture(CuraRun.reached(aboutMe.findViewById(R.id.takePhoto1)), "About Me's photo after Save");
        aboutMe.findViewById(R.id.closeForm).performClick();
        CuraRun.settle(1000);
        assertTrue(shown(dashboard, AboutMeSingleEntryDialog.class).isEmpty());
        aboutMe = open(dashboard, R.id.actionAboutMe, AboutMeSingleEntryDialog.class);
        assertEquals("My garden and my grandchildren", ((EditText) aboutMe.findViewById(R.id.edtWhatImportant)).getText().toString());
        assertEquals("My daughter Ann", ((EditText) aboutMe.findViewById(R.id.edtWhoImportant)).getText().toString());
        CuraRun.assertShowsThePicture(CuraRun.reached(aboutMe.findViewById(R.id.takePhoto1)), "About Me's photo");
        // a second edit on the same day is the one read back
        ((EditText) aboutMe.findViewById(R.id.edtWhatImportant)).setText("My garden, my grandchildren and my cat");
        android.graphics.Bitmap before = photo1(aboutMe);
        aboutMe.findViewById(R.id.saveForm).performClick();
        View savingAgain = aboutMe;
        CuraRun.waitUntil(() -> savingAgain.findViewById(R.id.actionRefresh).isShown(), 10000, "About Me read again after Save");
        // the edit, saved without sending the photo again, keeps it: the dialog read again loads it anew
        CuraRun.waitUntil(() -> photo1(savingAgain) != null && photo1(savingAgain) != before, 10000, "the photo loaded again");
        CuraRun.assertShowsThePicture(CuraRun.reached(aboutMe.findViewById(R.id.takePhoto1)), "About Me's photo after the edit");
        aboutMe.findViewById(R.id.closeForm).performClick();
        CuraRun.settle(1000);
        aboutMe = open(dashboard, R.id.actionAboutMe, AboutMeSingleEntryDialog.class);
        assertEquals("My garden, my grandchildren and my cat", ((EditText) aboutMe.findViewById(R.id.edtWhatImportant)).getText().toString());
        CuraRun.assertShowsThePicture(CuraRun.reached(aboutMe.findViewById(R.id.takePhoto1)), "About Me's photo opened again");
        // the answer with one picture shows that picture's controls alone: scrolled down the page as a user does, the only remove
        // control on screen is the picture's, beside it; the first answer's other rows (video, audio, file) show nothing
        List<String> removes = new ArrayList<>();
        for (int n = 1; n <= 8; n++) for (String kind : new String[] {"Photo", "Video", "Audio", "File"}) removes.add("remove" + kind + n);
        assertEquals(Collections.singletonList("removePhoto1"), onScreen(aboutMe, removes));
        assertEquals(Collections.emptyList(), onScreen(aboutMe, java.util.Arrays.asList("recordVideo1", "recordAudio1", "selectFile1", "selectedFilename1")));
        assertEquals(CuraRun.at(CuraRun.reached(aboutMe.findViewById(R.id.takePhoto1)))[1], CuraRun.at(CuraRun.reached(aboutMe.findViewById(R.id.removePhoto1)))[1]);
        // the photo's remove control shows its image; tapped and confirmed, it removes the photo: saved, About Me opened anew has none
        CuraRun.reached(aboutMe.findViewById(R.id.removePhoto1)).performClick();
        CuraRun.idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        CuraRun.idle();
        assertTrue(!aboutMe.findViewById(R.id.removePhoto1).isShown() && photo1(aboutMe) == null);
        aboutMe.findViewById(R.id.saveForm).performClick();
        View removing = aboutMe;
        CuraRun.waitUntil(() -> removing.findViewById(R.id.actionRefresh).isShown(), 10000, "About Me read again after Save");
        aboutMe.findViewById(R.id.closeForm).performClick();
        CuraRun.settle(1000);
        aboutMe = open(dashboard, R.id.actionAboutMe, AboutMeSingleEntryDialog.class);
        assertEquals("My garden, my grandchildren and my cat", ((EditText) aboutMe.findViewById(R.id.edtWhatImportant)).getText().toString());
        assertTrue(!aboutMe.findViewById(R.id.removePhoto1).isShown() && photo1(aboutMe) == null);
        CuraRun.reached(aboutMe.findViewById(R.id.selectFile1));

        // Resident Assessment Form by voice: one carer (2) + usually incontinent (4) = 6, each answer tapped where the page
        // scrolls it whole on screen (Continence lies below Mobility), saved and read back
        View form = speakToDialog(dashboard, "Resident Assessment Form", ResidentAssessmentFormEntryDialog.class);
        ViewGroup items = form.findViewById(R.id.dynamicLayout);
        assertEquals(2, items.getChildCount());
        CuraRun.describeRows(items, "assessment items");
        assertEquals("Continence", ((TextView) CuraRun.reached(items.getChildAt(1).findViewById(R.id.ratingName))).getText().toString());
        CuraRun.reached(items.getChildAt(0).findViewById(R.id.radioButtonB)).performClick();
        CompoundButton usually = CuraRun.reached(items.getChildAt(1).findViewById(R.id.radioButtonC));
        assertEquals("4 pts\nUsually incontinent", usually.getText().toString());
        usually.performClick();
        assertEquals("TotalScore 6", ((TextView) form.findViewById(R.id.totalScore)).getText().toString());
        assertEquals("Category I", ((TextView) form.findViewById(R.id.scoreCategory)).getText().toString());
        // assessed yesterday: the date picked before Save
        CuraRun.reached(form.findViewById(R.id.date)).performClick();
        android.app.DatePickerDialog day = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1);
        day.updateDate(yesterday.get(java.util.Calendar.YEAR), yesterday.get(java.util.Calendar.MONTH), yesterday.get(java.util.Calendar.DAY_OF_MONTH));
        day.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CuraRun.idle();
        String assessedOn = ((TextView) form.findViewById(R.id.date)).getText().toString();
        CuraRun.reached(form.findViewById(R.id.save)).performClick();
        View assessed = form;
        CuraRun.waitUntil(() -> assessed.findViewById(R.id.actionRefresh).isShown(), 10000, "the form read again after Save");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveResidentAssessmentForm -> ok"));
        form.findViewById(R.id.closeForm).performClick();
        form = speakToDialog(dashboard, "Resident Assessment Form", ResidentAssessmentFormEntryDialog.class);
        items = form.findViewById(R.id.dynamicLayout);
        assertTrue(((CompoundButton) items.getChildAt(0).findViewById(R.id.radioButtonB)).isChecked());
        CompoundButton continence = CuraRun.reached(items.getChildAt(1).findViewById(R.id.radioButtonC));
        assertTrue(continence.isChecked());
        assertEquals("TotalScore 6", ((TextView) form.findViewById(R.id.totalScore)).getText().toString());
        assertEquals(assessedOn, ((TextView) form.findViewById(R.id.date)).getText().toString());
        // saved again unchanged, it keeps the day it was assessed
        int saved = calls.size();
        CuraRun.reached(form.findViewById(R.id.save)).performClick();
        View reassessed = form;
        CuraRun.waitUntil(() -> calls.subList(saved, calls.size()).contains("POST JSON SaveResidentAssessmentForm -> ok") && reassessed.findViewById(R.id.actionRefresh).isShown(), 10000, "the form read again after the second Save");
        assertEquals(assessedOn, ((TextView) form.findViewById(R.id.date)).getText().toString());
        form.findViewById(R.id.closeForm).performClick();

        // Care Passport from the resident menu: the file the server names is fetched and handed to the viewer
        tapResidentMenuEntry(dashboard, "Care Passport");
        CuraRun.waitForDialogFragment(dashboard, CarePassportDialog.class);
        CuraRun.settle(4000);
        File passport = new File(AppUtils.getExternalCacheDirectory(), "CarePassport.pdf");
        assertTrue(calls.toString(), calls.contains("GET JSON GetDocument -> ok"));
        assertTrue(new String(Files.readAllBytes(passport.toPath()), "UTF-8").startsWith("%PDF"));
        dismiss(dashboard, CarePassportDialog.class);

        // PRSB plan from the Forms list: tab 1 (person demographics) saved and shown again
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        PRSBEntryDialog prsb = CuraRun.tapForm(forms, "PRSB Personalised Care And Support Plan", PRSBEntryDialog.class);
        View tab1 = prsb.requireView();
        ((EditText) tab1.findViewById(R.id.edtPreferredName)).setText("Art");
        ((EditText) tab1.findViewById(R.id.edtFamilyName)).setText("Pym");
        tab1.findViewById(R.id.saveForm).performClick();
        String save = "POST JSON SavePRSBPersonDemoGraphic -> ok";
        CuraRun.waitUntil(() -> calls.contains(save) && calls.lastIndexOf("POST JSON GetPRSBPersonDemoGraphics -> ok") > calls.indexOf(save) && !tab1.findViewById(R.id.lottieLoading).isShown(), 10000, "tab 1 read again after Save");
        assertTrue(calls.toString(), calls.contains("POST JSON SavePRSBPersonDemoGraphic -> ok"));
        prsb.dismiss();
        CuraRun.settle(500);
        prsb = CuraRun.tapForm(forms, "PRSB Personalised Care And Support Plan", PRSBEntryDialog.class);
        assertEquals("Art", ((EditText) prsb.requireView().findViewById(R.id.edtPreferredName)).getText().toString());

        // tab 8: a new additional support plan offers the job roles (lookups the app fetched at start) for its professional
        CuraRun.runQueuedJobServices();
        // tab 1's contact details: a new telephone offers the uses of a number (lookups the app fetched at start) and is saved
        prsb.requireView().findViewById(R.id.addNewTelephone).performClick();
        CuraRun.settle(2000);
        View phone = telephoneDialog(prsb).requireView();
        android.widget.Spinner uses = phone.findViewById(R.id.phoneNumberType);
        assertEquals("4 Mobile", uses.getAdapter().getCount() + " " + uses.getAdapter().getItem(3));
        ((EditText) phone.findViewById(R.id.phoneNumber)).setText("07700 900123");
        uses.setSelection(3);
        CuraRun.idle();
        phone.findViewById(R.id.saveForm).performClick();
        CuraRun.settle(3000);
        assertTrue(calls.toString(), calls.contains("POST JSON SavePRSBPersonDemoGraphicTelephone -> ok"));
        // the tab, loaded again, lists it
        ViewGroup phones = prsb.requireView().findViewById(R.id.dynamicLayoutTelephone);
        CuraRun.waitUntil(() -> phones.getChildCount() == 1, 10000, "the telephone listed");
        // the telephone row: its number with Edit and Delete beside it, no copies of the tab's fields
        CuraRun.describe(phones.getChildAt(0), "PRSB telephone row");
        assertEquals(java.util.Arrays.asList("07700 900123", "Edit", "Delete"), CuraRun.visibleTexts(phones.getChildAt(0)));
        // a second telephone saved with its use left at "Select": its row's Edit, under the contact details, opens it with no use
        prsb.requireView().findViewById(R.id.addNewTelephone).performClick();
        CuraRun.settle(2000);
        View other = telephoneDialog(prsb).requireView();
        assertEquals("Select", String.valueOf(((android.widget.Spinner) other.findViewById(R.id.phoneNumberType)).getSelectedItem()));
        ((EditText) other.findViewById(R.id.phoneNumber)).setText("01632 960123");
        other.findViewById(R.id.saveForm).performClick();
        CuraRun.settle(3000);
        CuraRun.reached(prsb.requireView().findViewById(R.id.personContactDetails)).performClick();
        CuraRun.waitUntil(() -> phones.getChildCount() == 2 && phones.getChildAt(1).findViewById(R.id.edit).getHeight() > 0, 10000, "both telephones listed");
        assertEquals("01632 960123", ((TextView) phones.getChildAt(1).findViewById(R.id.itemText)).getText().toString());
        CuraRun.reached(phones.getChildAt(1).findViewById(R.id.edit)).performClick();
        CuraRun.settle(2000);
        View edited = telephoneDialog(prsb).requireView();
        assertEquals("01632 960123", ((EditText) edited.findViewById(R.id.phoneNumber)).getText().toString());
        assertEquals("Select", String.valueOf(((android.widget.Spinner) edited.findViewById(R.id.phoneNumberType)).getSelectedItem()));
        edited.findViewById(R.id.closeForm).performClick();
        CuraRun.settle(500);
        ((ViewGroup) prsb.requireView().findViewById(R.id.dynamicLayoutTimeTab)).getChildAt(7).findViewById(R.id.tabView).performClick();
        CuraRun.settle(3000);
        prsb.requireView().findViewById(R.id.addAdditionalSupportPlan).performClick();
        CuraRun.settle(2000);
        View plan = ((DialogFragment) prsb.getChildFragmentManager().findFragmentByTag(com.garvotia.hopes.cura.view.assessment.prsb.tab8.AddAdditionalSupportPlanDialog.Companion.getTAG())).requireView();
        android.widget.SpinnerAdapter roles = ((android.widget.Spinner) plan.findViewById(R.id.role)).getAdapter();
        assertEquals("4 Registered Nurse", roles.getCount() + " " + roles.getItem(1));
        // the plan saved with a role is read back on the tab: its name, its professional and the role's name
        ((EditText) plan.findViewById(R.id.name)).setText("Evening walk");
        ((EditText) plan.findViewById(R.id.professionalName)).setText("Ann Lee");
        ((android.widget.Spinner) plan.findViewById(R.id.role)).setSelection(2);
        CuraRun.idle();
        plan.findViewById(R.id.saveForm).performClick();
        CuraRun.settle(4000);
        View card = ((ViewGroup) prsb.requireView().findViewById(R.id.dynamicLayoutTab8)).getChildAt(0);
        assertEquals("Evening walk", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals("Name: Ann Lee\nRole: General Practitioner", ((TextView) card.findViewById(R.id.perform)).getText().toString());
        // Remove, confirmed: the plan is gone from the tab when the plan is opened again
        card.findViewById(R.id.remove).performClick();
        CuraRun.idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        View sheet = prsb.requireView();
        CuraRun.waitUntil(() -> ((ViewGroup) sheet.findViewById(R.id.dynamicLayoutTab8)).getChildCount() == 0 && !sheet.findViewById(R.id.lottieLoading).isShown(), 10000, "tab 8 read again without the plan");
        assertTrue(calls.toString(), calls.contains("POST JSON RemovePRSBAdditionalSupportPlan -> ok"));
        prsb.dismiss();
        CuraRun.settle(500);
        prsb = CuraRun.tapForm(forms, "PRSB Personalised Care And Support Plan", PRSBEntryDialog.class);
        ((ViewGroup) prsb.requireView().findViewById(R.id.dynamicLayoutTimeTab)).getChildAt(7).findViewById(R.id.tabView).performClick();
        CuraRun.settle(3000);
        assertEquals(0, ((ViewGroup) prsb.requireView().findViewById(R.id.dynamicLayoutTab8)).getChildCount());
    }

    /** A new additional support plan saved with its role left at "Select" is read back on tab 8 with no role. */
    @Test
    public void additionalSupportPlanSavedWithoutARoleShowsNoRole() {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        CuraRun.runQueuedJobServices(); // the master lookups (job roles) the app queued at start
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        PRSBEntryDialog prsb = CuraRun.tapForm(forms, "PRSB Personalised Care And Support Plan", PRSBEntryDialog.class);
        ((ViewGroup) prsb.requireView().findViewById(R.id.dynamicLayoutTimeTab)).getChildAt(7).findViewById(R.id.tabView).performClick();
        CuraRun.settle(3000);
        prsb.requireView().findViewById(R.id.addAdditionalSupportPlan).performClick();
        CuraRun.settle(2000);
        View plan = ((DialogFragment) prsb.getChildFragmentManager().findFragmentByTag(com.garvotia.hopes.cura.view.assessment.prsb.tab8.AddAdditionalSupportPlanDialog.Companion.getTAG())).requireView();
        android.widget.Spinner role = plan.findViewById(R.id.role);
        assertEquals("Select", String.valueOf(role.getSelectedItem()));
        ((EditText) plan.findViewById(R.id.name)).setText("Morning stretches");
        ((EditText) plan.findViewById(R.id.professionalName)).setText("Ann Lee");
        plan.findViewById(R.id.saveForm).performClick();
        CuraRun.settle(4000);
        View card = ((ViewGroup) prsb.requireView().findViewById(R.id.dynamicLayoutTab8)).getChildAt(0);
        assertEquals("Morning stretches", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals("Name: Ann Lee\nRole:", ((TextView) card.findViewById(R.id.perform)).getText().toString().trim());
    }

    /** The telephone dialog tab 1 shows (Add, or a row's Edit), once its view is there. */
    private static DialogFragment telephoneDialog(PRSBEntryDialog prsb) {
        DialogFragment[] dialog = new DialogFragment[1];
        CuraRun.waitUntil(() -> {
            dialog[0] = (DialogFragment) prsb.getChildFragmentManager().findFragmentByTag(com.garvotia.hopes.cura.view.assessment.prsb.tab1.AddTelephoneDialog.Companion.getTAG());
            return dialog[0] != null && dialog[0].getView() != null;
        }, 10000, "the telephone dialog");
        return dialog[0];
    }

    /** The picture About Me's first file shows (null: none). */
    private static android.graphics.Bitmap photo1(View aboutMe) {
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) aboutMe.findViewById(R.id.takePhoto1)).getDrawable();
        return shown instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) shown).getBitmap() : null;
    }

    /** Those of these controls that the page, scrolled to each as a user scrolls, shows whole on screen. */
    private static List<String> onScreen(View aboutMe, List<String> ids) throws Exception {
        List<String> shown = new ArrayList<>();
        for (String id : ids) {
            View control = aboutMe.findViewById(R.id.class.getField(id).getInt(null));
            if (control.isShown() && CuraRun.wholeOnScreen(CuraRun.scrolledTo(control))) shown.add(id);
        }
        CuraRun.say("   on screen of " + ids.size() + " controls: " + shown);
        return shown;
    }

    /** Taps this button of the screen and returns the view of the dialog it shows. */
    private static View open(FragmentActivity screen, int button, Class<? extends DialogFragment> type) {
        List<DialogFragment> before = shown(screen, type);
        CuraRun.reached(screen, button).performClick();
        CuraRun.idle();
        DialogFragment[] dialog = new DialogFragment[1];
        CuraRun.waitUntil(() -> {
            List<DialogFragment> now = shown(screen, type);
            now.removeAll(before);
            dialog[0] = now.isEmpty() ? null : now.get(0);
            return dialog[0] != null;
        }, 10000, type.getSimpleName());
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, type.getSimpleName());
        return dialog[0].requireView();
    }

    private static List<DialogFragment> shown(FragmentActivity screen, Class<? extends DialogFragment> type) {
        List<DialogFragment> out = new ArrayList<>();
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && ((DialogFragment) f).getDialog() != null) {
                out.add((DialogFragment) f);
            }
        }
        return out;
    }

    /** Says these words to the screen's microphone and returns the view of the dialog the app shows. */
    private static View speakToDialog(FragmentActivity screen, String words, Class<? extends DialogFragment> type) {
        CuraRun.say("say to the microphone: " + words);
        CuraRun.reached(screen, R.id.menuMicrophone).performClick();
        CuraRun.idle();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent heard = new Intent();
        heard.putStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList(words)));
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, heard);
        DialogFragment dialog = CuraRun.waitForDialogFragment(screen, type);
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, type.getSimpleName());
        return dialog.requireView();
    }

    /** Taps an entry of the resident menu (left drawer) that shows a dialog over the screen. */
    private static void tapResidentMenuEntry(Activity screen, String label) {
        ListView menu = screen.findViewById(R.id.left_drawer).findViewById(R.id.lvListMain);
        // the resident menu is a drawer: it is opened to tap its entry
        ((androidx.drawerlayout.widget.DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(screen.findViewById(R.id.left_drawer), false);
        CuraRun.idle();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                CuraRun.say("tap resident menu: " + label);
                menu.performItemClick(CuraRun.rowOf(menu, i), i, menu.getAdapter().getItemId(i));
                CuraRun.idle();
                return;
            }
        }
        throw new AssertionError("no resident menu entry " + label);
    }

    private static void dismiss(FragmentActivity screen, Class<? extends DialogFragment> type) {
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                ((DialogFragment) f).dismissAllowingStateLoss();
            }
        }
        CuraRun.settle(500);
    }
}
