package com.garvotia.hopes.cura.view.messenger;

import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;

import java.util.ArrayList;
import java.util.Date;

/**
 * One message of a discussion as ChatAdapter shows it: decrypted text and sender, the time (null
 * when the server sent none), the incoming/read/urgent flags, an optional attachment and the
 * users who have read it. isLastOutGoingItem is set by the adapter on the newest outgoing message,
 * the only one that shows read ticks.
 */
public class ChatMessage {

    private boolean incoming;
    private boolean read;
    private String text;
    private Date time;
    private String sender;

    public boolean isUrgentMessage;
    public boolean isLastOutGoingItem;
    public String attachmentFilePath;
    public String attachmentFileName;
    public ArrayList<SDMDiscussionContainer.DataUserList> readUserList;

    public ChatMessage() {
    }

    public boolean isIncoming() {
        return incoming;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setIsUrgent(boolean isUrgent) {
        this.isUrgentMessage = isUrgent;
    }
}
