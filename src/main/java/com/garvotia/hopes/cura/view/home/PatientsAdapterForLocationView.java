/*
 * Binds a list of patient profiles to list or grid rows, inflating one of three row layouts
 * depending on whether the adapter was built for offline selection, for RFID lookup, or for the
 * normal location view. Each getView call inflates a fresh row and a fresh holder, fills in room,
 * name, date of birth, status icons and the priority buttons, then loads the photo from a shared
 * bitmap cache or through the encrypted image helper. Most icon clicks first look the resident up
 * again by reference number and open a screen or dialog with the result. Selection lives in each
 * profile's isSelected field, so the caller's list and this adapter share it. stopAnimations and
 * resumeAnimations flip a static flag on PatientGridFragment and drive the runnables kept in
 * runnableMap.
 */
package com.garvotia.hopes.cura.view.home;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.view.custom.circularimageview.CircularImageView;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.aboutme.AboutMeSingleEntryDialog;
import com.garvotia.hopes.cura.view.assessment.residentassessmentform.ViewHelper;
import com.garvotia.hopes.cura.view.dashboard.LinkOpener;
import com.garvotia.hopes.cura.view.dashboard.TimeLineDialogV2;
import com.garvotia.hopes.cura.view.dolsv2.DolsV2Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The list is held by reference, not copied, so selection changes made here show up in the
 * caller's profiles and the reverse. Which constructor is used fixes the row mode for the
 * adapter's life.
 */
public class PatientsAdapterForLocationView extends BaseAdapter {
    /**
     * Used as the context, the inflater source and the owner of selectedResident and the fragment
     * manager for the dialogs opened from row icons.
     */
    private MobiFragmentActivity mContext;
    public static final String TAG = "PatientsAdapter";
    public ArrayList<PatientProfile> patients;
    /**
     * Stored only by the first constructor; the other two leave it null.
     */
    ImageListener imageListener;
    /**
     * True only through the third constructor; selects the offline-selection layout and turns on
     * the checkboxes.
     */
    boolean isSelectable = false;
    /**
     * Set by the RFID constructor; picks the RFID row layout and makes a row click report its
     * position to rfidListener.
     */
    boolean isRFIDOnly = false;
    boolean isTransfer = false;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the adapter, which is the thread stopAnimations removes callbacks from.
     */
    Handler handler;
    Runnable runnable;
    /**
     * Runnables keyed by a string; stopAnimations removes each from the handler and
     * resumeAnimations runs each once.
     */
    Map<String, Runnable> runnableMap = new HashMap<>();

    public interface ImageListener {
        void onImageLoadFinished();
    }

    /**
     * Normal location-view mode: neither isSelectable nor isRFIDOnly is set, so getView picks the
     * new-design row layout.
     */
    public PatientsAdapterForLocationView(MobiFragmentActivity context, ArrayList<PatientProfile> patients, ImageListener imageListener) {
        mContext = context;
        this.patients = patients;
        _encLoadHelper = new EncyrptedImageLoadHelper();
        handler = new Handler();
        isLoaded = false;
        this.imageListener = imageListener;
    }

    /**
     * Row 0 has its status icons bound from the profile only while this is false; every
     * constructor resets it to false.
     */
    boolean isLoaded = false;

    /**
     * RFID mode: rows use the RFID layout and a tap on a row passes its adapter position to the
     * listener.
     */
    public PatientsAdapterForLocationView(MobiFragmentActivity context, ArrayList<PatientProfile> patients, RFIDListener rfidlistener, boolean isRfidonly) {
        mContext = context;
        this.patients = patients;
        _encLoadHelper = new EncyrptedImageLoadHelper();
        handler = new Handler();
        rfidListener = rfidlistener;
        this.isRFIDOnly = isRfidonly;
        isLoaded = false;

    }

