package com.garvotia.hopes.cura.view.pettyCash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import java.util.List;
import com.garvotia.hopes.cura.CuraRun;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A resident's petty cash: a top-up, an expense over the balance refused, an expense taken off the balance. */
@RunWith(RobolectricTestRunner.class)
public class PettyCashTest {

    @Rule
    public final CuraRun.StandIn standIn = new CuraRun.StandIn();

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // real text widths: the details' labels and values measured as drawn
    public void theBalanceFollowsTopUpsAndExpensesAndCannotBeOverspent() throws Exception {
        HomeActivity home = CuraRun.logInToActivatedHome("carer", "Carer@123");
        ResidentDashboardActivity dashboard = CuraRun.tapResidentOnGrid(home, "Arthur Pym", ResidentDashboardActivity.class);
        PettyCashActivity screen = CuraRun.tapResidentMenu(dashboard, "Resident Petty Cash", PettyCashActivity.class);
        View list = screen.getSupportFragmentManager().findFragmentByTag(PettyCashListFragment.TAG).requireView();
        assertEquals("0.00", balance(list));

        list.findViewById(R.id.topUp).performClick();
        View topUp = CuraRun.waitForDialogFragment(screen, PettyCashTopUpDialog.class).getDialog().getWindow().getDecorView();
        ((EditText) topUp.findViewById(R.id.receivedAmount)).setText("50");
        ((EditText) topUp.findViewById(R.id.paymentFrom)).setText("Daughter");
        topUp.findViewById(R.id.save).performClick();
        CuraRun.settle(3000);
        assertEquals("50.00", balance(list));

        // an expense of more than the balance is refused
        list.findViewById(R.id.addExpense).performClick();
        View expense = CuraRun.waitForDialogFragment(screen, PettyCashAddExpenseDialog.class).getDialog().getWindow().getDecorView();
        ((EditText) expense.findViewById(R.id.paymentAmount)).setText("80");
        ((EditText) expense.findViewById(R.id.purpose)).setText("Hairdresser");
        // the expense's own Save, scrolled to whole in the dialog
        CuraRun.describe(expense, "expense dialog");
        // the receipt controls and the receipt preview lie whole in the dialog; Select photo asks for an image, Select PDF for a PDF
        for (int id : new int[]{R.id.takePhoto, R.id.selectPhoto, R.id.selectPdf, R.id.image}) CuraRun.reached(expense.findViewById(id));
        CuraRun.say("   expense dialog " + expense.getWidth() + " px wide");
        CuraRun.reached(expense.findViewById(R.id.selectPhoto)).performClick();
        android.content.Intent photo = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, photo.getAction());
        assertEquals("image/*", photo.getType());
        org.robolectric.Shadows.shadowOf(screen).receiveResult(photo, android.app.Activity.RESULT_CANCELED, null); // backed out of
        CuraRun.reached(expense.findViewById(R.id.selectPdf)).performClick();
        android.content.Intent pdf = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, pdf.getAction());
        assertEquals("[application/pdf]", java.util.Arrays.toString(pdf.getStringArrayExtra(android.content.Intent.EXTRA_MIME_TYPES)));
        org.robolectric.Shadows.shadowOf(screen).receiveResult(pdf, android.app.Activity.RESULT_CANCELED, null);
        CuraRun.reached(expense.findViewById(R.id.save)).performClick();
        CuraRun.idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Payment Amount cannot exceed than Balance Amount"));

        ((EditText) expense.findViewById(R.id.paymentAmount)).setText("12.5");
        CuraRun.reached(expense.findViewById(R.id.save)).performClick();
        CuraRun.settle(3000);
        CuraRun.describeAll(screen, "after the expense");
        assertEquals("37.50", balance(list));

        // the history below the controls shows both entries, each row whole on screen
        androidx.recyclerview.widget.RecyclerView history = list.findViewById(R.id.recyclerView);
        CuraRun.waitUntil(() -> CuraRun.rowsOnScreen(history) >= 2, 10000, "two history rows on screen");
        CuraRun.describeRows(history, "petty cash history");
        List<String> rows = CuraRun.visibleTexts(history);
        assertTrue(rows.toString(), rows.contains("Daughter") && rows.contains("Hairdresser"));

        // an expense with a picture taken as its receipt and one with a PDF picked; the first edited, which keeps its receipt
        byte[] picture = CuraRun.aPicture();
        java.io.File receiptPdf = java.io.File.createTempFile("pharmacy", ".pdf");
        java.nio.file.Files.write(receiptPdf.toPath(), "%PDF-1.4 pharmacy receipt".getBytes());
        addExpense(screen, CuraRun.reached(list.findViewById(R.id.addExpense)), "Taxi", picture, null);
        addExpense(screen, CuraRun.reached(list.findViewById(R.id.addExpense)), "Pharmacy", null, receiptPdf);
        addExpense(screen, CuraRun.reached(row(history, "Taxi").findViewById(R.id.edit)), "Taxi home", null, null);
        assertEquals("32.50", balance(list));
        assertEquals(4, history.getAdapter().getItemCount());
        // each is listed with its receipt icon (a PDF's icon for the PDF); their details open the picture and the PDF sent
        CuraRun.describeRows(history, "petty cash history with receipts");
        CuraRun.reached(row(history, "Taxi home").findViewById(R.id.receipt));
        android.widget.ImageView pdfIcon = CuraRun.reached(row(history, "Pharmacy").findViewById(R.id.receipt));
        assertEquals(R.drawable.ic_pdf_black_24dp, org.robolectric.Shadows.shadowOf(pdfIcon.getDrawable()).getCreatedFromResId());
        row(history, "Taxi home").performClick();
        android.widget.ImageView receipt = CuraRun.waitForDialogFragment(screen, PettyCashDetailsDialog.class).getDialog().findViewById(R.id.receipt);
        CuraRun.waitUntil(() -> receipt.getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 10000, "the receipt's picture");
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) receipt.getDrawable()).getBitmap();
        int colour = shown.getPixel(18, 13);
        CuraRun.say("   receipt shown: " + shown.getWidth() + "x" + shown.getHeight() + ", colour " + Integer.toHexString(colour));
        assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getWidth() == 36 && shown.getHeight() == 27
                && Math.abs(android.graphics.Color.red(colour) - 240) + Math.abs(android.graphics.Color.green(colour) - 140) + Math.abs(android.graphics.Color.blue(colour) - 20) < 40);
        CuraRun.find(screen.getSupportFragmentManager(), PettyCashDetailsDialog.class).dismiss();
        row(history, "Pharmacy").performClick();
        CuraRun.reached(CuraRun.waitForDialogFragment(screen, PettyCashDetailsDialog.class).getDialog().findViewById(R.id.receipt)).performClick();
        String opened = CuraRun.waitForDialogFragment(screen, com.garvotia.hopes.cura.view.medication.MARChartDialog.class).requireArguments().getString("localFilePath");
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(receiptPdf.toPath()), java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(opened)));

        // a top-up's details and an expense's each show their own fields, each value beside its label, both on one line
        CuraRun.find(screen.getSupportFragmentManager(), com.garvotia.hopes.cura.view.medication.MARChartDialog.class).dismiss();
        CuraRun.find(screen.getSupportFragmentManager(), PettyCashDetailsDialog.class).dismiss();
        CuraRun.idle();
        assertEquals("[Received amount: 50.00, Payment from: Daughter, Received by: Sam Carter]", details(screen, history, "Daughter").toString());
        assertEquals("[Payment amount: 12.50, Purpose: Hairdresser, Purchased by: Sam Carter, Disbursed by: Sam Carter]", details(screen, history, "Hairdresser").toString());
    }

    /** Opens the details of the history row that shows this text: each field shown, its label and value as its row shows them. */
    private static List<String> details(PettyCashActivity screen, androidx.recyclerview.widget.RecyclerView history, String shown) {
        row(history, shown).performClick();
        View details = CuraRun.waitForDialogFragment(screen, PettyCashDetailsDialog.class).getDialog().findViewById(R.id.detailsParent);
        CuraRun.describe(details, "details of " + shown);
        List<String> fields = new java.util.ArrayList<>();
        for (int id : new int[]{R.id.received, R.id.paymentFrom, R.id.receivedBy, R.id.payment, R.id.purpose, R.id.purchasedBy, R.id.disbursedBy}) {
            if (!details.findViewById(id).isShown()) continue;
            fields.add(String.join(": ", CuraRun.visibleTexts((View) details.findViewById(id).getParent())));
            // the label and its value read side by side, each on one line, whole on screen
            TextView value = CuraRun.reached(details.findViewById(id)), label = (TextView) ((android.view.ViewGroup) value.getParent()).getChildAt(0);
            CuraRun.say("   " + label.getText() + " " + label.getWidth() + " px, " + label.getLineCount() + " line(s); " + value.getText() + " " + value.getWidth() + " px, " + value.getLineCount() + " line(s)");
            assertTrue(label.getText() + " beside " + value.getText() + " on one line", CuraRun.wholeOnScreen(label) && label.getLineCount() == 1 && value.getLineCount() == 1
                    && label.getTop() == value.getTop() && label.getRight() <= value.getLeft());
        }
        CuraRun.find(screen.getSupportFragmentManager(), PettyCashDetailsDialog.class).dismiss();
        CuraRun.idle();
        return fields;
    }

    /** Opens the expense dialog (Add, or a row's edit), gives it this purpose and 2.50 with its receipt, a picture the camera takes or a PDF picked, and saves it. */
    private static void addExpense(PettyCashActivity screen, View open, String purpose, byte[] picture, java.io.File pdf) throws Exception {
        List<String> calls = CuraRun.recordServerCalls();
        open.performClick();
        View expense = CuraRun.waitForDialogFragment(screen, PettyCashAddExpenseDialog.class).getDialog().getWindow().getDecorView();
        ((EditText) expense.findViewById(R.id.paymentAmount)).setText("2.5");
        ((EditText) expense.findViewById(R.id.purpose)).setText(purpose);
        if (picture != null || pdf != null) {
            CuraRun.reached(expense.findViewById(picture != null ? R.id.takePhoto : R.id.selectPdf)).performClick();
            android.content.Intent asked = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
            if (picture != null) {
                // the camera writes its picture where the app asked it to (the app's external cache, as its file provider names it)
                android.net.Uri output = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
                assertEquals("external_cache", output.getPathSegments().get(0));
                java.nio.file.Files.write(new java.io.File(screen.getExternalCacheDir(), output.getPath().substring("/external_cache".length())).toPath(), picture);
                // the app reads it back through its file provider, whose ParcelFileDescriptor Robolectric can't open on JDK 17 (java.io is
                // not opened to it): the URI gives the file's bytes
                org.robolectric.Shadows.shadowOf(screen.getContentResolver()).registerInputStreamSupplier(output, () -> new java.io.ByteArrayInputStream(picture));
            }
            org.robolectric.Shadows.shadowOf(screen).receiveResult(asked, android.app.Activity.RESULT_OK, pdf == null ? null : new android.content.Intent().setData(android.net.Uri.fromFile(pdf)));
        }
        CuraRun.reached(expense.findViewById(R.id.save)).performClick();
        CuraRun.waitUntil(() -> calls.contains("POST JSON GetPettyCashHistory -> ok") && CuraRun.find(screen.getSupportFragmentManager(), PettyCashAddExpenseDialog.class) == null, 10000, purpose + " saved");
        CuraRun.settle(500);
    }

    /** The history row that shows this purpose, scrolled to whole on screen. */
    private static View row(androidx.recyclerview.widget.RecyclerView history, String purpose) {
        for (int i = 0; i < history.getChildCount(); i++) {
            if (!CuraRun.visibleTexts(history.getChildAt(i)).contains(purpose)) continue;
            assertTrue(purpose + " row whole on screen", CuraRun.wholeOnScreen(CuraRun.scrolledTo(history.getChildAt(i))));
            return history.getChildAt(i);
        }
        throw new AssertionError("no row " + purpose + " in " + CuraRun.visibleTexts(history));
    }

    private static String balance(View list) {
        return ((TextView) list.findViewById(R.id.balance)).getText().toString();
    }
}
