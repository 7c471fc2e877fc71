/*
 * Runs a full-screen editor for one piece of text and returns it to the caller through the
 * activity result. The starting text and input type come from Intent extras. The Done IME action,
 * the Done button and the back key all pass through sendEnteredText, which trims the text, sets
 * RESULT_OK with the RESULT extra and finishes without an animation. Back also tries to pop a
 * nested child-fragment back stack before falling through to the default handling.
 */
package com.garvotia.hopes.cura.view.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;

import java.util.List;

public class EditTextActivity extends MobiFragmentActivity {

    private static final String TAG = EditTextActivity.class.getSimpleName();
    public static final String START_TEXT = "START_TEXT";
    public static final String START_POSITION = "START_POSITION";
    public static final String RESULT = "RESULT";
    public static final String INPUT_TYPE = "INPUT_TYPE";

    EditText edtExpandedBox;
    Button btnEditDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppActionBar().hide();

        this.setContentView(R.layout.activity_edit_text);

        edtExpandedBox = (EditText)findViewById(R.id.edtExpandedBox);
        // Focus is requested up front so the cursor is in the box as soon as the screen opens.
        edtExpandedBox.requestFocus();
        edtExpandedBox.requestFocusFromTouch();

        edtExpandedBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendEnteredText(edtExpandedBox.getText().toString());
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

        if(getIntent() != null) {
            // Leading and trailing whitespace is dropped before the text is shown.
            edtExpandedBox.setText(getIntent().getStringExtra(START_TEXT).trim());

            // Places the caret after the last character so typing continues at the end.
            edtExpandedBox.setSelection(edtExpandedBox.getText().toString().length());

            // When no INPUT_TYPE extra is given, the field falls back to plain text with sentence
            // capitalisation.
            edtExpandedBox.setInputType(getIntent().getIntExtra(INPUT_TYPE, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES));
        }

        btnEditDone = (Button)findViewById(R.id.btnEditDone);
        btnEditDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEnteredText(edtExpandedBox.getText().toString());
            }
        });

    }

    private void sendEnteredText(String enteredText)
    {
        Intent i = new Intent();

        // The same trim happens on every exit path, so the caller never gets surrounding
        // whitespace back.
        i.putExtra(RESULT, enteredText.trim());

        setResult(RESULT_OK, i);
        finish();
        // Passing 0 for both animations makes the screen vanish without a transition.
        overridePendingTransition(0, 0);
    }


    @Override
    public void onBackPressed() {
        // Back does not discard edits: the current text is returned as RESULT_OK before any
        // back-stack handling.
        sendEnteredText(edtExpandedBox.getText().toString());

        // The default back handling runs only when no nested fragment back stack was popped.
        if (!returnBackStackImmediate(getSupportFragmentManager())) {
            super.onBackPressed();
        }
    }


    private boolean returnBackStackImmediate(FragmentManager fragmentManager) {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (Fragment frag : fragmentList) {
                // Only the first fragment that has child back-stack entries is handled; the loop
                // returns from inside it and never reaches the later fragments.
                if (frag.getChildFragmentManager().getBackStackEntryCount() > 0) {
                    // If the pop fails, the search recurses one level down into that fragment's
                    // own child manager.
                    if (frag.getChildFragmentManager().popBackStackImmediate()) {
                        // Backstack fragment popped
                        return true;
                    } else {
                        // Backstack fragment not popped. check inner child fragments if any
                        return returnBackStackImmediate(frag.getChildFragmentManager());
                    }
                }
            }
        }

        // Reached when there are no fragments or none has child back-stack entries.
        return false;
    }


}