    /**
     * Selection mode for choosing residents to keep offline; profiles already saved in the
     * preference set start out checked.
     */
    public PatientsAdapterForLocationView(MobiFragmentActivity context, ArrayList<PatientProfile> patients, boolean isSelectable) {
        mContext = context;
        this.patients = patients;
        _encLoadHelper = new EncyrptedImageLoadHelper();
        handler = new Handler();
        this.isSelectable = isSelectable;
        // Reference numbers saved earlier under this key; a null or empty set leaves every
        // profile's selection as it was.
        Set<String> setRefNos = SharedPreferenceUtils.getPreferenceStringSet("OfflineResidentRefNos");
        // Marks any profile whose reference number equals one in the saved set. Profiles with no
        // match are not cleared, so a flag already true stays true.
        if (setRefNos != null && setRefNos.size() > 0) {
            for (PatientProfile p : patients) {
                for (String s : setRefNos) {
                    if (CommonFunctions.ifStringsSame(p.getPatientReferenceNo(), s)) {
                        p.isSelected = true;
                    }
                }
            }
        }
        isLoaded = false;

    }

    /**
     * A null list makes size() throw, which is caught here so the view simply shows no rows.
     */
    @Override
    public int getCount() {
        try {
            return patients.size();
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Collects reference numbers of checked profiles into a set, so two profiles with the same
     * reference number give one entry; a null list gives an empty set.
     */
    public Set<String> getSelectedPatientRefNos() {
        Set<String> result = new HashSet<>();
        if (patients != null) {
            for (PatientProfile p : patients) {
                if (p.isSelected) {
                    result.add(p.getPatientReferenceNo());

                }
            }
        }
        return result;
    }

    /**
     * Delegates to the list, so a position out of range throws as the list does.
     */
    @Override
    public Object getItem(int i) {
        return patients.get(i);
    }

    /**
     * Every row reports id 0; nothing in this adapter keys on item ids.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    private EncyrptedImageLoadHelper _encLoadHelper;
    RFIDListener rfidListener;

    /**
     * Implemented by screens that use the RFID constructor, which receive the tapped row position.
     */
    public interface RFIDListener {
        void onItemClick(int position);
    }

    /**
     * Holds the views found in one inflated row. Many fields stay null when a layout lacks that
     * view, so the code below null-checks the optional ones.
     */
    private static class ViewmHolder {
        private CircularImageView circularImageView;
        private TextView title;
        private TextView subTitle;
        private TextView subTitleRAF;
        private RelativeLayout rlNotificaltionLevelOne;
        private CheckBox checkbox;
        private TextView roomNumber;
        private FloatingActionButton rfid;
        private View dnar;
        private View dols;
        private View awi;
        private View allergies;
        private View mca;
        private View me;
        View transferPatient;
        private View timeline;


        private FloatingActionButton btnHighCare;
        private FloatingActionButton btnOverDue;
        private FloatingActionButton btnUpComing;
    }

    /**
     * Shows or hides each of the three priority buttons on its own; any button the layout lacks is
     * skipped. A shown button starts a blink between its strong and soft colour, and a hidden one
     * gets no animator.
     */
    public void showPriorityColors(ViewmHolder viewmHolder, boolean showHigh, boolean showOverDue, boolean showUpcoming) {
        if (viewmHolder.btnHighCare != null) {
            viewmHolder.btnHighCare.setVisibility(showHigh ? View.VISIBLE : View.GONE);
            if (showHigh) {
                blinkBackgroundTintList(viewmHolder.btnHighCare, viewmHolder.btnHighCare.getResources().getColor(R.color.highCareColor), viewmHolder.btnHighCare.getResources().getColor(R.color.highCareColorSoft));
            }
        }

        if (viewmHolder.btnOverDue != null) {
            viewmHolder.btnOverDue.setVisibility(showOverDue ? View.VISIBLE : View.GONE);
            if (showOverDue) {
                blinkBackgroundTintList(viewmHolder.btnOverDue, viewmHolder.btnOverDue.getResources().getColor(R.color.overDueTaskColor), viewmHolder.btnOverDue.getResources().getColor(R.color.overDueTaskColorSoft));
            }
        }

        if (viewmHolder.btnUpComing != null) {
            viewmHolder.btnUpComing.setVisibility(showUpcoming ? View.VISIBLE : View.GONE);
            if (showUpcoming) {
                blinkBackgroundTintList(viewmHolder.btnUpComing, viewmHolder.btnUpComing.getResources().getColor(R.color.upcomingTaskColor), viewmHolder.btnUpComing.getResources().getColor(R.color.upcomingTaskColorSoft));
            }
        }
    }

    /**
     * Ignores convertView and always inflates a new row, so no state from an earlier patient can
     * leak into this one; the cost is a new inflate, holder and set of listeners on every call.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reads the profile first because the layout choice below can depend on its status.
        final PatientProfile patientProfile = patients.get(position);

        if (isSelectable) {
            convertView = mContext.getLayoutInflater()
                    .inflate(R.layout.item_list_patient_offlinemode_selection, parent, false);

        } else if (isRFIDOnly) {
            convertView = mContext.getLayoutInflater()
                    .inflate(R.layout.item_list_patient_rfid, parent, false);
        } else {
            // Both branches inflate the same layout; a TRANSFERRED status is instead shown by
            // making the transferPatient view visible further down.
            if (CommonFunctions.ifStringsSame(patientProfile.getPatientStatus(), "TRANSFERRED")) {
                convertView = mContext.getLayoutInflater()
                        .inflate(R.layout.item_list_patient_new_design_v2, parent, false);
            } else {
                convertView = mContext.getLayoutInflater()
                        .inflate(R.layout.item_list_patient_new_design_v2, parent, false);
            }
        }
        // The holder is rebuilt for every call and stored as the row's tag; it is never read back
        // from a recycled view.
        ViewmHolder viewmHolder = new ViewmHolder();
        viewmHolder.circularImageView = convertView.findViewById(R.id.circularImageView);
        viewmHolder.title = convertView.findViewById(androidx.media.R.id.title);
        viewmHolder.subTitle = convertView.findViewById(R.id.subTitle);
        viewmHolder.subTitleRAF = convertView.findViewById(R.id.subTitleRAF);
        viewmHolder.rlNotificaltionLevelOne = convertView.findViewById(R.id.rlNotificaltionLevelOne);
        viewmHolder.checkbox = convertView.findViewById(R.id.checkbox);
        viewmHolder.rfid = convertView.findViewById(R.id.rfid);
        viewmHolder.dnar = convertView.findViewById(R.id.dnar);
        viewmHolder.dols = convertView.findViewById(R.id.dols);
        viewmHolder.awi = convertView.findViewById(R.id.awi);
        viewmHolder.allergies = convertView.findViewById(R.id.allergies);
        viewmHolder.mca = convertView.findViewById(R.id.mca);
        viewmHolder.transferPatient = convertView.findViewById(R.id.transferPatient);
        viewmHolder.roomNumber = convertView.findViewById(R.id.roomNumber);
        // Only turns the marker on; other rows keep whatever visibility the layout gives
        // transferPatient.
        if (CommonFunctions.ifStringsSame(patientProfile.getPatientStatus(), "TRANSFERRED")) {
            if (viewmHolder.transferPatient != null) {
                viewmHolder.transferPatient.setVisibility(View.VISIBLE);
            }
        }

        viewmHolder.me = convertView.findViewById(R.id.aboutMe);
        viewmHolder.timeline = convertView.findViewById(R.id.timeLine);
        viewmHolder.btnHighCare = convertView.findViewById(R.id.btnHighCare);
        viewmHolder.btnOverDue = convertView.findViewById(R.id.btnOverDue);
        viewmHolder.btnUpComing = convertView.findViewById(R.id.btnUpComing);
        convertView.setTag(viewmHolder);

        // The checkbox is shown only in selection mode, even when a layout happens to contain one.
        if (viewmHolder.checkbox != null) {
            if (isSelectable) {
                viewmHolder.checkbox.setVisibility(View.VISIBLE);
            } else {
                viewmHolder.checkbox.setVisibility(View.GONE);

            }
        }
        // In RFID mode the rfid button is assumed present; it is shown only when the profile has a
        // non-blank RFID value.
        if (isRFIDOnly) {
            if (Strings.isEmptyOrWhitespace(patientProfile.RFID)) {
                viewmHolder.rfid.hide();
            } else {
                viewmHolder.rfid.show();
            }
        }
        // Placeholder photo, border and shadow are set before any photo lookup, so a row whose
        // photo is missing or still loading shows the placeholder.
        viewmHolder.circularImageView.setBorderColor(mContext.getResources().getColor(R.color.white));
        viewmHolder.circularImageView.setImageResource(R.drawable.imageplaceholderperson);
        viewmHolder.circularImageView.clearAnimation();
        viewmHolder.circularImageView.setShadowColor(mContext.getResources().getColor(R.color.blue_main_background));
        // A room is shown only for a non-blank bed value other than "N/A" (checked
        // case-insensitively). For example, label "Suite" and bed "12" give "Suite 12"; a blank
        // label gives "Room : 12".
        if (viewmHolder.roomNumber != null && !Strings.isEmptyOrWhitespace(patientProfile.getPatientBed()) && !"N/A".equalsIgnoreCase(patientProfile.getPatientBed())) {
            String roomNumber = null;
            if (Strings.isEmptyOrWhitespace(patientProfile.getPatientBedLabel()))
                roomNumber = "Room :";
            else
                roomNumber = patientProfile.getPatientBedLabel();

            roomNumber += (" " + CommonUtils.convertString(patientProfile.getPatientBed()));
            viewmHolder.roomNumber.setText(roomNumber);
        } else {
            viewmHolder.roomNumber.setText("");
        }
        // Date of birth is shown formatted in the user's date format; a blank server value leaves
        // the subtitle as the layout has it.
        if (patientProfile != null) {
            String dobStr = "";
            if (!Strings.isEmptyOrWhitespace(patientProfile.getPatientDOB())) {
                dobStr = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(patientProfile.getPatientDOB()), CommonFunctions.getUserDateFormat());
            }
            if (patientProfile.getPatientName() != null)
                viewmHolder.title.setText(patientProfile.getPatientName().trim());
            if (viewmHolder.subTitle != null && !Strings.isEmptyOrWhitespace(dobStr))
                viewmHolder.subTitle.setText(CommonUtils.convertString(dobStr));

            // The icon starts invisible, so a DNAR value that is neither true nor false, such as
            // null, leaves it hidden.
            if (viewmHolder.dnar != null) {
                viewmHolder.dnar.setVisibility(View.INVISIBLE);
                // Rows after the first are always bound from the profile. Row 0 is bound only
                // while isLoaded is false; otherwise it keeps the hidden state set just above.
                if (position != 0) {
                    if (CommonFunctions.isTrue(patientProfile.DNAREnabled) || "True".equalsIgnoreCase(patientProfile.DNAREnabled)) {
                        viewmHolder.dnar.setVisibility(View.VISIBLE);
                    } else if (CommonFunctions.isFalse(patientProfile.DNAREnabled) || "False".equalsIgnoreCase(patientProfile.DNAREnabled)) {
                        viewmHolder.dnar.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 0 && !isLoaded && !viewmHolder.dnar.isShown()) {
                    if (CommonFunctions.isTrue(patientProfile.DNAREnabled) || "True".equalsIgnoreCase(patientProfile.DNAREnabled)) {
                        viewmHolder.dnar.setVisibility(View.VISIBLE);
                    } else if (CommonFunctions.isFalse(patientProfile.DNAREnabled) || "False".equalsIgnoreCase(patientProfile.DNAREnabled)) {
                        viewmHolder.dnar.setVisibility(View.INVISIBLE);
                    }
                }

                // The click looks the resident up again by reference number and opens the final
                // wishes DNAR screen with that result, storing it as the activity's selected
                // resident first.
                viewmHolder.dnar.setOnClickListener(v -> {
                    KtCommonUtils.INSTANCE.findResidentByRefNo(mContext, patientProfile.getPatientReferenceNo(), new KtCommonUtils.FindResidentCallBack() {
                        @Override
                        public void onFinish(PatientProfile patientProfile) {
                            mContext.selectedResident = patientProfile;
                            LinkOpener.openScreen(mContext, mContext, mContext.selectedResident, "TABL_R_FINALWISHES_DNAR", 0);
                        }
                    });

                });
            }


            // The awi view is used without its own check, so any layout with a dols view must also
            // have awi. Both icons start invisible, so a true flag with a blank label shows
            // neither.
            if (viewmHolder.dols != null) {
                viewmHolder.dols.setVisibility(View.INVISIBLE);
                viewmHolder.awi.setVisibility(View.INVISIBLE);
                if (position != 0) {
                    if (CommonFunctions.isTrue(patientProfile.IsDOLS) || "True".equalsIgnoreCase(patientProfile.IsDOLS)) {
                        if (!Strings.isEmptyOrWhitespace(patientProfile.DOLSLabel)) {
                            // The label is lowercased before the test, so "AWI Order" and "awi"
                            // both show the AWI icon instead of the DOLS one; any other non-blank
                            // label shows DOLS.
                            if (patientProfile.DOLSLabel.toLowerCase().contains("awi")) {
                                viewmHolder.dols.setVisibility(View.INVISIBLE);
                                viewmHolder.awi.setVisibility(View.VISIBLE);
                            } else {
                                viewmHolder.dols.setVisibility(View.VISIBLE);
                                viewmHolder.awi.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else if (CommonFunctions.isFalse(patientProfile.IsDOLS) || "False".equalsIgnoreCase(patientProfile.IsDOLS)) {
                        viewmHolder.dols.setVisibility(View.INVISIBLE);
                        viewmHolder.awi.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 0 && !isLoaded && !viewmHolder.dols.isShown() && !viewmHolder.awi.isShown()) {
                    if (CommonFunctions.isTrue(patientProfile.IsDOLS) || "True".equalsIgnoreCase(patientProfile.IsDOLS)) {
                        if (!Strings.isEmptyOrWhitespace(patientProfile.DOLSLabel)) {
                            if (patientProfile.DOLSLabel.toLowerCase().contains("awi")) {
                                viewmHolder.dols.setVisibility(View.INVISIBLE);
                                viewmHolder.awi.setVisibility(View.VISIBLE);
                            } else {
                                viewmHolder.dols.setVisibility(View.VISIBLE);
                                viewmHolder.awi.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else if (CommonFunctions.isFalse(patientProfile.IsDOLS) || "False".equalsIgnoreCase(patientProfile.IsDOLS)) {
                        viewmHolder.dols.setVisibility(View.INVISIBLE);
                        viewmHolder.awi.setVisibility(View.INVISIBLE);
                    }
                }

                // The About Me and timeline listeners are attached inside the dols block, so they
                // are wired only in layouts that also have a dols view. Each dialog is built from
                // the profile found by reference number, not from the row's own profile.
                viewmHolder.me.setOnClickListener(v -> {
                            KtCommonUtils.INSTANCE.findResidentByRefNo(mContext, patientProfile.getPatientReferenceNo(), new KtCommonUtils.FindResidentCallBack() {

                                @Override
                                public void onFinish(PatientProfile patientProfile) {
                                    AboutMeSingleEntryDialog
                                            .newInstance(patientProfile)
                                            .show(mContext.getSupportFragmentManager());
                                }
                            });
                        }
                );
                viewmHolder.timeline.setOnClickListener(v -> {
                    KtCommonUtils.INSTANCE.findResidentByRefNo(mContext, patientProfile.getPatientReferenceNo(), new KtCommonUtils.FindResidentCallBack() {
                        @Override
                        public void onFinish(PatientProfile patientProfile) {
                            TimeLineDialogV2.Companion.getInstance(patientProfile)
                                    .show(mContext.getSupportFragmentManager(), TimeLineDialogV2.Companion.getTAG());
                        }
                    });

                });
                // Opens the DOLS screen with the looked-up resident as an extra and the showDOLS
                // flag set, after storing it as the activity's selected resident.
                viewmHolder.dols.setOnClickListener(v -> {
                    KtCommonUtils.INSTANCE.findResidentByRefNo(mContext, patientProfile.getPatientReferenceNo(), new KtCommonUtils.FindResidentCallBack() {
                        @Override
                        public void onFinish(PatientProfile patientProfile) {
                            mContext.selectedResident = patientProfile;
                            Intent intent = new Intent(mContext, DolsV2Activity.class);
                            intent.putExtra("THE_RESIDENT", mContext.selectedResident);
                            intent.putExtra("showDOLS", true);
                            mContext.startActivity(intent);
                        }
                    });

                });
                // The AWI icon opens the mental capacity screen for the looked-up resident rather
                // than the DOLS screen.
                viewmHolder.awi.setOnClickListener(v -> {
                    KtCommonUtils.INSTANCE.findResidentByRefNo(mContext, patientProfile.getPatientReferenceNo(), new KtCommonUtils.FindResidentCallBack() {
                        @Override
                        public void onFinish(PatientProfile patientProfile) {
                            mContext.selectedResident = patientProfile;
                            LinkOpener.openScreen(mContext, mContext, mContext.selectedResident, "TABL_R_MENTALCAPACITY", 0);
                        }
                    });

                });
            }

            // Unlike the other icons, MCA uses GONE when absent, so it takes no space in the row.
            if (viewmHolder.mca != null) {
                viewmHolder.mca.setVisibility(View.GONE);
                if (position != 0) {

                    viewmHolder.mca.setVisibility(patientProfile.HasMCA ? View.VISIBLE : View.GONE);
                } else if (position == 0 && !isLoaded && !viewmHolder.mca.isShown()) {
                    viewmHolder.mca.setVisibility(patientProfile.HasMCA ? View.VISIBLE : View.GONE);
                }

                viewmHolder.mca.setOnClickListener(v -> {
                    KtCommonUtils.INSTANCE.findResidentByRefNo(mContext, patientProfile.getPatientReferenceNo(), new KtCommonUtils.FindResidentCallBack() {
                        @Override
                        public void onFinish(PatientProfile patientProfile) {
                            CommonUtils.showMCAFormsLink(mContext, patientProfile);
                        }
                    });


                });
            }
            // Allergies follow the same row-0 rule as the other icons, but the click passes the
            // row's own profile to the dialog without a fresh lookup.
            if (viewmHolder.allergies != null) {
                viewmHolder.allergies.setVisibility(View.INVISIBLE);
                if (position != 0) {
                    if (patientProfile.HasAllergies) {
                        viewmHolder.allergies.setVisibility(View.VISIBLE);
                    } else {
                        viewmHolder.allergies.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 0 && !isLoaded && !viewmHolder.allergies.isShown()) {
                    if (patientProfile.HasAllergies) {
                        viewmHolder.allergies.setVisibility(View.VISIBLE);
                    } else {
                        viewmHolder.allergies.setVisibility(View.INVISIBLE);
                    }
                }

                viewmHolder.allergies.setOnClickListener(v -> {
                    KtCommonUtils.INSTANCE.showAllergiesDialog(mContext, patientProfile, true);
                });
            }


            // The seven branches cover every mix of critical, overdue and upcoming except none of
            // the three. With none, showPriorityColors is not called and the buttons keep the
            // visibility the freshly inflated layout gives them. For example, critical plus
            // upcoming with no overdue task shows and blinks the high-care and upcoming buttons
            // and hides overdue.
            if (patientProfile.isInCriticalList() && patientProfile.hasOverDueTask && patientProfile.hasUpComingTask) {
                showPriorityColors(viewmHolder, true, true, true);
            } else if (patientProfile.isInCriticalList() && patientProfile.hasOverDueTask) {
                showPriorityColors(viewmHolder, true, true, false);
            } else if (patientProfile.isInCriticalList() && patientProfile.hasUpComingTask) {
                showPriorityColors(viewmHolder, true, false, true);
            } else if (patientProfile.hasOverDueTask && patientProfile.hasUpComingTask) {
                showPriorityColors(viewmHolder, false, true, true);
            } else if (patientProfile.isInCriticalList()) {
                showPriorityColors(viewmHolder, true, false, false);
            } else if (patientProfile.hasOverDueTask) {
                showPriorityColors(viewmHolder, false, true, false);
            } else if (patientProfile.hasUpComingTask) {
                showPriorityColors(viewmHolder, false, false, true);
            }

            // Tags the image view with the patient's name before the photo is set or loaded.
            viewmHolder.circularImageView.setTag(patientProfile.getPatientName());
            // The cache is keyed by the photo value. A key stored with a null bitmap leaves the
            // placeholder and does not trigger a load.
            if (MobiApplication.residentImageCache.containsKey(patientProfile.patientPhoto)) {
                Bitmap bitmap = MobiApplication.residentImageCache.get(patientProfile.patientPhoto);
                if (bitmap != null) {
                    viewmHolder.circularImageView.setImageBitmap(bitmap);
                }
            } else {
                // A static flag shared by every user of LoadEncryptedImage, set to false before
                // each load started from this adapter.
                LoadEncryptedImage.alwaysDownload = false;
                _encLoadHelper.displayResizedImage(patientProfile.patientPhoto, viewmHolder.circularImageView);
            }
            // The box mirrors the profile's stored selection, so selectAll and unSelectAll show up
            // once notifyDataSetChanged rebinds the rows.
            if (isSelectable) {
                viewmHolder.checkbox.setChecked(patientProfile.isSelected);
                // The profile is updated only through this click listener, so any change to the
                // box must reach it for the selection to be kept.
                viewmHolder.checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        patientProfile.isSelected = viewmHolder.checkbox.isChecked();
                    }
                });
                // Tapping anywhere on the row flips the box. callOnClick then runs the listener
                // above so the new state is written to the profile, because setChecked alone does
                // not update it.
                viewmHolder.rlNotificaltionLevelOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewmHolder.checkbox.setChecked(!viewmHolder.checkbox.isChecked());
                        viewmHolder.checkbox.callOnClick();

                    }
                });
            }
            // In RFID mode the row click reports the position from this getView call; with no
            // listener set the tap does nothing.
            if (isRFIDOnly) {
                viewmHolder.rlNotificaltionLevelOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rfidListener != null) {
                            rfidListener.onItemClick(position);
                        }

                    }
                });
            }


            // Runs after the icons are bound, so the country rules override them. The UK flag is
            // tested first, so if both flags are set only the UK branch runs.
            if (MobiApplication.countryCodeUK) {
                if (viewmHolder.me != null) {
                    viewmHolder.me.setVisibility(View.VISIBLE);
                }

            } else if (MobiApplication.countryCodeSG) {
                // For SG, About Me, DOLS and AWI are removed from the layout with GONE, whatever
                // the profile flags say.
                if (viewmHolder.me != null) {
                    viewmHolder.me.setVisibility(View.GONE);
                }
                if (viewmHolder.dols != null) {
                    viewmHolder.dols.setVisibility(View.GONE);
                }
                if (viewmHolder.awi != null) {
                    viewmHolder.awi.setVisibility(View.GONE);
                }

                // The RAF line is shown only for a non-blank category, which is parsed as an
                // integer and turned into a display name after the "RAF " prefix.
                if (viewmHolder.subTitleRAF != null && !Strings.isEmptyOrWhitespace(patientProfile.RAFCategory)) {
                    viewmHolder.subTitleRAF.setVisibility(View.VISIBLE);
                    viewmHolder.subTitleRAF.setText("RAF " + ViewHelper.convertCategoryName(CommonUtils.convertInteger(patientProfile.RAFCategory)));
                }


            }
        }
        return convertView;
    }

    /**
     * Clears the static flag and removes each stored runnable from the handler so none runs later;
     * the runnables stay in the map for resumeAnimations.
     */
    public void stopAnimations() {
        PatientGridFragment.isRunnable = false;
        if (runnableMap != null) {
            for (Map.Entry<String, Runnable> entry : runnableMap.entrySet()) {
                if (entry.getValue() != null) {
                    handler.removeCallbacks(entry.getValue());
                }
            }
        }
    }

    /**
     * Sets the static flag, then runs each stored runnable once straight away on the calling
     * thread.
     */
    public void resumeAnimations() {
        PatientGridFragment.isRunnable = true;
        if (runnableMap != null) {
            for (Map.Entry<String, Runnable> entry : runnableMap.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().run();
                }
            }
        }
    }

    /**
     * Returns checked profiles in list order; the objects are the same ones the adapter holds, so
     * changes to them show in the rows.
     */
    public ArrayList<PatientProfile> getSelectedPatients() {
        ArrayList<PatientProfile> patientProfileArrayList = new ArrayList<>();
        for (PatientProfile p : patients) {
            if (p.isSelected) {
                patientProfileArrayList.add(p);
            }
        }
        return patientProfileArrayList;
    }

    /**
     * Marks every profile and rebinds the rows so the checkboxes show it.
     */
    public void selectAll() {
        for (PatientProfile p : patients) {
            p.isSelected = true;
        }
        notifyDataSetChanged();
    }

    public void unSelectAll() {
        for (PatientProfile p : patients) {
            p.isSelected = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Tints the button between two packed ARGB colours. Each call creates a new infinite animator,
     * which runs while the button's row is in a window.
     */
    private void blinkBackgroundTintList(FloatingActionButton floatingActionButton, int from, int to) {

        // Starts at the soft colour and eases to the strong one. ArgbEvaluator blends each colour
        // channel on its own, because stepping the packed int as a plain number would pass through
        // unrelated colours.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(to, from);
        // With REVERSE repeat, one full blink is 1000 ms from soft to strong plus 1000 ms back.
        valueAnimator.setDuration(1000);
        valueAnimator.setEvaluator(new ArgbEvaluator());
        // A factor of 2 makes the change fast at the start and slow near each end, so the button
        // rests near each colour a little longer.
        valueAnimator.setInterpolator(new DecelerateInterpolator(2));
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.addUpdateListener(
                updatedAnimation -> {
                    // A row the grid dropped for a newly bound one is taken off it without a
                    // detach from the window; its blink ends once the row is no longer in one.
                    if (floatingActionButton.getRootView().getParent() == null) {
                        updatedAnimation.cancel();
                        return;
                    }
                    floatingActionButton.setBackgroundTintList(ColorStateList.valueOf((int) updatedAnimation.getAnimatedValue()));
                });
        // Starts the animator when the button reaches a window and cancels it when it leaves, so a
        // row being scrolled does not keep a blink running.
        floatingActionButton.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!valueAnimator.isStarted())
                    valueAnimator.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                valueAnimator.cancel();
            }
        });
        // A button that is already in a window gets no attach callback, so the blink is started
        // here instead; one not yet attached starts from the listener above.
        if (floatingActionButton.isAttachedToWindow())
            valueAnimator.start();

    }
}
