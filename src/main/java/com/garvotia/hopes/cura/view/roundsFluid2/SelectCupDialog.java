/*
 * Shows a dialog where the user picks one fluid-intake container and one input type, then hands
 * both back to a DialogListener. getInstance puts the two master lists in the arguments and sets
 * the listener field, and onCreate reads the lists back. onCreateView builds one row per container
 * and one per type; the type whose lookup code matches the Others code gets a row with a text box.
 * Single choice within each group is kept by hand through lastSelectedContainer and
 * lastSelectedType. select checks both choices before reporting and dismissing.
 */
package com.garvotia.hopes.cura.view.roundsFluid2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SelectCupDialog extends DialogFragment {

    public static final String TAG = "SelectCupDialog";


    ArrayList<SDMFluidBalance.DataContractFluidIntakeContainer> IntakeContainerMaster;
    ArrayList<MasterLookup> InputTypeMaster;
    DisplayImageOptions ContainerImageLoadOptions;

    /**
     * The button checked in each group. Each click unchecks the previous one, so at most one per
     * group is checked, and select reads the chosen record from its tag.
     */
    RadioButton lastSelectedContainer;
    RadioButton lastSelectedType;
    /**
     * Text box of the Others type row, set while the layout is built; if several types match the
     * Others code, the last row bound wins.
     */
    EditText others;

    /**
     * Compared case-insensitively against lookup codes, so a code in any letter case selects the
     * Others layout and check.
     */
    private final String TYPE_OTHERS = "FLUIDINOTHERS";

    /**
     * Built in onCreate, so the first cancel in showToast or select always has a toast to act on.
     */
    Toast pleaseSelect;

    public static SelectCupDialog getInstance(ArrayList<SDMFluidBalance.DataContractFluidIntakeContainer> dataContractFluidIntakeContainers, ArrayList<MasterLookup> masterLookupContainers, DialogListener listener) {
        SelectCupDialog instance = new SelectCupDialog();
        Bundle bundle = new Bundle();

        bundle.putSerializable("IntakeContainerMaster", dataContractFluidIntakeContainers);
        bundle.putSerializable("InputTypeMaster", masterLookupContainers);

        instance.setArguments(bundle);
        // The listener is held in a field, not in the arguments, so only instances made here have
        // one. When it is null, select neither reports nor dismisses.
        instance.listener = listener;

        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Either list may be missing from the arguments; generateCustomLayout skips a null or
        // empty list, leaving that group without rows.
        IntakeContainerMaster = (ArrayList<SDMFluidBalance.DataContractFluidIntakeContainer>) getArguments().getSerializable("IntakeContainerMaster");
        InputTypeMaster = (ArrayList<MasterLookup>) getArguments().getSerializable("InputTypeMaster");
        // Image options built around the default cup drawable, reused for every container image.
        ContainerImageLoadOptions = AppUtils.getDisplayImageLoaderOptions(R.drawable.fluidintake_cup_0);
        pleaseSelect = Toast.makeText(getContext(), "Please select both Container and Type", Toast.LENGTH_SHORT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return generateCustomLayout(inflater);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog renameDialog = super.onCreateDialog(savedInstanceState);
        // A back press or a tap outside closes the dialog without calling the listener.
        renameDialog.setCancelable(true);
        renameDialog.setCanceledOnTouchOutside(true);

        return renameDialog;
    }

    @Override
    public void onResume() {
        // After super.onResume the dialog window exists, so it can be set to full width, content
        // height and centred.
        super.onResume();

        //Customise the dialog size and position
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    View generateCustomLayout(LayoutInflater inflater) {
        View viewRrturn = inflater.inflate(R.layout.fragment_rounds_fluid_dialog_change_cup, null);

        LinearLayout containerLayout = viewRrturn.findViewById(R.id.containerLayout);
        LinearLayout typeLayout = viewRrturn.findViewById(R.id.typeLayout);

        // Rows are added in list order, each bound to its own container record.
        if (IntakeContainerMaster != null && IntakeContainerMaster.size() > 0) {
            for (SDMFluidBalance.DataContractFluidIntakeContainer container : IntakeContainerMaster) {
                View itemView = inflater.inflate(R.layout.fragment_rounds_fluid_cardview_dialog_item_cup, null);

                containerLayout.addView(itemView);


                bindContainerItem(itemView, container);
            }
        }

        if (InputTypeMaster != null && InputTypeMaster.size() > 0) {
            for (MasterLookup item : InputTypeMaster) {
                // A type whose code matches the Others code gets the layout with a text box; every
                // other type gets a plain radio row.
                if (TYPE_OTHERS.equalsIgnoreCase(item.getMasterLookupCode())) {
                    View itemView = inflater.inflate(R.layout.fragment_rounds_fluid_dialog_item_type_others, null);

                    typeLayout.addView(itemView);

                    bindTypeItemOthers(itemView, item);
                } else {
                    View itemView = inflater.inflate(R.layout.fragment_rounds_fluid_dialog_item_type, null);

                    typeLayout.addView(itemView);

                    bindTypeItem(itemView, item);

                }

            }
        }

        viewRrturn.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select();
            }
        });


        return viewRrturn;
    }

    void bindContainerItem(View view, final SDMFluidBalance.DataContractFluidIntakeContainer container) {
        ImageView image = view.findViewById(R.id.image);
        TextView maxAmount = view.findViewById(R.id.maxAmount);
        final RadioButton radioButton = view.findViewById(R.id.radioButton);

        // Loads the container picture by URL through the shared image loader, using the options
        // built in onCreate.
        ImageLoader.getInstance().displayImage(container.ContainerImageURL, image, ContainerImageLoadOptions);

        // Shows capacity in millilitres; for example, a capacity of 250 reads "Maximum : 250ml".
        maxAmount.setText("Maximum : " + container.ContainerCapacity + "ml");

        radioButton.setTag(container);

        // Unchecks the previous container before checking this one. Clicking the button already
        // chosen unchecks and rechecks it, so it stays selected.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lastSelectedContainer != null) {
                    lastSelectedContainer.setChecked(false);
                }

                radioButton.setChecked(true);

                lastSelectedContainer = radioButton;
            }
        });
        // Tapping anywhere on the row acts like tapping its radio button.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton.callOnClick();
            }
        });
    }
    void bindTypeItem(View view, MasterLookup input) {
        final RadioButton radioButton = view.findViewById(R.id.radioButton);
        radioButton.setText(input.getMasterLookupName());
        radioButton.setTag(input);

        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lastSelectedType != null) {
                    lastSelectedType.setChecked(false);
                }

                radioButton.setChecked(true);

                lastSelectedType = radioButton;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton.callOnClick();
            }
        });
    }

    void bindTypeItemOthers(View view, MasterLookup input) {
        final RadioButton radioButton = view.findViewById(R.id.radioButton);
        radioButton.setText(input.getMasterLookupName());
        others = view.findViewById(R.id.editText);

        radioButton.setTag(input);

        // Same single-choice logic as the plain type rows, but only the button is clickable; the
        // row view gets no click listener here, unlike the other rows.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lastSelectedType != null) {
                    lastSelectedType.setChecked(false);
                }

                radioButton.setChecked(true);

                lastSelectedType = radioButton;
            }
        });
    }

    void select() {
        // Both groups must have a choice; otherwise the reminder toast is shown and the listener
        // is not called.
        if (lastSelectedContainer == null || lastSelectedType == null) {
            showToast();
            return ;
        }

        // For the Others type the text box must hold non-whitespace text; for example, "  " is
        // refused with its own toast.
        if (TYPE_OTHERS.equalsIgnoreCase(((MasterLookup) lastSelectedType.getTag()).getMasterLookupCode())) {
            if(Strings.isEmptyOrWhitespace(others.getText().toString())) {
                pleaseSelect.cancel();
                pleaseSelect = Toast.makeText(getContext(), "Please enter Others", Toast.LENGTH_SHORT);
                pleaseSelect.show();
                return ;
            }
        }

        SDMFluidBalance.DataContractFluidIntakeContainer container = (SDMFluidBalance.DataContractFluidIntakeContainer) lastSelectedContainer.getTag();
        MasterLookup type = (MasterLookup) lastSelectedType.getTag();

        // The typed text overwrites the name on the selected MasterLookup object, so the listener
        // receives the user's wording as the type name.
        if (TYPE_OTHERS.equalsIgnoreCase(type.getMasterLookupCode())) {
            type.setMasterLookupName(others.getText().toString());
        }

        // Dismissal happens only after the listener has been told.
        if(listener != null) {
            listener.onSelected(container, type);
            dismiss();
        }
    }

    void showToast() {
        // Cancels any toast still showing, so repeated taps replace the message instead of
        // queueing copies.
        pleaseSelect.cancel();

        pleaseSelect = Toast.makeText(getContext(), "Please select both Container and Type", Toast.LENGTH_SHORT);
        pleaseSelect.show();
    }


    DialogListener listener;
    public interface DialogListener {
        void onSelected(SDMFluidBalance.DataContractFluidIntakeContainer container, MasterLookup inputType);
    }
}
