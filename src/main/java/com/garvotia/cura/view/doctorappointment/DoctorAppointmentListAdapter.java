/*
 * Android list adapter that shows one row per doctor appointment. getView inflates a row, decrypts
 * the patient name, doctor name and remarks, and shows the status text and colour. It loads the
 * resident and doctor photos through two encrypted image loaders, which are built once in the
 * constructor from the list passed in. The four action icons are shown according to the status
 * code, the user's permissions and the appointment time. Clicks go to IDoctorAppointmentAction:
 * accept, done and cancel pass the appointment's ID, and edit passes the whole record.
 */
package com.garvotia.cura.view.doctorappointment;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncryptedImageLoadHelper1;
import com.garvotia.cura.common.ImageDataExtractor;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.AccessabilityHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDoctorAppointmentContainer.DataContractDoctorAppointment;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class DoctorAppointmentListAdapter extends BaseAdapter {
	private Context mContext;	
	
	/**
	 * The list is kept by reference, not copied, so getCount, getItem and getView always read the
	 * caller's current list.
	 */
	private ArrayList<DataContractDoctorAppointment> arrData;
	/**
	 * Taken once from CryptHelper and reused to decrypt the patient name, doctor display name and
	 * both remarks for every row.
	 */
	CryptLib mCryptLib;
	/**
	 * May be null; each click handler checks it before calling, so a null listener makes the icons
	 * do nothing.
	 */
	IDoctorAppointmentAction listener;
	AccessabilityHelper accessabilityHelper = new AccessabilityHelper();

	/**
	 * One loader serves resident photos and one serves doctor photos; each is built from the
	 * images extracted from the list given to the constructor.
	 */
	private EncryptedImageLoadHelper1 _encLoadHelperResident, _encLoadHelperDoctor;

	public DoctorAppointmentListAdapter(Context mContext, ArrayList<DataContractDoctorAppointment> arrData, IDoctorAppointmentAction listener) {
		this.mContext = mContext;
		this.arrData = arrData;
		
		this.mCryptLib = CryptHelper.getCryptLibObj();

		this._encLoadHelperResident = new EncryptedImageLoadHelper1(ImageDataExtractor.getResidentImageFromDoctorAppointment(arrData));
		this._encLoadHelperDoctor = new EncryptedImageLoadHelper1(ImageDataExtractor.getDoctorImageFromDoctorAppointment(arrData));
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return arrData.size();
	}

	@Override
	public Object getItem(int position) {
		return arrData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is just the row position, not the AppointmentID; callers wanting the appointment
		// should use getItem.
		return position;
	}

	/**
	 * Filled fresh on every getView call and only used there to group the view lookups.
	 */
	public class ViewHolder { 
		ViewGroup containerAppointmentDetail, containerPersonDetail;

		ViewGroup vgResidentImageContainer;		
		ViewGroup vgDoctorImageContainer;		
		ViewGroup vgAction;
		

		TextView lblAppointmentTime;
		TextView lblAppointmentLocation;
		TextView lblAppointmentStatus;

		TextView labelDoctorRemarks;
		TextView labelCareHomeRemarks;
		
		ImageView ivMenuAccept, ivMenuCancel, ivMenuEdit, ivMenuDone;
		

		ImageView imgResident;
		TextView lblResidentName;
		
		ImageView imgDoctor;
		TextView lblDoctorName;
	}

	/**
	 * Accept, done and cancel receive only the AppointmentID, while edit receives the full record
	 * so the editor can be prefilled.
	 */
	public interface IDoctorAppointmentAction {
		void AppointmentAccepted(int appointmentID);
		void AppointmentDone(int appointmentID);
		void AppointmentCanceled(int appointmentID);
		void EditAppointment(DataContractDoctorAppointment data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is always replaced by a newly inflated row, so nothing from an earlier row
		// can carry over.
		convertView = View.inflate(mContext, R.layout.item_list_doctorappointment, null);
		ViewHolder holder = new ViewHolder();
		
		holder.containerAppointmentDetail = (ViewGroup)convertView.findViewById(R.id.containerAppointmentDetail);
		holder.containerPersonDetail = (ViewGroup)convertView.findViewById(R.id.containerPersonDetail);

		holder.vgResidentImageContainer = (ViewGroup)convertView.findViewById(R.id.vgResidentImageContainer);
		holder.vgDoctorImageContainer = (ViewGroup)convertView.findViewById(R.id.vgDoctorImageContainer);
		holder.vgAction = (ViewGroup)convertView.findViewById(R.id.vgAction);

		holder.lblAppointmentTime = (TextView)convertView.findViewById(R.id.lblAppointmentTime);
		holder.lblAppointmentLocation = (TextView)convertView.findViewById(R.id.lblAppointmentLocation);
		holder.lblAppointmentStatus = (TextView)convertView.findViewById(R.id.lblAppointmentStatus);

		holder.labelDoctorRemarks = (TextView)convertView.findViewById(R.id.labelDoctorRemarks);
		holder.labelCareHomeRemarks = (TextView)convertView.findViewById(R.id.labelCareHomeRemarks);

		holder.ivMenuAccept = (ImageView)convertView.findViewById(R.id.ivMenuAccept);
		holder.ivMenuCancel = (ImageView)convertView.findViewById(R.id.ivMenuCancel);
		holder.ivMenuEdit = (ImageView)convertView.findViewById(R.id.ivMenuEdit);
		holder.ivMenuDone = (ImageView)convertView.findViewById(R.id.ivMenuDone);

		holder.imgResident = (ImageView)convertView.findViewById(R.id.imgResident);
		holder.lblResidentName = (TextView)convertView.findViewById(R.id.lblResidentName);

		holder.imgDoctor = (ImageView)convertView.findViewById(R.id.imgDoctor);
		holder.lblDoctorName = (TextView)convertView.findViewById(R.id.lblDoctorName);

		// Defaults: white resident background and all four icons hidden; the status branches below
		// only turn icons on.
		holder.vgResidentImageContainer.setBackgroundResource(R.color.white);
		holder.ivMenuAccept.setVisibility(View.GONE);
		holder.ivMenuCancel.setVisibility(View.GONE);
		holder.ivMenuEdit.setVisibility(View.GONE);
		holder.ivMenuDone.setVisibility(View.GONE);

		final DataContractDoctorAppointment dataObject = arrData.get(position);

		String patientName = mCryptLib.decrypt(dataObject.PatientName);
		holder.lblResidentName.setText(patientName);

		String doctorName = mCryptLib.decrypt(dataObject.DoctorDisplayName);
		holder.lblDoctorName.setText(doctorName);

		// Remarks are set only when the encrypted value is non-empty; otherwise the label keeps
		// the layout's default text.
		if (!CommonFunctions.isNullOrEmpty(dataObject.CareHomeRemark))
			holder.labelCareHomeRemarks.setText(mCryptLib.decrypt(dataObject.CareHomeRemark));
		if (!CommonFunctions.isNullOrEmpty(dataObject.DoctorRemark))
			holder.labelDoctorRemarks.setText(mCryptLib.decrypt(dataObject.DoctorRemark));

		// The parsed Calendar is only used for the "C" branch's Done check; the string form is
		// what is displayed.
		Calendar appointmentDate = CommonUtils.convertServerDateTimeStringToCalendar(dataObject.AppointmentDateTime);
		String appointmentDateStr = CommonUtils.convertServerDateTimeStringToClientString(dataObject.AppointmentDateTime);
		holder.lblAppointmentTime.setText(appointmentDateStr);
		holder.lblAppointmentLocation.setText(CommonFunctions.convertToString(dataObject.Location));

		String appStatusCode = CommonFunctions.convertToString(dataObject.AppointmentStatusCode);
		// The description depends on the status code plus the four pending and cancelled flags,
		// while the colour depends on the code alone.
		String statusDescription = DataHelperDoctorAppointment.getStatusDescription(appStatusCode,
				CommonFunctions.isTrue(dataObject.IsPendingApprovalByDoctor),
				CommonFunctions.isTrue(dataObject.IsPendingApprovalByCareHome),
				CommonFunctions.isTrue(dataObject.IsCancelledByDoctor),
				CommonFunctions.isTrue(dataObject.IsCancelledByCareHome));
		
		holder.lblAppointmentStatus.setText(statusDescription);
		holder.lblAppointmentStatus.setTextColor(DataHelperDoctorAppointment.getStatusColor(appStatusCode));

		// High-care residents get a maroon frame behind their photo. For the others, the
		// placeholder is set after the load request is issued.
		_encLoadHelperResident.displayImage(dataObject.PatientPhotoAccessURL, holder.imgResident);
		if (CommonFunctions.isTrue(dataObject.IsHighCarePatient)){
			holder.vgResidentImageContainer.setBackgroundResource(R.color.maroon);
		}
		else {
			holder.imgResident.setImageResource(R.drawable.imageplaceholderperson);
		}
		// The doctor placeholder is set first, and the loader is only called when a photo URL
		// exists.
		holder.imgDoctor.setImageResource(R.drawable.imageplaceholderperson);
		if (!CommonFunctions.isNullOrEmpty(dataObject.DoctorPhotoAccessURL)) {
			_encLoadHelperDoctor.displayImage(dataObject.DoctorPhotoAccessURL, holder.imgDoctor);
		}
				
		//Hide all menu actions for status codes N and D
		if (CommonFunctions.ifStringsSame(appStatusCode, "N") || CommonFunctions.ifStringsSame(appStatusCode, "D")){
			holder.ivMenuAccept.setVisibility(View.GONE);
			holder.ivMenuCancel.setVisibility(View.GONE);
			holder.ivMenuEdit.setVisibility(View.GONE);
			holder.ivMenuDone.setVisibility(View.GONE);
		}
		else if (CommonFunctions.ifStringsSame(appStatusCode, "C")) {
			// For status "C", cancel and edit need add or edit permission on
			// TABL_G_DOCTORAPPOINTMENT.
			if (PermissionHelper.GeneralMenuCanAdd("TABL_G_DOCTORAPPOINTMENT") || PermissionHelper.GeneralMenuCanEdit("TABL_G_DOCTORAPPOINTMENT")){
				holder.ivMenuCancel.setVisibility(View.VISIBLE);
				holder.ivMenuEdit.setVisibility(View.VISIBLE);
			}
			// Done also needs the appointment time to have passed. For example, an appointment at
			// 10:00 shows Done when viewed at 10:05 but not at 9:55.
			if (Calendar.getInstance().getTimeInMillis() > appointmentDate.getTimeInMillis() && (PermissionHelper.GeneralMenuCanAdd("TABL_G_DOCTORAPPOINTMENT") || PermissionHelper.GeneralMenuCanEdit("TABL_G_DOCTORAPPOINTMENT"))){
				holder.ivMenuDone.setVisibility(View.VISIBLE);
			}
		}
		else if (CommonFunctions.ifStringsSame(appStatusCode, "P")) {
			// For status "P", cancel and edit need the same permission as "C". Any code other than
			// N, D, C or P falls through every branch and keeps all icons hidden.
			if (PermissionHelper.GeneralMenuCanAdd("TABL_G_DOCTORAPPOINTMENT") || PermissionHelper.GeneralMenuCanEdit("TABL_G_DOCTORAPPOINTMENT")){
				holder.ivMenuCancel.setVisibility(View.VISIBLE);
				holder.ivMenuEdit.setVisibility(View.VISIBLE);
			}
			// Accept appears only when the appointment awaits the care home's approval and the
			// user has add or edit permission.
			if (CommonFunctions.isTrue(dataObject.IsPendingApprovalByCareHome)){
				if (PermissionHelper.GeneralMenuCanAdd("TABL_G_DOCTORAPPOINTMENT") || PermissionHelper.GeneralMenuCanEdit("TABL_G_DOCTORAPPOINTMENT")){
					holder.ivMenuAccept.setVisibility(View.VISIBLE);
				}
			}
			else {
				holder.ivMenuAccept.setVisibility(View.GONE);
			}
		}
		
		// Listeners are attached even to hidden icons. The final dataObject is captured, so each
		// click reports this row's appointment.
		holder.ivMenuAccept.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.AppointmentAccepted(dataObject.AppointmentID);
			}
		});
		holder.ivMenuDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.AppointmentDone(dataObject.AppointmentID);				
			}
		});
		holder.ivMenuCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.AppointmentCanceled(dataObject.AppointmentID);				
			}
		});
		holder.ivMenuEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.EditAppointment(dataObject);				
			}
		});
		
		return convertView;
		
	}

}
