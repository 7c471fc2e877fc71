/*
 * Shows an HTML document in a full-screen dialog with an optional print button, and lets the page
 * open signature images. The HTML goes into a WebView with a JavaScript bridge named Android. When
 * the page calls showSignature, the URL is kept in a static field and an in-app broadcast is sent.
 * The fragment's own receiver then fetches the image in a background task, and handleResult
 * decrypts and decodes it and keeps the bitmap in another static field. A second broadcast, with
 * showImage set, makes the receiver open the image dialog. The receiver is registered in
 * onCreateDialog and unregistered in onDismiss, which also clears the bitmap.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.request.Request;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Dialog_HtmlPrint extends DialogFragment {
	public static final String TAG = "Dialog_HtmlPrint";
	private static final String EXTRA_CANPRINT="EXTRA_CANPRINT";
    private static final String Arg_HTMLContent="Arg_HTMLContent";
    private static final String Arg_FileName="Arg_FileName";
    private String htmlPrintContent="", fileName = "";
    private Button positiveButton = null;
    private WebView webview;
    private ImageView ivPrint;

    /**
     * Static so the bridge method can hand the URL to the receiver's background task; only the
     * latest call's URL is kept.
     */
    public static String imageURL;
    /**
     * Holds the decoded image between handleResult and showSignatureDialog; onDismiss sets it back
     * to null.
     */
    public static Bitmap finalDecodedByte;
    private boolean mCanPrint;

    /**
     * Packs the HTML, the print job's document name and the print-button flag into the arguments
     * bundle, so onCreateDialog can read them back after the fragment is recreated.
     */
    public static Dialog_HtmlPrint newInstance(String htmlData, String filename, boolean canPrint) {
			Dialog_HtmlPrint dialogFrag = new Dialog_HtmlPrint();
			Bundle args = new Bundle();
		    args.putString(Arg_HTMLContent, htmlData);
		    args.putString(Arg_FileName, filename);
            args.putBoolean(EXTRA_CANPRINT,canPrint);
			dialogFrag.setArguments(args);
			return dialogFrag;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    htmlPrintContent = getArguments().getString(Arg_HTMLContent);
	    fileName = getArguments().getString(Arg_FileName);
        mCanPrint = getArguments().getBoolean(EXTRA_CANPRINT);
	    LayoutInflater inflater = (LayoutInflater) new ContextThemeWrapper(
				getActivity(), android.R.style.Theme_Holo_Light)
				.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialoghtmlprint, null);
		positiveButton = (Button) view.findViewById(R.id.btnPositive);
	    webview = (WebView) view.findViewById(R.id.webview);
        ivPrint = (ImageView)view.findViewById(R.id.ivPrint);
        // The print icon is removed from the layout entirely when printing is not allowed, so
        // listenerPrint can only fire when canPrint was true.
        ivPrint.setVisibility(mCanPrint ? View.VISIBLE : View.GONE);
		// builder
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(true);
		// This second call wins over the setCancelable(true) above, so the back key does not close
		// the dialog; only the button does.
		builder.setView(view).setCancelable(false);
		final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Requested after create() but before the dialog is shown, because window features cannot
        // be requested once content has been added.
        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
        ivPrint.setOnClickListener(listenerPrint);
		displayHTMLContent();
        // Not exported, so it only gets broadcasts from this app; both senders set the package to
        // match. It has to be registered before the page can call showSignature.
        ContextCompat.registerReceiver(getContext(), myBroadCastReceiver, new IntentFilter("downloadImageAction"), ContextCompat.RECEIVER_NOT_EXPORTED);
		return alertDialog;
	}

    @Override
    public void onResume() {
        super.onResume();

        // Set here rather than in onCreateDialog so it applies to the dialog window after it is
        // shown, making it fill the screen and sit at the top.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pairs with the registration in onCreateDialog. Clearing the static bitmap stops it
        // outliving the dialog.
        getContext().unregisterReceiver(myBroadCastReceiver);
        finalDecodedByte = null;
    }

    private final String mimeType = "text/html";
    private final String encoding = "UTF-8";

    private void displayHTMLContent(){
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new WebAppInterface(getContext()), "Android");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load clicked links itself instead of handing
                // them to another app.
                return false;
            }
        });

        String htmlDocument = htmlPrintContent;
        // The check is case-sensitive and for the exact tag, so "<HTML>" or "<html lang=...>"
        // counts as a fragment. A fragment is wrapped in a page that defines showSignature to
        // forward to the bridge. A full document gets no such script, so it must call
        // Android.showSignature itself. In both cases CRLF pairs become <br/>.
        if(!htmlPrintContent.contains("<html>")){
            htmlDocument = "<html><body><script type='text/javascript'> function showSignature(downloadURL) {Android.showSignature(downloadURL);}</script>" + htmlPrintContent.replace("\r\n", "<br/>") + "</body></html>";
        } else {
            htmlDocument = htmlPrintContent.replace("\r\n", "<br/>");
        }

        if (webview != null) {
            try
            {
                // The page is loaded from the string with no base URL. Any exception is only
                // logged, and the dialog still opens.
                webview.loadDataWithBaseURL(null, htmlDocument, mimeType, encoding, null);
            }
            catch (Exception e)
            {
                Log.d(TAG,e.getMessage(),e);
            }
        }
    }

    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showSignature(String downloadURL) {
            // The broadcast has no showImage extra, so the receiver takes the download branch.
            imageURL = downloadURL;
            Intent intent = new Intent("downloadImageAction");
            intent.setPackage(getContext().getPackageName());
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * Handles both steps of the signature flow, chosen by the showImage extra: false or absent
     * starts the download, true shows the decoded image.
     */
    public BroadcastReceiver myBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean showImage = intent.getBooleanExtra("showImage", false);
            if (showImage) {
                // Posted to the UI thread because a dialog must be created and shown there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSignatureDialog();
                    }
                });
            } else {
                // The fetch runs off the main thread, where network access is not allowed;
                // onPostExecute then passes the response to handleResult on the main thread.
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        String data = executeGet(imageURL);
                        return data;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        handleResult(result);
                    }
                }.execute();
            }
        }
    };

    /**
     * Opens a transparent, full-screen, touch-to-close dialog sized to its content. The image is
     * set after show() from the static bitmap; if that is null, the view is left empty.
     */
    public void showSignatureDialog(){
        final Dialog settingsDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        final Window wdw = settingsDialog.getWindow();
        wdw.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        wdw.setGravity(Gravity.CENTER);

        wdw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        settingsDialog.setContentView(com.garvotia.hopes.cura.R.layout.dialog_body_map_image_view);
        settingsDialog.setCancelable(true);
        settingsDialog.setCanceledOnTouchOutside(true);

        ImageView btn = (ImageView) settingsDialog.findViewById(R.id.showImage);
        settingsDialog.show();

        btn.setImageBitmap(finalDecodedByte);
    }

    View.OnClickListener listenerPrint = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            printHTMLContent();
        }
    };

    private void printHTMLContent()
    {
        // createPrintDocumentAdapter(String) needs API 21, so older devices get a notice and
        // nothing is printed.
        if (android.os.Build.VERSION.SDK_INT < 21){
            CommonUIFunctions.showFeatureAvailableOnVersion(getActivity(), getActivity().getSupportFragmentManager(), "Android 5 (LOLLIPOP)");
            return;
        }

        PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
        // The adapter prints what the WebView currently renders, so printing before the page has
        // loaded gives an incomplete document.
        PrintDocumentAdapter printAdapter = webview.createPrintDocumentAdapter(fileName);

        String jobName = getString(R.string.app_name);
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }

    /**
     * Expects a JSON object whose result field holds Base64 text that CryptHelper decrypts into
     * the Base64 of an image. A failed fetch returns "", which Gson parses to null, so nothing
     * happens.
     */
    public void handleResult(String result) {
        LoadEncryptedImage.ImageResponseItem i = new Gson().fromJson(result, LoadEncryptedImage.ImageResponseItem.class);

        if (i!=null && !CommonFunctions.isNullOrEmpty(i.getResult())) {
            String base64Encryptor = CommonFunctions.convertToString(i.getResult());

            base64Encryptor = CryptHelper.getCryptLibObj().decrypt(base64Encryptor);
            byte[] decodedString = Base64.decode(base64Encryptor, Base64.DEFAULT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only reads the image size into options, so calculateInSampleSize
            // can pick a step-down factor before any pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length,options);
            options.inSampleSize = calculateInSampleSize(options, 250, 250);
            options.inJustDecodeBounds = false;
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);

            // A null bitmap means the bytes were not a decodable image, and no dialog opens.
            if (decodedByte != null) {
                try {
                    finalDecodedByte = decodedByte;
                    getActivity().runOnUiThread(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          // This second broadcast carries showImage=true, so
                                                          // the same receiver now shows the dialog instead of
                                                          // downloading again.
                                                          Intent intent = new Intent("downloadImageAction");
                                                          intent.putExtra("showImage", true);
                                                          intent.setPackage(getContext().getPackageName());
                                                          getContext().sendBroadcast(intent);
                                                      }
                                                 }
                    );

                } catch (Exception e) {
                }
            }
        }
    }

    public String executeGet(String values) {
        // Lowers the priority of the thread running the background fetch by one step.
        Thread.currentThread().setPriority(Thread.NORM_PRIORITY - 1);

        HttpURLConnection connection = null;
        try {
            // The string from the page is appended unchanged as the query string, so it must
            // already be in query form and encoded.
            String url = Request.getJSON_END_URL() + "/ResidentService.svc/GetDocument?" + values;
            Log.d(TAG, url);
            URL Url = new URL(url);
            connection = (HttpURLConnection) Url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            // Both timeouts are 5 seconds. Any failure, including an HTTP error status that makes
            // getInputStream throw, returns "" instead of propagating.
            return readStream(connection.getInputStream());
        }
        catch (Exception e) {
            return "";
        }
        finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Joins the lines with their line breaks removed, which suits a JSON body. It returns "" on a
     * read error, and the stream is closed in every case.
     */
    private String readStream(InputStream in) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            StringBuilder buffer = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            if (in != null)
                in.close();
            return buffer.toString();
        }
        catch (Exception e) {
            return "";
        }
        finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Doubles the factor while halving the image by it still leaves both sides at least the
     * requested size. Example: 1000x800 with 250x250 gives halves of 500x400. At factor 1, 500≥250
     * and 400≥250, so it becomes 2. At factor 2, 400/2=200<250, so it stops. The result is 2, and
     * a 500x400 bitmap is decoded. An image already within bounds keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
