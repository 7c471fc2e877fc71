/*
 * Stand-in for the app's back end, for running and testing the app here (not the real server).
 * StandInData: what the stand-in holds and how it answers an operation, whatever the wire form
 * (SOAP, JSON, Retrofit, upload). It holds the seed data file (users, branches, residents, roles and
 * the TABL_* features they may use, master lookups, labels, seed records) and everything that
 * Save/Update/Delete calls sent it, in a store keyed by record kind ("SaveXyzRecord" and
 * "GetXyzListRecord" both use kind "Xyz"), plus uploaded files. Login checks the user name and the
 * password (sent encrypted the way the app's CryptLib.encrypt does it) against the seed users and
 * hands out a token that the other calls must carry. The device licence is never activated and the
 * Form Builder menu always answers L001.
 */
package com.garvotia.hopes.cura.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class StandInData {

    /** One answer: the Status fields and the Result (null for none). */
    static final class Reply {
        boolean success = true;
        String message = "";
        String errorMessage = "";
        /** More Status fields (the login's 2FA AuthenticationCode and RequestIdentifier). */
        final JsonObject status = new JsonObject();
        JsonElement result;
        /** SOAP only: element name of each entry when Result is a list. */
        String itemName = "Item";

        static Reply ok(JsonElement result) {
            Reply r = new Reply();
            r.result = result;
            return r;
        }

        static Reply fail(String code, String errorMessage) {
            Reply r = new Reply();
            r.success = false;
            r.message = code;
            r.errorMessage = errorMessage;
            return r;
        }
    }

    /** A stored record and the name of its id field inside data. */
    private static final class Record {
        final long id;
        final String idField;
        final JsonObject data;
        /** The id field of what the record belongs to (null: none). */
        String owner;
        /** When (ms) and by whom (UserID) the record was last saved: what an offline upload's conflict is told by. */
        long changedOn;
        long changedBy;

        Record(long id, String idField, JsonObject data) {
            this.id = id;
            this.idField = idField;
            this.data = data;
        }
    }

    /** An uploaded file. */
    static final class StoredFile {
        final long id;
        final String name;
        final byte[] bytes;
        final JsonObject fields;

        StoredFile(long id, String name, byte[] bytes, JsonObject fields) {
            this.id = id;
            this.name = name;
            this.bytes = bytes;
            this.fields = fields;
        }
    }

    /** Calls the app makes before it has a token, or that carry none (file reads). */
    private static final Set<String> NO_TOKEN = new HashSet<>(Arrays.asList(
            "GetBasicMobileAppInfo", "LoginStaffPlanner", "Login", "SubmitForgotUserName",
            "SubmitForgotPassword", "GetDeviceActivationStatusRecord", "GetDynamicLabelTextRecords",
            "GetMasterLookupByCategoryCodes", "GetLabelTextRecords", "FacialAuthenticationService"));

    /** Request keys that are not part of a stored record. */
    private static final Set<String> TRANSPORT_KEYS = new HashSet<>(Arrays.asList("tokenid", "clienttypeid", "ignoredataconflict"));

    /** *ID keys that name other things than the record itself. */
    private static final Set<String> NOT_RECORD_IDS = new HashSet<>(Arrays.asList(
            "tokenid", "clienttypeid", "userid", "branchid", "organizationid", "residentid", "patientid",
            "patientprofileid", "staffid", "staffprofileid", "roleid", "deviceid", "wardid", "locationid",
            "formid", "moduleid", "menuid", "categoryid", "updatedby", "createdby"));

    private static final Pattern VERB = Pattern.compile(
            "^(Get|Fetch|Find|Load|Search|Save|Update|Delete|Remove|Create|Insert|Add|Submit|Close|Reset|Change|Completed|Complete|Upload|Request)(?=[A-Z]|$)");
    private static final String[] KIND_SUFFIXES = {"SG", "Soap", "Records", "Record", "List", "History", "Details", "Detail", "Data"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject seed;
    private final byte[] cryptKey;
    private final byte[] cryptIv;
    private final Map<String, JsonObject> sessions = new LinkedHashMap<>();
    /** "UserID kind" -> when (ms) the user last read the kind: the tablet's offline copy of it. */
    private final Map<String, Long> copied = new LinkedHashMap<>();
    private final Map<String, List<Record>> store = new LinkedHashMap<>();
    private final List<StoredFile> files = new ArrayList<>();
    private long nextId = 1000;
    /** The user of the call being answered (null before login). */
    private JsonObject caller;
    /** True while the seed records are taken in. */
    private boolean seeding;

    StandInData(Path seedFile) throws Exception {
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // more seed in the folder "seed" beside the file (one file per part of the app), merged into it
        Path more = seedFile.resolveSibling("seed");
        if (Files.isDirectory(more)) {
            try (java.util.stream.Stream<Path> parts = Files.list(more)) {
                for (Path part : (Iterable<Path>) parts.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
                    try (Reader reader = Files.newBufferedReader(part, StandardCharsets.UTF_8)) {
                        merge(seed, JsonParser.parseReader(reader).getAsJsonObject());
                    }
                }
            }
        }
        JsonObject crypt = seed.getAsJsonObject("crypt");
        cryptKey = fit(sha256Hex(str(crypt, "key")).substring(0, 32).getBytes(StandardCharsets.UTF_8), 32);
        cryptIv = fit(str(crypt, "iv").getBytes(StandardCharsets.UTF_8), 16);
        // files held from the start (seed "files": {"FileName": ..., "Base64": ...}), served by GetImage/GetDocument
        JsonArray seededFiles = seed.getAsJsonArray("files");
        for (int i = 0; seededFiles != null && i < seededFiles.size(); i++) {
            JsonObject f = seededFiles.get(i).getAsJsonObject();
            files.add(new StoredFile(++nextId, str(f, "FileName"), Base64.getMimeDecoder().decode(str(f, "Base64")), f));
        }
        JsonObject records = seed.getAsJsonObject("records");
        seeding = true;
        if (records != null) {
            for (Map.Entry<String, JsonElement> e : records.entrySet()) {
                for (JsonElement r : e.getValue().getAsJsonArray()) {
                    add(e.getKey(), r.getAsJsonObject().deepCopy());
                }
            }
        }
        seeding = false;
    }

    /** The realtime database's value at a path ("JSON/WebinarList"): seed "database", one object level a segment; JSON null where nothing is held. */
    synchronized JsonElement databaseValue(String path) {
        JsonElement at = seed.get("database");
        for (String segment : path.split("/")) at = at != null && at.isJsonObject() ? at.getAsJsonObject().get(segment) : null;
        return at == null ? com.google.gson.JsonNull.INSTANCE : at.deepCopy();
    }

    /** Objects merge key by key, lists are joined, anything else is replaced. */
    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else if (old != null && old.isJsonArray() && e.getValue().isJsonArray()) {
                old.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
            } else {
                into.add(e.getKey(), e.getValue());
            }
        }
    }

    // ---- entry point -------------------------------------------------------------------------

    /** Answers one operation; soap selects the SOAP field forms (encrypted names, item names). */
    synchronized Reply call(String op, JsonObject request, boolean soap) {
        String token = str(request, "TokenID");
        if (!noToken(op) && !sessions.containsKey(token)) {
            return Reply.fail("E002", "Session expired. Please login again.");
        }
        JsonObject user = sessions.get(token);
        caller = user;
        // An offline upload sends IgnoreDataConflict: with N, a record it selects that another user saved after this
        // user's copy of the kind is a conflict (with Y, and online, it is saved).
        String copy = str(user, "UserID") + " " + kindOf(op);
        if (user != null && verb(op).matches("Get|Fetch|Find|Load|Search")) copied.put(copy, System.currentTimeMillis());
        if (user != null && "N".equalsIgnoreCase(str(request, "IgnoreDataConflict")) && copied.containsKey(copy)) {
            for (Record r : filtered(kindOf(op), request)) {
                if (r.changedOn > copied.get(copy) && r.changedBy != longOf(user, "UserID")) return conflict(kindOf(op), r, copied.get(copy));
            }
        }
        keepInlineFiles(op, request);
        switch (op) {
            case "LoginStaffPlanner":
            case "Login":
                return login(request);
            case "LoginForEndorsement":
                return endorsement(request);
            case "Logout":
                sessions.remove(token);
                return Reply.ok(new JsonPrimitive(true));
            case "GetBasicMobileAppInfo":
                return appInfo();
            case "GetTabletUserPermission":
                return permissions(user);
            case "GetUserBranchRole":
                return branchAndRole(user);
            case "GetDeviceActivationStatusRecord":
                return deviceStatus(request);
            case "GetFormBuilderMenuRecord":
                return Reply.fail("L001", "Licensing not activated for Form Builder Module");
            case "GetMasterLookupByCategoryCodes":
                return lookups(request);
            case "GetDynamicLabelTextRecords":
                return Reply.ok(seed.get("labels").deepCopy());
            case "ChangePassword":
                return changePassword(request);
            case "RequestOTP":
            case "RequestEmailOTP":
                return otp(op, request);
            case "GetBranchUserListRecord":
            case "GetWardUserListRecordSoap":
            case "GetUserListRecord":
                return users(user, soap);
            case "GetMyPatientRecord1":
            case "GetMyPatientRecord1SG":
            case "GetPatientRecord":
            case "FindPatientRecord":
            case "FindPatientRecordSG":
            case "FindPatientByKeywordRecord":
            case "GetPatientByRFIDRecord":
                return residents(request, soap);
            case "GetResidentsByBranch":
            case "GetResidentsByBranchSG":
                return residentsByBranch(request);
            case "GetBirthDayResidentsRecord":
                return birthdays(request);
            case "GetPatientConsumablesRecord": {
                // An issue names its service by ServiceID and its saver by UpdateBy; the list shows their names.
                Reply issued = generic(op, request);
                for (JsonElement e : issued.result.getAsJsonArray()) {
                    JsonObject issue = e.getAsJsonObject();
                    for (Record s : records("ServiceMaster")) if (str(s.data, "ServiceID").equals(str(issue, "ServiceID"))) {
                        issue.addProperty("ServiceName", str(s.data, "ServiceName"));
                        // the amount charged: the service's unit price times the quantity issued, in the "€ " form the Price is sent in
                        try { issue.addProperty("TotalAmount", "€ " + Double.parseDouble(str(s.data, "Price")) * Integer.parseInt(str(issue, "Quantity").trim())); } catch (NumberFormatException ignored) { }
                    }
                    JsonObject by = findUser(str(issue, "UpdateBy"));
                    if (by != null) issue.addProperty("UpdatedBy", str(by, "DisplayName"));
                }
                return issued;
            }
            case "GetProgressReportRecord":
                return progressReports(op, request);
            case "SaveDailyReportVoid":
                return voidProgressReport(op, request);
            case "GetPettyCashHistory":
                return pettyCash(request);
            case "GetResidentDocument":
                return residentDocuments(op, request);
            case "GetWoundDressingRecord":
                return woundDressings(op, request);
            case "GetPatientBodyMap":
                return bodyMap(request);
            case "SavePettyCashExpense": {
                // the receipt sent (ReceiptEncryptedString: the file's Base64 text, encrypted as CryptLib does; FileExt its extension) is kept as
                // a file, which the expense's ReceiptURL names; an edit sends none, or the ReceiptURL back in its place: the receipt held stays
                String receipt = str(request, "ReceiptEncryptedString");
                request.remove("ReceiptEncryptedString");
                if (!receipt.isEmpty() && !receipt.startsWith("FileID=")) {
                    StoredFile f = new StoredFile(++nextId, "Receipt-" + nextId + str(request, "FileExt"), Base64.getMimeDecoder().decode(decrypt(receipt)), new JsonObject());
                    files.add(f);
                    request.addProperty("ReceiptURL", fileUrl(f));
                }
                return generic(op, request);
            }
            case "ResidentDashBoardRecord":
                return dashboard(request);
            case "GetResidentTimeLine":
                return timeline(request);
            case "SaveAlertAcknowledge":
                // The alerts named in AlertIDs ("701,702") are acknowledged: they leave the alert list.
                records(kindOf("GetAlertsList")).removeIf(r -> Arrays.asList(str(request, "AlertIDs").split(",")).contains(String.valueOf(r.id)));
                return generic(op, request);
            case "GetFoodChartRecord":
                return foodChart(request);
            case "GetLocationDietaryRecord":
                // the residents of the ward chosen (WardID); "All" (-1) lists every ward's
                if (longOf(request, "WardID") < 0) request.remove("WardID");
                return generic(op, request);
            case "GetMoodChartDetails":
            case "GetMoodChartHistory":
                return moodChart(op, request);
            case "GetMustNutritionalAssessmentRecord": {
                // a list row opens its assessment by RecordID (its MustNutritionalScoreID): the reply lists that one alone; 0 lists them all
                Reply must = generic(op, request);
                if (longOf(request, "RecordID") <= 0 || must.result == null || !must.result.isJsonObject()) return must;
                JsonArray named = new JsonArray();
                for (JsonElement e : must.result.getAsJsonObject().getAsJsonArray("MustNutritionalAssessment")) {
                    if (longOf(e.getAsJsonObject(), "MustNutritionalScoreID") == longOf(request, "RecordID")) named.add(e);
                }
                must.result.getAsJsonObject().add("MustNutritionalAssessment", named);
                // the weight the opened assessment's unplanned loss was measured from: that of the resident's assessment saved before it (none: 0)
                JsonObject before = new JsonObject();
                for (Record r : records(kindOf(op))) {
                    if (r.id == longOf(request, "RecordID")) break;
                    if (str(r.data, "ResidentRefNo").equalsIgnoreCase(str(request, "ResidentRefNo"))) before = r.data;
                }
                for (String f : new String[]{"LatestWeightInKg", "LatestWeightInLB"}) must.result.getAsJsonObject().addProperty(f, str(before, f).isEmpty() ? 0 : Double.parseDouble(str(before, f)));
                return must;
            }
            case "SaveMoodChart": {
                // a time added on the tablet is sent with ItemID 0: it is a new entry of the chart, with its own id from the stand-in's counter
                for (JsonElement e : request.has("Items") && request.get("Items").isJsonArray() ? request.getAsJsonArray("Items") : new JsonArray()) {
                    if (longOf(e.getAsJsonObject(), "ItemID") <= 0) e.getAsJsonObject().addProperty("ItemID", ++nextId);
                }
                // the entry (sent with its DateTime) joins the resident's chart of its day, which keeps its own date and time: the chart
                // the request names when it is of that day, else the resident's chart of that day; a day with none gets a new chart
                Record day = moodChartOf(str(request, "PatientReferenceNo"), str(request, "DateTime"), longOf(request, "RecordID"));
                request.addProperty("RecordID", day == null ? 0 : day.id);
                if (day != null) request.remove("DateTime");
                return generic(op, request);
            }
            case "UpdateBedSoreTurningRecord":
                return turningSchedule(op, request);
            case "GetRepositioningRecords": {
                // the reply's HistoryList: the entries of the resident's turns' histories (done and deferred), newest first, the last LastHistoryCount
                Reply turns = generic(op, request);
                List<JsonObject> history = new ArrayList<>();
                for (Record r : filtered(kindOf(op), request)) {
                    for (JsonElement e : r.data.has("HistoryList") ? r.data.getAsJsonArray("HistoryList") : new JsonArray()) history.add(e.getAsJsonObject());
                }
                history.sort((a, b) -> Long.compare(longOf(b, "RepositioningDetailID"), longOf(a, "RepositioningDetailID")));
                JsonArray last = new JsonArray();
                for (JsonObject h : history.subList(0, Math.min(history.size(), intOf(request, "LastHistoryCount")))) last.add(h.deepCopy());
                turns.result.getAsJsonObject().add("HistoryList", last);
                return turns;
            }
            case "SaveRepositioningRecord":
                // a reassign (Status S) changes only whom the turn is assigned to (ReAssignToStaffIDs); the status, blank positions and remarks it sends are not the turn's
                if ("S".equals(str(request, "Status"))) {
                    request.addProperty("AssignedToIDs", str(request, "ReAssignToStaffIDs"));
                    request.keySet().retainAll(Arrays.asList("TokenID", "ClientTypeID", "PatientReferenceNo", "TodoListID", "TaskDetailID", "AssignedToIDs"));
                }
                // a deferral (Status R) takes its status and moves the turn's due time by DeferredInMinutes; its reason (Remarks) is
                // an entry of the turn's history, the blank positions it sends are not the turn's. A turn done (Status D) is an entry
                // too, with the positions turned, its remarks and witnesses. Each entry has its own RepositioningDetailID, in the order filed.
                if ("R".equals(str(request, "Status")) || "D".equals(str(request, "Status"))) {
                    boolean done = "D".equals(str(request, "Status"));
                    for (Record r : records(kindOf(op))) {
                        if (!names(request, r)) continue;
                        JsonObject entry = new JsonObject();
                        entry.addProperty("RepositioningDetailID", ++nextId);
                        entry.addProperty("PreviousCurrentPositionID", intOf(done ? request : r.data, "CurrentPositionID"));
                        entry.addProperty("PreviousNextPositionID", intOf(done ? request : r.data, "NextPositionID"));
                        entry.addProperty("ScheduledDate", str(r.data, "DueDate"));
                        if (done) entry.addProperty("DateOfComplete", str(request, "DateOfAssessment"));
                        for (String w : new String[]{"WitnessName1", "WitnessName2", "WitnessName3"}) entry.addProperty(w, str(request, w));
                        entry.addProperty("Remarks", str(request, "Remarks"));
                        entry.addProperty("Status", str(request, "Status"));
                        entry.addProperty("UpdatedDate", str(request, "DateOfAssessment"));
                        entry.addProperty("UpdatedBy", str(caller, "DisplayName"));
                        JsonArray history = r.data.has("HistoryList") ? r.data.getAsJsonArray("HistoryList").deepCopy() : new JsonArray();
                        history.add(entry);
                        request.add("HistoryList", history);
                        if (!done) request.addProperty("DueDate", laterBy(str(r.data, "DueDate"), intOf(request, "DeferredInMinutes")));
                    }
                    if (!done) request.keySet().retainAll(Arrays.asList("TokenID", "ClientTypeID", "PatientReferenceNo", "TodoListID", "TaskDetailID", "Status", "DueDate", "HistoryList"));
                }
                return generic(op, request);
            case "UpdateTaskStatusAsDefered":
                // a deferred task is due DeferInMinutes after its due time
                for (Record r : records(kindOf(op))) {
                    if (names(request, r)) request.addProperty("TaskDueDate", laterBy(str(r.data, "TaskDueDate"), intOf(request, "DeferInMinutes")));
                }
                return generic(op, request);
            case "GetProgressRecord":
                return progressRecords(request);
            case "SaveProgressRecord":
                // a resident has one record a day: a save on a day already held adds its observations to that day's record
                for (Record r : filtered(kindOf(op), request)) {
                    if (!observedDay(str(r.data, "xmlDoc")).equals(observedDay(str(request, "xmlDoc")))) continue;
                    r.data.addProperty("xmlDoc", str(r.data, "xmlDoc") + str(request, "xmlDoc"));
                    return Reply.ok(new JsonPrimitive(r.id));
                }
                return generic(op, request);
            case "GetWeightMonitoringReport":
                return weightReport(request);
            case "GetVitalSignsReport":
                return vitalSignsReport(request);
            case "SaveLaundry":
                return laundry(request);
            case "GetLaundryVoucherDetail":
                return laundryVoucher(request);
            case "SaveHowDoIRecord": {
                // The reply's status says whether the article was kept as a draft (DR) or submitted (SB).
                Reply saved = generic(op, request);
                saved.message = "Y".equalsIgnoreCase(str(request, "IsDraft")) ? "DR" : "SB";
                return saved;
            }
            case "UpdateHandBookDocumentUserReader":
                // The reader named by HandBookReaderID has now read the document.
                request.addProperty("HandBookReaderFlag", "Y");
                return generic(op, request);
            case "SaveStaffHandBookDocumentUserRecord":
                return assignHandBook(request);
            case "SaveCRCAttendanceRecord":
            case "UpdateEarlyExitRecord":
                // A day care attendance row is named by its resident and day; the day (sent yyyy-MM-dd) is kept as the list reads it, dd-MM-yyyy.
                request.addProperty("AppointmentDate", dayCareDay(str(request, "AppointmentDate")));
                for (Record r : records(kindOf(op))) {
                    if (str(r.data, "PatientReferenceNo").equalsIgnoreCase(str(request, "PatientReferenceNo"))
                            && str(r.data, "AppointmentDate").equals(str(request, "AppointmentDate"))) request.addProperty("RecordID", r.id);
                }
                return generic(op, request);
            case "GetCRCAttendanceListRecord":
                return dayCareAttendance(request);
            case "SaveDoctorsAppointmentRequestRecord":
                return doctorAppointment(op, request);
            case "GetStaffList":
                return staffList();
            case "GetHowDoIMyDraftRecord": {
                // the caller's newest draft article (none: no Result), with the files uploaded for it as its Attachments (seed fileLinks: AttachmentURL)
                Record draft = null;
                for (Record r : records(kindOf(op))) if ("Y".equalsIgnoreCase(str(r.data, "IsDraft")) && str(r.data, "UpdateBy").equals(str(caller, "UserID"))) draft = r;
                if (draft == null) return Reply.ok(null);
                JsonObject o = draft.data.deepCopy();
                JsonArray files = new JsonArray();
                for (Record f : records(kindOf("HowDoIFileUpload"))) {
                    if (longOf(f.data, "HowDoIID") == draft.id) files.add(withDefaults(kindOf("HowDoIFileUpload"), f));
                }
                o.add("Attachments", files);
                return Reply.ok(o);
            }
            case "GetPRSBPersonDemoGraphics": {
                // the demographics with the resident's saved telephones, under the names tab 1 reads (the number encrypted, as the tab decrypts it)
                Reply demographics = generic(op, request);
                JsonArray phones = new JsonArray();
                for (Record r : ofResident(kindOf("SavePRSBPersonDemoGraphicTelephone"), str(request, "PatientReferenceNo"))) {
                    JsonObject phone = new JsonObject();
                    phone.addProperty("RecordID", r.id);
                    phone.addProperty("PhoneNumber", encrypt(str(r.data, "TelephoneNumber")));
                    phone.addProperty("PhoneTypeID", intOf(r.data, "NumberTypeID"));
                    phone.addProperty("PreferencePhoneNumber", intOf(r.data, "PreferenceNo"));
                    phones.add(phone);
                }
                demographics.result.getAsJsonObject().add("TelephoneList", phones);
                return demographics;
            }
            case "GetFallRiskDetails": {
                // the newest assessment and each one listed, on the seeded questions (number and wording), each with the answer it was saved with (by QuestionID)
                Reply falls = generic(op, request);
                JsonObject result = falls.result.getAsJsonObject();
                JsonArray questions = seed.getAsJsonObject("replyParts").getAsJsonObject(op).getAsJsonArray("QuestionAnswer");
                result.add("QuestionAnswer", withAnswers(questions, result.getAsJsonArray("QuestionAnswer")));
                for (JsonElement e : result.getAsJsonArray("History")) e.getAsJsonObject().add("QuestionAnswer", withAnswers(questions, e.getAsJsonObject().getAsJsonArray("QuestionAnswer")));
                return falls;
            }
            case "GetComplaintFeedbackList": {
                // the list shows the type by its name; the record keeps the lookup id the entry form selects it by
                Reply list = generic(op, request);
                JsonArray inCategory = new JsonArray();
                for (JsonElement e : list.result.getAsJsonObject().getAsJsonArray("History")) {
                    String name = nameOf(seed.getAsJsonArray("masterLookups"), longOf(e.getAsJsonObject(), "ComplaintFeedbackType"));
                    if (!name.isEmpty()) e.getAsJsonObject().addProperty("ComplaintFeedbackType", name);
                    // the category picked (Category) lists the records saved in it (ComplaintFeedbackCategory)
                    if (str(request, "Category").isEmpty() || str(request, "Category").equalsIgnoreCase(str(e.getAsJsonObject(), "ComplaintFeedbackCategory"))) inCategory.add(e);
                }
                list.result.getAsJsonObject().add("History", inCategory);
                return list;
            }
            case "GetComplaintFeedbackDetailsByID":
                return complaintDetails(request);
            case "IsCurrentUserHasWorkflowAccess":
                return workflowAccess(request);
            case "GetIncidentReportsRecord": {
                // each workflow's running number is the next after the highest reference number held with its prefix
                Reply list = generic(op, request);
                for (JsonElement w : list.result.getAsJsonObject().getAsJsonArray("WorkFlowmappingList")) {
                    String prefix = str(w.getAsJsonObject(), "Prefix");
                    long highest = 0;
                    for (Record r : records(kindOf(op))) {
                        String refNo = str(r.data, "IncidentReferenceNo");
                        if (!prefix.isEmpty() && refNo.startsWith(prefix) && refNo.substring(prefix.length()).matches("\\d+")) highest = Math.max(highest, Long.parseLong(refNo.substring(prefix.length())));
                    }
                    w.getAsJsonObject().addProperty("RunningNumber", String.format("%04d", highest + 1));
                }
                // a saved report is listed with its type by name (it was sent as the lookup id)
                for (JsonElement e : list.result.getAsJsonObject().getAsJsonArray("IncidentReportRecordList")) {
                    JsonObject report = e.getAsJsonObject();
                    if (!report.has("IncidentTypeName")) report.addProperty("IncidentTypeName", nameOf(seed.getAsJsonArray("masterLookups"), longOf(report, "IncidentTypeID")));
                }
                // the staff involved and witness pickers offer the users of the branch sent (0: the caller's)
                JsonObject ofBranch = new JsonObject();
                ofBranch.addProperty("BranchID", intOf(request, "BranchID") > 0 ? intOf(request, "BranchID") : intOf(user, "BranchID"));
                list.result.getAsJsonObject().add("UserList", users(ofBranch, false).result);
                // the injury type picker offers the injury types held
                JsonArray injuries = new JsonArray();
                for (Record r : records("InjuryType")) injuries.add(r.data.deepCopy());
                list.result.getAsJsonObject().add("InjuryTypeList", injuries);
                return list;
            }
            case "GetIncidentReportsDetails": {
                // the involved and witness lists were sent as comma lists of resident reference numbers and user ids; the details read
                // each as an object with its seeded (encrypted) name. The reviewer may be changed by the admin users, in their branches.
                Reply details = generic(op, request);
                for (JsonElement e : details.result.getAsJsonArray()) {
                    JsonObject report = e.getAsJsonObject();
                    for (String list : new String[]{"PersonInvolvedResidentsList", "WitnessedByResidentsList", "PersonInvolvedStaffsList", "WitnessedByStaffsList"}) {
                        JsonArray people = new JsonArray();
                        for (String id : str(report, list).split("\\s*,\\s*")) {
                            JsonObject person = new JsonObject();
                            if (list.endsWith("ResidentsList")) {
                                JsonObject byRef = new JsonObject();
                                byRef.addProperty("PatientReferenceNo", id);
                                for (JsonObject r : id.isEmpty() ? new ArrayList<JsonObject>() : matchingResidents(byRef)) {
                                    person.addProperty("ResidentReferenceNo", id);
                                    person.addProperty("ResidentName", encrypt(str(r, "PatientName")));
                                }
                            } else if (findUser(id) != null) {
                                person.addProperty("StaffId", id);
                                person.addProperty("StaffName", encrypt(str(findUser(id), "DisplayName")));
                            }
                            // a witness's signature: the file the save uploaded for the report under "RW_" or "SW_" and the witness's id
                            StoredFile sign = uploaded(String.valueOf(longOf(report, "IncidentReportID")), (list.endsWith("ResidentsList") ? "RW_" : "SW_") + id);
                            if (list.startsWith("WitnessedBy") && sign != null && person.size() > 0) person.addProperty("SignatureURL", fileUrl(sign));
                            if (person.size() > 0) people.add(person);
                        }
                        report.add(list, people);
                    }
                    // the "witnessed by others" signature: the file the save uploaded for the report under "OW_" and the name typed for that witness
                    StoredFile others = uploaded(String.valueOf(longOf(report, "IncidentReportID")), "OW_" + str(report, "WitnessedByOthersDetail").replace(" ", ""));
                    if (others != null) report.addProperty("WitnessedByOthersSignatureURL", fileUrl(others));
                    JsonArray rights = new JsonArray();
                    for (JsonElement u : seed.getAsJsonArray("users")) if ("Y".equals(str(u.getAsJsonObject(), "IsAdmin"))) {
                        JsonObject right = new JsonObject();
                        right.addProperty("ActiveStatus", "Y");
                        right.addProperty("BranchID", intOf(u.getAsJsonObject(), "BranchID"));
                        right.addProperty("StaffID", intOf(u.getAsJsonObject(), "UserID"));
                        rights.add(right);
                    }
                    report.add("FormAccessRightsForChangingReviewer", rights);
                    // the review comments saved for the report, each with its reviewer's (encrypted) name and its document (seed fileLinks)
                    JsonArray reviews = new JsonArray();
                    for (Record c : records(kindOf("SaveIncidentReportsReviewComments"))) if (longOf(c.data, "IncidentReportID") == longOf(report, "IncidentReportID")) {
                        JsonObject review = withDefaults(kindOf("SaveIncidentReportsReviewComments"), c);
                        review.addProperty("ReviewCommentByName", encrypt(str(findUser(str(review, "ReviewCommentByID")), "DisplayName")));
                        reviews.add(review);
                    }
                    report.add("IncidentReportReview", reviews);
                    // the injury answer and the risk ticks, sent Y or N (the injury none when not answered), read as Yes or No
                    for (String flag : new String[]{"IsInjury", "IsHistoryOfFall", "IsCurrentUTI", "IsLivingWithDementia", "IsMedications", "IsLivingWithParkinsons", "IsSensory", "IsWalking", "IsMobitlyRisk"}) {
                        report.addProperty(flag, str(report, flag).matches("(?i)Y|Yes") ? "Yes" : "No");
                    }
                }
                return details;
            }
            case "GetResidentList":
            case "GetAssignedResidentList": {
                // BranchID 0 is the caller's own branch (the incident entry, the resident picker given no branch); each resident by
                // reference and encrypted name, as the profile list reads them (a RAF category not given is null)
                JsonObject filter = new JsonObject();
                filter.addProperty("BranchID", intOf(request, "BranchID") > 0 ? intOf(request, "BranchID") : intOf(user, "BranchID"));
                JsonArray residents = new JsonArray();
                for (JsonObject r : matchingResidents(filter)) {
                    r.addProperty("ResidentReferenceNo", str(r, "PatientReferenceNo"));
                    r.addProperty("ResidentName", encrypt(str(r, "PatientName")));
                    if (str(r, "RAFCategory").isEmpty()) r.remove("RAFCategory");
                    residents.add(r);
                }
                return Reply.ok(residents);
            }
            case "GetMedicationDrugRoundResidentList":
                return drugRound(request);
            case "GetPatientMedicationsByDayForTab":
                return medicationsByDay(op, request);
            case "GetPatientMedicationsHistoryTab":
            case "GetPatientMedicationsHistoryByMedicationIDTab":
                return medicationHistory(op, request);
            case "GetReceivedBalanceMedicationHistory":
                return receivedBalance(request);
            case "SaveDoctorNotes":
                // the note is signed by a doctor's user name and password (none matches: 0, nothing saved); it is listed under her name
                for (Record d : records(kindOf("GetAllDoctorList"))) {
                    if (str(d.data, "DoctorUserName").equalsIgnoreCase(str(request, "DoctorUserName")) && str(d.data, "Password").equals(decrypt(str(request, "DoctorPassword")))) {
                        request.addProperty("NotesByDoctorName", str(d.data, "DoctorName"));
                        request.remove("DoctorPassword");
                        return generic(op, request);
                    }
                }
                return Reply.ok(new JsonPrimitive(0));
            case "GetAllDoctorList": {
                // the doctors, without the password each signs her notes with
                Reply doctors = generic(op, request);
                for (JsonElement d : doctors.result.getAsJsonArray()) d.getAsJsonObject().remove("Password");
                return doctors;
            }
            case "SaveMedicationReturnConfirmRecord":
                // the medicines confirmed as returned leave the return list; those to dispose of go to the disposal list
                for (JsonElement d : JsonParser.parseString(str(request, "ReturnMedicineDetails").isEmpty() ? "[]" : str(request, "ReturnMedicineDetails")).getAsJsonArray()) {
                    for (Record r : new ArrayList<>(records(kindOf("GetMedicationForReturnConfirmRecord")))) {
                        if (longOf(r.data, "MedicationConsumptionID") != longOf(d.getAsJsonObject(), "MedicationConsumptionID")) continue;
                        records(kindOf("GetMedicationForReturnConfirmRecord")).remove(r);
                        if ("Y".equalsIgnoreCase(str(d.getAsJsonObject(), "ToDisposeStatus"))) add(kindOf("GetMedicationForDisposalRecord"), r.data.deepCopy());
                    }
                }
                return generic(op, request);
            case "SaveMedicationForDisposalRecord": {
                // the medicines disposed of leave the disposal list; the disposal itself is kept apart from it
                for (JsonElement d : JsonParser.parseString(str(request, "DisposalMedicineDetails").isEmpty() ? "[]" : str(request, "DisposalMedicineDetails")).getAsJsonArray()) {
                    records(kindOf(op)).removeIf(r -> longOf(r.data, "MedicationConsumptionID") == longOf(d.getAsJsonObject(), "MedicationConsumptionID"));
                }
                return Reply.ok(new JsonPrimitive(add("MedicationDisposal", request.deepCopy()).id));
            }
            case "FetchShowerPlan": {
                // each plan with its room (the floor's shower room it names), floor and resident, as the shower list reads them
                Reply plans = generic(op, request);
                for (JsonElement e : plans.result.getAsJsonArray()) {
                    JsonObject plan = e.getAsJsonObject();
                    for (Record room : records(kindOf("GetShowerInFloor"))) {
                        if (longOf(room.data, "ShowerRoomID") != longOf(plan, "ShowerRoomID")) continue;
                        plan.add("ShowerRoom", room.data.deepCopy());
                        plan.addProperty("showerRoomName", str(room.data, "ShowerRoomName"));
                        plan.addProperty("showerFloor", str(room.data, "FloorName"));
                    }
                    JsonObject byRef = new JsonObject();
                    byRef.addProperty("PatientReferenceNo", str(plan, "ResidentRefNo"));
                    for (JsonObject r : str(plan, "ResidentRefNo").isEmpty() ? new ArrayList<JsonObject>() : matchingResidents(byRef)) plan.addProperty("ResidentName", str(r, "PatientName"));
                }
                return plans;
            }
            case "UpdateResidentSelectedMenus": {
                // the id of the choice saved, in the list of ids the reply model (SaveRecordReturnsListOfLong) reads
                JsonArray ids = new JsonArray();
                ids.add(generic(op, request).result);
                return Reply.ok(ids);
            }
            case "GetPlannedAndResidentBookingMenuListForDay": {
                // a resident's menu for the day: the meals the resident's newest choice of each meal type (UpdateResidentSelectedMenus) names are ordered
                Reply menus = generic(op, request);
                String day = str(request, "StartDate").length() >= 10 ? str(request, "StartDate").substring(0, 10) : "";
                for (JsonElement plan : menus.result.getAsJsonArray()) {
                    boolean chosen = false;
                    for (JsonElement d : plan.getAsJsonObject().has("MenuDetail") ? plan.getAsJsonObject().getAsJsonArray("MenuDetail") : new JsonArray()) {
                        JsonObject meal = d.getAsJsonObject();
                        Record choice = null;
                        for (Record c : records(kindOf("UpdateResidentSelectedMenus"))) {
                            if (!str(request, "ResidentRefNo").isEmpty() && str(c.data, "ResidentRefNo").equalsIgnoreCase(str(request, "ResidentRefNo"))
                                    && longOf(c.data, "MealTypeID") == longOf(meal, "MealTypeID") && str(c.data, "MenuDate").startsWith(day)) choice = c;
                        }
                        JsonElement orders = choice == null ? new JsonArray() : JsonParser.parseString(str(choice.data, "MenuOrderDetail").isEmpty() ? "[]" : str(choice.data, "MenuOrderDetail"));
                        for (JsonElement o : orders.getAsJsonArray()) {
                            if (!str(o.getAsJsonObject(), "MenuPlannerDetailID").equals(str(meal, "MealPlannerDetailID"))) continue;
                            meal.addProperty("IsOrdered", 1);
                            meal.addProperty("OrderID", choice.id);
                            for (String f : new String[]{"MealOrderedQty", "IsTaken", "Feedback"}) if (o.getAsJsonObject().has(f)) meal.add(f, o.getAsJsonObject().get(f).deepCopy());
                            chosen = true;
                        }
                    }
                    if (chosen) plan.getAsJsonObject().addProperty("isResidentSelected", true);
                }
                return menus;
            }
            case "SaveMedicationAuditReviewRecord":
                // the review's date and reviewer, and the name of whom a failed review's action is assigned to, as the history reads them
                request.addProperty("AuditReviewDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                request.addProperty("AuditReviewedByName", encrypt(str(caller, "DisplayName")));
                return generic(op, request);
            case "SaveAuditActionRecord":
                request.addProperty("AssignToName", encrypt(str(findUser(str(request, "ReAssignToUserID")), "DisplayName")));
                return generic(op, request);
            case "GetStaffTrainingDetailRecord":
                return staffTraining(request);
            case "GetStaffMyTrainingRecord":
                return myTraining();
            case "SaveStaffTrainingRecord":
            case "ResetStaffTrainingRecord":
            case "RemoveStaffTrainingRecord":
                return saveStaffTraining(op, request);
            case "GetHealthSafetyChecklist":
                return healthSafetyChecklist(request);
            case "GetHealthSafetyHistory":
                return healthSafetyHistory(request);
            case "GetStaffDynamicFormRecords":
                return staffForm(request);
            case "GetDynamicFormBuilderRecords2":
                return formBuilder(op, request);
            case "GetResidentOfTheDayDetails": {
                // the record asked for on the seeded questions, each with the answer it was saved with (its Items, by QuestionID); RecordID 0: the questions alone, for a new one
                JsonObject details = longOf(request, "RecordID") > 0 ? generic(op, request).result.getAsJsonObject() : withParts(op, new JsonObject());
                for (JsonElement section : details.getAsJsonArray("DynamicItems")) {
                    for (JsonElement question : section.getAsJsonObject().getAsJsonArray("Items")) {
                        for (JsonElement item : details.has("Items") ? details.getAsJsonArray("Items") : new JsonArray()) {
                            if (longOf(item.getAsJsonObject(), "QuestionID") == longOf(question.getAsJsonObject(), "QuestionID")) question.getAsJsonObject().add("AnswerItem", item.getAsJsonObject().get("AnswerItem").deepCopy());
                        }
                    }
                }
                return Reply.ok(details);
            }
            case "GetPersonalDetailsByID": {
                // with no belongings held, the one row the list reads "none" from (PersonalMasterLookUpID 0), with the code and label of the kind's records
                Reply details = generic(op, request);
                JsonArray items = details.result.getAsJsonObject().getAsJsonArray("PersonalBelongingsItem");
                if (items.size() == 0) items.add(withDefaults(kindOf(op), new Record(0, "PersonalBelongingsItemID", new JsonObject())));
                return details;
            }
            case "GetHandOverNotesRecord":
                return handOverNotes(request);
            case "UpdateHandOverNotesReadDoneFlagRecord":
                // the detail (a saved HandOverNotes record) as read and/or done
                for (Record r : records("HandOverNotes")) {
                    if (r.id != longOf(request, "HandOverNotesDetailID")) continue;
                    r.data.addProperty("ReadFlag", str(request, "ReadFlag"));
                    r.data.addProperty("DoneFlag", str(request, "DoneFlag"));
                }
                return Reply.ok(new JsonPrimitive(true));
            case "SaveDynamicFormRecord":
                // A staff form (it says whom the assessment was done for) is kept with its form's history.
                if (request.has("AssessmentDoneFor")) return Reply.ok(new JsonPrimitive(add("StaffDynamicFormRecord", request.deepCopy()).id));
                return generic(op, request);
            case "GetCalendarEventMemberList":
            case "GetCalendarEventAttendedMemberList":
                return eventMembers(op, request);
            case "FetchAvailableSlotForShowerPlan":
                return showerSlots(request);
            case "FetchShowerPlannedDates": {
                // the days of the shower plans held, as the month view marks them
                JsonArray days = new JsonArray();
                for (Record r : filtered(kindOf("FetchShowerPlan"), request)) if (r.data.has("showerDateTime") && !days.contains(r.data.get("showerDateTime"))) days.add(r.data.get("showerDateTime"));
                return Reply.ok(days);
            }
            case "GetPatientPersonalCareActivityRecord2":
                return personalCare2(request);
            case "SaveDeletePersonalCareActivityRecord2": {
                // the saved tick named by ActivityDetailIDV2 (0: every tick of the activity item) leaves the month view
                long tick = longOf(request, "ActivityDetailIDV2");
                boolean gone = records("PersonalCareActivityRecord2").removeIf(r -> str(r.data, "PatientReferenceNo").equalsIgnoreCase(str(request, "PatientReferenceNo"))
                        && intOf(r.data, "ActivityItemID") == intOf(request, "ActivityItemID") && (tick == 0 || r.id == tick));
                return Reply.ok(new JsonPrimitive(gone ? 1 : 0));
            }
            case "GetFluidBalanceRecord": {
                // the resident's newest daily intake target saved (SaveFluidBalanceIntakeTarget) is the one read, in the server's decimal form
                Reply fluid = generic(op, request);
                List<Record> targets = filtered(kindOf("SaveFluidBalanceIntakeTarget"), request);
                if (targets.isEmpty() || !fluid.result.isJsonObject()) return fluid;
                Record target = targets.get(targets.size() - 1);
                JsonObject row = new JsonObject();
                row.addProperty("IntakeID", target.id);
                row.addProperty("DailyIntakeTarget", longOf(target.data, "DailyIntakeTarget") + ".00");
                row.addProperty("DailyIntakeTime", str(target.data, "DailyIntakeTime"));
                row.addProperty("ActiveStatus", "OK");
                row.addProperty("SequenceNo", 1);
                JsonArray rows = new JsonArray();
                rows.add(row);
                fluid.result.getAsJsonObject().add("PatientDailyInTakeTarget", rows);
                fluid.result.getAsJsonObject().addProperty("InputTargetInML", String.valueOf(longOf(target.data, "DailyIntakeTarget")));
                return fluid;
            }
            case "GetCognitivelyImpairedPainAssessmentRecord": {
                // of a resident's saved assessments only the newest is the latest one (the screen opens on it)
                Reply pain = generic(op, request);
                JsonObject byRef = new JsonObject();
                byRef.addProperty("PatientReferenceNo", str(request, "PatientReferenceNo"));
                List<Record> all = filtered(kindOf(op), byRef);
                String newest = all.isEmpty() ? "" : String.valueOf(all.get(all.size() - 1).id);
                for (JsonElement e : pain.result.getAsJsonObject().getAsJsonArray("AssessmentList")) {
                    e.getAsJsonObject().addProperty("IsTheLatestAssessment", newest.equals(str(e.getAsJsonObject(), "AssessmentID")) ? "Y" : "N");
                }
                return pain;
            }
            case "GetRoleIDDetails": {
                // the seeded roles, as the role pickers (alert by role) read them
                JsonArray roles = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("roles")) {
                    JsonObject role = new JsonObject();
                    role.addProperty("Roleid", intOf(e.getAsJsonObject(), "RoleID"));
                    role.addProperty("Rolename", str(e.getAsJsonObject(), "RoleName"));
                    roles.add(role);
                }
                JsonObject result = new JsonObject();
                result.add("RoleidList", roles);
                return Reply.ok(result);
            }
            case "SaveGeneralRiskAssessment2":
            case "GetGeneralRiskAssessment2List":
            case "GetGeneralRiskAssessment2SubHistory":
                return generalRisk2(op, request);
            case "GetChokingRecord": {
                // the name picker of a "No" assessment: the staff of the caller's branch and the seeded external resources (the
                // calendar's members of type 3), each by ResourceID and ResourceName
                Reply choking = generic(op, request);
                JsonArray staff = new JsonArray();
                for (JsonElement e : users(user, false).result.getAsJsonArray()) {
                    JsonObject s = new JsonObject();
                    s.addProperty("ResourceID", intOf(e.getAsJsonObject(), "UserID"));
                    s.addProperty("ResourceName", str(e.getAsJsonObject(), "UserDisplayName"));
                    staff.add(s);
                }
                JsonArray external = new JsonArray();
                for (Record r : records("CalendarEventMember")) if (intOf(r.data, "EventMemberType") == 3) {
                    JsonObject s = new JsonObject();
                    s.addProperty("ResourceID", intOf(r.data, "MemberID"));
                    s.addProperty("ResourceName", str(r.data, "MemberName"));
                    external.add(s);
                }
                choking.result.getAsJsonObject().add("StaffList", staff);
                choking.result.getAsJsonObject().add("ExternalResourceList", external);
                return choking;
            }
            case "GetIndividualiseAssessmentRecord": {
                // the pre-saved details are the resident's own: what the newest assessment saved for the resident carries under
                // the same names (the reason for referral as ReasonReferralSaved, the box the form shows it in), the newest GAF
                // score, the admission date, age and gender
                Reply individual = generic(op, request);
                JsonObject byRef = new JsonObject();
                byRef.addProperty("PatientReferenceNo", str(request, "PatientReferenceNo"));
                JsonObject details = new JsonObject();
                List<Record> saved = ofResident(kindOf(op), str(request, "PatientReferenceNo"));
                JsonObject last = saved.isEmpty() ? new JsonObject() : saved.get(saved.size() - 1).data;
                for (String f : new String[]{"JusticeSystemInvolvement", "HistoryOfSubstanceAbuse", "PastOrCurrentAttempts", "PresentingProblem", "Race", "Religion", "Subsidy",
                        "SubsidyBeforeDeviation", "StartDate", "EndDate", "ReasonForDeviation", "PrimaryLanguage", "FamilyHistory", "DevelopmentHistorySignificantLifeEvents",
                        "PersonalSupportNetworkHistory", "EducationLevel"}) details.addProperty(f, str(last, f));
                details.addProperty("ResonForReferral", str(last, "ReasonReferralSaved"));
                List<Record> gaf = ofResident(kindOf("SaveGAFForm"), str(request, "PatientReferenceNo"));
                details.addProperty("GAFScore", gaf.isEmpty() ? "" : str(gaf.get(gaf.size() - 1).data, "GAFCode"));
                for (JsonObject resident : matchingResidents(byRef)) {
                    details.addProperty("AdmissionToProgramme", str(resident, "AdmissionDate").length() >= 10 ? str(resident, "AdmissionDate").substring(0, 10) : "");
                    details.addProperty("Age", str(resident, "PatientAge"));
                    details.addProperty("Gender", str(resident, "Gender"));
                }
                individual.result.getAsJsonObject().add("PreSavedData", details);
                // a row names its next reviewer by user name, as the list looks the name up (the save sends the user id)
                for (String list : new String[]{"IndividualiseList", "IndividualiseDraftList"}) {
                    for (JsonElement e : individual.result.getAsJsonObject().getAsJsonArray(list)) {
                        JsonObject reviewer = findUser(str(e.getAsJsonObject(), "NextReviewBy"));
                        if (reviewer != null) e.getAsJsonObject().addProperty("NextReviewBy", str(reviewer, "UserName"));
                    }
                }
                return individual;
            }
            case "GetIndividualiseAssessmentRecordDetails":
                // with the documents uploaded under the assessment's FileGUID (seed fileLists)
                return Reply.ok(withFileLists(op, generic(op, request).result.getAsJsonObject()));
            case "GetPostFallMonitoringDetails":
            case "GetNeurologicalObservationChartDetails":
                return chartSchedule(op, request);
            case "SubmitPBSPKZ": {
                // the submitted review makes the resident's PBS plan (the newest saved) active
                List<Record> plans = ofResident(kindOf("SavePBSPKZ"), str(request, "PatientReferenceNo"));
                for (String f : new String[]{"ActiveStatus", "Status"}) if (!plans.isEmpty()) plans.get(plans.size() - 1).data.addProperty(f, "Y");
                return generic(op, request);
            }
            case "GetPBSPKZDetails":
            case "GetPBSPKZHistory": {
                // who saved the plan last and when: the details read the user's id, the history rows the user's name
                Reply plan = generic(op, request);
                if (plan.result == null || !plan.result.isJsonObject()) return plan;
                JsonObject result = plan.result.getAsJsonObject();
                List<JsonElement> rows = new ArrayList<>();
                if (result.has("HistoryList")) result.getAsJsonArray("HistoryList").forEach(rows::add); else rows.add(result);
                for (JsonElement e : rows) {
                    JsonObject row = e.getAsJsonObject();
                    if (!row.has("UpdateBy")) continue;
                    if (result.has("HistoryList")) row.addProperty("UpdatedBy", str(findUser(str(row, "UpdateBy")), "DisplayName"));
                    else row.addProperty("UpdatedBy", longOf(row, "UpdateBy"));
                    row.addProperty("UpdatedDate", str(row, "UpdateDate"));
                }
                return plan;
            }
            case "GetCarePlanForDailyReport":
            case "GetDailyReportAutoNotes":
                return dailyReportNotes(op, request);
            case "GetBowelMovementChart": {
                // the resident's stools saved as output (Bristol type in BristolChart) from FromDate to ToDate; the legend is the seeded Bristol types
                JsonArray types = seed.getAsJsonObject("replyParts").getAsJsonObject("GetFluidBalanceRecord").getAsJsonArray("BristolMaster");
                JsonArray legends = new JsonArray();
                for (JsonElement t : types) {
                    JsonObject legend = new JsonObject();
                    legend.addProperty("BowelLegends", str(t.getAsJsonObject(), "LookupName") + " " + str(t.getAsJsonObject(), "LookupDescription") + "\n");
                    legends.add(legend);
                }
                String from = str(request, "FromDate").length() >= 10 ? str(request, "FromDate").substring(0, 10) : "";
                String to = str(request, "ToDate").length() >= 10 ? str(request, "ToDate").substring(0, 10) + "~" : "~";
                JsonArray stools = new JsonArray();
                for (Record r : filtered(kindOf("SaveFluidBalanceRecord"), request)) {
                    String day = str(r.data, "ReportDateTime");
                    if (!"OUT".equalsIgnoreCase(str(r.data, "IntakeOutputFlag")) || longOf(r.data, "BristolChart") <= 0 || day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
                    JsonObject stool = new JsonObject();
                    stool.addProperty("sBowelDate", day);
                    stool.addProperty("BowelDate", day);
                    for (JsonElement t : types) if (longOf(t.getAsJsonObject(), "LookupID") == longOf(r.data, "BristolChart")) stool.addProperty("BristolType", str(t.getAsJsonObject(), "LookupName"));
                    stool.addProperty("FluidType", str(r.data, "FluidTypeName"));
                    stool.addProperty("Remarks", str(r.data, "Remarks"));
                    stool.addProperty("Status", "Y".equalsIgnoreCase(str(r.data, "SampleTaken")) ? "Sample taken" : "");
                    stools.add(stool);
                }
                JsonObject chart = new JsonObject();
                chart.add("BowelMovementChartList", stools);
                chart.add("BowelLegendsList", legends);
                return Reply.ok(chart);
            }
            case "GetWaterLowPressureAssessmentRecord": {
                // RecordID -1: the resident's saved assessments; 0: a new one, the item template (the seeded record with no
                // resident); another: that assessment, with the template's items and the options saved for it ticked
                Reply waterlow = generic(op, request);
                JsonObject template = null;
                for (Record r : records(kindOf(op))) if (!r.data.has("ResidentRefNo")) template = r.data;
                JsonArray rows = new JsonArray();
                for (JsonElement e : waterlow.result.getAsJsonObject().getAsJsonArray("WaterLowPressure")) {
                    JsonObject row = e.getAsJsonObject();
                    if (longOf(request, "RecordID") == 0 ? row.has("ResidentRefNo") : !row.has("ResidentRefNo")) continue;
                    if (!row.has("ResidentRefNo")) row.addProperty("RecordID", 0);
                    if (row.has("ResidentRefNo") && template != null) {
                        JsonArray items = template.getAsJsonArray("ItemsDC").deepCopy();
                        String saved = str(row, "GeneralQuestionList");
                        for (JsonElement a : saved.startsWith("[") ? JsonParser.parseString(saved).getAsJsonArray() : new JsonArray()) {
                            for (JsonElement item : items) for (JsonElement o : item.getAsJsonObject().getAsJsonArray("OptionsDC")) {
                                if (longOf(o.getAsJsonObject(), "OptionID") == longOf(a.getAsJsonObject(), "OptionID") && "Y".equalsIgnoreCase(str(a.getAsJsonObject(), "ActiveStatus"))) o.getAsJsonObject().addProperty("IsOptionHadSelected", "Y");
                            }
                        }
                        row.add("ItemsDC", items);
                    }
                    rows.add(row);
                }
                waterlow.result.getAsJsonObject().add("WaterLowPressure", rows);
                return waterlow;
            }
            case "GetConsentPhotography": {
                // a RecordID names one consent (the rows carry it as Record_id); who saved each and when: seed "recordDefaults"
                Reply consent = generic(op, request);
                JsonArray rows = new JsonArray();
                for (JsonElement e : consent.result.getAsJsonObject().getAsJsonArray("GetConsentPhotography")) {
                    if (longOf(request, "RecordID") <= 0 || longOf(e.getAsJsonObject(), "Record_id") == longOf(request, "RecordID")) rows.add(e);
                }
                consent.result.getAsJsonObject().add("GetConsentPhotography", rows);
                return consent;
            }
            case "GetSafeGuardAssessmentRecord":
            case "GetSelfAdminMedicineRecord":
                return questionForm(op, request);
            case "SaveDynamicCarePlanConsentRecord":
            case "SaveDynamicCarePlanBatchConsentRecord":
            case "SaveResidentCarePlanConsentRecord":
            case "SaveResidentPCPConsentRecord":
                return carePlanConsent(op, request);
            case "SaveDynamicCarePlanReviewRecord":
            case "SaveResidentCarePlanReviewRecord":
                return carePlanReview(op, request);
            case "GetDynamicCarePlanRecord":
                return dynamicCarePlans(op, request);
            case "GetCarePlanSummary":
                return carePlanSummary(request);
            case "GetAssessmentFormSummary":
                return formSummary(request);
            case "GetTransitionPlanRecord": {
                // each plan carries the agencies it was referred to (saved by SaveTransitionPlanReferredTo under its TransitionRecordID)
                Reply plans = generic(op, request);
                for (JsonElement plan : plans.result.getAsJsonObject().getAsJsonArray("TransitionList")) {
                    plan.getAsJsonObject().add("AgenciesReferredListDetails", referredTo(longOf(plan.getAsJsonObject(), "RecordID")));
                }
                return plans;
            }
            case "SaveTransitionPlanReferredTo": {
                // a referral's save answers with its plan's referrals
                Reply saved = generic(op, request);
                saved.result.getAsJsonObject().add("AgenciesReferredListDetails", referredTo(longOf(request, "TransitionRecordID")));
                return saved;
            }
            case "GetSupportPlanUserListRecord": {
                // a support plan's people are picked from the caller's branch staff, in the support plan's user model
                JsonArray staff = users(user, false).result.getAsJsonArray();
                for (JsonElement e : staff) {
                    e.getAsJsonObject().addProperty("Username", str(e.getAsJsonObject(), "UserName"));
                    e.getAsJsonObject().addProperty("UserPhotoURL", "");
                    e.getAsJsonObject().addProperty("IsInStaff", true);
                    e.getAsJsonObject().addProperty("IsInExternalResource", false);
                }
                JsonObject people = new JsonObject();
                people.add("UserList", staff);
                return Reply.ok(people);
            }
            case "SubmitForgotUserName":
            case "SubmitForgotPassword": {
                // A reminder is filed only for a seeded user: the one of the e-mail sent (and of the user name, when sent too).
                JsonObject known = str(request, "Email").isEmpty() ? findUser(str(request, "UserName")) : userByEmail(str(request, "Email"));
                if (known == null || !str(request, "UserName").isEmpty() && !str(request, "UserName").equalsIgnoreCase(str(known, "UserName"))) {
                    return Reply.fail("E001", "No user with this e-mail or user name");
                }
                return generic(op, request);
            }
            case "SaveUserLockPinRecord": {
                // The user's new PIN (sent encrypted): later logins hand it out and no longer ask for a change.
                JsonObject owner = findUser(str(request, "UserID"));
                if (owner == null || decrypt(str(request, "LockPin")).isEmpty()) {
                    return Reply.fail("E004", "Unknown user or empty PIN");
                }
                owner.addProperty("PINNumber", decrypt(str(request, "LockPin")));
                owner.addProperty("IsPinChanged", "Y");
                return Reply.ok(new JsonPrimitive(longOf(owner, "UserID")));
            }
            case "SaveRemoteWipeDoneStatus":
                // The device is wiped: its flag is cleared and the done status filed.
                device(str(request, "DeviceIdentifier")).addProperty("RemoteWipeActivated", "N");
                return generic(op, request);
            case "GetMyScheduleRecord":
                return myShifts(op, request);
            default:
                if (op.startsWith("UploadFile")) {
                    return soapUpload(request);
                }
                return generic(op, request);
        }
    }

    // ---- login, session, app info, permissions, device --------------------------------------

    private Reply login(JsonObject request) {
        // A device whose remote wipe is set (seed "devices") is refused, with the flag that has the app wipe it; the app
        // reads nothing else from such a refusal (its Message codes name other refusals), so it carries no code.
        String wipe = str(device(str(request, "DeviceID")), "RemoteWipeActivated");
        if ("Y".equalsIgnoreCase(wipe)) {
            Reply refused = Reply.fail("", "");
            refused.status.addProperty("RemoteWipeActivated", wipe);
            return refused;
        }
        String userName = str(request, "UserName");
        String password = decrypt(str(request, "Password"));
        // single sign-on (appInfo EnableSSOFeature Y): the account the sign-in service vouched for comes by its e-mail, with no password
        boolean sso = password.isEmpty() && "Y".equalsIgnoreCase(str(seed.getAsJsonObject("appInfo"), "EnableSSOFeature"));
        JsonObject user = sso ? userByEmail(userName) : findUser(userName);
        if (user == null || !sso && (!userName.equalsIgnoreCase(str(user, "UserName")) || password.isEmpty() || !password.equals(str(user, "Password")))) {
            return Reply.fail("E001", "Invalid Username or Password");
        }
        if ("N".equalsIgnoreCase(str(user, "IsActive"))) {
            return Reply.fail("E001IA", "User is deactivated");
        }
        // A user with an OTP has two-factor login: E012 until the login is sent again as OTP-verified.
        if (!str(user, "OTP").isEmpty() && !str(request, "IsOTPVerified").matches("(?i)Y|true")) {
            Reply twoFactor = Reply.fail("E012", "Two factor authentication required");
            twoFactor.status.addProperty("AuthenticationCode", str(user, "AuthenticationCode"));
            twoFactor.status.addProperty("RequestIdentifier", str(user, "TwoFactorMethod"));
            return twoFactor;
        }
        String token = session(user);

        JsonObject branch = branch(intOf(user, "BranchID"));
        JsonObject lu = new JsonObject();
        lu.addProperty("UserID", str(user, "UserID"));
        lu.addProperty("UserName", encrypt(str(user, "UserName")));
        lu.addProperty("DisplayName", encrypt(str(user, "DisplayName")));
        lu.addProperty("EmailAddress", str(user, "EmailAddress").isEmpty() ? "" : encrypt(str(user, "EmailAddress")));
        lu.addProperty("MobileNumber", str(user, "MobileNumber"));
        for (String flag : new String[]{"IsPasswordChanged", "IsPinChanged", "IsLegalApproved", "IsConsentApproved"}) {
            lu.addProperty(flag, user.has(flag) ? str(user, flag) : "Y");
        }
        lu.addProperty("LegalText", str(seed.getAsJsonObject("organization"), "LegalText"));
        lu.addProperty("ConsentText", str(seed.getAsJsonObject("organization"), "ConsentText"));
        lu.addProperty("UserBranchID", str(user, "BranchID"));
        lu.addProperty("UserOrganizationID", str(seed.getAsJsonObject("organization"), "OrganizationID"));
        lu.addProperty("UserRoleID", str(user, "RoleID"));
        lu.addProperty("OrganizationName", str(seed.getAsJsonObject("organization"), "OrganizationName"));
        lu.addProperty("UserLockPin", str(user, "PINNumber"));
        for (String flag : new String[]{"IsAccessResidentByLocation", "IsAccessResidentByRFID", "ShowLocationView", "IsFacialAuthenticationRequired"}) {
            lu.addProperty(flag, user.has(flag) ? str(user, flag) : "N");
        }
        lu.addProperty("BranchID", str(user, "BranchID"));
        JsonArray labels = new JsonArray();
        JsonObject loginLabels = seed.getAsJsonObject("loginLabels");
        for (Map.Entry<String, JsonElement> e : loginLabels.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("LabelCode", e.getKey());
            entry.addProperty("LabelText", e.getValue().getAsString());
            labels.add(entry);
        }
        lu.add("MasterLabelSettingLst", labels);
        if (branch != null) {
            lu.addProperty("BranchName", str(branch, "BranchName"));
        }
        JsonObject result = new JsonObject();
        result.add("LoginUser", lu);
        Reply reply = Reply.ok(result);
        reply.message = token;
        return reply;
    }

    /** A new session of the user; its token. */
    private String session(JsonObject user) {
        byte[] raw = new byte[16];
        random.nextBytes(raw);
        StringBuilder token = new StringBuilder();
        for (byte b : raw) {
            token.append(String.format("%02x", b & 0xff));
        }
        sessions.put(token.toString(), user);
        return token.toString();
    }

    /**
     * Face login: the user whose seed "FacePicture" names a held file showing the same picture as the one sent
     * (the app re-saves the camera picture as a JPEG, so the two are compared as pictures: see {@link #sameFace})
     * gets a session, answered as the face login dialog reads it (the token as Status.Message, the user as the
     * Result list's entry); any other picture is refused.
     */
    private Reply face(byte[] picture) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            for (StoredFile f : files) {
                if (str(user, "FacePicture").isEmpty() || !f.name.equals(str(user, "FacePicture")) || !sameFace(f.bytes, picture)) continue;
                JsonObject found = new JsonObject();
                found.addProperty("UserID", intOf(user, "UserID"));
                found.addProperty("UserName", encrypt(str(user, "UserName")));
                found.addProperty("DisplayName", encrypt(str(user, "DisplayName")));
                found.addProperty("EmailAddress", encrypt(str(user, "EmailAddress")));
                found.addProperty("MobileNumber", str(user, "MobileNumber"));
                found.addProperty("UserBranchID", intOf(user, "BranchID"));
                found.addProperty("UserRoleID", intOf(user, "RoleID"));
                found.addProperty("UserOrganizationID", intOf(seed.getAsJsonObject("organization"), "OrganizationID"));
                found.addProperty("OrganizationName", str(seed.getAsJsonObject("organization"), "OrganizationName"));
                found.addProperty("UserLockPin", str(user, "PINNumber"));
                JsonArray result = new JsonArray();
                result.add(found);
                Reply reply = Reply.ok(result);
                reply.message = session(user);
                return reply;
            }
        }
        return Reply.fail("E001", "Face not recognised");
    }

    /**
     * Two pictures show the same face when, decoded and each shrunk to an 8 x 8 grid of average colours, their
     * colours differ by 12 of 255 or less on average (a JPEG re-save moves a picture's colours by a few steps).
     */
    private static boolean sameFace(byte[] a, byte[] b) {
        int[] x = faceGrid(a), y = faceGrid(b);
        if (x == null || y == null) return false;
        long difference = 0;
        for (int i = 0; i < x.length; i++) difference += Math.abs(x[i] - y[i]);
        return difference <= 12L * x.length;
    }

    /** A picture's 8 x 8 grid of average red, green and blue (null: not a picture). */
    private static int[] faceGrid(byte[] picture) {
        java.awt.image.BufferedImage image;
        try {
            image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(picture));
        } catch (java.io.IOException e) {
            return null;
        }
        if (image == null) return null;
        long[] sums = new long[8 * 8 * 3];
        int[] counts = new int[8 * 8];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int cell = y * 8 / image.getHeight() * 8 + x * 8 / image.getWidth(), rgb = image.getRGB(x, y);
                sums[cell * 3] += rgb >> 16 & 0xff;
                sums[cell * 3 + 1] += rgb >> 8 & 0xff;
                sums[cell * 3 + 2] += rgb & 0xff;
                counts[cell]++;
            }
        }
        int[] grid = new int[sums.length];
        for (int i = 0; i < grid.length; i++) grid[i] = (int) (sums[i] / Math.max(1, counts[i / 3]));
        return grid;
    }

    /** The device's row of seed "devices" (DeviceIdentifier, RemoteWipeActivated), added with the flag N when not seeded. */
    private JsonObject device(String identifier) {
        if (!seed.has("devices")) seed.add("devices", new JsonArray());
        for (JsonElement e : seed.getAsJsonArray("devices")) {
            if (identifier.equals(str(e.getAsJsonObject(), "DeviceIdentifier"))) return e.getAsJsonObject();
        }
        JsonObject row = new JsonObject();
        row.addProperty("DeviceIdentifier", identifier);
        row.addProperty("RemoteWipeActivated", "N");
        seed.getAsJsonArray("devices").add(row);
        return row;
    }

    /** A second user confirms an action with user name and password (sent as typed or encrypted). */
    private Reply endorsement(JsonObject request) {
        JsonObject user = findUser(str(request, "UserName"));
        if (user != null && caller != null && str(user, "UserID").equals(str(caller, "UserID"))) {
            return Reply.fail("E003", "The same person cannot endorse");
        }
        boolean ok = user != null && !str(user, "Password").isEmpty()
                && str(user, "Password").equals(decrypt(str(request, "Password")));
        JsonObject result = new JsonObject();
        result.addProperty("UserID", ok ? intOf(user, "UserID") : 0);
        result.addProperty("UserName", ok ? str(user, "UserName") : "");
        result.addProperty("UserDisplayName", ok ? str(user, "DisplayName") : "");
        result.addProperty("AuthenticationStatus", ok ? "Y" : "N");
        return Reply.ok(result);
    }

    private Reply changePassword(JsonObject request) {
        JsonObject user = findUser(str(request, "UserID"));
        if (user == null) {
            return Reply.fail("E001", "Unknown user");
        }
        String password = decrypt(str(request, "NewPassWord"));
        if (password.isEmpty()) {
            return Reply.fail("E003", "Empty password");
        }
        user.addProperty("Password", password);
        user.addProperty("IsPasswordChanged", "Y");
        return Reply.ok(new JsonPrimitive(longOf(user, "UserID")));
    }

    /** The user's current code: RequestOTP answers the codes as a list of strings, RequestEmailOTP the code as a number. */
    private Reply otp(String op, JsonObject request) {
        JsonObject user = findUser(str(request, "UserName"));
        if (user == null || str(user, "OTP").isEmpty()) {
            return Reply.fail("E001", "Unknown user");
        }
        if (op.equals("RequestEmailOTP")) {
            return Reply.ok(new JsonPrimitive(longOf(user, "OTP")));
        }
        JsonArray codes = new JsonArray();
        codes.add(str(user, "OTP"));
        return Reply.ok(codes);
    }

    private boolean noToken(String op) {
        JsonArray more = seed.getAsJsonArray("noToken");
        return NO_TOKEN.contains(op) || (more != null && more.contains(new JsonPrimitive(op)));
    }

    private Reply appInfo() {
        JsonObject info = seed.getAsJsonObject("appInfo").deepCopy();
        info.addProperty("ServerDateTimeNow", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return Reply.ok(info);
    }

    /** The user's role features, grouped by menu module (TABL_G_* general, TABL_R_* resident). */
    private Reply permissions(JsonObject user) {
        JsonObject role = role(user);
        JsonArray general = new JsonArray();
        JsonArray resident = new JsonArray();
        if (role != null) {
            Set<String> allowed = new HashSet<>();
            JsonElement features = role.get("Features");
            boolean all = features.isJsonPrimitive() && "*".equals(features.getAsString());
            if (!all) {
                for (JsonElement f : features.getAsJsonArray()) {
                    allowed.add(f.getAsString());
                }
            }
            int featureId = 0;
            for (JsonElement f : seed.getAsJsonArray("features")) {
                JsonArray pair = f.getAsJsonArray();
                String code = pair.get(0).getAsString();
                featureId++;
                if (!all && !allowed.contains(code)) {
                    continue;
                }
                JsonObject p = new JsonObject();
                p.addProperty("FeatureCode", code);
                p.addProperty("FeatureDescription", pair.get(1).getAsString());
                p.addProperty("FeatureID", featureId);
                p.addProperty("RoleID", intOf(role, "RoleID"));
                p.addProperty("IsViewable", true);
                p.addProperty("IsAddable", role.get("IsAddable").getAsBoolean());
                p.addProperty("IsEditable", role.get("IsEditable").getAsBoolean());
                p.addProperty("IsRemovable", role.get("IsRemovable").getAsBoolean());
                p.addProperty("RolePermissionID", intOf(role, "RoleID") * 1000 + featureId);
                p.addProperty("SpecialPermissionID", 0);
                (code.startsWith("TABL_G_") ? general : resident).add(p);
            }
        }
        JsonArray result = new JsonArray();
        result.add(module("MO_TAB_GENMENU", general));
        result.add(module("MO_TAB_RESMENU", resident));
        return Reply.ok(result);
    }

    private static JsonObject module(String code, JsonArray features) {
        JsonObject m = new JsonObject();
        m.addProperty("moduleCode", code);
        m.add("lstFeaturePermissionDC", features);
        return m;
    }

    /** Never activated (the device licence check stays in force); shows a stored request. */
    private Reply deviceStatus(JsonObject request) {
        String device = str(request, "DeviceIdentifier");
        String requested = "Notrequested";
        String requestDate = "";
        for (Record r : records(kindOf("SaveDeviceActivationRequestRecord"))) {
            if (!device.isEmpty() && device.equals(str(r.data, "DeviceIdentifier"))) {
                requested = "Requested";
                requestDate = str(r.data, "SavedOn");
            }
        }
        JsonObject status = new JsonObject();
        status.addProperty("DeviceActivationStatus", "Notactivated");
        status.addProperty("DeviceActivationRequestStatus", requested);
        status.addProperty("DeviceActivationRequestDate", requestDate);
        status.addProperty("DeviceActivationResponseStatus", "None");
        status.addProperty("DeviceActivationResponseDate", "");
        return Reply.ok(status);
    }

    private Reply lookups(JsonObject request) {
        Set<String> wanted = new HashSet<>();
        for (String c : str(request, "CategoryCodes").split(",")) {
            wanted.add(c.trim().toUpperCase());
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("masterLookups")) {
            if (wanted.contains(str(e.getAsJsonObject(), "CategoryCode").toUpperCase())) {
                result.add(e.deepCopy());
            }
        }
        return Reply.ok(result);
    }

    // ---- users and residents -----------------------------------------------------------------

    private JsonObject findUser(String nameOrId) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!nameOrId.isEmpty() && (nameOrId.equalsIgnoreCase(str(u, "UserName")) || nameOrId.equals(str(u, "UserID")))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject userByEmail(String email) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            if (!email.isEmpty() && email.equalsIgnoreCase(str(e.getAsJsonObject(), "EmailAddress"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's branch and role, by the ids the seed gives the user, as the header's branch and role labels read them. */
    private Reply branchAndRole(JsonObject user) {
        JsonObject result = new JsonObject();
        JsonArray branches = new JsonArray();
        JsonObject branch = branch(intOf(user, "BranchID"));
        if (branch != null) branches.add(branch.deepCopy());
        JsonArray roles = new JsonArray();
        JsonObject role = role(user);
        if (role != null) roles.add(role.deepCopy());
        result.add("UserBranchDetails", branches);
        result.add("UserRoleDetails", roles);
        return Reply.ok(result);
    }

    /** The seeded role of the user's RoleID, or null. */
    private JsonObject role(JsonObject user) {
        for (JsonElement r : seed.getAsJsonArray("roles")) {
            if (intOf(r.getAsJsonObject(), "RoleID") == intOf(user, "RoleID")) return r.getAsJsonObject();
        }
        return null;
    }

    private JsonObject branch(int branchId) {
        for (JsonElement e : seed.getAsJsonArray("branches")) {
            if (intOf(e.getAsJsonObject(), "BranchID") == branchId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The users of the caller's branch; names encrypted as the SOAP user list parser expects. */
    private Reply users(JsonObject caller, boolean soap) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (intOf(u, "BranchID") != intOf(caller, "BranchID")) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("UserID", str(u, "UserID"));
            o.addProperty("UserName", soap ? encrypt(str(u, "UserName")) : str(u, "UserName"));
            o.addProperty("UserDisplayName", soap ? encrypt(str(u, "DisplayName")) : str(u, "DisplayName"));
            o.addProperty("IsAdmin", str(u, "IsAdmin"));
            o.addProperty("PINNumber", str(u, "PINNumber"));
            o.addProperty("StaffProfileID", str(u, "StaffProfileID"));
            o.addProperty("ImageAccessURL", "");
            o.addProperty("IsInNextShift", "N");
            o.addProperty("IsInGroup", "N");
            list.add(o);
        }
        Reply reply = Reply.ok(list);
        reply.itemName = "UserListDC";
        return reply;
    }

    private static final String[] ENCRYPTED_RESIDENT_FIELDS = {"PatientName", "NRICNumber", "HomeNumber", "OfficeNumber",
            "MobileNumber", "Address", "PreferredFormOfAddress", "OtherFormOfAddress", "DoNotAddressAs"};

    /**
     * Seed residents, filtered by the request's reference number, RFID, keyword or name, NRIC or
     * ID number, status, branch and the grid's filter flags (seed "residentFilters": a flag sent
     * as Y keeps the residents whose flag of that name is Y). Saved records update a resident's
     * fields first (seed "residentFields": kind -> record field -> resident field, from the
     * newest record of that resident). A filter flag naming a "kind" (or kinds, comma-separated)
     * is Y when the resident has a record of it whose fields match "where"; one with "where" alone
     * tests the resident's own fields; an empty one is the resident's own flag.
     */
    private List<JsonObject> matchingResidents(JsonObject request) {
        String refNo = str(request, "PatientReferenceNo");
        String rfid = str(request, "RFID");
        String keyword = decrypt(str(request, "Keyword").isEmpty() ? str(request, "PatientName") : str(request, "Keyword"));
        String idNumber = decrypt(str(request, "NRICNumber"));
        String status = str(request, "PatientStatus");
        int branchId = intOf(request, "BranchID");
        JsonObject fromRecords = seed.getAsJsonObject("residentFields");
        JsonObject filters = seed.getAsJsonObject("residentFilters");
        List<JsonObject> list = new ArrayList<>();
        residents:
        for (JsonElement e : seed.getAsJsonArray("residents")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            if (fromRecords != null) {
                for (Map.Entry<String, JsonElement> k : fromRecords.entrySet()) {
                    for (Record saved : records(k.getKey())) {
                        String savedRef = str(saved.data, "PatientReferenceNo").isEmpty() ? str(saved.data, "ResidentRefNo") : str(saved.data, "PatientReferenceNo");
                        if (!savedRef.equalsIgnoreCase(str(r, "PatientReferenceNo"))) continue;
                        for (Map.Entry<String, JsonElement> f : k.getValue().getAsJsonObject().entrySet()) {
                            if (saved.data.has(f.getKey())) r.add(f.getValue().getAsString(), saved.data.get(f.getKey()).deepCopy());
                        }
                    }
                }
            }
            if (filters != null) {
                for (Map.Entry<String, JsonElement> f : filters.entrySet()) {
                    JsonObject rule = f.getValue().getAsJsonObject();
                    if (rule.has("kind")) {
                        boolean found = false;
                        for (String kind : str(rule, "kind").split(",")) {
                            for (Record saved : records(kind)) {
                                String savedRef = str(saved.data, "PatientReferenceNo").isEmpty() ? str(saved.data, "ResidentRefNo") : str(saved.data, "PatientReferenceNo");
                                if (Arrays.asList(savedRef.split("\\s*,\\s*")).contains(str(r, "PatientReferenceNo")) && matches(saved.data, rule)) found = true;
                            }
                        }
                        r.addProperty(f.getKey(), found ? "Y" : "N");
                    } else if (rule.has("where")) {
                        r.addProperty(f.getKey(), matches(r, rule) ? "Y" : "N");
                    }
                    if ("Y".equalsIgnoreCase(str(request, f.getKey())) && !"Y".equalsIgnoreCase(str(r, f.getKey()))) continue residents;
                }
            }
            if (!idNumber.isEmpty() && !idNumber.equalsIgnoreCase(str(r, "NRICNumber")) && !idNumber.equalsIgnoreCase(str(r, "IDNumber"))) continue;
            if (!refNo.isEmpty() && !refNo.equalsIgnoreCase(str(r, "PatientReferenceNo"))) continue;
            if (!rfid.isEmpty() && !rfid.equalsIgnoreCase(str(r, "RFID"))) continue;
            if (!keyword.isEmpty() && !str(r, "PatientName").toLowerCase().contains(keyword.toLowerCase())
                    && !str(r, "PatientReferenceNo").equalsIgnoreCase(keyword)) continue;
            if (!status.isEmpty() && !status.equalsIgnoreCase(str(r, "PatientStatus"))) continue;
            if (branchId > 0 && branchId != intOf(r, "BranchID")) continue;
            JsonObject b = branch(intOf(r, "BranchID"));
            r.addProperty("BranchName", b == null ? "" : str(b, "BranchName"));
            // The resident record always carries an Address (the header reads it), empty when none is known.
            if (!r.has("Address")) r.addProperty("Address", "");
            try {
                r.addProperty("PatientAge", String.valueOf(Period.between(LocalDate.parse(str(r, "PatientDOB").substring(0, 10)), LocalDate.now()).getYears()));
            } catch (Exception ignored) {
                // DOB not in yyyy-MM-dd HH:mm form: no age.
            }
            // the resident's photo (PhotoPath) is the newest one uploaded for the resident (seed fileLinks "Resident")
            list.add(withFileLinks("Resident", r));
        }
        return list;
    }

    /** The fields match the rule's "where": field -> value, "!value" (any other), "*" (any), "<now" / ">now" (a time before / after now). */
    private static boolean matches(JsonObject data, JsonObject rule) {
        JsonObject where = rule.getAsJsonObject("where");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        for (Map.Entry<String, JsonElement> w : where == null ? new JsonObject().entrySet() : where.entrySet()) {
            String want = w.getValue().getAsString();
            String have = str(data, w.getKey());
            boolean ok = want.equals("*") ? !have.isEmpty()
                    : want.equals("<now") ? !have.isEmpty() && have.compareTo(now) < 0
                    : want.equals(">now") ? have.compareTo(now) > 0
                    : want.startsWith("!") ? !have.equalsIgnoreCase(want.substring(1))
                    : have.equalsIgnoreCase(want);
            if (!ok) return false;
        }
        return true;
    }

    private Reply residents(JsonObject request, boolean soap) {
        JsonArray list = new JsonArray();
        for (JsonObject r : matchingResidents(request)) {
            if (soap) {
                for (String f : ENCRYPTED_RESIDENT_FIELDS) {
                    if (!str(r, f).isEmpty()) r.addProperty(f, encrypt(str(r, f)));
                }
            }
            list.add(r);
        }
        Reply reply = Reply.ok(list);
        reply.itemName = "PatientProfileDC";
        return reply;
    }

    /** Admitted residents as branch -> ward -> resident, the shape of the location view. */
    private Reply residentsByBranch(JsonObject request) {
        JsonObject filter = new JsonObject();
        filter.addProperty("BranchID", intOf(request, "BranchID"));
        filter.addProperty("PatientStatus", "ADMITTED");
        Map<String, Map<String, JsonArray>> tree = new LinkedHashMap<>();
        for (JsonObject r : matchingResidents(filter)) {
            tree.computeIfAbsent(str(r, "BranchName"), k -> new LinkedHashMap<>())
                    .computeIfAbsent(str(r, "WardNo"), k -> new JsonArray()).add(r);
        }
        JsonArray branches = new JsonArray();
        for (Map.Entry<String, Map<String, JsonArray>> b : tree.entrySet()) {
            JsonArray wards = new JsonArray();
            for (Map.Entry<String, JsonArray> w : b.getValue().entrySet()) {
                JsonObject ward = new JsonObject();
                ward.addProperty("WardNumber", w.getKey());
                ward.add("ResidentDetails", w.getValue());
                wards.add(ward);
            }
            JsonObject branch = new JsonObject();
            branch.addProperty("BranchName", b.getKey());
            branch.add("WardDetails", wards);
            branches.add(branch);
        }
        JsonObject result = new JsonObject();
        result.add("BranchDetails", branches);
        return Reply.ok(result);
    }

    /** Admitted residents whose birthday falls between FromDate and ToDate (yyyy-MM-dd...; none sent: today). */
    private Reply birthdays(JsonObject request) {
        JsonObject filter = new JsonObject();
        filter.addProperty("PatientStatus", "ADMITTED");
        JsonArray list = new JsonArray();
        LocalDate from = str(request, "FromDate").matches("\\d{4}-\\d{2}-\\d{2}.*") ? LocalDate.parse(str(request, "FromDate").substring(0, 10)) : LocalDate.now();
        LocalDate to = str(request, "ToDate").matches("\\d{4}-\\d{2}-\\d{2}.*") ? LocalDate.parse(str(request, "ToDate").substring(0, 10)) : from;
        for (JsonObject r : matchingResidents(filter)) {
            boolean inRange = false;
            for (int year = from.getYear(); str(r, "PatientDOB").length() >= 10 && year <= to.getYear(); year++) {
                LocalDate birthday = java.time.MonthDay.parse("--" + str(r, "PatientDOB").substring(5, 10)).atYear(year);
                inRange |= !birthday.isBefore(from) && !birthday.isAfter(to);
            }
            if (inRange) {
                JsonObject b = new JsonObject();
                b.addProperty("ResidentRefNo", str(r, "PatientReferenceNo"));
                b.addProperty("ResidentName", str(r, "PatientName"));
                b.addProperty("ResidentBirthDay", str(r, "PatientDOB"));
                b.addProperty("ResidentPhotoURL", str(r, "PhotoPath"));
                list.add(b);
            }
        }
        return Reply.ok(list);
    }

    // ---- the generic record store ----------------------------------------------------------

    static String verb(String op) {
        Matcher m = VERB.matcher(op);
        return m.find() ? m.group(1) : "";
    }

    /** "SaveHandOverNotesDetailRecord" and "GetHandOverNotesRecord" are both kind "HandOverNotes". */
    static String kind(String op) {
        String k = op.substring(verb(op).length());
        boolean stripped = true;
        while (stripped) {
            stripped = false;
            for (String s : KIND_SUFFIXES) {
                if (k.length() > s.length() && k.endsWith(s)) {
                    k = k.substring(0, k.length() - s.length());
                    stripped = true;
                }
            }
        }
        return k.isEmpty() ? op : k;
    }

    /** The kind an operation files or reads under: seed "kinds" by operation or by name-derived kind, else the name-derived kind. */
    private String kindOf(String op) {
        JsonObject kinds = seed.getAsJsonObject("kinds");
        String k = kind(op);
        if (kinds != null && kinds.has(op)) return kinds.get(op).getAsString();
        if (kinds != null && kinds.has(k)) return kinds.get(k).getAsString();
        return k;
    }

    /**
     * A sent field also stored under the name the reply model reads (seed "fieldAliases": kind ->
     * sent -> read name, or {"as": read name, "values": {sent value: read value}}).
     */
    private JsonObject aliased(String kind, JsonObject data) {
        JsonObject aliases = seed.getAsJsonObject("fieldAliases");
        if (aliases != null && aliases.has(kind)) {
            for (Map.Entry<String, JsonElement> a : aliases.getAsJsonObject(kind).entrySet()) {
                if (!data.has(a.getKey())) continue;
                JsonElement value = data.get(a.getKey()).deepCopy();
                if (a.getValue().isJsonPrimitive()) {
                    data.add(a.getValue().getAsString(), value);
                    continue;
                }
                JsonObject values = a.getValue().getAsJsonObject().getAsJsonObject("values");
                if (values != null && values.has(str(data, a.getKey()))) value = values.get(str(data, a.getKey())).deepCopy();
                // "lookup": true - the reply model reads the name of the seeded master lookup the sent id names (a job role)
                if (a.getValue().getAsJsonObject().has("lookup")) value = new JsonPrimitive(nameOf(seed.getAsJsonArray("masterLookups"), longOf(data, a.getKey())));
                // "user": true - the reply model reads the display name of the user the sent user name names (a reviewer)
                if (a.getValue().getAsJsonObject().has("user")) value = new JsonPrimitive(str(findUser(str(data, a.getKey())), "DisplayName"));
                // "json": true - the app sends a list as JSON text; its reply model reads the list itself
                if (a.getValue().getAsJsonObject().has("json") && value.isJsonPrimitive()) value = JsonParser.parseString(value.getAsString());
                // "spread": true - the fields of the sent JSON object are the record's own (a form sent whole as one text)
                if (a.getValue().getAsJsonObject().has("spread") && value.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> f : value.getAsJsonObject().entrySet()) data.add(f.getKey(), f.getValue());
                    continue;
                }
                // "wrap": "Name" - the reply model reads the sent value inside an object, as its field Name
                if (a.getValue().getAsJsonObject().has("wrap")) {
                    JsonObject wrapped = new JsonObject();
                    wrapped.add(str(a.getValue().getAsJsonObject(), "wrap"), value);
                    value = wrapped;
                }
                // "each": {sent: read name} - each object of the sent list also under the names the reply model reads
                JsonObject each = a.getValue().getAsJsonObject().getAsJsonObject("each");
                if (each != null && value.isJsonArray()) {
                    for (JsonElement item : value.getAsJsonArray()) {
                        for (Map.Entry<String, JsonElement> n : each.entrySet()) {
                            if (item.getAsJsonObject().has(n.getKey())) item.getAsJsonObject().add(n.getValue().getAsString(), item.getAsJsonObject().get(n.getKey()).deepCopy());
                        }
                    }
                }
                data.add(str(a.getValue().getAsJsonObject(), "as"), value);
            }
        }
        // seed "sums": kind -> field -> "List.Field": the total the reply model reads, summed over the saved list
        JsonObject sums = seed.getAsJsonObject("sums");
        if (sums != null && sums.has(kind)) {
            for (Map.Entry<String, JsonElement> t : sums.getAsJsonObject(kind).entrySet()) {
                if (t.getValue().getAsString().contains("+")) {
                    // "A+B": the total of the record's own fields (the Sheehan scale's three areas)
                    long total = 0;
                    for (String f : t.getValue().getAsString().split("\\+")) total += longOf(data, f);
                    data.addProperty(t.getKey(), total);
                    continue;
                }
                String[] path = t.getValue().getAsString().split("\\.");
                if (!data.has(path[0]) || !data.get(path[0]).isJsonArray()) continue;
                long total = 0;
                for (JsonElement e : data.getAsJsonArray(path[0])) total += longOf(e.getAsJsonObject(), path[1]);
                data.addProperty(t.getKey(), total);
            }
        }
        // seed "converted": kind -> field -> {"from": sent number, "unit": the field naming its unit, "factors": {unit: factor}}: the number in the unit the reply model reads
        JsonObject converted = seed.getAsJsonObject("converted");
        if (converted != null && converted.has(kind)) {
            for (Map.Entry<String, JsonElement> c : converted.getAsJsonObject(kind).entrySet()) {
                JsonObject rule = c.getValue().getAsJsonObject();
                JsonElement factor = rule.getAsJsonObject("factors").get(str(data, str(rule, "unit")).toUpperCase());
                if (factor == null || str(data, str(rule, "from")).trim().isEmpty()) continue;
                data.addProperty(c.getKey(), Math.round(Double.parseDouble(str(data, str(rule, "from"))) * factor.getAsDouble() * 10) / 10.0);
            }
        }
        return data;
    }

    private List<Record> records(String kind) {
        return store.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private Record add(String kind, JsonObject data) {
        aliased(kind, data);
        for (String key : new ArrayList<>(data.keySet())) {
            if (TRANSPORT_KEYS.contains(key.toLowerCase())) data.remove(key);
        }
        // The record's own id field is named after its kind (the kind or the kind and more). One named after a head of
        // the kind is its own while a save sends it empty or 0 (new) or naming a record held of the kind (an edit), as a
        // seed record has it; a save that sends another value in it (a doctor appointment's DoctorID, a discussion
        // message's DiscussionID) belongs to what that value names, is a new record, and a read that sends it selects by it.
        String idField = null;
        String owner = null;
        for (String key : data.keySet()) {
            String lower = key.toLowerCase();
            if (!lower.endsWith("id") || NOT_RECORD_IDS.contains(lower) || key.length() < 5) continue;
            String prefix = lower.substring(0, lower.length() - 2);
            String k = kind.toLowerCase();
            if (idField == null && (prefix.startsWith(k) || k.equals(prefix + "s") || prefix.equals("record") && k.startsWith(prefix))) idField = key;
            else if (owner == null && k.startsWith(prefix)) owner = key;
        }
        if (idField == null && owner != null) {
            String value = str(data, owner);
            boolean held = false;
            for (Record r : records(kind)) held |= String.valueOf(r.id).equals(value);
            if (seeding || value.matches("0*") || held) {
                idField = owner;
                owner = null;
            }
        }
        // seed "idFields": kind -> the id field the app reads where no field's name tells it (a daily report's PatientProgressReportID,
        // a dynamic form's RecordID beside the DynamicFormID of its form, which it then belongs to)
        if (seed.has("idFields") && seed.getAsJsonObject("idFields").has(kind)) {
            String named = str(seed.getAsJsonObject("idFields"), kind);
            if (idField != null && !idField.equals(named)) owner = idField;
            idField = named;
        }
        if (idField == null) idField = "ID";
        long id = longOf(data, idField);
        if (id <= 0) {
            id = ++nextId;
            data.addProperty(idField, id);
            // the new id also under the name the reply model reads it by, where seed fieldAliases copies the id field (a PCP's PcpID)
            JsonObject aliases = seed.getAsJsonObject("fieldAliases");
            JsonElement idAlias = aliases != null && aliases.has(kind) ? aliases.getAsJsonObject(kind).get(idField) : null;
            if (idAlias != null && idAlias.isJsonPrimitive()) data.addProperty(idAlias.getAsString(), id);
        } else {
            nextId = Math.max(nextId, id);
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        data.addProperty("SavedOn", now);
        // who saved it and when, as the reply models read them
        if (!data.has("UpdateBy") && caller != null) data.addProperty("UpdateBy", longOf(caller, "UserID"));
        if (!data.has("UpdateDate")) data.addProperty("UpdateDate", now.substring(0, 16));
        Record r = new Record(id, idField, data);
        r.owner = owner;
        changed(r);
        records(kind).add(r);
        return r;
    }

    /** The record is saved now, by the caller. */
    private void changed(Record r) {
        r.changedOn = System.currentTimeMillis();
        r.changedBy = longOf(caller, "UserID");
    }

    /** An offline upload's conflict: Status HasConflict, and ConflictDetail (encrypted as CryptLib.decrypt reads it) telling who saved what when. */
    private Reply conflict(String kind, Record r, long copy) {
        SimpleDateFormat time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Reply c = Reply.fail("Changed on the server after the offline copy", "");
        c.status.addProperty("HasConflict", true);
        c.status.addProperty("ConflictDetail", encrypt(kind + " " + r.id + " was saved on the server by " + str(findUser(String.valueOf(r.changedBy)), "DisplayName")
                + " at " + time.format(new Date(r.changedOn)) + ", after this tablet's copy of " + time.format(new Date(copy)) + "."));
        return c;
    }

    /** The request names this record when it carries the record's id under its id field, ID or RecordID. */
    private static boolean names(JsonObject request, Record r) {
        for (String key : new String[]{r.idField, "ID", "RecordID"}) {
            if (longOf(request, key) == r.id) return true;
        }
        return false;
    }

    /**
     * The kind's records the request selects, oldest first (newest first for the kinds in seed "newestFirst").
     * Seed "matchFields": kind -> fields a request that sends them selects by (the rooms of one floor).
     */
    private List<Record> filtered(String kind, JsonObject request) {
        List<Record> out = new ArrayList<>();
        String refNo = str(request, "PatientReferenceNo");
        long residentId = longOf(request, "ResidentID");
        JsonArray match = seed.has("matchFields") ? seed.getAsJsonObject("matchFields").getAsJsonArray(kind) : null;
        records:
        for (Record r : records(kind)) {
            for (int i = 0; match != null && i < match.size(); i++) {
                String f = match.get(i).getAsString();
                if (!str(request, f).isEmpty() && !str(request, f).equalsIgnoreCase(str(r.data, f))) continue records;
            }
            if (longOf(request, r.idField) > 0 && longOf(request, r.idField) != r.id) continue;
            if (r.owner != null && longOf(request, r.owner) > 0 && longOf(request, r.owner) != longOf(r.data, r.owner)) continue;
            if (!refNo.isEmpty() && !refNo.equalsIgnoreCase(str(r.data, "PatientReferenceNo"))) continue;
            if (residentId > 0 && r.data.has("ResidentID") && residentId != longOf(r.data, "ResidentID")) continue;
            if (!str(request, "ResidentRefNo").isEmpty() && r.data.has("ResidentRefNo") && !str(request, "ResidentRefNo").equalsIgnoreCase(str(r.data, "ResidentRefNo"))) continue;
            out.add(r);
        }
        if (newestFirst(kind)) java.util.Collections.reverse(out);
        return out;
    }

    /** For the kinds the server keeps one record of per resident (seed "perResident"), that resident's record. */
    private Record residentRecord(String kind, JsonObject request) {
        JsonArray kinds = seed.getAsJsonArray("perResident");
        if (kinds == null || !kinds.contains(new JsonPrimitive(kind)) || str(request, "ResidentRefNo").isEmpty()) return null;
        Record found = null;
        for (Record r : records(kind)) {
            if (str(request, "ResidentRefNo").equalsIgnoreCase(str(r.data, "ResidentRefNo"))) found = r;
        }
        return found;
    }

    private boolean newestFirst(String kind) {
        JsonArray kinds = seed.getAsJsonArray("newestFirst");
        return kinds != null && kinds.contains(new JsonPrimitive(kind));
    }

    /**
     * Get/Fetch/Find return what is stored for the kind; Delete/Remove drop the records the
     * request names; Save, Update and every other call merge the request into the record it names
     * (its id under the record's id field, ID or RecordID) or store it as a new record. The Result takes the shape the app's model of
     * that operation has (seed "resultShapes"; by default a list for reads, the new id otherwise):
     * list, object (the record), object:Name (the record with the kind's records as list Name),
     * ids:A,B (an object with the id under each name), boolean, string, long.
     */
    private Reply generic(String op, JsonObject request) {
        String verb = verb(op);
        String kind = kindOf(op);
        JsonElement shape = seed.getAsJsonObject("resultShapes").get(op);
        boolean read = verb.matches("Get|Fetch|Find|Load|Search");
        String form = shape != null ? shape.getAsString() : read ? "list" : "long";
        Record touched = null;
        long count = 0;
        if (read && "object".equals(form) && seed.has("byIdOnly") && seed.getAsJsonArray("byIdOnly").contains(new JsonPrimitive(op))) {
            // seed "byIdOnly": reads of one record by its id (with its seed "recordLists"); a request naming none (id 0) gets no Result
            for (Record r : records(kind)) {
                if (names(request, r)) return Reply.ok(withParts(op, withDefaults(kind, r)));
            }
            return Reply.ok(null);
        }
        if (read) {
            List<Record> found = filtered(kind, request);
            count = found.size();
            touched = found.isEmpty() ? null : found.get(newestFirst(kind) ? 0 : found.size() - 1);
            if ("list".equals(form)) {
                JsonArray list = new JsonArray();
                for (Record r : found) {
                    JsonObject data = withDefaults(kind, r);
                    if (listed(op, data)) list.add(data);
                }
                return Reply.ok(list);
            }
        } else if (verb.matches("Delete|Remove")) {
            List<Record> list = records(kind);
            for (Record r : new ArrayList<>(list)) {
                if (names(request, r)) {
                    list.remove(r);
                    count++;
                    touched = r;
                }
            }
        } else {
            for (Record r : records(kind)) {
                if (names(request, r)) touched = r;
            }
            if (touched == null) touched = residentRecord(kind, aliased(kind, request.deepCopy()));
            if (touched != null) {
                for (Map.Entry<String, JsonElement> e : aliased(kind, request.deepCopy()).entrySet()) {
                    if (!TRANSPORT_KEYS.contains(e.getKey().toLowerCase()) && !e.getKey().equals(touched.idField)) {
                        touched.data.add(e.getKey(), keyed(kind, e.getKey(), touched.data.get(e.getKey()), e.getValue().deepCopy()));
                    }
                }
                changed(touched);
            } else {
                touched = add(kind, request.deepCopy());
            }
            // seed "opFields": op -> field -> value the server sets on the record the call names (a task's status)
            JsonObject set = seed.has("opFields") ? seed.getAsJsonObject("opFields").getAsJsonObject(op) : null;
            if (set != null) for (Map.Entry<String, JsonElement> e : set.entrySet()) touched.data.add(e.getKey(), e.getValue().deepCopy());
            count = 1;
        }
        if (form.startsWith("object:")) {
            JsonObject o = touched == null ? new JsonObject() : numbers(kind, touched.data.deepCopy());
            JsonArray list = new JsonArray();
            for (Record r : filtered(kind, read ? request : new JsonObject())) if (listed(op, r.data)) list.add(numbers(kind, withDefaults(kind, r)));
            o.add(form.substring(7), list);
            return Reply.ok(withPeople(op, request, withParts(op, o)));
        }
        if (form.startsWith("in:")) {
            // in:Name - the record the request selects (none: left out) under Name, beside the seed replyParts (a form's options and its last saved copy)
            JsonObject o = new JsonObject();
            if (touched != null) o.add(form.substring(3), touched.data.deepCopy());
            return Reply.ok(withParts(op, o));
        }
        if (form.startsWith("ids:")) {
            JsonObject o = new JsonObject();
            for (String name : form.substring(4).split(",")) o.addProperty(name.trim(), touched == null ? 0 : touched.id);
            return Reply.ok(o);
        }
        switch (form) {
            case "list": {
                JsonArray list = new JsonArray();
                for (Record r : filtered(kind, new JsonObject())) list.add(r.data.deepCopy());
                return Reply.ok(list);
            }
            case "object":
                return Reply.ok(withLists(op, request, withParts(op, touched == null ? new JsonObject() : numbers(kind, withDefaults(kind, touched)))));
            case "boolean":
                return Reply.ok(new JsonPrimitive(count > 0));
            case "string":
                return Reply.ok(new JsonPrimitive(touched == null ? "" : String.valueOf(touched.id)));
            default:
                return Reply.ok(new JsonPrimitive(read || touched == null || verb.matches("Delete|Remove") ? count : touched.id));
        }
    }

    /**
     * A resident's saved progress records (each sent as xmlDoc), one a day, those from StartDate to EndDate, oldest first, in the shape the app's reader walks:
     * Result > Item > NewDataSet > one table per record (observedDate, logcount), each observation in
     * it a question element (its observationid as value, selecttype One) whose child carries the answer (the last saved that day).
     * When the days asked for hold today, the list ends with today's record, an empty one when nothing was saved today
     * (the app takes the list to end with today's, which the reply to a save replaces).
     */
    private Reply progressRecords(JsonObject request) {
        JsonArray tables = new JsonArray();
        java.util.TreeMap<String, String> days = new java.util.TreeMap<>();
        for (Record r : filtered(kindOf("SaveProgressRecord"), request)) days.put(observedDay(str(r.data, "xmlDoc")), str(r.data, "xmlDoc"));
        days.putIfAbsent(LocalDate.now().toString(), ""); // left out below when the days asked for don't hold today
        for (Map.Entry<String, String> held : days.entrySet()) {
            String xml = held.getValue();
            String day = held.getKey();
            if (day.compareTo(str(request, "StartDate")) < 0 || !str(request, "EndDate").isEmpty() && day.compareTo(str(request, "EndDate")) > 0) continue;
            JsonObject table = new JsonObject();
            table.addProperty("observedDate", day);
            table.addProperty("logcount", tables.size() + 1);
            JsonArray questions = new JsonArray();
            Map<String, String> answers = new LinkedHashMap<>();
            Matcher obs = Pattern.compile("<observation\\s[^>]*>").matcher(xml);
            while (obs.find()) answers.put(xmlAttribute(obs.group(), "observationid"), xmlAttribute(obs.group(), "value"));
            for (Map.Entry<String, String> answer : answers.entrySet()) {
                JsonObject question = new JsonObject();
                question.addProperty("@value", answer.getKey());
                question.addProperty("@selecttype", "One");
                JsonObject child = new JsonObject();
                child.addProperty("@value", answer.getValue());
                child.addProperty("Text", answer.getValue());
                question.add("child", child);
                questions.add(question);
            }
            table.add("observation[]", questions);
            tables.add(table);
        }
        JsonArray result = new JsonArray();
        if (tables.size() > 0) {
            JsonObject dataSet = new JsonObject();
            dataSet.add("table[]", tables);
            JsonObject item = new JsonObject();
            item.add("NewDataSet", dataSet);
            result.add(item);
        }
        return Reply.ok(result);
    }

    /** The day a progress record was observed (yyyy-MM-dd); a seeded one that names none is today's. */
    private static String observedDay(String xml) {
        Matcher date = Pattern.compile("<observedDate>([^<]*)<").matcher(xml);
        return date.find() ? date.group(1) : LocalDate.now().toString();
    }

    private static String xmlAttribute(String tag, String name) {
        Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(tag);
        return m.find() ? m.group(1) : "";
    }

    /**
     * A resident's weights (or MUACs) from the saved vital signs (Weight, in kg, of WeightDate) and MUST assessments (their weight in kg,
     * LatestWeightInKg, of DateOfAssessment), those of the days from StartDate to EndDate, oldest first, the last LastHistoryCount
     * of them, in kg and in lb: each with its change from the one before and from the first listed, and that change as a
     * percentage of the first; each with its BMI, that BMI's change as a percentage of the first listed BMI, and its MUAC and
     * MUAC's BMI category, as the reading saved them.
     */
    private Reply weightReport(JsonObject request) {
        String refNo = str(request, "ResidentRefNo");
        String from = str(request, "StartDate").length() >= 10 ? str(request, "StartDate").substring(0, 10) : "";
        String to = str(request, "EndDate").length() >= 10 ? str(request, "EndDate").substring(0, 10) : "";
        List<JsonObject> readings = new ArrayList<>();
        for (Record r : records(kindOf("SaveVitalSignsRecord"))) {
            if (refNo.equalsIgnoreCase(str(r.data, "PatientReferenceNo"))) readings.add(weighed(r, "Weight", "WeightDate"));
        }
        for (Record r : records(kindOf("GetMustNutritionalAssessmentRecord"))) {
            if (refNo.equalsIgnoreCase(str(r.data, "ResidentRefNo"))) readings.add(weighed(r, "LatestWeightInKg", "DateOfAssessment"));
        }
        readings.removeIf(w -> w.get("Weight").getAsDouble() <= 0 && w.get("MUAC").getAsDouble() <= 0 || str(w, "DateOfAssessment").length() < 10
                || !from.isEmpty() && str(w, "DateOfAssessment").substring(0, 10).compareTo(from) < 0
                || !to.isEmpty() && str(w, "DateOfAssessment").substring(0, 10).compareTo(to) > 0);
        readings.sort((a, b) -> str(a, "DateOfAssessment").compareTo(str(b, "DateOfAssessment")));
        int count = intOf(request, "LastHistoryCount");
        if (count > 0 && readings.size() > count) readings = readings.subList(readings.size() - count, readings.size());
        JsonArray kg = new JsonArray();
        JsonArray lb = new JsonArray();
        // the changes are those of the weights (a reading of the MUAC alone has none) and of the BMIs
        double first = 0;
        double firstBmi = 0;
        for (JsonObject w : readings) {
            if (first <= 0) first = w.get("Weight").getAsDouble();
            if (firstBmi <= 0) firstBmi = w.get("BMI").getAsDouble();
        }
        double previous = first;
        for (JsonObject w : readings) {
            double weight = w.get("Weight").getAsDouble();
            double bmi = w.get("BMI").getAsDouble();
            for (JsonArray list : new JsonArray[]{kg, lb}) {
                double factor = list == kg ? 1 : 2.20462;
                JsonObject row = w.deepCopy();
                row.addProperty("Weight", Math.round(weight * factor * 10) / 10.0);
                row.addProperty("LossGain", weight > 0 ? Math.round((weight - previous) * factor * 10) / 10.0 : 0);
                row.addProperty("CumulativeLossGain", weight > 0 ? Math.round((weight - first) * factor * 10) / 10.0 : 0);
                row.addProperty("VarPercentage", weight > 0 ? Math.round((weight - first) / first * 1000) / 10.0 : 0);
                row.addProperty("BMIVarPercentage", bmi > 0 ? Math.round((bmi - firstBmi) / firstBmi * 1000) / 10.0 : 0);
                list.add(row);
            }
            if (weight > 0) previous = weight;
        }
        JsonObject result = new JsonObject();
        result.add("WeightMonitoringListInKG", kg);
        result.add("WeightMonitoringListInLB", lb);
        return Reply.ok(result);
    }

    /** One weight of the report: the saved record's weight (in kg) and its date, BMI, MUAC and MUAC's BMI category, saver and time saved. */
    private JsonObject weighed(Record r, String weightField, String dateField) {
        JsonObject row = new JsonObject();
        row.addProperty("DateOfAssessment", str(r.data, dateField));
        row.addProperty("Weight", doubleOf(r.data, weightField));
        row.addProperty("BMI", Math.round(doubleOf(r.data, "BMI") * 10) / 10.0);
        row.addProperty("MUAC", doubleOf(r.data, "MUAC"));
        row.addProperty("MUACBMICategory", (int) doubleOf(r.data, "MUACBMICategory"));
        row.addProperty("UpdatedBy", str(findUser(str(r.data, "UpdateBy")), "DisplayName"));
        row.addProperty("UpdatedDate", str(r.data, "SavedOn"));
        return row;
    }

    /**
     * A resident's saved vital signs (as the vital signs Save sent them; PatientReferenceNo), newest first, the last LastHistoryCount of them,
     * under the names the report's record reads; the conscious level and pain score by the names of the lookups sent.
     */
    private Reply vitalSignsReport(JsonObject request) {
        String[][] names = {{"Temperature", "Temperature"}, {"PulseRate", "HeartRate"}, {"RespirationRate", "RespirationRate"},
                {"SpO2", "OxygenSaturation"}, {"SystolicBP", "SystolicBP"}, {"DiastolicBP", "DiastolicBP"}, {"BloodSugar", "BloodSugar"},
                {"UrineOutput", "UrineOutPut"}, {"Height", "Height"}, {"Weight", "Weight"}, {"MUAC", "MUAC"}, {"BMI", "BMI"}, {"Oxygen", "SupplimentalO2"}};
        JsonArray list = new JsonArray();
        for (Record r : filtered(kindOf("SaveVitalSignsRecord"), request)) {
            if (list.size() >= longOf(request, "LastHistoryCount")) break;
            JsonObject row = new JsonObject();
            row.addProperty("DateOfAssessment", str(r.data, "ReadingDateTime"));
            for (String[] n : names) row.addProperty(n[0], Double.parseDouble("0" + str(r.data, n[1]).trim()));
            row.addProperty("Conscious", nameOf(seed.getAsJsonArray("masterLookups"), longOf(r.data, "ConsciousLevel")));
            row.addProperty("PainScore", nameOf(seed.getAsJsonArray("masterLookups"), longOf(r.data, "PainScore")));
            row.addProperty("UpdatedBy", str(findUser(str(r.data, "UpdateBy")), "DisplayName"));
            row.addProperty("UpdatedDate", str(r.data, "SavedOn"));
            list.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("ReportList", list);
        return Reply.ok(result);
    }

    /** A laundry voucher: a new one gets its id; it carries its provider's name and the total quantity of its items. */
    private Reply laundry(JsonObject request) {
        JsonObject data = request.deepCopy();
        for (String key : new ArrayList<>(data.keySet())) {
            if (TRANSPORT_KEYS.contains(key.toLowerCase())) data.remove(key);
        }
        long id = longOf(data, "VouncherID") > 0 ? longOf(data, "VouncherID") : ++nextId;
        List<Record> vouchers = records(kindOf("SaveLaundry"));
        vouchers.removeIf(r -> r.id == id);
        data.addProperty("VouncherID", id);
        for (Record p : records(kindOf("GetLaundryProviderList"))) {
            if (longOf(p.data, "laundryProviderID") == longOf(data, "LaundryProviderID")) data.addProperty("LaundryProviderName", str(p.data, "laundryProviderName"));
        }
        JsonElement items = data.get("SelectedItems");
        long qty = 0;
        for (JsonElement item : items != null && items.isJsonArray() ? items.getAsJsonArray() : JsonParser.parseString(str(data, "SelectedItems")).getAsJsonArray()) {
            qty += longOf(item.getAsJsonObject(), "qty");
        }
        data.addProperty("TotalQty", String.valueOf(qty));
        vouchers.add(new Record(id, "VouncherID", data));
        return Reply.ok(new JsonPrimitive(id));
    }

    /**
     * The voucher VoucherID names (of the resident sent as ResidentID): one row for each of its items, each with the
     * voucher's own fields; a voucher without items answers its own row alone (item fields unset).
     */
    private Reply laundryVoucher(JsonObject request) {
        JsonArray rows = new JsonArray();
        for (Record r : records(kindOf("SaveLaundry"))) {
            if (r.id != longOf(request, "VoucherID") || !str(r.data, "ResidentID").equalsIgnoreCase(str(request, "ResidentID"))) continue;
            JsonElement selected = r.data.get("SelectedItems");
            JsonArray items = selected != null && selected.isJsonArray() ? selected.getAsJsonArray() : JsonParser.parseString(str(r.data, "SelectedItems")).getAsJsonArray();
            JsonObject voucher = new JsonObject();
            for (String f : new String[]{"VouncherID", "VouncherNo", "LaundryProviderID", "LaundryProviderName", "ReturnDate", "RequestedDate", "CollectedDate", "ResidentID"}) voucher.add(f, r.data.get(f));
            if (items.size() == 0) rows.add(voucher);
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                JsonObject row = voucher.deepCopy();
                row.addProperty("ItemID", intOf(item, "itemID"));
                row.addProperty("LaundryJunctionID", intOf(item, "laundryJunctionID"));
                row.addProperty("ItemName", str(item, "itemName"));
                row.addProperty("Qty", str(item, "qty"));
                row.addProperty("CleaningType", str(item, "cleaningType"));
                row.addProperty("Remarks", str(item, "remarks"));
                row.addProperty("DryPrice", str(item, "dryPrice"));
                row.addProperty("WashPressPrice", str(item, "washPressPrice"));
                row.addProperty("WashOnly", str(item, "washOnly"));
                row.addProperty("PressOnly", str(item, "pressOnly"));
                rows.add(row);
            }
        }
        return Reply.ok(rows);
    }

    /** A resident's petty cash: its top-ups (type 1) and expenses (type 2), the balance they leave, the last limits set. */
    private Reply pettyCash(JsonObject request) {
        String refNo = str(request, "PatientReferenceNo");
        JsonObject result = new JsonObject();
        JsonArray history = new JsonArray();
        double balance = 0;
        for (String kind : new String[]{"PettyCashTopUp", "PettyCashExpense"}) {
            for (Record r : records(kind)) {
                if (!refNo.equalsIgnoreCase(str(r.data, "PatientReferenceNo"))) continue;
                JsonObject row = r.data.deepCopy();
                row.addProperty("TransactionID", r.id);
                row.addProperty("TransactionTypeID", kind.endsWith("TopUp") ? 1 : 2);
                balance += kind.endsWith("TopUp") ? Double.parseDouble("0" + str(r.data, "ReceivedAmount")) : -Double.parseDouble("0" + str(r.data, "PaymentAmount"));
                history.add(row);
            }
        }
        for (String[] limit : new String[][]{{"PettyCashImprestLimit", "ImprestAmount"}, {"PettyCashSpendLimit", "MaximunSpendLimit"}}) {
            double amount = 0;
            for (Record r : records(limit[0])) {
                if (refNo.equalsIgnoreCase(str(r.data, "PatientReferenceNo"))) amount = Double.parseDouble("0" + str(r.data, "Amount"));
            }
            result.addProperty(limit[1], amount);
        }
        result.addProperty("BalanceAmount", balance);
        result.addProperty("CurrencySymbol", "£");
        result.addProperty("IsEditable", "Y");
        result.add("HistoryList", history);
        return Reply.ok(result);
    }

    /**
     * A resident's dashboard (read, though its name has no verb): the resident's open to-do tasks counted
     * as overdue, due today, due within two days and by priority; doctor's notes and wound records counted;
     * special notes listed; the DNACPR flag and forms of address from the resident.
     */
    private Reply dashboard(JsonObject request) {
        String refNo = str(request, "PatientRefereceNo");
        JsonObject d = new JsonObject();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        String today = now.substring(0, 10);
        String inTwoDays = LocalDate.now().plusDays(2).toString();
        long overdue = 0, dueToday = 0, dueSoon = 0, high = 0, medium = 0, low = 0;
        for (Record r : records(kindOf("SaveToDoListRecord"))) {
            if (!Arrays.asList(str(r.data, "PatientReferenceNo").split("\\s*,\\s*")).contains(refNo) || "Completed".equalsIgnoreCase(str(r.data, "TaskStatus"))) continue;
            String due = str(r.data, "DueDate");
            if (!due.isEmpty() && due.compareTo(now) < 0) overdue++;
            if (due.startsWith(today)) dueToday++;
            if (due.compareTo(today) >= 0 && due.substring(0, Math.min(10, due.length())).compareTo(inTwoDays) <= 0) dueSoon++;
            String priority = str(r.data, "Priority");
            if (priority.equalsIgnoreCase("High")) high++;
            if (priority.equalsIgnoreCase("Medium")) medium++;
            if (priority.equalsIgnoreCase("Low")) low++;
        }
        d.addProperty("TaskOverDueCount", overdue);
        d.addProperty("TaskTodayCount", dueToday);
        d.addProperty("Task2DaysCount", dueSoon);
        d.addProperty("TaskPriorityHighCount", high);
        d.addProperty("TaskPriorityMediumCount", medium);
        d.addProperty("TaskPriorityLowCount", low);
        JsonObject byRef = new JsonObject();
        byRef.addProperty("PatientReferenceNo", refNo);
        d.addProperty("DoctorNotesCount", filtered(kindOf("SaveDoctorNotes"), byRef).size());
        d.addProperty("WoundDressingCount", filtered(kindOf("GetWoundDressingRecord"), byRef).size());
        for (JsonObject resident : matchingResidents(byRef)) {
            d.addProperty("DNAREnabled", str(resident, "DNAREnabled"));
            d.addProperty("AddressingPreferedForm", str(resident, "PreferredFormOfAddress"));
            d.addProperty("AddressingOtherForm", str(resident, "OtherFormOfAddress"));
            d.addProperty("AddressingDontAddressAs", str(resident, "DoNotAddressAs"));
        }
        d.add("NEWSScores", new JsonArray());
        JsonArray notes = new JsonArray();
        for (Record r : filtered(kindOf("SaveSpecialNotesRecord"), byRef)) {
            JsonObject note = new JsonObject();
            note.addProperty("DateOfAssessment", str(r.data, "SpecialNotesDateTime"));
            note.addProperty("SpecialNote", str(r.data, "SpecialNotes"));
            note.addProperty("UpdatedBy", str(r.data, "UpdatedBy"));
            note.addProperty("UpdatedDate", str(r.data, "UpdateDate"));
            notes.add(note);
        }
        d.add("lstSpecialNotes", notes);
        return Reply.ok(d);
    }

    /** A resident's food chart: the seeded meal times and portions, and a row for each meal of the saved MealDetails, named from them. */
    private Reply foodChart(JsonObject request) {
        JsonObject result = withParts("GetFoodChartRecord", new JsonObject());
        JsonArray rows = new JsonArray();
        for (Record r : filtered("FoodChart", request)) {
            for (JsonElement e : JsonParser.parseString(str(r.data, "MealDetails")).getAsJsonArray()) {
                JsonObject meal = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("RecordID", r.id);
                row.addProperty("MealDateTime", str(meal, "MealDateTime"));
                row.addProperty("MealTimeID", longOf(meal, "MealTypeID"));
                row.addProperty("MealTime", nameOf(result.getAsJsonArray("MealTimeDetail"), longOf(meal, "MealTypeID")));
                row.addProperty("MealPortionID", longOf(meal, "MealPortionAmountID"));
                row.addProperty("MealPortion", nameOf(result.getAsJsonArray("MealPortionsDetail"), longOf(meal, "MealPortionAmountID")));
                row.addProperty("MealDescription", str(meal, "MealTypeDescription"));
                row.addProperty("CreatedDate", str(r.data, "UpdateDate"));
                row.addProperty("UpdatedBy", str(r.data, "UpdateBy"));
                rows.add(row);
            }
        }
        result.add("FoodChartDetail", rows);
        return Reply.ok(result);
    }

    /** The MasterLookupName of the entry with this MasterLookupID. */
    private static String nameOf(JsonArray lookups, long id) {
        for (JsonElement e : lookups == null ? new JsonArray() : lookups) {
            if (longOf(e.getAsJsonObject(), "MasterLookupID") == id) return str(e.getAsJsonObject(), "MasterLookupName");
        }
        return "";
    }

    /**
     * Personal care activity v2, the month view: the seed "personalCare2" activities, each sub-activity with one
     * cell per day of the month asked for, ticked by the resident's saved PersonalCareActivityRecord2 records of
     * that item and day (HistoryCount of them; HistoryStatus F once FrequencyRequired is reached, P before).
     */
    private Reply personalCare2(JsonObject request) {
        JsonObject view = seed.getAsJsonObject("personalCare2").deepCopy();
        int year = intOf(request, "Year");
        int month = intOf(request, "Month");
        for (JsonElement activity : view.getAsJsonArray("PersonalCareActivityDetails")) {
            for (JsonElement item : activity.getAsJsonObject().getAsJsonArray("SubPersonalCareActivityDetails")) {
                JsonObject sub = item.getAsJsonObject();
                // the app reads a sub-activity's Month as the year and its Year as the month
                sub.addProperty("Year", month);
                sub.addProperty("Month", year);
                JsonArray days = new JsonArray();
                // a Day (today) asks for that day's cell alone, 0 for the whole month
                int day0 = intOf(request, "Day");
                for (int d = day0 > 0 ? day0 : 1; d <= (day0 > 0 ? day0 : LocalDate.of(year, month, 1).lengthOfMonth()); d++) {
                    int ticks = 0;
                    for (Record r : records("PersonalCareActivityRecord2")) {
                        if (str(r.data, "PatientReferenceNo").equalsIgnoreCase(str(request, "PatientReferenceNo")) && intOf(r.data, "ActivityItemID") == intOf(sub, "ActivityItemID")
                                && intOf(r.data, "Year") == year && intOf(r.data, "Month") == month && intOf(r.data, "Date") == d) ticks++;
                    }
                    JsonObject day = new JsonObject();
                    day.addProperty("Date", d);
                    day.addProperty("Checked", ticks > 0 ? "Y" : "N");
                    day.addProperty("HistoryCount", ticks);
                    day.addProperty("HistoryStatus", ticks == 0 ? "N" : ticks < intOf(sub, "FrequencyRequired") ? "P" : "F");
                    day.addProperty("UpdatedBy", "");
                    day.addProperty("UserId", "");
                    day.addProperty("UpdatedDate", "");
                    days.add(day);
                }
                sub.add("DayDetailList", days);
            }
        }
        return Reply.ok(view);
    }

    /** Seed "listWhere": op -> field -> the values a record the read lists has (open tasks only). */
    private boolean listed(String op, JsonObject data) {
        JsonObject where = seed.has("listWhere") ? seed.getAsJsonObject("listWhere").getAsJsonObject(op) : null;
        if (where != null) for (Map.Entry<String, JsonElement> e : where.entrySet()) if (!e.getValue().getAsJsonArray().contains(data.get(e.getKey()))) return false;
        return true;
    }

    /**
     * A resident's time line of one day (TimeLineDate): the daily reports saved for that day, each with its
     * time, note and author, and the time they took in all.
     */
    private Reply timeline(JsonObject request) {
        String day = str(request, "TimeLineDate").substring(0, 10);
        JsonArray entries = new JsonArray();
        long minutes = 0;
        for (Record r : filtered(kindOf("SaveProgressReportRecord"), request)) {
            if (!str(r.data, "ProgressReportDateTime").startsWith(day)) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("DateTime", str(r.data, "ProgressReportDateTime"));
            entry.addProperty("Name", "Daily Report");
            entry.addProperty("Description", str(r.data, "ProgressNotes"));
            // the author's user name: the time line shows the display name the app's user list gives it
            entry.addProperty("UpdatedBy", str(findUser(str(r.data, "UpdateBy")), "UserName"));
            entry.addProperty("CarePlanID", longOf(r.data, "CarePlanID"));
            entries.add(entry);
            minutes += longOf(r.data, "TimeTakenHours") * 60 + longOf(r.data, "TimeTakenMinutes");
        }
        JsonObject result = new JsonObject();
        result.add("HistoryList", entries);
        result.addProperty("TotalTimeTakenHours", minutes / 60);
        result.addProperty("TotalTimeTakenMinutes", minutes % 60);
        return Reply.ok(result);
    }

    /**
     * A resident's mood chart entries (the Items saved with the charts) of the day of this date-time. The details read
     * each entry's saver by name and the time taken that day in all; the history rows the mood (colour) of the entries
     * at breakfast (before 11:00), lunch (before 17:00) and dinner, whether it was normal (the first colour of the
     * scale), and who recorded the day's first entry and who updated its last. The details asked with RecordID 0 are those of
     * the chart of the day of the DateTime sent (a day with none: a new chart, RecordID 0), with the resident's scheduled times.
     */
    private Reply moodChart(String op, JsonObject request) {
        String refNo = str(request, "PatientReferenceNo");
        Reply chart;
        boolean byDay = "GetMoodChartDetails".equals(op) && longOf(request, "RecordID") <= 0;
        Record chartOfDay = byDay ? moodChartOf(refNo, str(request, "DateTime"), 0) : null;
        if (byDay && chartOfDay == null) {
            // a day with no chart yet (Add asks for the chart of the day of its DateTime, RecordID 0): a new one, not yet saved
            JsonObject fresh = new JsonObject();
            fresh.addProperty("RecordID", 0);
            fresh.addProperty("PatientReferenceNo", refNo);
            fresh.addProperty("DateTime", str(request, "DateTime"));
            fresh.addProperty("IsLinkToDailyReport", "N");
            chart = Reply.ok(fresh);
        } else {
            // asked with RecordID 0: the resident's chart of the day of its DateTime
            if (chartOfDay != null) request.addProperty("RecordID", chartOfDay.id);
            chart = generic(op, request);
        }
        if (chart.result == null || !chart.result.isJsonObject()) return chart;
        JsonObject result = chart.result.getAsJsonObject();
        if ("GetMoodChartDetails".equals(op)) {
            // the day's times: those the resident's schedule sets up (seed MoodChartSchedule, set up on the web; none: no times),
            // on the chart's day, beside the entries saved that day at other times
            if (!result.has("Items")) result.add("Items", new JsonArray());
            JsonArray items = result.getAsJsonArray("Items");
            String date = str(result, "DateTime").length() >= 10 ? str(result, "DateTime").substring(0, 10) : "";
            for (Record schedule : ofResident("MoodChartSchedule", refNo)) {
                for (JsonElement time : schedule.data.getAsJsonArray("Times")) {
                    boolean held = false;
                    for (JsonElement e : items) held |= str(e.getAsJsonObject(), "DateTime").equals(date + " " + time.getAsString());
                    if (held || date.isEmpty()) continue;
                    JsonObject slot = new JsonObject();
                    slot.addProperty("ItemID", 0);
                    slot.addProperty("DateTime", date + " " + time.getAsString());
                    items.add(slot);
                }
            }
        }
        for (JsonElement e : result.has("Items") ? result.getAsJsonArray("Items") : new JsonArray()) {
            JsonObject item = e.getAsJsonObject();
            long minutes = 0;
            for (JsonObject saved : moodEntries(str(result, "PatientReferenceNo"), str(item, "DateTime"))) minutes += longOf(saved, "TimeTakenHours") * 60 + longOf(saved, "TimeTakenMins");
            item.addProperty("TotalTimeTakenHours", minutes / 60);
            item.addProperty("TotalTimeTakenMins", minutes % 60);
            if (findUser(str(item, "UpdatedBy")) != null) item.addProperty("UpdatedBy", str(findUser(str(item, "UpdatedBy")), "DisplayName"));
        }
        JsonArray colours = result.has("ColorList") ? result.getAsJsonArray("ColorList") : new JsonArray();
        String normal = colours.size() > 0 ? str(colours.get(0).getAsJsonObject(), "Name") : "";
        for (JsonElement e : result.has("History") ? result.getAsJsonArray("History") : new JsonArray()) {
            JsonObject row = e.getAsJsonObject();
            String[][] meals = {{"Breakfast", "B_NormalIpadsicorsol"}, {"Lunch", "L_NormalIpadsicorsol"}, {"Dinner", "D_NormalIpadsicorsol"}};
            for (String[] meal : meals) {
                row.addProperty(meal[0], "");
                row.addProperty(meal[1], "");
            }
            List<JsonObject> day = moodEntries(str(row, "PatientReferenceNo"), str(row, "DateTime"));
            for (JsonObject saved : day) {
                int hour = Integer.parseInt(str(saved, "DateTime").substring(11, 13));
                String[] meal = meals[hour < 11 ? 0 : hour < 17 ? 1 : 2];
                row.addProperty(meal[0], str(saved, "Color"));
                row.addProperty(meal[1], str(saved, "Color").equalsIgnoreCase(normal) ? "Yes" : "No");
            }
            if (day.isEmpty()) continue;
            JsonObject last = day.get(day.size() - 1);
            row.addProperty("UpdatedBy", str(findUser(str(last, "UpdatedBy")), "DisplayName"));
            row.addProperty("LastActionByName", str(findUser(str(day.get(0), "UpdatedBy")), "DisplayName"));
            row.addProperty("LastActionDetail", str(findUser(str(last, "UpdatedBy")), "DisplayName"));
            row.addProperty("LastActionDateTime", str(last, "UpdatedDate"));
        }
        return chart;
    }

    /** The resident's mood chart of the day of this date-time: the one of this id when it is of that day, else the first of that day (none: null). */
    private Record moodChartOf(String refNo, String dateTime, long id) {
        Record found = null;
        for (Record r : ofResident(kindOf("GetMoodChartHistory"), refNo)) {
            if (dateTime.length() < 10 || !str(r.data, "DateTime").startsWith(dateTime.substring(0, 10))) continue;
            if (found == null || r.id == id) found = r;
        }
        return found;
    }

    /** The mood chart entries saved (with a saver) for this resident on the day of this date-time, oldest saved first. */
    private List<JsonObject> moodEntries(String refNo, String dateTime) {
        List<JsonObject> out = new ArrayList<>();
        for (Record r : ofResident(kindOf("GetMoodChartHistory"), refNo)) {
            for (JsonElement e : r.data.has("Items") && r.data.get("Items").isJsonArray() ? r.data.getAsJsonArray("Items") : new JsonArray()) {
                JsonObject item = e.getAsJsonObject();
                if (dateTime.length() >= 10 && str(item, "DateTime").startsWith(dateTime.substring(0, 10)) && !str(item, "UpdatedBy").isEmpty()) out.add(item);
            }
        }
        out.sort((a, b) -> str(a, "UpdatedDate").compareTo(str(b, "UpdatedDate")));
        return out;
    }

    /**
     * A repositioning schedule saved (UpdateBedSoreTurningRecord): each turn time it enables (DetailList, sent as JSON text)
     * is a new due turn of the resident, listed by GetRepositioningRecords; the turns of the schedule saved before it that
     * are still due leave the list.
     */
    private Reply turningSchedule(String op, JsonObject request) {
        String refNo = str(request, "ResidentRefNo");
        String kind = kindOf("GetRepositioningRecords");
        records(kind).removeIf(r -> refNo.equalsIgnoreCase(str(r.data, "PatientReferenceNo")) && r.data.has("Schedule") && "P".equals(str(r.data, "Status")));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        for (JsonElement e : JsonParser.parseString(str(request, "DetailList").isEmpty() ? "[]" : str(request, "DetailList")).getAsJsonArray()) {
            JsonObject time = e.getAsJsonObject();
            if (intOf(time, "IsEnabled") != 1 || str(time, "Time").length() < 16) continue;
            JsonObject turn = new JsonObject();
            turn.addProperty("TaskName", "Turn at " + str(time, "Time").substring(11, 16));
            turn.addProperty("Remarks", str(request, "Remarks"));
            turn.addProperty("DueDate", str(time, "Time").substring(0, 16));
            turn.addProperty("CurrentDateTime", now);
            turn.addProperty("WitnessSize", 0);
            turn.addProperty("AssignedToIDs", str(caller, "UserID"));
            turn.add("HistoryList", new JsonArray());
            turn.addProperty("PatientReferenceNo", refNo);
            turn.addProperty("Status", "P");
            turn.addProperty("Schedule", "Y");
            Record r = add(kind, turn);
            r.data.addProperty("TaskDetaildID", String.valueOf(r.id));
        }
        return generic(op, request);
    }

    /** A due time ("yyyy-MM-dd HH:mm") the minutes later (a deferred turn or task). */
    private static String laterBy(String dateTime, int minutes) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            return format.format(new Date(format.parse(dateTime).getTime() + minutes * 60000L));
        } catch (java.text.ParseException e) {
            return dateTime;
        }
    }

    /**
     * Seed "recordDefaults": kind -> field -> value a listed or read record carries when it has none ("$now": the server's time,
     * "$id": the record's id, "$by": the name of the user who saved it, "$byUser": that user's user name, "$Field": the record's own Field).
     */
    private JsonObject withDefaults(String kind, Record r) {
        JsonObject data = withFileLinks(kind, withRecordLists(kind, r));
        JsonObject defaults = seed.getAsJsonObject("recordDefaults");
        if (defaults == null || !defaults.has(kind)) return data;
        for (Map.Entry<String, JsonElement> e : defaults.getAsJsonObject(kind).entrySet()) {
            String value = e.getValue().getAsString();
            if (data.has(e.getKey())) continue;
            if ("$now".equals(value)) value = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            if ("$id".equals(value)) value = String.valueOf(r.id);
            if ("$by".equals(value)) value = str(findUser(str(r.data, "UpdateBy")), "DisplayName");
            else if ("$byUser".equals(value)) value = str(findUser(str(r.data, "UpdateBy")), "UserName");
            else if (value.startsWith("$")) value = str(r.data, value.substring(1));
            data.addProperty(e.getKey(), value);
        }
        return data;
    }

    /**
     * Seed "recordLists": kind -> list name -> "Kind.Field": a listed or read record carries that kind's records whose Field
     * is this record's id (a fall risk assessment's reviews), in the order that kind is read.
     */
    private JsonObject withRecordLists(String kind, Record r) {
        JsonObject data = r.data.deepCopy();
        JsonObject lists = seed.has("recordLists") ? seed.getAsJsonObject("recordLists").getAsJsonObject(kind) : null;
        if (lists == null) return data;
        for (Map.Entry<String, JsonElement> e : lists.entrySet()) {
            String[] kindField = e.getValue().getAsString().split("\\.");
            List<JsonObject> held = new ArrayList<>();
            for (Record child : records(kindField[0])) {
                if (longOf(child.data, kindField[1]) == r.id) held.add(newestFirst(kindField[0]) ? 0 : held.size(), withDefaults(kindField[0], child));
            }
            data.add(e.getKey(), gson.toJsonTree(held));
        }
        return data;
    }

    /**
     * Seed "replyPeople": op -> list name -> {"staff": {field: user field}} (the users of the caller's branch),
     * {"family": {field: contact field}} (the family contacts, ContactType FM, of the resident the request names) or
     * {"contacts": {field: contact field}} (all that resident's contacts; "$id": the contact's id, "~Field": Field
     * encrypted): the people a form's pickers offer, in the reply's model form; "in": the reply's object that holds the list.
     */
    private JsonObject withPeople(String op, JsonObject request, JsonObject reply) {
        JsonObject people = seed.has("replyPeople") ? seed.getAsJsonObject("replyPeople").getAsJsonObject(op) : null;
        if (people == null) return reply;
        for (Map.Entry<String, JsonElement> e : people.entrySet()) {
            JsonObject rule = e.getValue().getAsJsonObject();
            String group = rule.has("staff") ? "staff" : rule.has("family") ? "family" : "contacts";
            List<Record> from = new ArrayList<>();
            if (rule.has("staff")) {
                for (JsonElement u : seed.getAsJsonArray("users")) if (intOf(u.getAsJsonObject(), "BranchID") == intOf(caller, "BranchID")) from.add(new Record(0, null, u.getAsJsonObject()));
            } else {
                String resident = str(request, "PatientReferenceNo").isEmpty() ? str(request, "ResidentRefNo") : str(request, "PatientReferenceNo");
                for (Record c : ofResident("ResidentContacts", resident)) if (!rule.has("family") || "FM".equals(str(c.data, "ContactType"))) from.add(c);
            }
            JsonArray list = new JsonArray();
            for (Record p : from) {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, JsonElement> f : rule.getAsJsonObject(group).entrySet()) {
                    String field = f.getValue().getAsString();
                    if (field.equals("$id")) o.addProperty(f.getKey(), p.id);
                    else o.addProperty(f.getKey(), field.startsWith("~") ? encrypt(str(p.data, field.substring(1))) : str(p.data, field));
                }
                list.add(o);
            }
            (rule.has("in") ? reply.getAsJsonObject(str(rule, "in")) : reply).add(e.getKey(), list);
        }
        return reply;
    }

    /** Seed "replyParts": op -> masters (questions, options, levels) the reply object carries beside the saved records. */
    private JsonObject withParts(String op, JsonObject reply) {
        JsonObject parts = seed.getAsJsonObject("replyParts");
        if (parts != null && parts.has(op)) {
            for (Map.Entry<String, JsonElement> e : parts.getAsJsonObject(op).entrySet()) {
                // a master list is not hidden by a saved single value of the same name (a record's code beside the list of codes)
                if (!reply.has(e.getKey()) || e.getValue().isJsonArray() && !reply.get(e.getKey()).isJsonArray()) reply.add(e.getKey(), e.getValue().deepCopy());
                else reply.add(e.getKey(), keyed(kindOf(op), e.getKey(), e.getValue().deepCopy(), reply.get(e.getKey())));
            }
        }
        return reply;
    }

    /**
     * Seed "listKeys": kind -> list field -> key field: a list sent (or saved) for such a field updates
     * the held one (the saved list, the reply's seeded one) entry by entry, matched by the key; the
     * held entries it does not name stay. Otherwise the sent value replaces the held one.
     */
    private JsonElement keyed(String kind, String field, JsonElement held, JsonElement sent) {
        JsonObject keys = seed.has("listKeys") ? seed.getAsJsonObject("listKeys").getAsJsonObject(kind) : null;
        if (keys == null || !keys.has(field) || held == null || !held.isJsonArray() || !sent.isJsonArray()) return sent;
        String key = keys.get(field).getAsString();
        JsonArray out = held.getAsJsonArray().deepCopy();
        for (JsonElement e : sent.getAsJsonArray()) {
            int i = 0;
            while (i < out.size() && !str(out.get(i).getAsJsonObject(), key).equals(str(e.getAsJsonObject(), key))) i++;
            if (i < out.size()) out.set(i, e.deepCopy());
            else out.add(e.deepCopy());
        }
        return out;
    }

    /** Seed "replyLists": op -> list name -> "Kind.Field": the reply object carries that kind's records whose Field is the request's (a report's alerts). */
    private JsonObject withLists(String op, JsonObject request, JsonObject reply) {
        JsonObject lists = seed.has("replyLists") ? seed.getAsJsonObject("replyLists").getAsJsonObject(op) : null;
        if (lists == null) return reply;
        for (Map.Entry<String, JsonElement> e : lists.entrySet()) {
            String[] kindField = e.getValue().getAsString().split("\\.");
            JsonArray list = new JsonArray();
            for (Record r : records(kindField[0])) {
                if (longOf(r.data, kindField[1]) == longOf(request, kindField[1])) list.add(withDefaults(kindField[0], r));
            }
            reply.add(e.getKey(), list);
        }
        return reply;
    }

    /** Seed "numbers": kind -> fields the reply model reads as numbers; one saved empty ("" for none) is left out, as the server answers null. */
    private JsonObject numbers(String kind, JsonObject data) {
        JsonObject numbers = seed.getAsJsonObject("numbers");
        if (numbers == null || !numbers.has(kind)) return data;
        for (JsonElement f : numbers.getAsJsonArray(kind)) if (str(data, f.getAsString()).isEmpty()) data.remove(f.getAsString());
        return data;
    }

    // ---- summaries of care plans and assessments -----------------------------------------------

    /** The records of a kind saved for the resident (by PatientReferenceNo or ResidentRefNo), oldest first. */
    private List<Record> ofResident(String kind, String refNo) {
        List<Record> out = new ArrayList<>();
        for (Record r : records(kind)) {
            if (refNo.equalsIgnoreCase(str(r.data, "PatientReferenceNo")) || refNo.equalsIgnoreCase(str(r.data, "ResidentRefNo"))) out.add(r);
        }
        return out;
    }

    /** A summary row's dates, score and next reviewer (the user name, encrypted as the list decrypts it) from the last saved record. */
    private JsonObject summaryRow(JsonObject last, String dateField, String reviewerField) {
        JsonObject row = new JsonObject();
        row.addProperty("DateOfAssessment", str(last, dateField));
        row.addProperty("NextReviewDate", str(last, "NextReviewDate"));
        JsonObject reviewer = findUser(str(last, reviewerField).split(",")[0].trim());
        row.addProperty("NextReviewBy", reviewer == null ? "" : encrypt(str(reviewer, "UserName")));
        row.addProperty("TotalScore", longOf(last, "TotalScore"));
        return row;
    }

    /**
     * GetCarePlanSummary: the resident's care plans, each seeded dynamic care plan (DynamicCarePlan) and the general
     * care plan once saved, with the date, next review and reviewer of its last save; a plan never saved is Pending.
     */
    private Reply carePlanSummary(JsonObject request) {
        String refNo = str(request, "PatientReferenceNo");
        JsonArray list = new JsonArray();
        for (Record plan : ofResident("DynamicCarePlan", refNo)) {
            JsonObject last = null;
            for (Record s : ofResident(kindOf("SaveDynamicCarePlanRecord"), refNo)) if (longOf(s.data, "CarePlanID") == longOf(plan.data, "CarePlanID")) last = s.data;
            JsonObject row = summaryRow(last, "AssessmentDate", "NextReviewByUserIDs");
            row.addProperty("CarePlanCode", "DynamicCarePlan");
            row.addProperty("CarePlanName", str(plan.data, "CarePlanName"));
            row.addProperty("CarePlanID", longOf(plan.data, "CarePlanID"));
            row.addProperty("MenuCode", "");
            row.addProperty("Status", last == null ? "Pending" : "Y".equalsIgnoreCase(str(last, "IsDraft")) ? "Draft" : "Completed");
            list.add(row);
        }
        List<Record> general = ofResident(kindOf("SaveResidentCarePlanRecord"), refNo);
        if (!general.isEmpty()) {
            JsonObject row = summaryRow(general.get(general.size() - 1).data, "AssessmentDate", "NextReviewByUserID");
            row.addProperty("CarePlanCode", "GeneralCarePlan");
            row.addProperty("CarePlanName", "General Care Plan");
            row.addProperty("CarePlanID", general.get(general.size() - 1).id);
            row.addProperty("MenuCode", "");
            row.addProperty("Status", "Completed");
            list.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("CarePlanDetailList", list);
        return Reply.ok(result);
    }

    /**
     * GetDynamicCarePlanRecord: the resident's seeded plans, each with its saved assessments (SaveDynamicCarePlanRecord
     * of that CarePlanID) of its open case as HistoryList, newest first and at most LastHistoryCount of them, as the history
     * reply lists them. A case close (SaveDynamicCarePlanCaseCloseRecord of the plan) ends the case at the assessment it
     * names: while none is saved after it the plan is closed (IsCaseClose, CaseClosedDate, and the closing user's name,
     * encrypted as the plan decrypts it) with no assessment of an open case.
     */
    private Reply dynamicCarePlans(String op, JsonObject request) {
        Reply reply = generic(op, request);
        String kind = kindOf("SaveDynamicCarePlanRecord");
        List<Record> saved = ofResident(kind, str(request, "PatientReferenceNo"));
        for (JsonElement plan : reply.result.getAsJsonObject().getAsJsonArray("CarePlanList")) {
            JsonObject close = null;
            for (Record c : ofResident(kindOf("SaveDynamicCarePlanCaseCloseRecord"), str(request, "PatientReferenceNo"))) {
                if (longOf(c.data, "CarePlanID") == longOf(plan.getAsJsonObject(), "CarePlanID")) close = c.data;
            }
            JsonArray history = new JsonArray();
            for (int i = saved.size() - 1; i >= 0; i--) {
                if (longOf(saved.get(i).data, "CarePlanID") != longOf(plan.getAsJsonObject(), "CarePlanID")) continue;
                if (close != null && saved.get(i).id <= longOf(close, "AssessmentID")) break;
                if (longOf(request, "LastHistoryCount") > 0 && history.size() >= longOf(request, "LastHistoryCount")) break;
                history.add(numbers(kind, withDefaults(kind, saved.get(i))));
            }
            plan.getAsJsonObject().add("HistoryList", history);
            if (close != null && history.size() == 0) {
                plan.getAsJsonObject().addProperty("IsCaseClose", "Y");
                plan.getAsJsonObject().addProperty("CaseClosedDate", str(close, "UpdateDate"));
                plan.getAsJsonObject().addProperty("CaseClosedByDisplayName", encrypt(str(findUser(str(close, "UpdateBy")), "DisplayName")));
            }
        }
        return reply;
    }

    /**
     * A dynamic care plan's consent (one plan, CarePlanMasterID; or each plan of the batch's CarePlanList) is given on
     * the saved assessment it names (SaveDynamicCarePlanRecord, by its AssessmentID): its ConsentFlag (the resident's
     * own, Y, or an authority's, N), ConsentDate and document, as the plan's history reads them. A general care plan's
     * (SaveResidentCarePlanConsentRecord) is given on the saved plan its PatientCarePlanID names, a person-centred plan's
     * (SaveResidentPCPConsentRecord) on the saved plan its PatientPCPID names (its document then opens: seed fileLinks PCP).
     */
    private Reply carePlanConsent(String op, JsonObject request) {
        JsonArray plans = new JsonArray();
        if (op.contains("Batch")) plans = JsonParser.parseString(str(request, "CarePlanList").isEmpty() ? "[]" : str(request, "CarePlanList")).getAsJsonArray();
        else plans.add(request);
        boolean general = op.startsWith("SaveResidentCarePlan"), pcp = op.equals("SaveResidentPCPConsentRecord");
        for (JsonElement p : plans) {
            for (Record r : records(kindOf(pcp ? "SavePCPAssessmentRecord" : general ? "SaveResidentCarePlanRecord" : "SaveDynamicCarePlanRecord"))) {
                if (r.id != longOf(p.getAsJsonObject(), pcp ? "PatientPCPID" : general ? "PatientCarePlanID" : "CarePlanMasterID")) continue;
                r.data.addProperty("ConsentFlag", str(request, "ConsentByPatientFlag"));
                r.data.addProperty("ConsentDate", str(request, "PatientConsentDateTime"));
                r.data.addProperty("ConsentDocumentName", str(request, "PatientAttachedDocumentName"));
                changed(r);
            }
        }
        return generic(op, request);
    }

    /**
     * A dynamic care plan's review is given on the saved assessment it names (SaveDynamicCarePlanRecord, by its
     * CarePlanMasterID): its ReviewFlag, ReviewDate, ReviewByType, Evaluation and the reviewer's name (encrypted as the
     * plan decrypts it), as the plan and its history read them. A general care plan's (SaveResidentCarePlanReviewRecord)
     * is given on the saved plan its PatientCarePlanID names.
     */
    private Reply carePlanReview(String op, JsonObject request) {
        boolean general = op.startsWith("SaveResidentCarePlan");
        for (Record r : records(kindOf(general ? "SaveResidentCarePlanRecord" : "SaveDynamicCarePlanRecord"))) {
            if (r.id != longOf(request, general ? "PatientCarePlanID" : "CarePlanMasterID")) continue;
            r.data.addProperty("ReviewFlag", "Y");
            r.data.addProperty("ReviewDate", str(request, "ReviewByDateTime"));
            r.data.addProperty("ReviewByUsername", encrypt(str(findUser(str(request, "ReviewByUsername")), "DisplayName")));
            r.data.addProperty("ReviewByType", str(request, "ReviewByType"));
            r.data.addProperty("Evaluation", str(request, "Evaluation"));
            changed(r);
        }
        return generic(op, request);
    }

    /** The agencies a transition plan was referred to: the SaveTransitionPlanReferredTo records of its TransitionRecordID. */
    private JsonArray referredTo(long plan) {
        JsonArray list = new JsonArray();
        for (Record r : records(kindOf("SaveTransitionPlanReferredTo"))) {
            if (longOf(r.data, "TransitionRecordID") == plan) list.add(r.data.deepCopy());
        }
        return list;
    }

    /**
     * GetAssessmentFormSummary: for each form of seed "formSummary" (its Save operation, name, menu code, date field,
     * reviewer field) the resident has saved, a row from the last save: date, score, next review and reviewer.
     */
    private Reply formSummary(JsonObject request) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("formSummary")) {
            JsonObject form = e.getAsJsonObject();
            List<Record> saved = ofResident(kindOf(str(form, "op")), str(request, "PatientReferenceNo"));
            if (saved.isEmpty()) continue;
            JsonObject row = summaryRow(saved.get(saved.size() - 1).data, str(form, "date"), str(form, "reviewer"));
            row.addProperty("FormName", str(form, "FormName"));
            row.addProperty("MenuCode", str(form, "MenuCode"));
            row.addProperty("PageType", "Template");
            list.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("FormDetailList", list);
        return Reply.ok(result);
    }

    // ---- observation charts (24/48 h post-fall monitoring, neurological observations) ----------------

    /**
     * The chart the request names by its id (none: a new chart), with its observation schedule: the seed replyParts
     * Items, as times after the first, starting at the chart's own date and time (a new chart's: the DateTime sent),
     * each slot holding the item saved for its time (seed listKeys).
     */
    private Reply chartSchedule(String op, JsonObject request) {
        String kind = kindOf(op);
        Record saved = null;
        for (Record r : records(kind)) {
            if (names(request, r)) saved = r;
        }
        JsonObject parts = seed.getAsJsonObject("replyParts").getAsJsonObject(op);
        JsonObject chart = saved == null ? new JsonObject() : withDefaults(kind, saved);
        String start = saved == null ? str(request, "DateTime") : str(chart, "DateTime");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        JsonArray schedule = parts.getAsJsonArray("Items").deepCopy();
        try {
            long first = format.parse(str(schedule.get(0).getAsJsonObject(), "DateTime")).getTime();
            long from = format.parse(start).getTime();
            for (JsonElement e : schedule) {
                JsonObject slot = e.getAsJsonObject();
                slot.addProperty("DateTime", format.format(new Date(from + format.parse(str(slot, "DateTime")).getTime() - first)));
            }
        } catch (java.text.ParseException e) {
            // no date and time to start from: the seeded times
        }
        for (Map.Entry<String, JsonElement> e : parts.entrySet()) {
            if (!chart.has(e.getKey())) chart.add(e.getKey(), e.getValue().deepCopy());
        }
        chart.add("Items", keyed(kind, "Items", schedule, saved != null && saved.data.has("Items") ? saved.data.get("Items").deepCopy() : new JsonArray()));
        chart.addProperty("RecordID", saved == null ? 0 : saved.id);
        chart.addProperty("DateTime", start);
        return Reply.ok(chart);
    }

    // ---- daily report list -------------------------------------------------------------------------

    /**
     * GetProgressReportRecord: the daily reports of the resident sent (PatientrefereceNo, as the app spells it) dated
     * from StartDate to EndDate, as the list reads them (seed "recordDefaults" and "fieldAliases" of ProgressReport: its
     * categories as DailyReportCategoryID, who wrote it as CreatedByUserID); UpdatedBy names who saved it last.
     */
    private Reply progressReports(String op, JsonObject request) {
        JsonObject asked = request.deepCopy();
        asked.addProperty("PatientReferenceNo", str(request, "PatientrefereceNo"));
        JsonArray rows = new JsonArray();
        for (JsonElement e : generic(op, asked).result.getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            String at = str(row, "ProgressReportDateTime");
            if (at.compareTo(str(request, "StartDate")) < 0 || !str(request, "EndDate").isEmpty() && at.compareTo(str(request, "EndDate")) > 0) continue;
            JsonObject by = findUser(str(row, "UpdatedBy"));
            if (by != null) row.addProperty("UpdatedBy", str(by, "DisplayName"));
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    /** SaveDailyReportVoid: the report named by PatientProgressReportID is void, with the reason sent, by the caller, now. */
    private Reply voidProgressReport(String op, JsonObject request) {
        request.addProperty("IsVoid", "Y");
        request.addProperty("VoidBy", longOf(caller, "UserID"));
        request.addProperty("VoidDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return generic(op, request);
    }

    // ---- daily report auto-notes -------------------------------------------------------------------

    /**
     * GetCarePlanForDailyReport: beside its seeded categories, the resident's care plans (seeded DynamicCarePlan) and
     * the forms of seed "formSummary" the resident has saved, to draw auto-notes from. GetDailyReportAutoNotes: a note
     * for each of the resident's records of today of the forms (FormCodes) and care plans (CarePlanIDs) chosen, and of the
     * categories chosen (CategoryIDs): the resident's daily reports of today filed under one (SaveProgressReportRecord's
     * CategoryID, one id or several "23,24"; a night check's its own), each with its time and note.
     */
    private Reply dailyReportNotes(String op, JsonObject request) {
        String refNo = str(request, "PatientReferenceNo");
        String today = LocalDate.now().toString();
        JsonArray plans = new JsonArray();
        JsonArray forms = new JsonArray();
        JsonArray notes = new JsonArray();
        JsonElement chosenPlans = request.get("CarePlanIDs");
        JsonElement chosenForms = request.get("FormCodes");
        for (Record plan : ofResident("DynamicCarePlan", refNo)) {
            JsonObject row = new JsonObject();
            row.addProperty("CarePlanID", longOf(plan.data, "CarePlanID"));
            row.addProperty("Name", str(plan.data, "CarePlanName"));
            row.addProperty("ActiveStatus", "Y");
            row.addProperty("Sequence", plans.size() + 1);
            plans.add(row);
            if (chosenPlans == null || !chosenPlans.isJsonArray() || !chosenPlans.getAsJsonArray().contains(new JsonPrimitive(longOf(plan.data, "CarePlanID")))) continue;
            for (Record s : ofResident(kindOf("SaveDynamicCarePlanRecord"), refNo)) {
                if (longOf(s.data, "CarePlanID") == longOf(plan.data, "CarePlanID") && str(s.data, "AssessmentDate").startsWith(today)) {
                    notes.add(str(plan.data, "CarePlanName") + " care plan assessed at " + str(s.data, "AssessmentDate").substring(Math.min(11, str(s.data, "AssessmentDate").length())));
                }
            }
        }
        for (JsonElement e : seed.getAsJsonArray("formSummary")) {
            JsonObject form = e.getAsJsonObject();
            List<Record> saved = ofResident(kindOf(str(form, "op")), refNo);
            if (saved.isEmpty()) continue;
            JsonObject row = new JsonObject();
            row.addProperty("FormID", forms.size() + 1);
            row.addProperty("Name", str(form, "FormName"));
            row.addProperty("MenuCode", str(form, "MenuCode"));
            row.addProperty("ActiveStatus", "Y");
            row.addProperty("Sequence", forms.size() + 1);
            forms.add(row);
            if (chosenForms == null || !chosenForms.isJsonArray() || !chosenForms.getAsJsonArray().contains(new JsonPrimitive(str(form, "MenuCode")))) continue;
            for (Record r : saved) {
                String date = str(r.data, str(form, "date"));
                if (!date.startsWith(today)) continue;
                notes.add(str(form, "FormName") + " at " + date.substring(Math.min(11, date.length())) + (r.data.has("TotalScore") ? ": total score " + longOf(r.data, "TotalScore") : ""));
            }
        }
        JsonElement chosenCategories = request.get("CategoryIDs");
        for (JsonElement e : seed.getAsJsonObject("replyParts").getAsJsonObject("GetCarePlanForDailyReport").getAsJsonArray("CategoryList")) {
            String id = str(e.getAsJsonObject(), "CategoryID");
            if (chosenCategories == null || !chosenCategories.isJsonArray() || !chosenCategories.getAsJsonArray().contains(new JsonPrimitive(longOf(e.getAsJsonObject(), "CategoryID")))) continue;
            for (Record r : ofResident(kindOf("SaveProgressReportRecord"), refNo)) {
                String date = str(r.data, "ProgressReportDateTime");
                if (!date.startsWith(today) || !Arrays.asList(str(r.data, "CategoryID").replace(" ", "").split(",")).contains(id)) continue;
                notes.add(str(e.getAsJsonObject(), "Name") + " at " + date.substring(Math.min(11, date.length()), Math.min(16, date.length())) + ": " + decrypt(str(r.data, "ProgressNotes")));
            }
        }
        if (op.equals("GetDailyReportAutoNotes")) {
            JsonObject result = new JsonObject();
            result.add("AutoNotes", notes);
            return Reply.ok(result);
        }
        Reply reply = generic(op, request);
        reply.result.getAsJsonObject().add("CarePlanList", plans);
        reply.result.getAsJsonObject().add("FormList", forms);
        return reply;
    }

    // ---- general risk assessment 2 -------------------------------------------------------------

    /**
     * General risk assessment 2: a save is an assessment of a risk (RiskId; 0 starts a new risk, named by the id of its
     * first assessment); saved again while its last assessment is a draft (SaveStatus N), it completes that draft. The
     * list: the newest assessment of each of the resident's risks, the newest draft as Risk; the sub-history: the
     * assessments of the RiskId sent, its draft as Risk; both with the seeded categories, levels of hazard and likelihoods.
     */
    private Reply generalRisk2(String op, JsonObject request) {
        String kind = kindOf("SaveGeneralRiskAssessment2");
        List<Record> saved = ofResident(kind, str(request, "PatientReferenceNo"));
        long risk = longOf(request, "RiskId");
        if (op.startsWith("Save")) {
            Record last = null;
            for (Record r : saved) if (risk > 0 && longOf(r.data, "RiskId") == risk) last = r;
            if (last != null && "N".equalsIgnoreCase(str(last.data, "SaveStatus"))) {
                for (Map.Entry<String, JsonElement> e : request.entrySet()) if (!TRANSPORT_KEYS.contains(e.getKey().toLowerCase())) last.data.add(e.getKey(), e.getValue().deepCopy());
                return Reply.ok(new JsonPrimitive(last.id));
            }
            Record added = add(kind, request.deepCopy());
            if (risk <= 0) added.data.addProperty("RiskId", added.id);
            return Reply.ok(new JsonPrimitive(added.id));
        }
        Map<Long, JsonObject> rows = new LinkedHashMap<>();
        JsonObject draft = null;
        for (Record r : saved) {
            JsonObject row = r.data.deepCopy();
            // the staff involved as the list of ids the form reads; who saved it and when
            JsonArray staff = new JsonArray();
            for (String id : str(r.data, "PersonsInvolvedStaff").split(",")) if (id.trim().matches("\\d+")) staff.add(Long.parseLong(id.trim()));
            row.add("PersonsInvolvedStaff", staff);
            row.addProperty("UpdatedBy", longOf(r.data, "UpdateBy"));
            row.addProperty("UpdatedDate", str(r.data, "UpdateDate"));
            if ("N".equalsIgnoreCase(str(r.data, "SaveStatus")) && (op.endsWith("List") || longOf(r.data, "RiskId") == risk)) draft = row;
            if (op.endsWith("List")) rows.put(longOf(r.data, "RiskId"), row);
            else if (longOf(r.data, "RiskId") == risk) rows.put(r.id, row);
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.values()) list.add(row);
        JsonObject result = new JsonObject();
        result.add("RiskAssessmentList", list);
        if (draft != null) result.add("Risk", draft);
        return Reply.ok(withParts("GetGeneralRiskAssessment2List", result));
    }

    // ---- forms of seeded questions (safeguarding, own medicine administration) ---------------------

    /** Seed "questionForms" (see the seed part): the resident's saves of the form as its reply model reads them. */
    private Reply questionForm(String op, JsonObject request) {
        JsonObject form = seed.getAsJsonObject("questionForms").getAsJsonObject(op);
        String id = str(form, "id");
        JsonArray rows = new JsonArray();
        List<Record> saved = ofResident(kindOf(str(form, "save")), str(request, "ResidentRefNo"));
        for (int i = saved.size() - 1; i >= 0; i--) {
            Record r = saved.get(i);
            if (longOf(request, id) > 0 && longOf(request, id) != r.id) continue;
            JsonObject row = new JsonObject();
            row.addProperty(id, r.id);
            row.addProperty("PatientReferenceNo", str(r.data, "ResidentRefNo"));
            for (Map.Entry<String, JsonElement> f : form.getAsJsonObject("fields").entrySet()) row.addProperty(f.getKey(), str(r.data, f.getValue().getAsString()));
            for (JsonElement f : form.getAsJsonArray("flags")) row.addProperty(f.getAsString(), "1".equals(str(row, f.getAsString())) ? "Y" : "N");
            row.addProperty("UpdatedDate", str(r.data, "UpdateDate"));
            row.addProperty("UpdatedUserName", str(findUser(str(r.data, "UpdateBy")), "DisplayName"));
            row.add(str(form, "questionsList"), questionsAnswered(form, str(r.data, "GeneralQuestionList")));
            if (form.has("medicines")) {
                String medicines = str(r.data, str(form, "medicines"));
                JsonArray list = medicines.startsWith("[") ? JsonParser.parseString(medicines).getAsJsonArray() : new JsonArray();
                for (JsonElement m : list) m.getAsJsonObject().addProperty(id, r.id);
                row.add("SelfAdminMedicines", list);
            }
            rows.add(row);
        }
        if (rows.size() == 0 && form.has("templateRow")) {
            JsonObject row = new JsonObject();
            row.addProperty(id, 0);
            row.add(str(form, "questionsList"), questionsAnswered(form, "[]"));
            rows.add(row);
        }
        JsonObject result = new JsonObject();
        result.add(str(form, "list"), rows);
        if (!form.has("templateRow")) result.add(str(form, "questionsList"), questionsAnswered(form, "[]"));
        return Reply.ok(result);
    }

    /** The form's seeded questions, each with the answer (YesNoStatus 1/0 as Y/N, notes, detail id) of the saved list that names it. */
    private JsonArray questionsAnswered(JsonObject form, String savedAnswers) {
        JsonArray questions = form.getAsJsonArray("questions").deepCopy();
        JsonArray answers = savedAnswers.startsWith("[") ? JsonParser.parseString(savedAnswers).getAsJsonArray() : new JsonArray();
        for (JsonElement q : questions) {
            for (JsonElement a : answers) {
                if (longOf(a.getAsJsonObject(), str(form, "answerID")) != longOf(q.getAsJsonObject(), str(form, "questionID"))) continue;
                q.getAsJsonObject().addProperty("YesNoValue", longOf(a.getAsJsonObject(), "YesNoStatus") == 1 ? "Y" : "N");
                q.getAsJsonObject().addProperty("AdditionalNotes", str(a.getAsJsonObject(), "AdditionalNotes"));
                q.getAsJsonObject().addProperty(str(form, "detailID"), longOf(a.getAsJsonObject(), str(form, "answerDetailID")));
            }
        }
        return questions;
    }

    // ---- staff training ------------------------------------------------------------------------

    private static final String[] TRAINING_FIELDS = {"KnowledgeDate", "KnowledgeBy", "ObservationDate", "ObservationBy",
            "CompletedDate", "ReviewDate", "ReviewBy", "IsCompleted"};

    /** The seeded topics of the template (StaffTrainingTemplate records), each sub-topic with what was last saved for the staff member. */
    private Reply staffTraining(JsonObject request) {
        JsonArray topics = new JsonArray();
        for (Record t : records("StaffTrainingTemplate")) {
            if (!str(t.data, "TrainingType").equalsIgnoreCase(str(request, "TemplateCode"))) continue;
            JsonObject topic = t.data.deepCopy();
            for (JsonElement sub : topic.getAsJsonArray("SubTopicDetails")) {
                for (Record done : records("StaffTraining")) {
                    if (longOf(done.data, "StaffID") != longOf(request, "StaffID") || longOf(done.data, "SubTopicID") != longOf(sub.getAsJsonObject(), "SubTopicID")) continue;
                    for (String f : TRAINING_FIELDS) sub.getAsJsonObject().add(f, done.data.get(f).deepCopy());
                }
            }
            topics.add(topic);
        }
        return Reply.ok(topics);
    }

    /** The caller's own saved sub-topics. */
    private Reply myTraining() {
        JsonArray list = new JsonArray();
        for (Record r : records("StaffTraining")) {
            if (longOf(r.data, "StaffID") == longOf(caller, "StaffProfileID")) list.add(r.data.deepCopy());
        }
        return Reply.ok(list);
    }

    /**
     * Save (signed by the staff member's own user name and password, else E001LF), reset and remove of the ticked
     * sub-topics: each drops what was held for the staff member and the sub-topic; Save then holds the new dates.
     * The Result is the number of sub-topics.
     */
    private Reply saveStaffTraining(String op, JsonObject request) {
        JsonObject staff = findUser(str(request, "StaffUserName"));
        if (op.startsWith("Save") && (staff == null || !str(staff, "Password").equals(decrypt(str(request, "StaffUserPassword"))))) {
            return Reply.fail("E001LF", "Login failed for staff");
        }
        JsonArray ticked = JsonParser.parseString(str(request, "TrainingTemplates")).getAsJsonArray();
        for (JsonElement e : ticked) {
            JsonObject sub = e.getAsJsonObject();
            records("StaffTraining").removeIf(r -> longOf(r.data, "StaffID") == longOf(request, "StaffID")
                    && longOf(r.data, "SubTopicID") == longOf(sub, "SubTopicID"));
            if (!op.startsWith("Save")) continue;
            JsonObject done = new JsonObject();
            done.addProperty("StaffID", longOf(request, "StaffID"));
            done.addProperty("SubTopicID", longOf(sub, "SubTopicID"));
            done.addProperty("SubTopicName", str(sub, "SubTopicName"));
            done.addProperty("Duration", str(sub, "Duration"));
            done.addProperty("KnowledgeBy", str(staff, "DisplayName"));
            for (String f : new String[]{"KnowledgeDate", "ObservationDate", "ObservationBy", "CompletedDate", "ReviewDate", "ReviewBy"}) {
                done.addProperty(f, str(request, f));
            }
            done.addProperty("IsCompleted", str(request, "CompletedDate").isEmpty() ? "N" : "Y");
            add("StaffTraining", done);
        }
        return Reply.ok(new JsonPrimitive(ticked.size()));
    }

    // ---- day care, doctor appointments, staff list ---------------------------------------------------

    /** A day sent as yyyy-MM-dd in the dd-MM-yyyy form the attendance list reads (any other text as it is). */
    private static String dayCareDay(String day) {
        return day.matches("\\d{4}-\\d{2}-\\d{2}.*") ? day.substring(8, 10) + "-" + day.substring(5, 7) + "-" + day.substring(0, 4) : day;
    }

    /**
     * The attendees of the session (the seeded CRCAttendance rows, which name no day) on the day asked, each with what
     * was saved for that resident and day (attendance, early exit).
     */
    private Reply dayCareAttendance(JsonObject request) {
        String day = dayCareDay(str(request, "AppointmentDate"));
        JsonArray list = new JsonArray();
        for (Record a : records(kindOf("SaveCRCAttendanceRecord"))) {
            if (a.data.has("AppointmentDate") || !str(request, "SessionID").isEmpty() && !str(request, "SessionID").equals(str(a.data, "SessionID"))) continue;
            JsonObject row = a.data.deepCopy();
            row.addProperty("AppointmentDate", day);
            for (Record saved : records(kindOf("SaveCRCAttendanceRecord"))) {
                if (!day.equals(str(saved.data, "AppointmentDate")) || !str(saved.data, "PatientReferenceNo").equalsIgnoreCase(str(row, "PatientReferenceNo"))) continue;
                for (String f : new String[]{"AttendanceStatus", "EarlyExitFlag", "EarlyExitReason"}) if (saved.data.has(f)) row.add(f, saved.data.get(f).deepCopy());
                if (!str(saved.data, "AttendanceTime").isEmpty()) row.addProperty("AttendanceInTime", str(saved.data, "AttendanceTime"));
            }
            list.add(row);
        }
        return Reply.ok(list);
    }

    /**
     * A doctor appointment the care home requests: a new one waits for the doctor (status P) and carries the doctor's and
     * the resident's names; OnlyUpdateStatus Y sets the status of the appointment named by AppointmentID (C accepted,
     * N cancelled by the care home, D done) and nothing else of it.
     */
    private Reply doctorAppointment(String op, JsonObject request) {
        if ("Y".equalsIgnoreCase(str(request, "OnlyUpdateStatus"))) {
            for (Record r : records(kindOf(op))) {
                if (r.id != longOf(request, "AppointmentID")) continue;
                r.data.addProperty("AppointmentStatusCode", str(request, "UpdatedStatus"));
                r.data.addProperty("IsPendingApprovalByDoctor", "N");
                r.data.addProperty("IsCancelledByCareHome", "N".equals(str(request, "UpdatedStatus")) ? "Y" : "N");
            }
            return Reply.ok(new JsonPrimitive(longOf(request, "AppointmentID")));
        }
        JsonObject byRef = new JsonObject();
        byRef.addProperty("PatientReferenceNo", str(request, "PatientReferenceNo"));
        for (JsonObject r : matchingResidents(byRef)) request.addProperty("PatientName", str(r, "PatientName"));
        for (Record d : records(kindOf("GetAllDoctorList"))) {
            if (longOf(d.data, "DoctorID") == longOf(request, "DoctorID")) request.addProperty("DoctorDisplayName", str(d.data, "DoctorName"));
        }
        if (longOf(request, "AppointmentID") <= 0) {
            request.addProperty("AppointmentStatusCode", "P");
            request.addProperty("IsPendingApprovalByDoctor", "Y");
        }
        return generic(op, request);
    }

    /** The staff of the caller's branch, as the staff pickers read them (EmploymentID: the staff profile id). */
    private Reply staffList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (intOf(u, "BranchID") != intOf(caller, "BranchID")) continue;
            JsonObject staff = new JsonObject();
            staff.addProperty("StaffName", str(u, "DisplayName"));
            staff.addProperty("StaffImageURL", "");
            staff.addProperty("ActiveStatus", "N".equalsIgnoreCase(str(u, "IsActive")) ? "N" : "Y");
            staff.addProperty("EmploymentID", str(u, "StaffProfileID"));
            staff.addProperty("BranchID", str(u, "BranchID"));
            list.add(staff);
        }
        return Reply.ok(list);
    }

    // ---- medication rounds and history -----------------------------------------------------------

    /** Each medicine status a resident's saves (SavePatientMedicationStatus) sent in their MedicationList, with the save's AdministeredDateTime and author. */
    private List<JsonObject> medicineStatuses(String refNo) {
        List<JsonObject> out = new ArrayList<>();
        for (Record r : records(kindOf("SavePatientMedicationStatus"))) {
            if (!str(r.data, "PatientReferenceNo").equalsIgnoreCase(refNo)) continue;
            JsonElement list = r.data.get("MedicationList").isJsonArray() ? r.data.get("MedicationList") : JsonParser.parseString(str(r.data, "MedicationList").isEmpty() ? "[]" : str(r.data, "MedicationList"));
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject status = e.getAsJsonObject().deepCopy();
                status.addProperty("AdministeredDateTime", str(r.data, "AdministeredDateTime").isEmpty() ? str(r.data, "SavedOn") : str(r.data, "AdministeredDateTime"));
                status.addProperty("AdministeredBy", str(findUser(str(r.data, "UpdateBy")), "DisplayName"));
                out.add(status);
            }
        }
        return out;
    }

    /**
     * The drug rounds of the day asked (MedicationDate): each resident's medicines (PatientMedicationsByDayForTab) are due at
     * their planned time of day; a resident's round at that time is pending (Y) while one of them has no status saved for it
     * that day, or was deferred (a deferred dose is still to give). The rounds are the standard round list.
     */
    private Reply drugRound(JsonObject request) {
        String day = str(request, "MedicationDate").length() >= 10 ? str(request, "MedicationDate").substring(0, 10) : LocalDate.now().toString();
        Map<String, Map<String, Boolean>> pending = new LinkedHashMap<>();
        Map<String, String> colours = new java.util.TreeMap<>();
        for (Record m : records(kindOf("GetPatientMedicationsByDayForTab"))) {
            String planned = str(m.data, "PlannedDateTime");
            if (planned.length() < 16) continue;
            String round = day + " " + planned.substring(11, 16) + ":00";
            JsonObject status = statusOfDay(m.data, day);
            boolean given = status != null && !"MedicineStatus_Defer".equalsIgnoreCase(str(status, "MedicationStatusCode"));
            pending.computeIfAbsent(str(m.data, "PatientReferenceNo"), k -> new java.util.TreeMap<>()).merge(round, !given, Boolean::logicalOr);
            colours.putIfAbsent(round, str(m.data, "DrugTimeColorHexValue"));
        }
        JsonArray residents = new JsonArray();
        for (Map.Entry<String, Map<String, Boolean>> r : pending.entrySet()) {
            JsonArray statuses = new JsonArray();
            for (Map.Entry<String, Boolean> round : r.getValue().entrySet()) {
                JsonObject status = new JsonObject();
                status.addProperty("DrugRoundTime", round.getKey());
                status.addProperty("HasPendingDrugForAdministration", round.getValue() ? "Y" : "N");
                statuses.add(status);
            }
            JsonObject resident = new JsonObject();
            resident.addProperty("PatientReferenceNo", r.getKey());
            resident.add("MedicationStatusList", statuses);
            residents.add(resident);
        }
        JsonArray rounds = new JsonArray();
        for (Map.Entry<String, String> round : colours.entrySet()) {
            JsonObject master = new JsonObject();
            master.addProperty("DrugRoundTime", round.getKey());
            master.addProperty("DrugTimeColorHexValue", round.getValue());
            rounds.add(master);
        }
        JsonObject result = new JsonObject();
        result.add("PatientStatusList", residents);
        result.add("StandardDrugRoundMasterList", rounds);
        return Reply.ok(result);
    }

    /** The last status saved that day (AdministeredDateTime) for this medicine at its planned time of day, or null. */
    private JsonObject statusOfDay(JsonObject medicine, String day) {
        String planned = str(medicine, "PlannedDateTime");
        JsonObject last = null;
        for (JsonObject status : medicineStatuses(str(medicine, "PatientReferenceNo"))) {
            if (longOf(status, "PatientMedicationID") == longOf(medicine, "PatientMedicationID") && str(status, "AdministeredDateTime").startsWith(day)
                    && str(status, "PlannedDateTime").length() >= 16 && str(status, "PlannedDateTime").substring(11, 16).equals(planned.substring(11, 16))) last = status;
        }
        return last;
    }

    /**
     * A resident's medicines of the day asked (MedicationDate), each with the status last saved for it that day at its planned
     * time: its code, who gave it (encrypted, as the list decrypts it) and when, the reason chosen and the minutes deferred by.
     */
    private Reply medicationsByDay(String op, JsonObject request) {
        String day = str(request, "MedicationDate").length() >= 10 ? str(request, "MedicationDate").substring(0, 10) : LocalDate.now().toString();
        JsonArray list = new JsonArray();
        for (Record m : filtered(kindOf(op), request)) {
            JsonObject row = withDefaults(kindOf(op), m);
            JsonObject status = str(m.data, "PlannedDateTime").length() < 16 ? null : statusOfDay(m.data, day);
            if (status != null) {
                row.addProperty("LastMedicationAdministerStatus", str(status, "MedicationStatusCode"));
                row.addProperty("LastMedicationAdministerByName", encrypt(str(status, "AdministeredBy")));
                row.addProperty("LastMedicationAdministerDateTime", str(status, "AdministeredDateTime"));
                row.addProperty("ReasonID", longOf(status, "ReasonID"));
                row.addProperty("DeferByMinutes", longOf(status, "DeferByMinutes"));
            }
            list.add(row);
        }
        return Reply.ok(list);
    }

    /**
     * A resident's medication history (ResidentID: the reference number): the medicines with a status saved, each with the
     * last one; by medication ID, one row for each status saved for that medicine, newest first, with the quantity taken and
     * the name of the reason chosen (ReasonID, an MD_STATUS_REASON lookup).
     */
    private Reply medicationHistory(String op, JsonObject request) {
        String refNo = str(request, "ResidentID");
        JsonArray list = new JsonArray();
        List<JsonObject> statuses = medicineStatuses(refNo);
        java.util.Collections.reverse(statuses);
        for (Record m : records(kindOf("GetPatientMedicationsByDayForTab"))) {
            if (!str(m.data, "PatientReferenceNo").equalsIgnoreCase(refNo)) continue;
            if (op.endsWith("ByMedicationIDTab") && longOf(m.data, "PatientMedicationID") != longOf(request, "PatientMedicationID")) continue;
            for (JsonObject status : statuses) {
                if (longOf(status, "PatientMedicationID") != longOf(m.data, "PatientMedicationID")) continue;
                JsonObject row = m.data.deepCopy();
                String code = str(status, "MedicationStatusCode");
                for (JsonElement l : seed.getAsJsonArray("masterLookups")) {
                    if (str(l.getAsJsonObject(), "MasterLookupCode").equalsIgnoreCase(code)) {
                        code = str(l.getAsJsonObject(), "MasterLookupName");
                        break;
                    }
                }
                row.addProperty("LastMedicationAdministerStatus", code);
                row.addProperty("LastMedicationAdministerByName", str(status, "AdministeredBy"));
                row.addProperty("LastMedicationAdministerDateTime", str(status, "AdministeredDateTime"));
                row.addProperty("QuantityTaken", status.has("TakenQuantity") ? status.get("TakenQuantity").getAsDouble() : 0);
                row.addProperty("Reason", nameOf(seed.getAsJsonArray("masterLookups"), longOf(status, "ReasonID")));
                if (!str(status, "PlannedDateTime").isEmpty()) row.addProperty("PlannedDateTime", str(status, "PlannedDateTime"));
                list.add(row);
                if (!op.endsWith("ByMedicationIDTab")) break;
            }
        }
        return Reply.ok(list);
    }

    /**
     * The deliveries received of a resident's medicine (MedicationID; SaveReceivedBalanceMedication), newest first, under the
     * medicine's name, with the balance still to receive: the quantity its entry (GetPatientMedicationEntryList) is prescribed
     * less what was received.
     */
    private Reply receivedBalance(JsonObject request) {
        JsonObject result = new JsonObject();
        double prescribed = 0;
        for (Record e : filtered(kindOf("GetPatientMedicationEntryList"), request)) {
            if (longOf(e.data, "MedicationID") != longOf(request, "MedicationID")) continue;
            result.addProperty("ReceiveBalanceTitle", str(e.data, "MedicationName"));
            prescribed = e.data.has("QuantityPrescribed") ? e.data.get("QuantityPrescribed").getAsDouble() : 0;
        }
        JsonArray history = new JsonArray();
        for (Record r : filtered(kindOf("SaveReceivedBalanceMedication"), request)) {
            prescribed -= r.data.get("ReceivedQty").getAsDouble();
            history.add(r.data.deepCopy());
        }
        result.addProperty("BalanceToReceive", (int) Math.max(0, prescribed));
        result.add("History", history);
        return Reply.ok(result);
    }

    // ---- staff forms ------------------------------------------------------------------------------

    /** A staff form: its seeded template (StaffDynamicFormTemplate record of the FormID), and the saved forms of it, newest first. */
    private Reply staffForm(JsonObject request) {
        JsonObject form = new JsonObject();
        for (Record t : records("StaffDynamicFormTemplate")) {
            if (longOf(t.data, "FormID") == longOf(request, "DynamicFormID")) form = t.data.deepCopy();
        }
        JsonArray history = new JsonArray();
        List<Record> saved = new ArrayList<>(records("StaffDynamicFormRecord"));
        java.util.Collections.reverse(saved);
        for (Record r : saved) {
            if (longOf(r.data, "DynamicFormID") != longOf(request, "DynamicFormID")) continue;
            JsonObject h = r.data.deepCopy();
            h.addProperty("RecordID", r.id);
            h.addProperty("UpdatedBy", str(r.data, "UpdateBy"));
            h.addProperty("UpdatedDate", str(r.data, "SavedOn"));
            // the staff member assessed is sent as PatientReferenceNo and read back as EmploymentID; each answer's AnswerId as AnswerID
            h.addProperty("EmploymentID", str(r.data, "PatientReferenceNo"));
            JsonArray answers = JsonParser.parseString(str(r.data, "AnswerDetailList").isEmpty() ? "[]" : str(r.data, "AnswerDetailList")).getAsJsonArray();
            for (JsonElement a : answers) if (a.getAsJsonObject().has("AnswerId")) a.getAsJsonObject().add("AnswerID", a.getAsJsonObject().remove("AnswerId"));
            h.add("PreviousAnswerList", answers);
            history.add(h);
        }
        form.add("HistoryList", history);
        form.add("DraftList", new JsonArray());
        return Reply.ok(form);
    }

    /**
     * A Form Builder form of a resident: the copies of it saved (ActiveStatus Y) as its history and the newest draft (S),
     * each on the form's seeded template (DynamicFormBuilderTemplate of the DynamicFormID) with the answers it was saved
     * with; with none saved, the history holds the template itself (RecordID 0), to fill in.
     */
    private Reply formBuilder(String op, JsonObject request) {
        JsonObject template = new JsonObject();
        template.add("Template", new JsonArray());
        for (Record t : records("DynamicFormBuilderTemplate")) if (longOf(t.data, "DynamicFormID") == longOf(request, "DynamicFormID")) template = t.data;
        JsonObject result = new JsonObject();
        JsonArray history = new JsonArray();
        for (Record r : filtered(kindOf(op), request)) {
            JsonObject saved = r.data.deepCopy();
            saved.addProperty("RecordID", r.id);
            saved.addProperty("UpdatedBy", str(findUser(str(r.data, "UpdateBy")), "DisplayName"));
            saved.addProperty("UpdatedDate", str(r.data, "UpdateDate"));
            saved.add("Template", answered(template.getAsJsonArray("Template"), r.data.getAsJsonArray("Template")));
            if ("S".equalsIgnoreCase(str(r.data, "ActiveStatus"))) result.add("DraftRecord", saved);
            else history.add(saved);
        }
        if (history.size() == 0) history.add(template.deepCopy());
        result.add("HistoryList", history);
        return Reply.ok(result);
    }

    /** A form's controls (labels, options) with the answers a saved copy sent for them, by QuestionID; a table's row by row. */
    private static JsonArray answered(JsonArray template, JsonArray saved) {
        JsonArray out = template.deepCopy();
        for (JsonElement c : out) {
            for (JsonElement s : saved == null ? new JsonArray() : saved) {
                JsonObject control = c.getAsJsonObject(), sent = s.getAsJsonObject();
                if (longOf(sent, "QuestionID") != longOf(control, "QuestionID")) continue;
                if (sent.has("Answer")) control.add("Answer", sent.get("Answer").deepCopy());
                JsonArray rows = control.getAsJsonArray("TableRowList"), sentRows = sent.getAsJsonArray("TableRowList");
                for (int i = 0; rows != null && sentRows != null && i < rows.size() && i < sentRows.size(); i++) {
                    JsonObject row = rows.get(i).getAsJsonObject();
                    row.add("ColumnList", answered(row.getAsJsonArray("ColumnList"), sentRows.get(i).getAsJsonObject().getAsJsonArray("ColumnList")));
                }
            }
        }
        return out;
    }

    // ---- shower slots -------------------------------------------------------------------------------

    /**
     * Each shower room of the floor sent (0: every floor) with its seeded slots (ShowerSlot: room, start and end time)
     * on the day asked, less the slots a shower plan of that room already holds.
     */
    private Reply showerSlots(JsonObject request) {
        String day = str(request, "StartDate").length() >= 10 ? str(request, "StartDate").substring(0, 10) : "";
        JsonArray rooms = new JsonArray();
        for (Record room : records(kindOf("GetShowerInFloor"))) {
            if (longOf(request, "FloorID") > 0 && longOf(request, "FloorID") != longOf(room.data, "FloorID")) continue;
            JsonArray slots = new JsonArray();
            for (Record s : records("ShowerSlot")) {
                if (longOf(s.data, "ShowerRoomID") != longOf(room.data, "ShowerRoomID")) continue;
                JsonObject slot = new JsonObject();
                slot.addProperty("StartTime", day + " " + str(s.data, "StartTime"));
                slot.addProperty("EndTime", day + " " + str(s.data, "EndTime"));
                boolean taken = false;
                for (Record plan : records(kindOf("FetchShowerPlan"))) {
                    taken |= longOf(plan.data, "ShowerRoomID") == longOf(room.data, "ShowerRoomID") && str(plan.data, "StartTime").equals(str(slot, "StartTime"));
                }
                if (!taken) slots.add(slot);
            }
            JsonObject o = new JsonObject();
            o.add("showerRoom", room.data.deepCopy());
            o.add("ArrShowerRoomAvailableSlot", slots);
            rooms.add(o);
        }
        return Reply.ok(rooms);
    }

    // ---- staff shifts --------------------------------------------------------------------------

    /**
     * The caller's shifts from ScheduleFrom to ScheduleTo: on each day of it one shift of each entry of the caller's
     * seed "rota" (ScheduleName, Start and End times of day; an End not after the Start is on the next day), at the
     * place of the caller's branch (seed "branchPlaces": Address, encrypted as the list decrypts it, Latitude,
     * Longitude). A day's shifts are filed as Schedule records (id: the day's number and the rota entry) the first
     * time it is asked, so that a clock-in or -out saved onto one is read back as its status; one that has ended
     * with none is read back as a no-show.
     */
    private Reply myShifts(String op, JsonObject request) {
        JsonArray rota = seed.has("rota") ? seed.getAsJsonObject("rota").getAsJsonArray(str(caller, "UserName")) : null;
        JsonObject place = seed.has("branchPlaces") ? seed.getAsJsonObject("branchPlaces").getAsJsonObject(str(caller, "BranchID")) : null;
        LocalDate to = LocalDate.parse(str(request, "ScheduleTo").substring(0, 10));
        for (LocalDate day = LocalDate.parse(str(request, "ScheduleFrom").substring(0, 10)); rota != null && !day.isAfter(to); day = day.plusDays(1)) {
            for (int i = 0; i < rota.size(); i++) {
                JsonObject entry = rota.get(i).getAsJsonObject();
                long id = day.toEpochDay() * 10 + i;
                if (records(kindOf(op)).stream().anyMatch(r -> r.id == id)) continue;
                JsonObject shift = new JsonObject();
                shift.addProperty("ScheduleID", id);
                shift.addProperty("UserID", str(caller, "UserID"));
                shift.addProperty("ScheduleName", str(entry, "ScheduleName"));
                shift.addProperty("ScheduledStartTime", day + " " + str(entry, "Start"));
                shift.addProperty("ScheduledEndTime", (str(entry, "End").compareTo(str(entry, "Start")) > 0 ? day : day.plusDays(1)) + " " + str(entry, "End"));
                shift.addProperty("ScheduleLocation", encrypt(str(place, "Address")));
                shift.addProperty("ScheduleLocationLatitude", str(place, "Latitude"));
                shift.addProperty("ScheduleLocationLongitude", str(place, "Longitude"));
                shift.addProperty("ScheduleStatusCode", "SCHEDULED");
                add(kindOf(op), shift);
            }
        }
        // a shift that has ended with no clock-in is a no-show
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        for (Record r : records(kindOf(op))) {
            if ("SCHEDULED".equals(str(r.data, "ScheduleStatusCode")) && str(r.data, "ScheduledEndTime").compareTo(now) < 0) r.data.addProperty("ScheduleStatusCode", "NOSHOW");
        }
        request.addProperty("UserID", str(caller, "UserID"));
        return generic(op, request);
    }

    // ---- staff handbook -----------------------------------------------------------------------------

    /**
     * Each user newly assigned to a document (HandBookID, HandBookUserID in the sent list) gets a reader row, not yet
     * read, among the handbook's records that GetHandBookRecord lists as HandBookUserMappingList; the handbook
     * itself stays the last record (the one the read answers with). The Result is the number of new rows.
     */
    private Reply assignHandBook(JsonObject request) {
        List<Record> rows = records(kindOf("GetHandBookRecord"));
        int added = 0;
        for (JsonElement e : JsonParser.parseString(str(request, "HandBookDocumentDetails")).getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            JsonObject user = findUser(str(m, "HandBookUserID"));
            JsonObject row = new JsonObject();
            row.addProperty("HandBookReaderID", 0);
            row.addProperty("HandBookid", longOf(m, "HandBookID"));
            row.addProperty("UserID", longOf(m, "HandBookUserID"));
            row.addProperty("userName", str(user, "DisplayName"));
            row.addProperty("UserBrachID", intOf(user, "BranchID"));
            row.addProperty("HandBookReaderFlag", "N");
            boolean held = false;
            for (Record r : rows) {
                held |= longOf(r.data, "HandBookid") == longOf(m, "HandBookID") && longOf(r.data, "UserID") == longOf(m, "HandBookUserID");
                JsonArray documents = r.data.has("HandBookDocumentDetailsList") ? r.data.getAsJsonArray("HandBookDocumentDetailsList") : new JsonArray();
                for (JsonElement d : documents) {
                    if (longOf(d.getAsJsonObject(), "HandBookID") != longOf(m, "HandBookID")) continue;
                    for (String f : new String[]{"DocumentName", "OriginalFileName", "DocumentVersion"}) row.addProperty(f, str(d.getAsJsonObject(), f));
                }
            }
            if (held) continue;
            add(kindOf("GetHandBookRecord"), row);
            rows.add(0, rows.remove(rows.size() - 1));
            added++;
        }
        return Reply.ok(new JsonPrimitive(added));
    }

    // ---- calendar event members ------------------------------------------------------------------

    /**
     * The seeded members of the type sent (CalendarEventMember), each chosen for the event detail when the saves of
     * it (SaveEventMembers/SaveEventMembersAdd, kind CalendarMemberChoice) named it in Participants and not since in
     * DeletedParticipants, with what was saved for it; the attended list holds the chosen members only.
     */
    private Reply eventMembers(String op, JsonObject request) {
        Map<String, JsonObject> chosen = new LinkedHashMap<>();
        for (Record s : filtered("CalendarMemberChoice", request)) {
            for (String part : new String[]{"Participants", "DeletedParticipants"}) {
                JsonElement list = JsonParser.parseString(str(s.data, part).isEmpty() ? "[]" : str(s.data, part));
                for (JsonElement m : list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
                    if (part.equals("Participants")) chosen.put(str(m.getAsJsonObject(), "MemberID"), m.getAsJsonObject());
                    else chosen.remove(str(m.getAsJsonObject(), "MemberID"));
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Record r : filtered("CalendarEventMember", request)) {
            JsonObject m = r.data.deepCopy();
            JsonObject saved = chosen.get(str(m, "MemberID"));
            m.addProperty("IsSelectedForEvent", saved != null);
            for (String f : new String[]{"IsAttend", "Reason", "OtherInformation", "Feedback"}) m.addProperty(f, str(saved, f));
            if (saved != null || op.equals("GetCalendarEventMemberList")) list.add(m);
        }
        return Reply.ok(list);
    }

    // ---- handover notes --------------------------------------------------------------------------

    /**
     * The saved handover notes as the caller sees them: each note's header (UpdateHandOverNotesHeaderRecord) with its
     * detail (SaveHandOverNotesDetailRecord) nested and its fields on the header row, once as MYNOTES when the caller
     * wrote it and once as NOTESTOME when it is assigned to the caller; names encrypted as the list decrypts them.
     */
    private Reply handOverNotes(JsonObject request) {
        JsonArray list = new JsonArray();
        String me = str(caller, "UserID");
        String refNo = str(request, "PatientReferenceNo");
        for (Record d : records("HandOverNotes")) {
            if (!refNo.isEmpty() && !"All".equalsIgnoreCase(refNo) && !refNo.equalsIgnoreCase(str(d.data, "PatientReferenceNo"))) continue;
            JsonObject header = new JsonObject();
            for (Record h : records("HandOverNotesHeader")) {
                if (h.id == d.id) header = h.data.deepCopy();
            }
            List<String> to = Arrays.asList(str(d.data, "AssignToUserIDs").split(","));
            StringBuilder names = new StringBuilder();
            for (String id : to) {
                JsonObject u = findUser(id.trim());
                if (u != null) names.append(names.length() > 0 ? ", " : "").append(str(u, "DisplayName"));
            }
            String patientName = "";
            if (!str(d.data, "PatientReferenceNo").isEmpty()) {
                JsonObject byRef = new JsonObject();
                byRef.addProperty("PatientReferenceNo", str(d.data, "PatientReferenceNo"));
                for (JsonObject r : matchingResidents(byRef)) patientName = str(r, "PatientName");
            }
            JsonObject detail = d.data.deepCopy();
            detail.addProperty("HandOverNotesDetailsID", d.id);
            JsonArray details = new JsonArray();
            details.add(detail);
            for (String type : new String[]{"MYNOTES", "NOTESTOME"}) {
                if ("MYNOTES".equals(type) ? !me.equals(str(d.data, "UpdatedBy")) : !to.contains(me)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("HandOverNotesID", d.id);
                row.addProperty("HandOverNotesDetailsID", d.id);
                row.addProperty("NotesType", type);
                row.addProperty("HandoverType", str(d.data, "HandoverType"));
                row.addProperty("PatientReferenceNo", str(d.data, "PatientReferenceNo"));
                row.addProperty("PatientName", patientName.isEmpty() ? "" : encrypt(patientName));
                row.addProperty("HeaderNotes", str(header, "HandOverNotesSubject"));
                row.addProperty("DetailNotes", str(d.data, "HandOverNotes"));
                row.addProperty("Priority", str(d.data, "Priority"));
                row.addProperty("ReadFlag", str(d.data, "ReadFlag"));
                row.addProperty("DoneFlag", str(d.data, "DoneFlag"));
                row.addProperty("AssignByUserID", str(d.data, "UpdatedBy"));
                row.addProperty("AssignBy", encrypt(str(findUser(str(d.data, "UpdatedBy")), "DisplayName")));
                row.addProperty("AssignToUserID", str(d.data, "AssignToUserIDs"));
                row.addProperty("AssignTo", encrypt(names.toString()));
                row.addProperty("CreatedDate", str(d.data, "SavedOn").substring(0, 16));
                row.add("HandOverNotesDetails", details.deepCopy());
                list.add(row);
            }
        }
        Reply reply = Reply.ok(list);
        reply.itemName = "HandOverNotesDC";
        return reply;
    }

    // ---- health and safety checklists ----------------------------------------------------------

    /** The seeded checklists (HealthSafetyChecklist records) of the branch, each question with the last answer saved for it by the resident (none: the branch's own checklist) and template type the request names. */
    private Reply healthSafetyChecklist(JsonObject request) {
        JsonArray lists = new JsonArray();
        for (Record c : records("HealthSafetyChecklist")) {
            if (!str(c.data, "BranchID").equals(str(request, "BranchID"))) continue;
            JsonObject list = c.data.deepCopy();
            answered(list.getAsJsonArray("HealthSafetySubCategory"), request);
            lists.add(list);
        }
        return Reply.ok(lists);
    }

    private void answered(JsonArray questions, JsonObject request) {
        for (int i = 0; questions != null && i < questions.size(); i++) {
            JsonObject q = questions.get(i).getAsJsonObject();
            for (Record a : records(kindOf("SaveHealthSafetyChecklist"))) {
                if (!str(a.data, "HealthSafetyID").equals(str(q, "HealthSafetyRegulationSubCategoryID"))) continue;
                if (!str(a.data, "PatientReferenceNo").equalsIgnoreCase(str(request, "PatientReferenceNo")) || !str(a.data, "TemplateType").equals(str(request, "TemplateType"))) continue;
                q.addProperty("HealthSafetyRegulationSubCategoryTopicStatus", str(a.data, "HealthSafetyChecklistStatus"));
                q.addProperty("UpdatedBy", encrypt(str(findUser(str(a.data, "UpdateBy")), "DisplayName")));
                q.addProperty("UpdatedDate", str(a.data, "UpdateDate"));
            }
            answered(q.getAsJsonArray("HealthSafetySubCategory"), request);
        }
    }

    /**
     * The history of one checklist item (HealthSafetyID) of the branch: its last answer (status, by whom, when), the task
     * saved for that answer (SaveHealthSafetyTaskDetail, by its HealthSafetyLogID: due date, whom it is assigned to, priority,
     * reason, and 0 deferred or 1 re-assigned) and the item's last review (UpdateHealthSafetyChecklist) with its photos; none before it is answered.
     */
    private Reply healthSafetyHistory(JsonObject request) {
        Record answer = null, task = null, review = null;
        for (Record a : records(kindOf("SaveHealthSafetyChecklist"))) if (sameHealthSafetyItem(a.data, request)) answer = a;
        JsonArray history = new JsonArray();
        if (answer == null) return Reply.ok(history);
        for (Record t : records(kindOf("SaveHealthSafetyTaskDetail"))) if (longOf(t.data, "HealthSafetyLogID") == answer.id) task = t;
        for (Record r : records(kindOf("UpdateHealthSafetyChecklist"))) if (sameHealthSafetyItem(r.data, request)) review = r;
        JsonObject row = new JsonObject();
        row.addProperty("HealthSafetyRegulationID", longOf(answer.data, "HealthSafetyID"));
        row.addProperty("HealthSafetyRegulationLogID", answer.id);
        row.addProperty("HealthSafetyTopicStatus", str(answer.data, "HealthSafetyChecklistStatus"));
        row.addProperty("UpdatedBy", encrypt(str(findUser(str(answer.data, "UpdateBy")), "DisplayName")));
        row.addProperty("UpdatedDate", str(answer.data, "UpdateDate"));
        if (task != null) {
            row.addProperty("TaskDueDate", str(task.data, "TaskDueDate"));
            row.addProperty("TaskAssignTo", str(findUser(str(task.data, "AssignedTo")), "DisplayName"));
            row.addProperty("TaskPriority", str(task.data, "TaskPriority"));
            row.addProperty("TaskReason", str(task.data, "TaskDetail"));
            row.addProperty("AssignedType", str(task.data, "TaskName").toLowerCase().contains("assign") ? "1" : "0");
        }
        if (review != null) {
            row.addProperty("Review", str(review.data, "HealthSafetyReview"));
            row.addProperty("ReviewDate", str(review.data, "HealthSafetyReviewDate"));
            // the review's photos (seed fileLinks: the files uploaded under the names it was saved with)
            JsonObject photos = withFileLinks(kindOf("UpdateHealthSafetyChecklist"), review.data.deepCopy());
            for (String photo : new String[]{"Photo1", "Photo2"}) if (photos.has(photo)) row.add(photo, photos.get(photo));
        }
        history.add(row);
        return Reply.ok(history);
    }

    /** A saved answer or review of the checklist item, branch and resident (none: the branch's own checklist) the request names. */
    private static boolean sameHealthSafetyItem(JsonObject saved, JsonObject request) {
        return longOf(saved, "HealthSafetyID") == longOf(request, "HealthSafetyID") && str(saved, "BranchID").equals(str(request, "BranchID"))
                && str(saved, "PatientReferenceNo").equalsIgnoreCase(str(request, "PatientReferenceNo"));
    }

    /**
     * A comment or complaint read back by the ComplaintFeedbackID the request names (none: no Result), with the investigator's
     * and the reviewer's details last saved for it as ComplaintInvestigator and ComplaintReviewer (their ids the saved records'
     * ids). The file it was saved with is FileURL1 (seed fileFields: the GetImage/GetDocument query); FileLoader.openImage takes
     * a picture's (sent as "jpg") only after "ModuleID=", as the app's own image queries begin.
     */
    private Reply complaintDetails(JsonObject request) {
        for (Record r : records(kindOf("SaveComplaintFeedback"))) {
            if (r.id != longOf(request, "ComplaintFeedbackID")) continue;
            JsonObject o = withDefaults(kindOf("SaveComplaintFeedback"), r);
            if ("jpg".equalsIgnoreCase(str(o, "FileExtension1")) && !str(o, "FileURL1").isEmpty()) {
                o.addProperty("FileURL1", "ModuleID=COMPLAINTFEEDBACK&RecordID=" + r.id + "&" + str(o, "FileURL1"));
            }
            o.add("ComplaintFeedbackPhotoUrl", new JsonArray());
            for (String[] stage : new String[][]{{"SaveComplaintFeedbackInvestigation", "ComplaintInvestigator"}, {"SaveComplaintFeedbackReviewer", "ComplaintReviewer"}}) {
                for (Record v : records(kindOf(stage[0]))) {
                    if (longOf(v.data, "ComplaintFeedbackID") != r.id) continue;
                    JsonObject saved = withDefaults(kindOf(stage[0]), v);
                    saved.addProperty(stage[1] + "ID", v.id);
                    o.add(stage[1], saved);
                }
            }
            return Reply.ok(o);
        }
        return Reply.ok(null);
    }

    /** Whether the caller may act in the workflow the request names (WorkFlowTypeCode): seed "workflowAccess", code -> user names. */
    private Reply workflowAccess(JsonObject request) {
        JsonObject access = seed.has("workflowAccess") ? seed.getAsJsonObject("workflowAccess") : new JsonObject();
        JsonArray users = access.has(str(request, "WorkFlowTypeCode")) ? access.getAsJsonArray(str(request, "WorkFlowTypeCode")) : new JsonArray();
        return Reply.ok(new JsonPrimitive(users.contains(new JsonPrimitive(str(caller, "UserName"))) ? "Y" : "N"));
    }

    /** The seeded questions, each with the fields of the saved answer that names its QuestionID (its answer text and Yes/No). */
    private static JsonArray withAnswers(JsonArray questions, JsonArray saved) {
        JsonArray out = questions.deepCopy();
        for (JsonElement q : out) {
            for (JsonElement a : saved == null ? new JsonArray() : saved) {
                if (longOf(a.getAsJsonObject(), "QuestionID") != longOf(q.getAsJsonObject(), "QuestionID")) continue;
                for (Map.Entry<String, JsonElement> f : a.getAsJsonObject().entrySet()) q.getAsJsonObject().add(f.getKey(), f.getValue().deepCopy());
            }
        }
        return out;
    }

    /** A resident's documents, with the resident's care plans (their dynamic care plans) a document is filed under. */
    private Reply residentDocuments(String op, JsonObject request) {
        Reply documents = generic(op, request);
        JsonArray plans = new JsonArray();
        for (Record r : ofResident("DynamicCarePlan", str(request, "PatientReferenceNo"))) {
            JsonObject plan = new JsonObject();
            plan.addProperty("AssessmentCarePlanID", longOf(r.data, "CarePlanID"));
            plan.addProperty("AssessmentCarePlanName", str(r.data, "CarePlanName"));
            plans.add(plan);
        }
        documents.result.getAsJsonObject().add("AssessmentCarePlanList", plans);
        return documents;
    }

    /** A resident's wound assessments, with the documents (photos, recordings) saved for them (SaveWoundDressingDocumentRecord) as DocumentList. */
    private Reply woundDressings(String op, JsonObject request) {
        Reply wounds = generic(op, request);
        wounds.result.getAsJsonObject().add("DocumentList", documentsSaved("SaveWoundDressingDocumentRecord", request));
        return wounds;
    }

    /**
     * A resident's body map (GetPatientBodyMap): the assessments saved (SavePatientBodyMap) as AssessmentList, each with its next
     * reviewer's id (NextReviewUserID) and name (NextReviewBy), the documents saved
     * for them (SaveBodyMapDocumentRecord) as DocumentList, and the picture an assessment was drawn with (its DocumentAccessURL, seed
     * fileFields) as {PatientBodyMapID, AssessmentDate, DocumentDisplayName, DocumentAccessURL} in the history of its Source:
     * CreamHistoryList, InjectionHistoryList, else PatchesHistoryList.
     */
    private Reply bodyMap(JsonObject request) {
        JsonObject map = new JsonObject();
        for (String list : new String[]{"AssessmentList", "PatchesHistoryList", "CreamHistoryList", "InjectionHistoryList"}) map.add(list, new JsonArray());
        map.add("DocumentList", documentsSaved("SaveBodyMapDocumentRecord", request));
        for (Record r : filtered(kindOf("SavePatientBodyMap"), request)) {
            JsonObject assessment = withDefaults(kindOf("SavePatientBodyMap"), r);
            // the next reviewer as the site and wound forms read it: the id the save sent, and that user's name ("" when none)
            JsonObject reviewer = findUser(str(assessment, "NextReviewByUserID"));
            assessment.addProperty("NextReviewUserID", str(assessment, "NextReviewByUserID"));
            assessment.addProperty("NextReviewBy", reviewer == null ? "" : str(reviewer, "DisplayName"));
            map.getAsJsonArray("AssessmentList").add(assessment);
            if (str(assessment, "DocumentAccessURL").isEmpty()) continue;
            JsonObject picture = new JsonObject();
            for (String f : new String[]{"PatientBodyMapID", "AssessmentDate", "DocumentDisplayName", "DocumentAccessURL"}) picture.addProperty(f, str(assessment, f));
            String source = str(assessment, "Source");
            map.getAsJsonArray("Cream".equalsIgnoreCase(source) ? "CreamHistoryList" : "Injections".equalsIgnoreCase(source) ? "InjectionHistoryList" : "PatchesHistoryList").add(picture);
        }
        return Reply.ok(map);
    }

    /** The documents (photos, recordings) the request's resident has saved with this call, as their list reads them. */
    private JsonArray documentsSaved(String saveOp, JsonObject request) {
        JsonArray documents = new JsonArray();
        for (Record r : ofResident(kindOf(saveOp), str(request, "PatientReferenceNo"))) documents.add(withDefaults(kindOf(saveOp), r));
        return documents;
    }

    // ---- files -----------------------------------------------------------------------------------

    /** Stores an uploaded file; the id is the Result. */
    synchronized Reply upload(String op, JsonObject fields, String fileName, byte[] bytes) {
        if (!noToken(op) && !str(fields, "TokenID").isEmpty() && !sessions.containsKey(str(fields, "TokenID"))) {
            return Reply.fail("E002", "Session expired. Please login again.");
        }
        if ("FacialAuthenticationService".equals(op)) {
            return face(bytes);
        }
        StoredFile f = new StoredFile(++nextId, fileName, bytes, fields);
        files.add(f);
        fields.addProperty("FileID", f.id);
        fields.addProperty("FileName", fileName);
        add(kindOf(op), fields.deepCopy());
        return Reply.ok(new JsonPrimitive(f.id));
    }

    private Reply soapUpload(JsonObject request) {
        String name = str(request, "fileName").isEmpty() ? str(request, "FileName") : str(request, "fileName");
        // UploadFileInTextByModule sends ResourceData as the file's Base64 text encrypted as CryptLib does; binaryData is plain Base64
        String data = str(request, "binaryData").isEmpty() ? decrypt(str(request, "ResourceData")) : str(request, "binaryData");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            bytes = data.getBytes(StandardCharsets.UTF_8);
        }
        JsonObject fields = request.deepCopy();
        fields.remove("binaryData");
        fields.remove("ResourceData");
        StoredFile f = new StoredFile(++nextId, name, bytes, fields);
        files.add(f);
        return Reply.ok(new JsonPrimitive(f.id));
    }

    /** What the app's file readers (GetImage/GetDocument, which take it as their query) load the file by. */
    private static String fileUrl(StoredFile f) {
        return "FileID=" + f.id + "&FileName=" + f.name;
    }

    /** The address the app called (scheme, host and port), set by the server for each request. */
    static final ThreadLocal<String> CALLED = ThreadLocal.withInitial(() -> "http://127.0.0.1");

    /**
     * A reference to a held file in the form its opener loads: "query" the GetImage/GetDocument query (fileUrl),
     * "doc" that query after "ISSERVERDOC=1&" (MediaUtilFunctions.showDocPreview sends it to GetDocument),
     * "http" a URL on the address the app called that gives the file's raw bytes (StandInServer: Files/<id>/<name>).
     */
    private static String fileRef(StoredFile f, String form) {
        if ("doc".equals(form)) return "ISSERVERDOC=1&" + fileUrl(f);
        if ("http".equals(form)) {
            try {
                return CALLED.get() + "/Files/" + f.id + "/" + java.net.URLEncoder.encode(f.name, "UTF-8").replace("+", "%20");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return fileUrl(f);
    }

    /** Keeps a file sent as text (Base64, or Base64 encrypted as CryptLib does) under this name; no extension given: one from its bytes. */
    private StoredFile keepFile(String text, String name) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(decrypt(text));
        } catch (IllegalArgumentException e) {
            bytes = Base64.getMimeDecoder().decode(text);
        }
        if (!name.contains(".")) name += extension(bytes);
        StoredFile f = new StoredFile(++nextId, name, bytes, new JsonObject());
        files.add(f);
        return f;
    }

    private static String extension(byte[] b) {
        String head = new String(b, 0, Math.min(b.length, 12), StandardCharsets.ISO_8859_1);
        if (head.startsWith("\u0089PNG")) return ".png";
        if (head.startsWith("\u00ff\u00d8")) return ".jpg";
        if (head.startsWith("%PDF")) return ".pdf";
        if (head.startsWith("GIF8")) return ".gif";
        if (head.startsWith("ftyp3gp", 4)) return ".3gp";
        if (head.startsWith("ftyp", 4)) return ".mp4";
        return ".bin";
    }

    /**
     * Seed "fileFields": op -> field -> {"to": field, "form": query|doc|http, "name": field or text}: a file the call sends
     * inline in that field (in the request or any object inside it) is kept, and the object carries the reference the
     * reopened screen loads in "to" (the field itself when none) in place of the file's text. A name text may take
     * "{Field}" from the object (a body map's photo: BodyMapPic{ResourceID}_{BodyMapID}), for a seed "fileLinks" to name it.
     */
    private void keepInlineFiles(String op, JsonObject request) {
        JsonObject fields = seed.has("fileFields") ? seed.getAsJsonObject("fileFields").getAsJsonObject(op) : null;
        if (fields != null) keepInlineFiles(fields, request);
    }

    private void keepInlineFiles(JsonObject fields, JsonElement e) {
        if (e.isJsonArray()) for (JsonElement i : e.getAsJsonArray()) keepInlineFiles(fields, i);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        for (Map.Entry<String, JsonElement> m : new ArrayList<>(o.entrySet())) {
            JsonObject spec = fields.getAsJsonObject(m.getKey());
            String text = m.getValue().isJsonPrimitive() ? m.getValue().getAsString() : "";
            if (spec != null && spec.has("json") && (text.startsWith("[") || text.startsWith("{"))) {
                o.addProperty(m.getKey(), keptInJson(fields, text));
                continue;
            }
            if (spec == null || text.length() < 64 || text.startsWith("FileID=") || text.startsWith("ISSERVERDOC") || text.startsWith("http")) {
                keepInlineFiles(fields, m.getValue());
                continue;
            }
            String name = filled(str(spec, "name"), o);
            StoredFile f = keepFile(text, o.has(name) && !str(o, name).isEmpty() ? str(o, name) : name.isEmpty() ? m.getKey() + "-" + (nextId + 1) : name);
            o.addProperty(spec.has("to") ? str(spec, "to") : m.getKey(), fileRef(f, str(spec, "form")));
        }
    }

    /** A field spec {"json": true}: the field holds a list or object as JSON text (a form's answers); the files in it are kept, the text written again. */
    private String keptInJson(JsonObject fields, String text) {
        JsonElement inner = JsonParser.parseString(text);
        keepInlineFiles(fields, inner);
        return inner.toString();
    }

    /**
     * Seed "fileLinks": kind -> field -> {"module": RelatedModuleCode, "name": file name without extension, "match": {file field:
     * value}, "form": query|doc|http, "set": {field: value}}: a read record carries in that field the reference to the newest
     * file uploaded on its own (UploadFileByModule, UploadFileInTextByModule, SaveFileCollectionRecord) that the spec names,
     * with "{Field}" in its values taken from the record; "set" gives more fields when there is one. A name ending in "*" is a prefix;
     * one taken from the record that comes out empty names no file. "each": Name gives the field, in place of one reference, the
     * list of every such file, oldest first, each as {Name: reference} (a record's attachments).
     */
    private JsonObject withFileLinks(String kind, JsonObject data) {
        JsonObject links = seed.has("fileLinks") ? seed.getAsJsonObject("fileLinks").getAsJsonObject(kind) : null;
        if (links == null) return data;
        for (Map.Entry<String, JsonElement> e : links.entrySet()) {
            JsonObject spec = e.getValue().getAsJsonObject();
            List<StoredFile> all = linkedFiles(spec, data);
            if (all.isEmpty()) continue;
            if (spec.has("each")) {
                JsonArray list = new JsonArray();
                for (StoredFile f : all) {
                    JsonObject item = new JsonObject();
                    item.addProperty(str(spec, "each"), fileRef(f, str(spec, "form")));
                    list.add(item);
                }
                data.add(e.getKey(), list);
            } else {
                data.addProperty(e.getKey(), fileRef(all.get(all.size() - 1), str(spec, "form")));
            }
            if (spec.has("set")) for (Map.Entry<String, JsonElement> s : spec.getAsJsonObject("set").entrySet()) data.add(s.getKey(), s.getValue().deepCopy());
        }
        return data;
    }

    private List<StoredFile> linkedFiles(JsonObject spec, JsonObject data) {
        List<StoredFile> out = new ArrayList<>();
        String module = filled(str(spec, "module"), data);
        String name = filled(str(spec, "name"), data);
        if (name.isEmpty() && !str(spec, "name").isEmpty()) return out;
        JsonObject match = spec.has("match") ? spec.getAsJsonObject("match") : new JsonObject();
        files:
        for (StoredFile f : files) {
            String bare = f.name.contains(".") ? f.name.substring(0, f.name.lastIndexOf('.')) : f.name;
            if (!module.isEmpty() && !module.equalsIgnoreCase(str(f.fields, "RelatedModuleCode"))) continue;
            if (!name.isEmpty() && !(name.endsWith("*") ? f.name.startsWith(name.substring(0, name.length() - 1)) : bare.equals(name) || f.name.equals(name))) continue;
            for (Map.Entry<String, JsonElement> m : match.entrySet()) {
                if (!str(f.fields, m.getKey()).equals(filled(m.getValue().getAsString(), data))) continue files;
            }
            out.add(f);
        }
        return out;
    }

    /** A spec's text with each "{Field}" replaced by the record's value of that field. */
    private static String filled(String text, JsonObject data) {
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(str(data, m.group(1))));
        return m.appendTail(out).toString();
    }

    /**
     * Seed "fileLists": op -> list field -> {"in": the record in the reply, "module": RelatedModuleCode, "match": {file field:
     * value}, "form": query|doc|http, "item": {field: file field, "$id" or "$ref"}}: the reply lists, oldest first, every held
     * file of that module whose fields match the record's ("{Field}"), each as an item of the fields the screen reads.
     */
    private JsonObject withFileLists(String op, JsonObject reply) {
        JsonObject lists = seed.has("fileLists") ? seed.getAsJsonObject("fileLists").getAsJsonObject(op) : null;
        if (lists == null) return reply;
        for (Map.Entry<String, JsonElement> e : lists.entrySet()) {
            JsonObject spec = e.getValue().getAsJsonObject();
            if (!reply.has(str(spec, "in"))) continue;
            JsonObject record = reply.getAsJsonObject(str(spec, "in"));
            JsonArray list = new JsonArray();
            for (StoredFile f : linkedFiles(spec, record)) {
                JsonObject item = new JsonObject();
                for (Map.Entry<String, JsonElement> i : spec.getAsJsonObject("item").entrySet()) {
                    String from = i.getValue().getAsString();
                    if ("$id".equals(from)) item.addProperty(i.getKey(), f.id);
                    else item.addProperty(i.getKey(), "$ref".equals(from) ? fileRef(f, str(spec, "form")) : str(f.fields, from));
                }
                list.add(item);
            }
            reply.add(e.getKey(), list);
        }
        return reply;
    }

    /** The newest file uploaded for a record (its FileGUID) under this name with any extension; null when none. */
    private StoredFile uploaded(String guid, String name) {
        for (int i = files.size() - 1; i >= 0; i--) {
            StoredFile f = files.get(i);
            if (str(f.fields, "FileGUID").equals(guid) && str(f.fields, "PhysicalFileName").startsWith(name + ".")) return f;
        }
        return null;
    }

    /** The query keys that name a file (others, such as ISSERVERDOC or ModuleID, name none). */
    private static final Set<String> FILE_KEYS = new HashSet<>(Arrays.asList("fileid", "filename", "fileguid", "physicalfilename"));

    /** The newest held file that a file key of the query names (by its id, file name, GUID or server file name); null when none. */
    synchronized StoredFile heldFile(Map<String, String> query) {
        // a FileID names its file alone: files uploaded under one name (a resident's photo, each new one) share the name
        String id = "";
        for (Map.Entry<String, String> q : query.entrySet()) if (q.getKey().equalsIgnoreCase("FileID")) id = q.getValue();
        for (StoredFile f : files) if (String.valueOf(f.id).equals(id)) return f;
        for (int i = files.size() - 1; i >= 0; i--) {
            StoredFile f = files.get(i);
            Set<String> names = new HashSet<>(Arrays.asList(String.valueOf(f.id), f.name,
                    str(f.fields, "FileGUID"), str(f.fields, "PhysicalFileName"), str(f.fields, "Filename")));
            names.remove("");
            for (Map.Entry<String, String> q : query.entrySet()) {
                if (FILE_KEYS.contains(q.getKey().toLowerCase()) && names.contains(q.getValue())) return f;
            }
        }
        return null;
    }

    /** GetImage/GetDocument: the held file the query names, as Result = CryptLib form of the file's Base64 text. */
    synchronized Reply file(Map<String, String> query) {
        StoredFile f = heldFile(query);
        return f == null ? Reply.fail("E404", "File not found")
                : Reply.ok(new JsonPrimitive(encrypt(Base64.getEncoder().encodeToString(f.bytes))));
    }

    // ---- crypt (the server set of com.garvotia.cura.common.CryptLib) ------------------------

    String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cryptKey, "AES"), new IvParameterSpec(cryptIv));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return plain;
        }
    }

    /** Text that is not in the encrypted form is taken as it is, as CryptLib.decrypt does. */
    String decrypt(String text) {
        if (text.isEmpty()) return text;
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(cryptKey, "AES"), new IvParameterSpec(cryptIv));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }

    private static String sha256Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static byte[] fit(byte[] bytes, int size) {
        return Arrays.copyOf(bytes, size);
    }

    // ---- JSON helpers ----------------------------------------------------------------------------

    /** A member's text, its key matched ignoring case; "" when absent or null. */
    static String str(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        if (e == null) {
            for (Map.Entry<String, JsonElement> m : o.entrySet()) {
                if (m.getKey().equalsIgnoreCase(key)) e = m.getValue();
            }
        }
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static long longOf(JsonObject o, String key) {
        return (long) doubleOf(o, key);
    }

    /** A member's number; 0 when blank or not a number. */
    static double doubleOf(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int intOf(JsonObject o, String key) {
        return (int) longOf(o, key);
    }

    Gson gson() {
        return gson;
    }
}
