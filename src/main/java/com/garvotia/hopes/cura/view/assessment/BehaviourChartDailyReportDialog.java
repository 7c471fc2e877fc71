/*
 * Shows a dialog for a resident's daily behaviour note, where staff pick an emotion icon, a
 * priority and assignees, then choose whether to share the note with handover. newInstance packs
 * the resident and note into arguments, which onCreateDialog reads back before it builds an
 * AlertDialog around the inflated layout and wires every listener. Icon taps, spinner choices and
 * the user picker (which calls back into onUsersSelected) fill the fields selectedEmotionId,
 * priority and assignedIDs. The Yes and No buttons pass these to the static listener, and when
 * that listener is null the dialog closes without reporting anything.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_SelectUsersAndAllGroups;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

public class BehaviourChartDailyReportDialog extends MobiDialog implements Dialog_SelectUsersAndAllGroups.Dialog_SelectUsersAndAllGroupsListener
{
    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    /**
     * Request code handed to the user picker and checked again in onUsersSelected, so only results
     * from this picker fill the assignee fields.
     */
    public static final String USERCHOOSEFORASSIGNTO="USERCHOOSEFORASSIGNTO";
    /**
     * assignTo_hiddenIDs holds the comma-separated user ids behind the names shown in
     * tv_select_assign_to.
     */
    TextView tv_select_assign_to,assignTo_hiddenIDs,tv_daily_report_note;
    String behaviorNote, assignedIDs, priority;
    /**
     * Stays 0 until an icon is tapped; emotionalIconClicked maps the six icons to 1 through 6.
     */
    int selectedEmotionId;
    CSpinner spinPriority;
    ArrayList<String> listPriority;
    /**
     * Set to "Y" by the Yes button or "N" by the No button just before the listener is called.
     */
    public String shareWithHandover;
    ImageView emotionalicon_angry, emotionalicon_calm, emotionalicon_contented, emotionalicon_happy, emotionalicon_sad, emotionalicon_veryhappy;
    PatientProfile theResident;

    //region Fragment Specific

    public static BehaviourChartDailyReportDialog newInstance(PatientProfile Resident, String behaviorNote)
    {
        // These keys must match the ones read back in onCreateDialog, where the resident is cast
        // back to PatientProfile.
        BehaviourChartDailyReportDialog frag = new BehaviourChartDailyReportDialog();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", Resident);
        args.putString("BEHAVIOUR_NOTE", behaviorNote);
        frag.setArguments(args);
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        //region Init InflaterObj, View, and related
        LayoutInflater inflaterObj;
        View viewObj;
        inflaterObj = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the AlertDialog built below supplies the container
        // for this view.
        viewObj = inflaterObj.inflate(R.layout.dialog_behavior_chart_daily_report, null);
        //endregion

        behaviorNote = getArguments().getString("BEHAVIOUR_NOTE");
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");

        tv_select_assign_to=(TextView)viewObj.findViewById(R.id.tv_select_assign_to);
        tv_daily_report_note=(TextView)viewObj.findViewById(R.id.tv_daily_report_note);

        ImageView iv_close=(ImageView)viewObj.findViewById(R.id.iv_close);
        spinPriority= (CSpinner)viewObj.findViewById(R.id.spinPriority);

        emotionalicon_veryhappy=(ImageView)viewObj.findViewById(R.id.emotionalicon_veryhappy);
        emotionalicon_happy=(ImageView)viewObj.findViewById(R.id.emotionalicon_happy);
        emotionalicon_contented=(ImageView)viewObj.findViewById(R.id.emotionalicon_contented);
        emotionalicon_calm=(ImageView)viewObj.findViewById(R.id.emotionalicon_calm);
        emotionalicon_sad=(ImageView)viewObj.findViewById(R.id.emotionalicon_sad);
        emotionalicon_angry=(ImageView)viewObj.findViewById(R.id.emotionalicon_angry);

        assignTo_hiddenIDs=(TextView)viewObj.findViewById(R.id.assignTo_hiddenIDs);

        final Button buttonYes = (Button) viewObj.findViewById(R.id.yesButton);
        Button buttonNo = (Button) viewObj.findViewById(R.id.noButton);

        // The built AlertDialog is what onCreateDialog returns, and it is kept in a field so the
        // button and close handlers can dismiss it.
        builder = new AlertDialog.Builder(getActivity());
        builder.setView(viewObj).setCancelable(true);
        alertDialog=builder.create();
        // Back, a touch outside and the close icon all dismiss the dialog without calling the
        // listener, so none of them reports a choice.
        alertDialog.setCanceledOnTouchOutside(true);

        tv_daily_report_note.setText(behaviorNote);

        emotionalicon_veryhappy.setOnClickListener(listenerSmilieRating);
        emotionalicon_happy.setOnClickListener(listenerSmilieRating);
        emotionalicon_contented.setOnClickListener(listenerSmilieRating);
        emotionalicon_calm.setOnClickListener(listenerSmilieRating);
        emotionalicon_sad.setOnClickListener(listenerSmilieRating);
        emotionalicon_angry.setOnClickListener(listenerSmilieRating);

        emotionalicon_veryhappy.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_happy.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_contented.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_calm.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_sad.setOnLongClickListener(listenerLongPressSmilies);
        emotionalicon_angry.setOnLongClickListener(listenerLongPressSmilies);

        // Order matters: a spinner position i is read back as listPriority.get(i), so this list
        // must be filled before bindPriority and keep the adapter's order.
        listPriority = new ArrayList<String>();
        listPriority.add("High");
        listPriority.add("Medium");
        listPriority.add("Low");

        bindPriority();

        tv_select_assign_to.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Passes the current hidden-id text and the resident's reference number to the
                // picker; the picked users come back through onUsersSelected.
                Dialog_SelectUsersAndAllGroups newFragment = Dialog_SelectUsersAndAllGroups.newInstance
                        (           0, USERCHOOSEFORASSIGNTO,
                                    CommonFunctions.getTextViewValue(assignTo_hiddenIDs),theResident.getPatientReferenceNo(), "");

                // The picker's listener is a static field, so whichever dialog opened the picker
                // last receives its results.
                Dialog_SelectUsersAndAllGroups._listener = BehaviourChartDailyReportDialog.this;
                newFragment.show(getActivity().getSupportFragmentManager(), Dialog_SelectUsersAndAllGroups.TAG);
            }
        });

        buttonYes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                shareWithHandover ="Y";

                // Sharing needs at least one assignee: getSelectedAssignedToId returns "" for
                // null, blank or comma-only ids such as ",", and the toast then leaves the dialog
                // open.
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(getSelectedAssignedToId()))
                {
                    String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.handover_assign_to);
                    AppUtils.showToastAccessabilityMessage(getActivity(), msg);
                    return;
                }

                if(listener!=null)
                {
                    // The button is disabled only when a listener exists, which stops a second
                    // report while the dialog is closing.
                    buttonYes.setEnabled(false);
                    // assignedIDs is sent as built by onUsersSelected, still with its trailing
                    // comma, not the cleaned form that getSelectedAssignedToId returned.
                    listener.getHandOverNoteDetailsListener( shareWithHandover, priority, selectedEmotionId, assignedIDs);
                }

                alertDialog.dismiss();
            }
        });

        buttonNo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // No clears priority and assignees but keeps selectedEmotionId, so a chosen
                // emotion is still reported.
                shareWithHandover ="N";
                priority ="";
                assignedIDs="";

                if(listener!=null)
                {
                    listener.getHandOverNoteDetailsListener( shareWithHandover, priority, selectedEmotionId, assignedIDs);
                }

                alertDialog.dismiss();
            }
        });

        spinPriority.isActivated = true;
        spinPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Position i indexes listPriority directly, so position 1 gives "Medium".
                priority = listPriority.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
                // With no spinner selection the priority falls back to "Low".
                priority="Low";
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alertDialog.dismiss();
            }
        });

        return alertDialog;
    }
    //endregion

    //region Binding DropDown
    private void bindPriority()
    {
        ArrayList<SpinnerTextValueData> dsSpinnerData;
        // Wraps each priority string as a text-value entry for the spinner adapter, keeping the
        // list order.
        dsSpinnerData = CommonFunctions.getTextValueObject(listPriority);
        SpinnerSimpleTextAdapter mSpinAdap = new SpinnerSimpleTextAdapter(getActivity(), dsSpinnerData,true);
        spinPriority.setAdapter(mSpinAdap);
    }
    //endregion

    @Override
    public void onUsersSelected(String requestCode, ArrayList<UserModel> arrList)
    {
        // Each user adds their id and a comma, plus a name and ", "; users with ids 12 and 15 give
        // "12,15,". The name falls back to Username when the display name is blank, and an empty
        // list yields empty strings that clear the fields.
        StringBuilder assignedToUserID= new StringBuilder();
        StringBuilder assignToUserName= new StringBuilder();

        for(UserModel data : arrList)
        {
            assignedToUserID.append(CommonFunctions.convertToString(data.UserID) + ",");

            String userName = data.UserDisplayName;

            if(Strings.isEmptyOrWhitespace(userName))
            {
                userName = data.Username;
            }

            assignToUserName.append(userName + ", ");
        }

        // The strings are built for any request code, but they are stored and shown only for
        // USERCHOOSEFORASSIGNTO.
        if (CommonFunctions.ifStringsSame(requestCode, USERCHOOSEFORASSIGNTO))
        {
            assignedIDs=assignedToUserID.toString();
            assignTo_hiddenIDs.setText(assignedToUserID.toString());
            tv_select_assign_to.setText(assignToUserName.toString());
        }
    }

    /**
     * Splits the picked user ids on commas, skips blank parts, runs each part through getIntValue
     * and drops the trailing comma. For example "7,,9" becomes "7,9". Any exception yields "".
     */
    private String getSelectedAssignedToId()
    {
        String selectedAssignedUserId="";

        try
        {
            String assignedUerIds= assignedIDs;

            if(CommonFunctions.isNullOrEmptyOrWhiteSpace(assignedUerIds))
            {
                return "";
            }

            String[] multiEmployees= assignedUerIds.split(",");

            StringBuilder empIdBld=new StringBuilder();
            for (String strEmpId: multiEmployees)
            {
                if(CommonFunctions.isNullOrEmptyOrWhiteSpace(strEmpId))
                {
                    continue;
                }
                empIdBld.append(CommonFunctions.getIntValue(strEmpId));
                empIdBld.append(",");
            }

            selectedAssignedUserId = CommonFunctions.trimEnd(empIdBld.toString(), ",");
        }
        catch (Exception e)
        {
        }

        return selectedAssignedUserId;
    }

    //region Emotional icons
    View.OnClickListener listenerSmilieRating = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // One listener serves all six icons, and emotionalIconClicked tells them apart by view
            // id.
            emotionalIconClicked(v);
        }
    };

    View.OnLongClickListener listenerLongPressSmilies = new View.OnLongClickListener()
    {
        @Override
        public boolean onLongClick(View v)
        {
            String sEmotionName="";
            // Maps the pressed icon to its label; an id not listed here leaves the toast text
            // empty.
            switch (v.getId())
            {
                case R.id.emotionalicon_angry:
                    sEmotionName = "Unhappy/angry/anxious";
                    break;
                case R.id.emotionalicon_calm:
                    sEmotionName = "Somewhat calm";
                    break;
                case R.id.emotionalicon_contented:
                    sEmotionName = "Contented/relaxed/sociable";
                    break;
                case R.id.emotionalicon_happy:
                    sEmotionName = "Satisfied/ Happy";
                    break;
                case R.id.emotionalicon_sad:
                    sEmotionName = "Sad/lonely/crying/negative";
                    break;
                case R.id.emotionalicon_veryhappy:
                    sEmotionName = "Very happy";
                    break;
            }

            Toast toast = Toast.makeText(getActivity(),sEmotionName,Toast.LENGTH_SHORT);
            // Anchors the toast from the bottom-left at the icon's left edge and its top plus
            // twice its height.
            toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, v.getLeft(), v.getTop() + (v.getHeight() * 2));
            toast.show();
            // Returning false leaves the long press unconsumed, so releasing it can still trigger
            // the click listener and select the icon.
            return false;
        }
    };

    public void emotionalIconClicked(View v)
    {
        // Clears the highlight from all six icons first, so at most one icon is outlined at a
        // time.
        emotionalicon_veryhappy.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_happy.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_contented.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_calm.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_sad.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        emotionalicon_angry.setBackgroundColor(getResources().getColor(R.color.gray_main_background));
        selectedEmotionId = 0;
        // A null view leaves no icon selected and selectedEmotionId at 0.
        if(v==null)
            return;

        v.setBackground(getResources().getDrawable(R.drawable.outline_selected_option));

        // Ids run sad 1, angry 2, calm 3, contented 4, happy 5, very happy 6, so tapping calm
        // reports 3.
        switch (v.getId())
        {
            case R.id.emotionalicon_angry:
                selectedEmotionId = 2;
                break;
            case R.id.emotionalicon_calm:
                selectedEmotionId = 3;
                break;
            case R.id.emotionalicon_contented:
                selectedEmotionId = 4;
                break;
            case R.id.emotionalicon_happy:
                selectedEmotionId = 5;
                break;
            case R.id.emotionalicon_sad:
                selectedEmotionId = 1;
                break;
            case R.id.emotionalicon_veryhappy:
                selectedEmotionId = 6;
                break;
        }
    }
    //endregion

    public interface BehaviourChartDailyReportDialogListener
    {
        /**
         * Receives "Y" or "N", the priority text, the emotion id (0 when none) and the raw
         * comma-ended user ids.
         */
        public void getHandOverNoteDetailsListener( String shareWithHandover, String priority, int emotionId, String userIDs);
    }

    /**
     * Static, so it is shared by every instance of this dialog, and callers set it before showing
     * the dialog.
     */
    public static BehaviourChartDailyReportDialogListener listener;
}
