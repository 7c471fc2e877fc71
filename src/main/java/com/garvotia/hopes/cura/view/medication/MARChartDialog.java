/*
 * Shows a PDF from a local file path in a dialog that cannot be cancelled, with swiping, previous
 * and next buttons and a page counter. The path goes into the arguments bundle in the static
 * newInstance and is read back in onCreate. initPdfView loads it when the dialog is built, and a
 * blank path leaves the viewer empty. onResume then stretches the window to full width and pins it
 * to the top. Other helpers copy a bundled chart asset to a fixed file in the app's external files
 * directory, check that the file exists and delete it.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.view.pdfviewer.adapter.PdfScale;
import com.garvotia.hopes.cura.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MARChartDialog extends DialogFragment {

    public static String TAG = "MARChartDialog";
    TextView pageNumber;
    String localFilePath;

    /**
     * An instance method that builds a dialog with an empty bundle. onCreate then reads a null
     * path, so initPdfView loads nothing.
     */
    public MARChartDialog newInstance() {
        Bundle args = new Bundle();

        MARChartDialog fragment = new MARChartDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the path under "localFilePath", the key onCreate reads back; keeping it in the
     * arguments lets it survive when the fragment is re-created.
     */
    public static MARChartDialog newInstance(String filePath) {
        Bundle args = new Bundle();
        args.putString("localFilePath", filePath);
        MARChartDialog fragment = new MARChartDialog();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        localFilePath = bundle.getString("localFilePath");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.dialog_mar_chart, null);
        ImageButton imb_close = (ImageButton) dialogLayout.findViewById(R.id.imb_close);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancelable, and outside taps are ignored, so only imb_close dismisses the dialog.
        builder.setView(dialogLayout)
                .setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        imb_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog!=null)
                    alertDialog.dismiss();
            }
        });
        initPdfView(dialogLayout);
        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // styling and dimension
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

    }

    void initPdfView(View dialogLayout){
        // On a blank path it returns early, so the page counter and arrow buttons get no
        // listeners.
        if (Strings.isEmptyOrWhitespace(localFilePath)){
            return;
        }
        PDFView pdfViewPager = (PDFView) dialogLayout.findViewById(R.id.pdfView);
        pageNumber = (TextView) dialogLayout.findViewById(R.id.tv_pageNumber);
        pdfViewPager.fromFile(new File(localFilePath))
                .enableSwipe(true)
                .swipeHorizontal(true)
                .enableDoubletap(true)
                .defaultPage(0)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        // The library's pages are zero-based, so page 0 of 5 shows "Page 1/5".
                        pageNumber.setText("Page " + (page + 1) + "/" + pageCount);
                    }
                })
                .onRender(new OnRenderListener(){
                    @Override
                    public void onInitiallyRendered(int nbPages) {
                       // After the first render, re-fits the current page to the width.
                       pdfViewPager.fitToWidth(pdfViewPager.getCurrentPage());
                    }
                })
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                .spacing(0)
                .autoSpacing(true)
                .pageFitPolicy(FitPolicy.WIDTH)
                .fitEachPage(true)
                .pageSnap(true) // snap pages to screen boundaries
                .pageFling(true) // make a fling change only a single page like ViewPager
                .nightMode(false) // toggle night mode
                .load();

        ImageButton left = (ImageButton) dialogLayout.findViewById(R.id.left);
        ImageButton right = (ImageButton) dialogLayout.findViewById(R.id.right);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pdfViewPager!=null){
                    int position;
                    // Stops at the first page: from page 0 it stays at 0, and from page 3 it goes
                    // to 2.
                    if(pdfViewPager.getCurrentPage()==0)
                        position = 0;
                    else
                        position = (pdfViewPager.getCurrentPage()-1);
                    pdfViewPager.jumpTo(position,true);
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pdfViewPager!=null){
                    int position;
                    // Moves one page forward; for example, from page 2 of 5 it jumps, animated, to
                    // 3.
                    if(pdfViewPager.getCurrentPage()<pdfViewPager.getPageCount())
                        position = (pdfViewPager.getCurrentPage()+1);
                    else
                        position = pdfViewPager.getPageCount();
                    pdfViewPager.jumpTo(position,true);
                }
            }
        });

    }

    /**
     * Scale 1.4, centred horizontally at the top. Since getScreenWidth returns 0 for a context
     * that is not an Activity, centerX is 0 in that case.
     */
    private PdfScale getPdfScale(){
        PdfScale scale = new PdfScale();
        scale.setScale(1.4f);
        scale.setCenterX((getScreenWidth(getContext())) / 2);
        scale.setCenterY(0);
        return scale;
    }

    /**
     * Reads the width in pixels from the activity's default display; any other context gives 0.
     */
    public int getScreenWidth(Context ctx) {
        final DisplayMetrics metrics = new DisplayMetrics();
        int screenWidth = 0;

        if (ctx instanceof Activity) {
            Activity mainActivity = (Activity) ctx;
            (mainActivity).getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);

            screenWidth = metrics.widthPixels;

        }
        return screenWidth;
    }

    /**
     * The same folder and file name are used by the create, delete and existence helpers.
     */
    protected String getPdfPathOnSDCard() {
        // The location in the app's external files directory
        return new File(getActivity().getExternalFilesDir("ABCD"),
                "MedicationAdminChartOutput.pdf").getAbsolutePath();
    }

    void createExternalStoragePrivateFile() {
        // Create a path where we will place our private file on external
        // storage.
        File file = new File(getActivity().getExternalFilesDir("ABCD"),
                "MedicationAdminChartOutput.pdf");
        try {
            // Copies the chart PDF from the app's assets into the external
            // file in one read, without chunking.
            try (InputStream is = getResources().getAssets().open("MedicationAdminChart.pdf");
                 OutputStream os = new FileOutputStream(file)) {
                byte[] data = new byte[is.available()];
                is.read(data);
                os.write(data);
            }
        } catch (IOException e) {
            // Unable to create file.
            Log.w("ExternalStorage", "Error writing " + file, e);
        }
    }

    void deleteExternalStoragePrivateFile() {
        // Get path for the file on external storage.
        File file = new File(getContext().getExternalFilesDir("ABCD"),
                "MedicationAdminChartOutput.pdf");
        // The result of delete is ignored, so a missing file is not treated as an error.
        file.delete();
    }

    boolean hasExternalStoragePrivateFile() {
        // Get path for the file on external storage.
        File file = new File(getContext().getExternalFilesDir("ABCD"),
                "MedicationAdminChartOutput.pdf");
        // Checks only that the file exists, not what it contains.
        return file.exists();
    }


}
