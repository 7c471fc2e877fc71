/*
 * Represents a caregiver as an entry in a list, holding an ID, a name, a photo path, a rank, an
 * integer reason code and a chat message. As a ListItem it always reports itself as a normal row,
 * never a section header. Apart from that fixed answer, every member is a plain accessor, and no
 * method here sorts or groups users.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.common.ListItem;
import com.garvotia.hopes.cura.view.messenger.ChatMessage;

public class CuraUser implements ListItem {
    private int CareGiverID;
    private String CareGiverName;
    private String userPhotoPath;
    /**
     * Starts as a new ChatMessage rather than null, so getChatMessage returns an object until
     * setChatMessage is called with null.
     */
    private ChatMessage chatMessage = new ChatMessage();

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    private String rank;

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    private int reason;
    @Override
    public boolean isSection(){
        return false;
    }
    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public String getUserPhotoPath() {
        return userPhotoPath;
    }

    public void setUserPhotoPath(String userPhotoPath) {
        this.userPhotoPath = userPhotoPath;
    }

    public int getCareGiverID() {
        return CareGiverID;
    }

    public void setCareGiverID(int careGiverID) {
        CareGiverID = careGiverID;
    }

    public String getCareGiverName() {
        return CareGiverName;
    }

    public void setCareGiverName(String careGiverName) {
        CareGiverName = careGiverName;
    }
}
