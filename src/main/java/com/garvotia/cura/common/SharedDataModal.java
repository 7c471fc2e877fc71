/*
 * Groups plain public-field data holders passed between screens: quick-access entries for a
 * resident, picked documents and media, a communication action and an endorsement record. None has
 * any behaviour, so callers fill and read the fields directly and no field is checked. Only the
 * resident data holder implements Serializable, so of these it alone can go through Java
 * serialization.
 */
package com.garvotia.cura.common;

import com.garvotia.hopes.cura.model.common.TaskBasicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class SharedDataModal {

	public static class ResidentQuickAccessResidentData implements Serializable{
		public String residentID;
		public String residentRefNo;
	}
	
	public static class ResidentQuickAccessResidentLink
	{
		public String LinkID;
		public String LinkName;
		public String LinkDescription;
		public String FeatureCode;
	}

	public enum ResidentQuickAccessType {
		QUICKACCESSDATATYPETASK,
		QUICKACCESSDATATYPERESIDENTDETAIL,
		QUICKACCESSDATATYPELINK
	};

	/**
	 * menuType takes one of the three quick-access kinds declared above. Nothing in this class
	 * ties it to which of the info, link or task fields are filled.
	 */
	public static class ResidentQuickAccessData
	{
		public ResidentQuickAccessResidentData ResidentInfo;
		public ResidentQuickAccessType menuType;
		public ArrayList<ResidentQuickAccessResidentLink> arrLinkInfo;
		public ArrayList<TaskBasicInfo> arrTaskInfo;

		public boolean IsPendingGroup;
		public boolean IsUpcomingGroup;
		public String RelatedModuleCode;
		public String groupName;
	}

	public static class DocumentPickedData {
		public String documentUniqueFileName;
		public String documentFileName;
		public String documentFilePath;
		/**
		 * The file can be held both as a path and as raw bytes, and nothing here keeps the two in
		 * agreement.
		 */
		public byte[] documentInByte;
		public boolean isDownloadedFromServer;
	}

	public static class VideoPickedData {
		public String displayFileName;
		public String uniqueFileName;
		/**
		 * Raw bytes and a Base64 string sit side by side, and no code here derives one from the
		 * other, so either may be empty.
		 */
		public byte[] videoInByte;
		public String videoInBase64;
	}

	public static class AudioPickedData {
		public String displayFileName;
		public String uniqueFileName;
		public byte[] audioInByte;
		public String audioInBase64;
	}

	public static class ImagePickedData {
		public String displayFileName;
		public String uniqueFileName;
		public byte[] imageInByte;
		public String imageInBase64;
	}

	/**
	 * Each channel is a separate flag, and nothing here stops more than one from being set at
	 * once; data and displayText are shared by whichever is used.
	 */
	public static class CommunicationAction{
		public boolean isCallDuo;
		public boolean isCallContactNo;
		public boolean isSkype;
		public boolean isEmail;
		public boolean isSendSMS;
		public String data;
		public String displayText;
	}
	
	public static class ModalEndorsement{
		public Calendar calEndorsedDateTime;
		public String endorsedByUserName;
		public String endorsedByUserDisplayName;
		/**
		 * The type is the enum nested in ConfirmByUserDialog, so endorsement records use the same
		 * set of methods as that dialog.
		 */
		public ConfirmByUserDialog.eConfirmByUserMethod endorsementMethod;
		public String uniqueFileName;
		public String filePath;
	}
}
