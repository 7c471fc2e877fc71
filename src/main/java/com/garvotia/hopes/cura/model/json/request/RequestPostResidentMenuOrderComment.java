/*
 * Holds the token, order ID, comment text, comment type and client type for the
 * PostResidentMenuOrderComment resident-service call, with FIELD_ constants giving the key names.
 * The constructor fills the fields and fixes the client type, and accessors allow later edits.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestPostResidentMenuOrderComment extends RequestWebservice {
    public static final String METHOD_NAME = "/ResidentService.svc/PostResidentMenuOrderComment";
    public static final String FIELD_TOKEN_ID = "TokenID";
    public static final String FIELD_ORDER_ID = "OrderID";
    public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
    public static final String FIELD_COMMENT = "Comment";
    public static final String FIELD_COMMENT_TYPE = "CommentType";

    String tokenID;
    String orderID;
    String comment;
    String commentType;
    String clientTypeID;


    /**
     * Four String arguments in the order token, order, comment, comment type; any swap still
     * compiles. The comment text is stored exactly as passed, so empty text or null is kept rather
     * than rejected.
     */
    public RequestPostResidentMenuOrderComment(Context context, String tokenID,String orderID, String comment, String commentType) {
        super(context);
        this.tokenID = tokenID;
        this.orderID=orderID;
        this.comment = comment;
        this.commentType = commentType;
        // Client type is always "1" after construction; setClientTypeID can override it.
        clientTypeID = "1";

    }

    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getClientTypeID() {
        return clientTypeID;
    }

    public void setClientTypeID(String clientTypeID) {
        this.clientTypeID = clientTypeID;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }
}
