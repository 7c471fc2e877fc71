/*
 * Describes the petty cash requests and replies for one resident. Four save requests each carry a
 * METHOD_NAME path on ResidentService.svc, public value fields and FIELD_ key strings, and
 * PettyCashHistoryGet reads back a HistoryDC. The expense save carries a payment with its purpose
 * and a receipt held as a string plus its file extension. The top-up save carries a received
 * amount, and the imprest and spend limit saves share one shape of reference, date and amount. The
 * history reply holds the imprest amount, spend limit and balance together with a list of
 * transactions.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The outer class implements Serializable, but that does not make its nested static classes
 * serializable; each nested class that needs it declares it itself.
 */
public class SDMPettyCash implements Serializable
{
    //region Upload Expense
    public static class SDMAddExpenseSave extends RequestWebservice implements Serializable
    {
        public final String METHOD_NAME = "/ResidentService.svc/SavePettyCashExpense";

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_TransactionID = "TransactionID";
        public final String FIELD_TransactionDate = "TransactionDate";
        public final String FIELD_PaymentAmount = "PaymentAmount";
        public final String FIELD_Purpose = "Purpose";
        public final String FIELD_PurchasedBy="PurchasedBy";

        public final String FIELD_DisbursedBy = "DisbursedBy";
        public final String FIELD_ReceiptEncryptedString="ReceiptEncryptedString";
        public final String FIELD_FileExt="FileExt";

        public String PatientReferenceNo;
        /**
         * An int, so it reads 0 when the caller leaves it unset.
         */
        public int TransactionID;
        public String TransactionDate;
        public double PaymentAmount;
        public String Purpose;
        public String DisbursedBy;
        public String PurchasedBy;
        /**
         * ReceiptEncryptedString holds the receipt as text and FileExt its file extension, each
         * with its own key above.
         */
        public String ReceiptEncryptedString;
        public String FileExt;

        public SDMAddExpenseSave(Context context) {super(context);}

    }
    //endregion

    //region TopUp Save
    public static class SDMTopUpSave extends RequestWebservice implements Serializable
    {
        public final String METHOD_NAME = "/ResidentService.svc/SavePettyCashTopUp";

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_TransactionID = "TransactionID";
        public final String FIELD_TransactionDate = "TransactionDate";
        public final String FIELD_ReceivedAmount = "ReceivedAmount";
        public final String FIELD_PaymentFrom = "PaymentFrom";
        public final String FIELD_ReceivedBy="ReceivedBy";

        public String PatientReferenceNo;
        public int TransactionID;
        public String TransactionDate;
        public double ReceivedAmount;
        public String PaymentFrom;
        public String ReceivedBy;

        public SDMTopUpSave(Context context) {super(context);}

    }
    //endregion

    //region Imprest Amount Save

    public static class SDMImprestLimitSave extends RequestWebservice implements Serializable
    {
        /**
         * Same fields and keys as SDMSpendLimitSave; only METHOD_NAME differs, so the path alone
         * decides which limit the Amount is sent for.
         */
        public final String METHOD_NAME = "/ResidentService.svc/UpdatePettyCashImprestLimit";

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_TransactionDate = "TransactionDate";
        public final String FIELD_Amount = "Amount";

        public String PatientReferenceNo;
        public String TransactionDate;
        public double Amount;

        public SDMImprestLimitSave(Context context) {super(context);}


    }
    //endregion

    //region Maximum Spend Limit
    public static class SDMSpendLimitSave extends RequestWebservice implements Serializable
    {
        public final String METHOD_NAME = "/ResidentService.svc/UpdatePettyCashSpendLimit";

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_TransactionDate = "TransactionDate";
        public final String FIELD_Amount = "Amount";

        public String PatientReferenceNo;
        public String TransactionDate;
        public double Amount;

        public SDMSpendLimitSave(Context context) {super(context);}


    }
    //endregion

    //region History Get
    public static class PettyCashHistoryGet extends RequestWebservice
    {

        public final String METHOD_NAME = "/ResidentService.svc/GetPettyCashHistory";
        public String residentRefNo;
        public String startDate;
        public String endDate;
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";
        /**
         * Starts at 10, as in the personal belongings list request, unless the caller overwrites
         * it.
         */
        public int LastHistoryCount = 10;

        public PettyCashHistoryGet(Context context) {super(context);}

        public static class ParserGetTemplate{
            public ResponseStatus Status;
            public HistoryDC Result;
        }

    }
    /**
     * Summary and rows of the history reply. IsEditable is a String rather than a boolean, so it
     * is read as text.
     */
    public static class HistoryDC implements Serializable{

        public double ImprestAmount;
        public double MaximunSpendLimit;
        public double BalanceAmount;
        public String CurrencySymbol;
        public String IsEditable;
        public ArrayList<HistoryList> HistoryList;
    }
     /**
      * One transaction row holding both expense fields (PaymentAmount, Purpose, PurchasedBy,
      * DisbursedBy, ReceiptURL) and top-up fields (PaymentFrom, ReceivedBy, ReceivedAmount), with
      * TransactionTypeID beside them. Logs is a list of this same type, so rows can nest, and code
      * walking it must allow for a null list.
      */
     public static class  HistoryList implements Serializable {
            public int TransactionTypeID;
            public int TransactionID;
            public String TransactionDate;
            public double PaymentAmount;
            public String Purpose;
            public String PurchasedBy;

            public String DisbursedBy;

            public String PaymentFrom;
            public String ReceivedBy;
            public double ReceivedAmount;
            public String ReceiptURL;
            public String UpdatedBy;
            public String UpdatedDate;

            //for expanded data
            public ArrayList<HistoryList> Logs;

        }


    //endregion


}
