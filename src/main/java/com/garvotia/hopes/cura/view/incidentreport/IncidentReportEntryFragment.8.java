package com.garvotia.hopes.cura.view.incidentreport;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Map;

public class IncidentReportEntryFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, Dialog_SelectResidents.Dialog_SelectResidentsListener, Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener, Dialog_SelectStaffs.Dialog_SelectStaffsListener, IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener, IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener, IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener, WebServiceInterface, Dialog_DocumentChooser.Dialog_DocumentChooserListener {

  LinearLayout witnessResidentLayout;
  LinearLayout dynamicLayoutNotifyKin;
  TextView hdWitnessResidentIDS;
  TextView lblWitnessResidentDetail;
  private EncyrptedImageLoadHelper _encLoadHelper;
  ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> addedWitnessResidents;
  CryptLib cryptLib;
  Map<Integer, View> mapResidentSignViews;

  Map<String, SharedDataModal.ModalEndorsement> mapSignatureResident;
  ConfirmByUserDialog.ConfirmByUserListener signResidentDialogListener;
  private SDMIncidentReport.DataContractIncidentReportDetailData incidentReportDetailData;


  /**
   * Rebuilds one editable row per kin comment. With no comments yet, it seeds one empty comment
   * per involved resident. If both lists are empty, the layout stays empty.
   */
  void bindNotifyToKinLayout() {
    dynamicLayoutNotifyKin.removeAllViews();
    if (incidentReportDetailData.CommentsForKins != null && incidentReportDetailData.CommentsForKins.size() > 0) {
      for (SDMIncidentReport.CommentsForKins c : incidentReportDetailData.CommentsForKins) {
        View v = getLayoutInflater().inflate(R.layout.item_notify_cura_kin, null);
        dynamicLayoutNotifyKin.addView(v);
        bindNotifyToKinItem(v, c);
      }
    } else {
      // no comments yet: start with an empty comment for each involved resident
      if (incidentReportDetailData.PersonInvolvedResidentsList != null && incidentReportDetailData.PersonInvolvedResidentsList.size() > 0) {
        ArrayList<SDMIncidentReport.CommentsForKins> comments = new ArrayList<>();
        for (SDMIncidentReport.DataContractIncidentReportResident r : incidentReportDetailData.PersonInvolvedResidentsList) {
          comments.add(new SDMIncidentReport.CommentsForKins(r.ResidentReferenceNo, ""));
        }

        // The seeded list is stored back on the report so the text watchers write into the data
        // that gets saved.
        incidentReportDetailData.CommentsForKins = comments;
        for (SDMIncidentReport.CommentsForKins c : incidentReportDetailData.CommentsForKins) {
          View v = getLayoutInflater().inflate(R.layout.item_notify_cura_kin, null);
          dynamicLayoutNotifyKin.addView(v);
          bindNotifyToKinItem(v, c);
        }
      }
    }
  }

