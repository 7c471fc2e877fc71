/*
 * Models for discussion threads about a resident: a master record for each discussion holding its
 * content list, content entries with read entries and attachment details, and user entries for
 * picking members. The requests create a discussion, update its members, delete it, list
 * discussions, list one discussion's content, save a message and list users. Each request extends
 * RequestWebservice, hands its Context to the superclass, and holds a METHOD_NAME path, FIELD_ key
 * strings and public value fields. Each get carries a nested ParserGetTemplate, a ResponseStatus
 * plus a result, and none of the data classes here implements Serializable.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMDiscussionContainer {

	
	public static class DataContractDiscussionMaster {
		/**
		 * DiscussionID is a long here and in every request and content entry that carries it.
		 */
		public long DiscussionID;
		public String DiscussionName;
		public int UnReadCount;
		public String LastActiveTime;
		public String GroupMembers;
		public String ReceipientUserName;
		/**
		 * The content-list get types its Result as a single master record, so that discussion's
		 * messages arrive in this list. The master-list get instead returns masters in an
		 * ArrayList.
		 */
		public ArrayList<DataContractDiscussionContent> ContentDetailList;
		public String ResidentRefNo;
		public boolean isGroupAdmin;
		public String CreatedDate;
	}
	
	public static class DataContractDiscussionContent {
		public long ContentID;
		public String DiscussionTime;
		public String Content;
		public String MessageSentBy;
		public String IsUrgentMessage;
		public long DiscussionID;
		/**
		 * Each DataUserList pairs a User with a Date for one message. The list stays null until
		 * assigned.
		 */
		public ArrayList<DataUserList> UserList;
		public boolean MessageSendByTheUser;
		public String AttachmentFileName;
		public String AttachmentFileURL;
	}
	
	public static class DataUserList{
		public String User;
		public String Date;
	}

	/**
	 * The flags use mixed types: isReaded is a boolean, while IsOnline and isSelected are Strings
	 * and must be compared as text.
	 */
	public static class DataContractDiscussionUser {
		public long UserID;
		public String UserName;
		public String UserDisplayName;
		public String UserDesignation;
		public String Date;
		public int UnReadCount;
		public boolean isReaded;
		public String IsOnline;
		public String DiscussionUserID;
		public String UserPhoto;
		public String MobileNumber;
		public String isSelected;
	}
	
	public static class SDMDiscussionMemberUpdate extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/UpdateDiscussionMemberRecord";
		public final static String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public final static String FIELD_DISCUSSIONNAME = "DiscussionName";
		public final static String FIELD_DISCUSSIONID = "DiscussionID";
		/**
		 * Members go in as one String, discussionMemberList, under the DiscussionMembers key, not
		 * as a list.
		 */
		public final static String FIELD_DISCUSSIONMEMBERS = "DiscussionMembers";
		
		public SDMDiscussionMemberUpdate(Context context) {super(context);}
		
		public String residentRefNo;
		public String discussionName;
		public long discussionID;
		public String discussionMemberList;

	}
	
	public static class SDMDiscussionDelete extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/DeleteDiscussionMasterRecord";
		public final String FIELD_DISCUSSIONID = "DiscussionID";
		
		public SDMDiscussionDelete(Context context) {super(context);}
		
		/**
		 * Only the discussion id is carried. It is a long and is 0 until set.
		 */
		public long discussionID;

		
	}
	
	public static class SDMDiscussionMasterListGet extends RequestWebservice {

        public String residentRefNo;
        public String startDate;

        public String endDate;

        public final String FIELD_LastHistoryCount = "LastHistoryCount";
        /**
         * Starts at 10 for each new instance, and a caller can overwrite it to send a different
         * LastHistoryCount.
         */
        public int LastHistoryCount = 10;
		
		public final String METHOD_NAME = "/ResidentService.svc/GetDiscussionListRecord";   
		public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
		
		public SDMDiscussionMasterListGet(Context context) {super(context);}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DataContractDiscussionMaster> Result;
		}
	}
	
	public static class SDMDiscussionContentListGet extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetDiscussionContentRecord";
		public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public final String FIELD_DISCUSSIONID = "DiscussionID";
		/**
		 * The key string and the value field below are spelled the same way,
		 * SecondPersionsDiscussionID, so the two must stay matched.
		 */
		public final String FIELD_SECONDPERSIONSDISCUSSIONID = "SecondPersionsDiscussionID";
		
		public SDMDiscussionContentListGet(Context context) {super(context);}
		
		public String residentRefNo;
		public long discussionID;
		public String SecondPersionsDiscussionID;
		
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public DataContractDiscussionMaster Result;
		}
	}

	public static class SDMDiscussionContentSave extends RequestWebservice {
		/**
		 * Unlike the other requests in this file, METHOD_NAME is static here, so it can be read
		 * from the class without an instance.
		 */
		public final static String METHOD_NAME = "/ResidentService.svc/SaveDiscussionContentRecord";
		public final static String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public final static String FIELD_DISCUSSIONID = "DiscussionID";
		public final static String FIELD_MESSENGERCATEGORY = "MessengerCategory";
		public final static String FIELD_MESSAGE = "Message";
		public final static String FIELD_GROUPMEMBERS = "GroupMembers";
		public final static String FIELD_ISURGENT = "IsUrgent";
		public final static String FIELD_ATTACHMENTFILENAME = "AttachmentFileName";
		
		public SDMDiscussionContentSave(Context context) {super(context);}
		
		public String residentRefNo;
		public long discussionID;
		/**
		 * messengerCategory is an int while isUrgent is a String, each paired with its FIELD_ key
		 * above.
		 */
		public int messengerCategory;
		public String message;
		public String groupMembers;
		public String isUrgent;
		public String attachmentFileName;

		/**
		 * Typed as a full content entry, and unlike the other fields it has no FIELD_ key among
		 * the constants above.
		 */
		public DataContractDiscussionContent saveObject;
	}
	
	
	
	
	public static class SDMDiscussionCreate extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveDiscussionMasterRecord";
		public final static String FIELD_RESIDENTREFNO = "ResidentRefNo";
		public final static String FIELD_DISCUSSIONNAME = "DiscussionName";
		public final static String FIELD_DISCUSSIONMEMBERS = "DiscussionMembers";
		
		public SDMDiscussionCreate(Context context) {super(context);}
		
		public String residentRefNo;
		public String discussionName;
		/**
		 * This is the value for FIELD_DISCUSSIONMEMBERS, whose key is DiscussionMembers. It is one
		 * String, not a list.
		 */
		public String discussionUserIDList;
		
	}
	
	public static class SDMDiscussionUserListGet extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetUserForDiscussionRecord";
		public final String FIELD_RESIDENTREFNO = "ResidentRefNo";		
		
		public SDMDiscussionUserListGet(Context context) {super(context);}
				
		public String residentRefNo;
		
		/**
		 * Result is a bare ArrayList of users, not a wrapper object.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DataContractDiscussionUser> Result;
		}
	}
	
	
}
