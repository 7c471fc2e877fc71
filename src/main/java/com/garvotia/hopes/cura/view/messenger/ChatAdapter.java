/*
 * Builds one list row per chat message, picking an incoming or outgoing layout and filling in
 * text, sender, time, attachment name and an urgent marker. The constructor flags the last
 * outgoing message, and only that row gets a read tick and a strip of reader rows. Read state
 * comes from isReadByAll, which also writes isReaded and Date onto the shared participant objects.
 * addReadUserIcons then reads those fields, so it must run after that check. Messages from the day
 * the adapter was built show only a time; older ones show date and time.
 */
package com.garvotia.hopes.cura.view.messenger;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ChatAdapter extends BaseAdapter {
	/**
	 * Captured once at construction; getTimeText compares only its year, month and day, so "today"
	 * means the day the adapter was built, not the day a row is drawn.
	 */
	private Calendar calToday;
	/**
	 * Shared with isReadByAll, which writes each participant's isReaded and Date, and with
	 * addReadUserIcons, which lists only participants that have a Date.
	 */
	private ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> participateUsers;
	boolean isGroupDiscussion;
	private final List<ChatMessage> chatMessages;
	private Context context;
	LayoutInflater inflater;
	private int totalCount;
	/**
	 * Cached read result for a one-to-one chat whose newest message is outgoing; it stays false
	 * for groups, where each row works the result out again in getView.
	 */
	boolean isReadByAll=false;
	public ChatAdapter(Context context, List<ChatMessage> chatMessages, ArrayList<SDMDiscussionContainer.DataContractDiscussionUser> participateUsers, boolean isGroupDiscussion)
	{
		this.context = context;
		this.chatMessages = chatMessages;
		calToday = Calendar.getInstance();
		calToday.set(Calendar.HOUR, 0);
		calToday.set(Calendar.MINUTE, 0);
		calToday.set(Calendar.SECOND, 0);
		this.participateUsers = participateUsers;
		// chatMessages must be non-null, because size() is called here before the null check
		// below.
		totalCount = chatMessages.size() - 1;
		this.inflater = LayoutInflater.from(context);
		this.isGroupDiscussion = isGroupDiscussion;

		// The cached check is made only for one-to-one chats, and only when the final message in
		// the list was sent from this side.
		if (chatMessages != null && chatMessages.size() > 0 && !isGroupDiscussion) {
			ChatMessage _chatMessage = chatMessages.get(chatMessages.size() - 1);
			if (!_chatMessage.isIncoming())
				isReadByAll = isReadByAll(_chatMessage.readUserList);
		}

		// Only the last outgoing message shows the read status
		ChatMessage _lastOutgoingMessage = null;
		// Each outgoing message replaces the candidate, so the loop ends on the latest one in list
		// order; with no outgoing messages, no flag is set.
		for (ChatMessage chatMesage : chatMessages) {
			if (!chatMesage.isIncoming())
				_lastOutgoingMessage = chatMesage;
		}

		if (_lastOutgoingMessage != null)
			_lastOutgoingMessage.isLastOutGoingItem = true;
	}


	@Override
	public int getCount() {
		if (chatMessages != null) {
			return chatMessages.size();
		}
		else {
			return 0;
		}
	}

	@Override
	public ChatMessage getItem(int position) {
		if (chatMessages != null) {
			return chatMessages.get(position);
		}
		else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated on every call and convertView is not reused, so the reader rows added
	 * below never pile up from an earlier message.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage message = getItem(position);

		View row;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (message.isIncoming()) {
			row = layoutInflater.inflate(R.layout.item_list_chat_incoming, null);
		}
		else {
			row = layoutInflater.inflate(R.layout.item_list_chat_outgoing, null);
		}
		ViewHolder holder = createViewHolder(row);
		holder.txtMessage.setText(message.getText());
		holder.txtChatUserName.setText(message.getSender());
		if (message.getTime() != null) {
			holder.txtInfo.setText(getTimeText(message.getTime()));
		}
		else {
			holder.txtInfo.setText("");
		}
		if (!CommonFunctions.isNullOrEmpty(message.attachmentFileName)) {
			holder.lltAttachment.setVisibility(View.VISIBLE);
			holder.lblFileName.setText(message.attachmentFileName);
		}
		else {
			holder.lltAttachment.setVisibility(View.GONE);
		}

		if (message.isUrgentMessage) {
			holder.urgentmessage_indicator.setVisibility(View.VISIBLE);
		} else {
			holder.urgentmessage_indicator.setVisibility(View.GONE);
		}

		// Rows other than the last outgoing one keep whatever tick image their layout defines.
		if (!message.isIncoming() && message.isLastOutGoingItem) {
			// The cached one-to-one result is tried first. Otherwise isReadByAll runs again for
			// this row, which also refreshes each participant's isReaded and Date before
			// addReadUserIcons reads them.
			if (isReadByAll)  {
				holder.imgMsgStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_double_tick_green));
				addReadUserIcons(holder.userIconLayout, true);
			} else if (isReadByAll(message.readUserList)) {
				holder.imgMsgStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_double_tick_green));
				addReadUserIcons(holder.userIconLayout,true );
			} else {
				holder.imgMsgStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_double_tick_gray));
				addReadUserIcons(holder.userIconLayout,false );
			}
		}
		return row;
	}


	/**
	 * Side effect: this marks each participant's isReaded and Date from the read entries. For
	 * groups, either list being null or empty gives false. The count starts at 1 and rises by one
	 * for each read entry that matches a participant, ignoring case. Example: 3 participants and 2
	 * read entries that each match someone gives 1+2 = 3, which equals 3, so the result is true.
	 * For one-to-one, the result is true when any read entry matches a participant, and
	 * participateUsers must be non-null.
	 */
	private boolean isReadByAll(ArrayList<SDMDiscussionContainer.DataUserList> readUserList) {
		boolean isRead = false;
		if (isGroupDiscussion) {
			if (participateUsers != null && participateUsers.size() > 0 && readUserList != null && readUserList.size() > 0) {
				int requiredValue = participateUsers.size();
				int currentValue = 1;
				for (SDMDiscussionContainer.DataUserList userList : readUserList) {
					for (SDMDiscussionContainer.DataContractDiscussionUser user : participateUsers) {
						if (userList.User.equalsIgnoreCase(user.UserName)) {
							user.isReaded = true;
							user.Date = userList.Date;
							currentValue++;
						} else {
							if (!user.isReaded) {
								user.isReaded = false;
								user.Date = null;
							}
						}
					}
				}
				isRead = currentValue == requiredValue;
			}
		}
		else {
			if (readUserList == null)
				return false;
			for (SDMDiscussionContainer.DataContractDiscussionUser contractDiscussionUser : participateUsers)
				contractDiscussionUser.isReaded = false;
			for (SDMDiscussionContainer.DataUserList userList : readUserList) {
				for (SDMDiscussionContainer.DataContractDiscussionUser contractDiscussionUser : participateUsers) {
					if (userList.User.equalsIgnoreCase(contractDiscussionUser.UserName)) {
						contractDiscussionUser.isReaded = true;
						contractDiscussionUser.Date = userList.Date;
						isRead = true;
					}
					else if (!contractDiscussionUser.isReaded) {
						contractDiscussionUser.Date = null;
					}
				}
			}
		}
		return isRead;
	}

	/**
	 * Adds one small row per participant that has both a Date and a UserName. Each shows the
	 * display name, the read time in 24-hour form and, when a photo is set, an image loaded on the
	 * image thread pool. With itIsReadByAll every tick is green; otherwise each participant's own
	 * isReaded picks green or gray. Participants with no Date, such as those isReadByAll cleared,
	 * are skipped.
	 */
	private void addReadUserIcons(LinearLayout userIconLayout, boolean itIsReadByAll) {
		for (SDMDiscussionContainer.DataContractDiscussionUser contractDiscussionUser : participateUsers) {
			if (TextUtils.isEmpty(contractDiscussionUser.Date) || TextUtils.isEmpty(contractDiscussionUser.UserName))
				continue;
			View row = inflater.inflate(R.layout.read_user_item, null);
			TextView readTime = row.findViewById(R.id.readTime);
			ImageView imgProfile = row.findViewById(R.id.imgProfile);
			ImageView imgReadStatus = row.findViewById(R.id.imgReadStatus);
			TextView userName = row.findViewById(R.id.userName);
			if (!CommonFunctions.isNullOrEmpty(contractDiscussionUser.UserPhoto)) {
				LoadEncryptedImage _imageLoader = new LoadEncryptedImage(context, contractDiscussionUser.UserPhoto, imgProfile);
				_imageLoader.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
			}
			readTime.setText(convert24HoursFormatTime(contractDiscussionUser.Date));
			userName.setText(contractDiscussionUser.UserDisplayName);
			if (itIsReadByAll) {
				imgReadStatus.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_double_tick_green));
			}
			else {
				if (contractDiscussionUser.isReaded)
					imgReadStatus.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_double_tick_green));
				else
					imgReadStatus.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_double_tick_gray));
			}
			userIconLayout.addView(row);
		}
	}

	/**
	 * Reads a 12-hour "dd-MM hh:mm a" value and writes it in 24-hour form, e.g. "05-03 02:30 PM"
	 * becomes "05-03 14:30". The AM/PM marker is parsed in the US locale. A null, badly
	 * formed or unparseable input returns "".
	 */
	String convert24HoursFormatTime(String dateTime) {
		try {
			String pattern = "dd-MM hh:mm a";
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setTimeZone(TimeZone.getDefault());
			// The pattern has no year, so the parsed Date falls in 1970; only day, month and time
			// are written back, so the year never shows.
			Date is12Format = format.parse(dateTime);
			// This formatter uses the default locale and the default time zone, the same zone set
			// on the parser, so the clock time is not shifted.
			SimpleDateFormat format24Hours = new SimpleDateFormat("dd-MM HH:mm");
			return format24Hours.format(is12Format);
		} catch (Exception ignored) {
		}
		return "";
	}

	/**
	 * Neither add method notifies the list or recomputes the last-outgoing flag or the cached read
	 * result, so the caller has to call notifyDataSetChanged.
	 */
	public void add(ChatMessage message) {
		chatMessages.add(message);
	}

	public void add(List<ChatMessage> messages) {
		chatMessages.addAll(messages);
	}

	/**
	 * Looks up the row's views by id on each call, and the holder is not stored as a tag. getView
	 * uses most of these fields without a null check, so both chat layouts must define those ids.
	 */
	private ViewHolder createViewHolder(View v) {
		ViewHolder holder = new ViewHolder();
		holder.txtMessage = (TextView) v.findViewById(R.id.txtMessage);
		holder.content = (LinearLayout) v.findViewById(R.id.content);
		holder.txtChatUserName = (TextView) v.findViewById(R.id.txtChatUserName);
		holder.contentWithBG = (LinearLayout) v.findViewById(R.id.contentWithBackground);

		holder.txtInfo = (TextView) v.findViewById(R.id.txtInfo);
		holder.imgMsgStatus = (ImageView) v.findViewById(R.id.imgMsgStatus);
		holder.lltAttachment = (LinearLayout) v.findViewById(R.id.lltAttachment);
		holder.lblFileName = (TextView) v.findViewById(R.id.lblFileName);
		holder.urgentmessage_indicator = v.findViewById(R.id.urgentmessage_indicator);
		holder.userIconLayout = v.findViewById(R.id.userContainer);


		return holder;
	}

	/**
	 * A message from the same calendar day as calToday uses AppUtils.SERVERTIMEFORMAT, and one
	 * from any other day uses CLIENTDATETIMEFORMAT_24HOURS. Any formatting exception gives an
	 * empty string.
	 */
	private String getTimeText(Date timeStamp) {
		if (timeStamp == null) {
			return "";
		}
		try {
			String tsTxt = "";
			Calendar ts = Calendar.getInstance();
			ts.setTime(timeStamp);
			if (calToday.get(Calendar.YEAR) == ts.get(Calendar.YEAR) &&
					calToday.get(Calendar.MONTH) == ts.get(Calendar.MONTH) &&
					calToday.get(Calendar.DAY_OF_MONTH) == ts.get(Calendar.DAY_OF_MONTH)) {
				tsTxt = DateFormat.format(AppUtils.SERVERTIMEFORMAT, timeStamp).toString();
			}
			else {
				tsTxt = DateFormat.format(AppUtils.CLIENTDATETIMEFORMAT_24HOURS, timeStamp).toString();
			}
			return tsTxt;
		} catch (Exception ex) {
		}
		return "";
	}

	/**
	 * Bundle of the views that createViewHolder finds in one row, used only within a single
	 * getView call.
	 */
	private static class ViewHolder {

		public TextView txtInfo;
		public ImageView imgMsgStatus;
		public LinearLayout content;
		public TextView txtMessage;
		public LinearLayout contentWithBG;
		public TextView txtChatUserName;

		public LinearLayout lltAttachment;
		public TextView lblFileName;
		public View urgentmessage_indicator;
		public LinearLayout userIconLayout;

	}


}