  /**
   * Matches the comment to an involved resident by reference number. With no match, the row keeps
   * its layout defaults and gets no watcher, so text typed there is not recorded.
   */
  void bindNotifyToKinItem(View v, final SDMIncidentReport.CommentsForKins c) {
    TextView txtResidentName = (TextView) v.findViewById(R.id.residentName);
    EditText editComment = (EditText) v.findViewById(R.id.editComment);
    if (incidentReportDetailData.PersonInvolvedResidentsList != null && incidentReportDetailData.PersonInvolvedResidentsList.size() > 0) {
      for (SDMIncidentReport.DataContractIncidentReportResident r : incidentReportDetailData.PersonInvolvedResidentsList) {
        if (CommonUtils.isStringSame(r.ResidentReferenceNo, c.ResidentReferenceNo)) {
          txtResidentName.setText(CommonUtils.convertString(cryptLib.decrypt(r.ResidentName)));
          editComment.setText(CommonUtils.convertString(c.Comment));
          final EditText finalEditComment = editComment;
          editComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
              // Each keystroke writes straight into the shared comment object. No separate collect
              // step reads these fields.
              c.Comment = CommonUtils.convertString(finalEditComment.getText().toString());
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
          });
          // Only the first resident with a matching reference number is bound.
          break;
        }
      }
    }
  }

  /**
   * Rebuilds the witness rows from two comma-separated text fields: names in
   * lblWitnessResidentDetail and reference numbers in hdWitnessResidentIDS, paired by position.
   * The ids drive the loop. String.split drops trailing empty entries, so "A,B," gives two rows,
   * not three. An empty names field clears all rows.
   */
  void bindWitnessResidentLayout() {
    String names = lblWitnessResidentDetail.getText().toString();
    String ids = hdWitnessResidentIDS.getText().toString();

    if (!TextUtils.isEmpty(names)) {
      final String[] namesArray = names.split(",");
      final String[] idsArray = ids.split(",");
      int index = 0;
      for (String id : idsArray) {
        // The name falls back to the id when the names list is shorter or its entry is empty, so
        // every id still gets a labelled row.
        String name = id;
        if (namesArray != null && namesArray.length > index) {
          name = namesArray[index];
        }
        if (TextUtils.isEmpty(name)) {
          name = idsArray[index];
        }
        if (!TextUtils.isEmpty(name)) {
          final View v = LayoutInflater.from(getContext()).inflate(R.layout.signature_item, null);
          ImageView imgSign = (ImageView) v.findViewById(R.id.imgSign);
          TextView txtName = (TextView) v.findViewById(R.id.signedUser);
          ImageView imgRemove = (ImageView) v.findViewById(R.id.remove);

          boolean isSign = true;
          // Rows whose position is below the size of WitnessedByResidentsList count as already
          // saved witnesses. They show the stored signature and cannot be removed. Later rows are
          // new, removable and signable. The check assumes saved witnesses come first in the id
          // string.
          if (incidentReportDetailData != null && incidentReportDetailData.WitnessedByResidentsList != null && index < incidentReportDetailData.WitnessedByResidentsList.size()) {
            isSign = false;
            _encLoadHelper.displayImage(incidentReportDetailData.WitnessedByResidentsList.get(index).SignatureURL, imgSign, true);
            imgRemove.setVisibility(View.GONE);
          } else {
            imgRemove.setVisibility(View.VISIBLE);
          }

          imgSign.setTag(R.string.tag_name, Strings.isEmptyOrWhitespace(name) ? "N/A" : name);
          imgSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              showPhotoPreview((ImageView) view);
            }
          });

          txtName.setText(name);
          final TextView finalTxtName = txtName;
          txtName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
              // getCompoundDrawables returns left, top, right, bottom, so 2 is the right-hand
              // drawable. Only a press on that icon opens the sign dialog.
              final int DRAWABLE_RIGHT = 2;

              if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (event.getRawX() >= (finalTxtName.getRight() - finalTxtName.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                  int index = (int) view.getTag(R.string.tag_index);
                  String residentID = (String) view.getTag(R.string.tag_residentId);
                  String name = finalTxtName.getText().toString();

                  ConfirmByUserDialog.ReviewerRestriction restriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, "", getString(R.string.message_userdonthavepermissionforreviewcareplan));
                  ConfirmByUserDialog.newInstance(index, ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.signWitnessByResident), restriction, ConfirmByUserDialog.eConfirmByUserMethod.Sign, true, name, true, residentID, true).show(getFragmentManager(), "CONFIRMBYUSERDIALOG");

                  // The dialog reports back through this static field, so whichever row opened it
                  // last decides the listener.
                  ConfirmByUserDialog.mListener = signResidentDialogListener;
                  // The event is consumed only for the icon press. Other touches fall through to
                  // normal TextView handling.
                  return true;
                }
              }
              return false;
            }
          });

          if (isSign) {
            // Pending signatures are kept per resident reference number, so a row shows its local
            // signature file until the report is saved.
            SharedDataModal.ModalEndorsement modalEndorsement = mapSignatureResident.get(idsArray[index]);
            if (modalEndorsement != null) {
              displayImageFromFile(imgSign, modalEndorsement.filePath);
            }
          }

          // fi freezes this row's position for the listeners and the delayed add. The loop index
          // keeps changing after this point.
          final int fi = index;
          imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              int index = (int) view.getTag(R.string.tag_index);
              if (addedWitnessResidents != null && addedWitnessResidents.size() > index) {
                // Removal relies on addedWitnessResidents being in the same order as the id
                // string, since the tag index is used for both.
                addedWitnessResidents.remove(index);
                StringBuilder idsString = new StringBuilder();
                StringBuilder namesString = new StringBuilder();

                try {

                  if (mapSignatureResident.containsKey(idsArray[fi]))
                    mapSignatureResident.remove(idsArray[fi]);
                } catch (Exception ex) {
                }

                // Both strings are rebuilt with a trailing comma after every entry. A blank name
                // is replaced by the reference number, matching the fallback used when binding.
                for (SDMResidentDetailsContainer.DataContractResidentProfile r : addedWitnessResidents) {
                  String name = r.ResidentName;
                  if (Strings.isEmptyOrWhitespace(name))
                    name = r.ResidentReferenceNo;
                  idsString.append(CommonFunctions.convertToString(r.ResidentReferenceNo) + ",");
                  namesString.append(CommonFunctions.convertToString(name) + ",");
                }
                lblWitnessResidentDetail.setText(namesString.toString());
                hdWitnessResidentIDS.setText(idsString.toString());
                bindDataSourceRelatedResidents();
                bindWitnessResidentLayout();
                witnessResidentLayout.invalidate();
              }
            }
          });

          // The listeners read these tags back instead of capturing the loop variable.
          imgSign.setTag(R.string.tag_index, index);
          txtName.setTag(R.string.tag_index, index);
          if (index < idsArray.length)
            txtName.setTag(R.string.tag_residentId, idsArray[index]);

          imgRemove.setTag(R.string.tag_index, index);
          // Keyed by position, so a rebind overwrites the entry for the same index.
          mapResidentSignViews.put(index, v);


          // add the row later and grow the layout to fit the rows
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              try {
                // The fragment may have been detached during the delay. getResources would then
                // throw.
                if (!isAdded())
                  return;

                final int index = fi + 1;
                // The height grows 70dp per row and is converted to pixels for the current
                // density. For example, the third row (fi = 2) gives 210dp, which is 420px at
                // density 2.0.
                final int height = index * 70;

                witnessResidentLayout.addView(v, fi);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) witnessResidentLayout.getLayoutParams();
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
                witnessResidentLayout.setLayoutParams(params);

                witnessResidentLayout.invalidate();
              } catch (Exception ex) {

              }
            }
          }, 300);
          ++index;
        }
      }
    } else {
      witnessResidentLayout.removeAllViews();
    }
    witnessResidentLayout.invalidate();
  }

  /**
   * Decodes in two passes. The first pass reads only the bounds, and the second decodes at a
   * sample size aimed at 200x200, so a large photo is never loaded at full size. Any failure is
   * swallowed and the view keeps its previous image.
   */
  void displayImageFromFile(ImageView view, String path) {
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path, options);
      options.inSampleSize = LoadEncryptedImage.calculateInSampleSize(options, 200, 200);
      options.inJustDecodeBounds = false;
      Bitmap yourSelectedImage = BitmapFactory.decodeFile(path, options);
      view.setImageBitmap(yourSelectedImage);
    } catch (Exception ex) {
    }
  }


  /**
   * Read-only variant of bindWitnessResidentLayout. It builds the same rows, but the remove icon
   * is always hidden. It also leaves existing rows in place when the names field is empty.
   */
  void hideRemoveWitnessResidentLayout() {
    String names = lblWitnessResidentDetail.getText().toString();
    String ids = hdWitnessResidentIDS.getText().toString();

    if (!TextUtils.isEmpty(names)) {
      final String[] namesArray = names.split(",");
      final String[] idsArray = ids.split(",");
      int index = 0;
      for (String id : idsArray) {
        String name = id;
        if (namesArray != null && namesArray.length > index) {
          name = namesArray[index];
        }
        if (TextUtils.isEmpty(name)) {
          name = idsArray[index];
        }
        if (!TextUtils.isEmpty(name)) {
          final View v = LayoutInflater.from(getContext()).inflate(R.layout.signature_item, null);
          final TextView txtName = (TextView) v.findViewById(R.id.signedUser);
          ImageView imgRemove = (ImageView) v.findViewById(R.id.remove);
          ImageView imgSign = (ImageView) v.findViewById(R.id.imgSign);

          boolean isSign = true;
          if (incidentReportDetailData != null && incidentReportDetailData.WitnessedByResidentsList != null && index < incidentReportDetailData.WitnessedByResidentsList.size()) {
            isSign = false;
            _encLoadHelper.displayImage(incidentReportDetailData.WitnessedByResidentsList.get(index).SignatureURL, imgSign, true);
            imgRemove.setVisibility(View.GONE);
          } else {
            imgRemove.setVisibility(View.VISIBLE);
          }

          // Overrides the visibility chosen above, so even unsaved witnesses cannot be removed
          // here.
          imgRemove.setVisibility(View.GONE);
          imgSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              showPhotoPreview((ImageView) view);
            }
          });

          txtName.setText(name);

          final TextView finalTxtName = txtName;

          txtName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
              final int DRAWABLE_RIGHT = 2;

              if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (event.getRawX() >= (finalTxtName.getRight() - finalTxtName.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                  int index = (int) view.getTag(R.string.tag_index);
                  String residentID = (String) view.getTag(R.string.tag_residentId);
                  String name = finalTxtName.getText().toString();

                  ConfirmByUserDialog.ReviewerRestriction restriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false, "", getString(R.string.message_userdonthavepermissionforreviewcareplan));
                  ConfirmByUserDialog.newInstance(index, getString(R.string.signWitnessByResident), restriction, ConfirmByUserDialog.eConfirmByUserMethod.Sign, true, name, true, residentID, true).show(getFragmentManager(), "CONFIRMBYUSERDIALOG");

                  ConfirmByUserDialog.mListener = signResidentDialogListener;
                }
                // Here any press consumes the event, not only a press on the right-hand icon.
                return true;
              }
              return false;
            }
          });


          if (isSign) {
            SharedDataModal.ModalEndorsement modalEndorsement = mapSignatureResident.get(idsArray[index]);
            if (modalEndorsement != null) {
              displayImageFromFile(imgSign, modalEndorsement.filePath);
            }
          }

          final int fi = index;
          imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              int index = (int) view.getTag(R.string.tag_index);
              if (addedWitnessResidents != null && addedWitnessResidents.size() > index) {
                addedWitnessResidents.remove(index);
                StringBuilder idsString = new StringBuilder();
                StringBuilder namesString = new StringBuilder();

                try {

                  if (mapSignatureResident.containsKey(idsArray[fi]))
                    mapSignatureResident.remove(idsArray[fi]);
                } catch (Exception ex) {
                }

                for (SDMResidentDetailsContainer.DataContractResidentProfile r : addedWitnessResidents) {
                  String name = r.ResidentName;
                  if (Strings.isEmptyOrWhitespace(name))
                    name = r.ResidentReferenceNo;
                  idsString.append(CommonFunctions.convertToString(r.ResidentReferenceNo) + ",");
                  namesString.append(CommonFunctions.convertToString(name) + ",");
                }
                lblWitnessResidentDetail.setText(namesString.toString());
                hdWitnessResidentIDS.setText(idsString.toString());
                bindDataSourceRelatedResidents();
                bindWitnessResidentLayout();
                witnessResidentLayout.invalidate();
              }
            }
          });

          txtName.setTag(R.string.tag_index, index);
          if (index < idsArray.length)
            txtName.setTag(R.string.tag_residentId, idsArray[index]);
          imgRemove.setTag(R.string.tag_index, index);

          mapResidentSignViews.put(index, v);
          final int ti = index;

          // add the row later and grow the layout to fit the rows
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              try {
                if (!isAdded())
                  return;

                final int index = ti + 1;
                final int height = index * 70;

                witnessResidentLayout.addView(v, ti);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) witnessResidentLayout.getLayoutParams();
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
                witnessResidentLayout.setLayoutParams(params);

                witnessResidentLayout.invalidate();
              } catch (Exception ex) {

              }
            }
          }, 100);
          ++index;
        }
      }
    }
    witnessResidentLayout.invalidate();
  }


  /**
   * Shows the thumbnail's current drawable centred in a translucent full-screen dialog. A null
   * view does nothing.
   */
  public void showPhotoPreview(ImageView imgView) {
    if (imgView == null)
      return;
    final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    Window window = dialog.getWindow();
    window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    window.setGravity(Gravity.CENTER);
    window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    dialog.setContentView(R.layout.dialog_body_map_image_view);
    ImageView imageView = (ImageView) dialog.findViewById(R.id.showImage);
    imageView.setImageDrawable(imgView.getDrawable());

    dialog.show();
  }
}
