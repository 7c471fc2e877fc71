package com.garvotia.hopes.cura.view.about;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.Calendar;

public class AboutAppActivity extends MobiFragmentActivity {

    public static final String TAG = "AboutAppActivity";

    TextView txtUser, txtServerDetail, txtVersionDetails, txtAboutDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about);

        updateHeader(getString(R.string.title_about_cura));

        txtAboutDescription=(TextView) findViewById(R.id.txtAboutDescription);
        txtVersionDetails=(TextView) findViewById(R.id.txtVersionDetails);

        txtServerDetail=(TextView) findViewById(R.id.txtServerDetail);
        txtUser=(TextView) findViewById(R.id.txtUser);

        // Long-pressing the version text flips the shared demo flag and shows a toast naming the
        // new state; returning true consumes the press so no normal click follows it.
        txtVersionDetails.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if(MobiApplication.showDemo){
                Toast.makeText(AboutAppActivity.this,"Demo Disabled", Toast.LENGTH_SHORT).show();
                MobiApplication.showDemo =false;
                }else{
                    Toast.makeText(AboutAppActivity.this,"Demo Enabled", Toast.LENGTH_SHORT).show();
                    MobiApplication.showDemo =true;
                }
                return true;
            }
        });


        // Enabling the home button makes its taps reach onOptionsItemSelected as
        // android.R.id.home.
        getAppActionBar().setDisplayShowHomeEnabled(true);
        getAppActionBar().setHomeButtonEnabled(true);

        try {
            String appVersion = CommonFunctions.getAppVersionName();
            String appName = getString(R.string.app_name);
            String copyRightYears = " 2013";

            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            // Appends the current year, so with year Y the text becomes " 2013 - Y. ".
            copyRightYears += " - "
                    + CommonFunctions.convertToString(year) + ". ";

            // The version block is only set when a version name is available; otherwise the view
            // keeps its layout text.
            if (appVersion != null) {

                String strVersion = appName + "<br/><br/>"+
                        getString(R.string.label_copyright) +
                        copyRightYears + getString(R.string.label_companyName) +
                        "<br/><br/> Version " + appVersion;

                txtVersionDetails.setText(Html.fromHtml(strVersion));
            }

            // Server and user details are only shown for a logged-in user whose server record is
            // found.
            if(AppUtils.isUserLoggedIn(AboutAppActivity.this)) {

                ServerConfigEntity serverDetails = new ServerManagerSQLiteHelper(AboutAppActivity.this).fetchLoggedInServer();

                if (serverDetails!=null)
                {
                    String serverDetailsText = CommonFunctions.convertToString(serverDetails.getServerName()) + ", "
                            + CommonFunctions.convertToString(serverDetails.getServerURL());

                    txtServerDetail.setText(serverDetailsText);

                    // Prefers the display name and falls back to the login user name when the
                    // display name is null or empty.
                    if(!CommonFunctions.isNullOrEmpty(SharedPreferenceUtils.getUserDetails(this).getUserDisplayName()))
                        txtUser.setText(""+SharedPreferenceUtils.getUserDetails(this).getUserDisplayName());
                    else
                        txtUser.setText(""+SharedPreferenceUtils.getUserDetails(this).getUserName());

                }
            }
        } catch (Exception e) {
        }

        findViewById(R.id.whatIsNew).setOnClickListener(v -> {
            KtCommonUtils.showReleaseNoteDialog(this, getLayoutInflater());
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home closes this screen, and the call still falls through to the superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
