/*
 * Hosts the high care list screen as a two-pane layout with a maroon header, putting the list
 * fragment in the left pane and the details fragment in the right one. The panes are replaced in
 * onStart rather than onCreate, so each start of the activity puts in fresh fragment instances.
 */
package com.garvotia.hopes.cura.view.highcarelist;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;

public class HighCareListActivity extends MobiFragmentActivity implements HighCareListFragment.OnListSelectListener {
    TextView txtHeader;
    RelativeLayout rlMenuHeader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the layout's own backgrounds show through.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.view_two_pane_holder);

        rlMenuHeader = (RelativeLayout) findViewById(R.id.rlViewMenuHeader);
        rlMenuHeader.setBackgroundResource(R.color.maroon);

        txtHeader = (TextView) findViewById(R.id.txtMenuHeader);
        txtHeader.setText("High Care List");
    }

    @Override
    protected void onStart() {
        super.onStart();

        addFragmentPanels();
    }

    public void addFragmentPanels() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.left_pane, new HighCareListFragment());
        ft.replace(R.id.right_pane, new HighCareListDetailsFragment());

        ft.commit();
    }

    @Override
    public void onListItemSelected(int postion) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animations removes the transition when going back.
        overridePendingTransition(0, 0);
    }

}
