package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.garvotia.cura.common.DataHelperPageMenuLink;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.view.assessment.AssessmentActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Form Builder forms. The licence check refuses them; the test then begins behind it. A form saved with a photo shows it again. */
@RunWith(RobolectricTestRunner.class)
public class FormBuilderTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    public void refusedByTheLicenceThenScoredAndSavedBehindIt() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        List<String> calls = CuraRun.recordServerCalls();
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        // the licence check: the Form Builder menu is refused with L001 and the Forms list holds no builder form
        assertTrue(calls.toString(), calls.contains("POST JSON GetFormBuilderMenuRecord -> failed L001"));
        android.widget.GridView grid = CuraRun.find(forms.getWindow().getDecorView(), android.widget.GridView.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object data = ((DataHelperPageMenuLink.PageMenuLinkData<?>) grid.getAdapter().getItem(i)).Data;
            assertTrue(!(data instanceof SDMDynamicForm.DataContractDynamicFormMenu) || !((SDMDynamicForm.DataContractDynamicFormMenu) data).isDynamicFormBuilderItem);
        }

        // behind the check: the screen its callers start, with the menu they build
        DynamicFormBuilderActivity builder = openBehindTheCheck(forms, 900, "Skin inspection");
        CuraRun.describeAll(builder, "Form Builder");
        View entry = add(builder, 9001);
        RadioGroup answers = entry.findViewById(9001).findViewById(R.id.radioGroup);
        answers.getChildAt(2).performClick();
        takePhoto(builder, entry.findViewById(9002).findViewById(R.id.takePhoto), java.nio.file.Files.readAllBytes(CuraRun.aPictureFile().toPath()));
        CuraRun.settle(300);
        CuraRun.describe(entry, "Form Builder entry");
        assertEquals("Broken scores 3", "3", ((TextView) entry.findViewById(R.id.totalScore)).getText().toString().trim());
        entry.findViewById(R.id.save).performClick();
        CuraRun.settle(500);
        // asked whether to add a next review: no, save without one
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        CuraRun.settle(4000);
        CuraRun.describeAll(builder, "after save");
        assertTrue(calls.toString(), calls.contains("POST JSON SaveDynamicFormBuilderRecord -> ok"));
        assertEquals("Saved Successfully.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Add again: the form's questions, with the answer saved last chosen and the photo picked
        View again = add(builder, 9001);
        RadioGroup saved = again.findViewById(9001).findViewById(R.id.radioGroup);
        assertTrue("Broken chosen", ((android.widget.RadioButton) saved.getChildAt(2)).isChecked());
        CuraRun.assertShowsThePicture(CuraRun.scrolledTo(again.findViewById(9002).findViewById(R.id.imageView)), "the photo of the heels");
    }

    /** A new entry of a form whose question shows on another's answer, above a table with a heading: every question is built, and the answer shows its question. */
    @Test
    public void conditionalQuestionAboveATableIsBuiltAndShownOnItsAnswer() throws Exception {
        // the test's own input: the form's questions (the wound's description shows on "Yes"; the dressings table has a heading and a box)
        standIn.server.stop();
        standIn.server = CuraRun.startServerWithSeed(seed -> seed.getAsJsonObject("records").add("DynamicFormBuilderTemplate", com.google.gson.JsonParser.parseString(
                "[{'DynamicFormID': 901, 'RecordID': 0, 'FormCategory': '', 'Template': ["
                + "{'QuestionID': 9101, 'ControlID': 'q9101', 'ConditionalControlID': 'wounds', 'Type': 'RADIOBUTTON', 'Label': 'Any wounds', 'LabelRequired': 'Y', 'Required': 'N', 'Display': 'Y',"
                + " 'Options': [{'OptionName': 'Yes', 'Score': 0}, {'OptionName': 'No', 'Score': 0}]},"
                + "{'QuestionID': 9102, 'ControlID': 'q9102', 'WhenFormControl': 'wounds', 'HasValue': 'Yes', 'Type': 'TEXTBOX', 'Label': 'Describe the wound', 'LabelRequired': 'Y', 'Required': 'N', 'Display': 'Y'},"
                + "{'QuestionID': 9103, 'ControlID': 'q9103', 'Type': 'TABLE', 'Label': 'Dressings', 'Required': 'N', 'Display': 'Y', 'TableRowList': [{'ColumnList': ["
                + "{'QuestionID': 9104, 'ControlID': 'q9104', 'Type': 'HEADER', 'Label': 'Site', 'LabelRequired': 'Y'},"
                + " {'QuestionID': 9105, 'ControlID': 'q9105', 'Type': 'TEXTBOX', 'Label': 'Size', 'LabelRequired': 'Y', 'Required': 'N', 'Display': 'Y'}]}]}]}]")));
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Margaret Ellis", ResidentDashboardActivity.class);
        AssessmentActivity forms = CuraRun.tapResidentMenu(dashboard, "Forms", AssessmentActivity.class);
        DynamicFormBuilderActivity builder = openBehindTheCheck(forms, 901, "Wound check");
        View entry = add(builder, 9103);
        CuraRun.describe(entry, "Form Builder entry with a table");
        List<String> table = CuraRun.visibleTexts(entry.findViewById(9103));
        assertTrue(table.toString(), table.contains("Site") && table.contains("Size"));
        assertEquals(View.INVISIBLE, entry.findViewById(9102).getVisibility());
        ((RadioGroup) entry.findViewById(9101).findViewById(R.id.radioGroup)).getChildAt(0).performClick();
        CuraRun.idle();
        assertEquals(View.VISIBLE, entry.findViewById(9102).getVisibility());
    }

    /** The Form Builder screen its callers start for this form of the resident the Forms list shows, with the menu they build. */
    private static DynamicFormBuilderActivity openBehindTheCheck(AssessmentActivity forms, int formID, String name) {
        SDMDynamicFormBuilder.DataContractDynamicFormMenu menu = new SDMDynamicFormBuilder.DataContractDynamicFormMenu();
        menu.FormID = formID;
        menu.MenuName = name;
        menu.MenuCode = "FB_SKIN";
        menu.MenuGroupCode = "MG_CLINICAL";
        menu.FormCategory = "";
        menu.IsViewable = "Y";
        menu.IsAddable = "Y";
        menu.IsEditable = "Y";
        menu.IsRemovable = "N";
        menu.RequireScoreCalculation = "Y";
        menu.ClientIsDynamicForm = true;
        menu.isDynamicFormBuilderItem = true;
        Intent intent = new Intent(forms, DynamicFormBuilderActivity.class);
        intent.putExtra("THE_RESIDENT", (java.io.Serializable) forms.getIntent().getSerializableExtra("THE_RESIDENT"));
        intent.putExtra("DYNAMIC_FORM_DATA", menu);
        DynamicFormBuilderActivity builder = Robolectric.buildActivity(DynamicFormBuilderActivity.class, intent).setup().get();
        CuraRun.settle(3000);
        return builder;
    }

    /** Taps Take photo with a camera app on the tablet, which writes this picture where the app asked it to. */
    private static void takePhoto(DynamicFormBuilderActivity builder, View takePhoto, byte[] picture) throws Exception {
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "org.example.camera";
        camera.activityInfo.name = "Capture";
        org.robolectric.Shadows.shadowOf(builder.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        CuraRun.reached(takePhoto).performClick();
        Intent asked = org.robolectric.Shadows.shadowOf(builder).getNextStartedActivityForResult().intent;
        android.net.Uri output = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.write(new java.io.File(builder.getExternalCacheDir(), output.getPath().substring("/external_cache".length())).toPath(), picture);
        org.robolectric.Shadows.shadowOf(builder).receiveResult(asked, android.app.Activity.RESULT_OK, null);
        CuraRun.idle();
    }

    /** Presses Add and waits for the entry, which builds its questions in the background (the last of them this one). */
    private static View add(DynamicFormBuilderActivity builder, int lastQuestion) {
        builder.findViewById(R.id.add).performClick();
        CuraRun.waitUntil(() -> {
            androidx.fragment.app.Fragment shown = builder.getSupportFragmentManager().findFragmentByTag(DynamicFormBuilderEntryFragment.TAG);
            return shown != null && shown.getView() != null && shown.getView().findViewById(lastQuestion) != null;
        }, 20000, "the form's questions");
        CuraRun.settle(500);
        return builder.getSupportFragmentManager().findFragmentByTag(DynamicFormBuilderEntryFragment.TAG).requireView();
    }
}
