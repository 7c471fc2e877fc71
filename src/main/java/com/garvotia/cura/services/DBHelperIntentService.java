/*
 * Hands large response objects to a background IntentService through a static map instead of the
 * Intent: each start call parks the payload under a random UUID key and sends only the key.
 * onHandleIntent takes the payload out of the map, picks the handler by the Intent's action and
 * casts the payload to the matching response type. Each handler clears its table and then inserts
 * the received rows one by one.
 */
package com.garvotia.cura.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.MedicationQuestionSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.ConsumptionQuestionItem;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.model.json.response.ResponseGetConsumptionQuestion;
import com.garvotia.hopes.cura.model.json.response.ResponseGetMasterLookupByCategoryCode;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Writes downloaded master data into the local database off the main thread: the master lookup
 * list (all categories requested by WSHMasterData.loadMasterLookup, so the table is replaced as a
 * whole) and the medication consumption questions (also replaced). The response objects are
 * handed over in memory, not through the Intent, since lookup lists can be large.
 */
public class DBHelperIntentService extends IntentService {
    public static final String TAG = "DBHelperIntentService";

    private static final String ACTION_SAVE_MEDICINE_DOSAGE_TYPE = "com.garvotia.cura.services.action.SAVE_MEDICINE_DOSAGE_TYPE";
    private static final String ACTION_SAVE_MEDICATION_QUESTIONS = "com.garvotia.cura.services.action.SAVE_MEDICATION_QUESTIONS";
    private static final String EXTRA_PAYLOAD_KEY = "com.garvotia.cura.services.extra.PAYLOAD_KEY";

    /**
     * The calling thread puts entries and the service's worker thread removes them, hence a
     * concurrent map.
     */
    private static final Map<String, Object> pendingPayloads = new ConcurrentHashMap<>();

    public DBHelperIntentService() {
        super(TAG);
    }

    public static void startActionSaveMedicineDosageType(Context context, ResponseGetMasterLookupByCategoryCode response) {
        start(context, ACTION_SAVE_MEDICINE_DOSAGE_TYPE, response);
    }

    public static void startActionSaveMedicationQuestions(Context context, ResponseGetConsumptionQuestion response) {
        start(context, ACTION_SAVE_MEDICATION_QUESTIONS, response);
    }

    /**
     * A null context or payload is ignored silently. If startService throws, the parked payload is
     * removed again so it is not held forever, and the error is only logged.
     */
    private static void start(Context context, String action, Object payload) {
        if (context == null || payload == null) {
            return;
        }
        String key = UUID.randomUUID().toString();
        pendingPayloads.put(key, payload);
        Intent intent = new Intent(context, DBHelperIntentService.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_PAYLOAD_KEY, key);
        try {
            context.startService(intent);
        } catch (Exception ex) {
            pendingPayloads.remove(key);
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String key = intent.getStringExtra(EXTRA_PAYLOAD_KEY);
        // remove is used rather than get, so a payload is processed at most once and the map does
        // not keep it. A key with no entry, as after the process was restarted and the static map
        // emptied, ends the call.
        Object payload = key != null ? pendingPayloads.remove(key) : null;
        if (payload == null) {
            return;
        }
        try {
            if (ACTION_SAVE_MEDICINE_DOSAGE_TYPE.equals(intent.getAction())) {
                handleSaveMasterLookup((ResponseGetMasterLookupByCategoryCode) payload);
            } else if (ACTION_SAVE_MEDICATION_QUESTIONS.equals(intent.getAction())) {
                handleSaveMedicationQuestions((ResponseGetConsumptionQuestion) payload);
            }
        } catch (Exception ex) {
            // Failures, including a wrong cast or a database error, are logged and not rethrown.
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    private void handleSaveMasterLookup(ResponseGetMasterLookupByCategoryCode response) {
        // A response without a result list leaves the existing table as it was; an empty list, by
        // contrast, passes this check and empties the table.
        if (response.getItem() == null || response.getItem().getResult() == null) {
            return;
        }
        ArrayList<MasterLookup> list = response.getItem().getResult();
        MasterLookupSQLiteHelper helper = new MasterLookupSQLiteHelper(this);
        // The table is cleared before inserting because the response is the full list; null
        // entries are skipped.
        helper.delete();
        for (MasterLookup item : list) {
            if (item != null) {
                helper.addMedicineDosage(item);
            }
        }
    }

    private void handleSaveMedicationQuestions(ResponseGetConsumptionQuestion response) {
        if (response.getItem() == null || response.getItem().getResult() == null) {
            return;
        }
        ArrayList<ConsumptionQuestionItem> list = response.getItem().getResult();
        MedicationQuestionSQLiteHelper helper = new MedicationQuestionSQLiteHelper(this);
        helper.delete();
        for (ConsumptionQuestionItem item : list) {
            if (item != null) {
                helper.addMedicineQuestion(item);
            }
        }
    }
}
