-- Schema of the local store. MySQLiteHelper.onCreate splits this file on semicolons and runs
-- each statement, so semicolons appear only at the end of statements.

CREATE TABLE IF NOT EXISTS CalendarFoodMenuMaster (
    CalendarFoodMenuMasterID INTEGER,
    CalendarFoodMenuMasterName TEXT,
    CalendarFoodMenuPhoto TEXT,
    MenuType TEXT
);

CREATE TABLE IF NOT EXISTS CalendarFoodPlan (
    CalendarFoodPlanID INTEGER,
    PlannedDate TEXT
);

CREATE TABLE IF NOT EXISTS CalendarFoodPlanDetail (
    PlanDetailID INTEGER,
    Allergies TEXT,
    Feedback TEXT,
    Ingrident TEXT,
    IsOrdered INTEGER,
    MealID INTEGER,
    MealName TEXT,
    MealPlannerDetailID INTEGER,
    MealType TEXT,
    MealTypeID INTEGER,
    Requests TEXT,
    CalendarFoodPlanID INTEGER,
    ImageURL TEXT
);

CREATE TABLE IF NOT EXISTS CalendarFoodResidentJunction (
    CalendarFoodResidentJunctionID INTEGER,
    CalendarFoodPlanID INTEGER,
    CalendarFoodMenuMasterID INTEGER,
    PatientID INTEGER
);

CREATE TABLE IF NOT EXISTS CalendarMenuOrderSummary (
    OrderSummaryID INTEGER,
    OrderDate TEXT
);

CREATE TABLE IF NOT EXISTS CalendarMenuOrderSummaryDetail (
    OrderDetailID INTEGER,
    MealID INTEGER,
    MealName TEXT,
    MealTypeID INTEGER,
    MealTypeName TEXT,
    OrderID INTEGER,
    ResidentID INTEGER,
    ResidentName TEXT,
    SpecialRequest TEXT,
    FeedBack TEXT,
    OrderSummaryID INTEGER
);

CREATE TABLE IF NOT EXISTS CalendarShower (
    ShowerID INTEGER,
    ShowerDateTime TEXT,
    ShowerRoomID INTEGER,
    UserID INTEGER,
    StartTime TEXT,
    EndTime TEXT,
    Remarks TEXT,
    ResidentID INTEGER
);

CREATE TABLE IF NOT EXISTS CalendarShowerRoom (
    ShowerRoomID INTEGER,
    ShowerRoomName TEXT,
    Floor TEXT,
    Status INTEGER,
    Capacity TEXT,
    Properties TEXT,
    ColorCode TEXT
);

CREATE TABLE IF NOT EXISTS CarePlan (
    CarePlanID INTEGER,
    AssessmentDate TEXT,
    AssessmentDetails TEXT,
    NextReviewDate TEXT,
    UpdatedBy TEXT,
    UpdatedDate TEXT,
    Goals TEXT,
    IsPersonInvolved INTEGER,
    TreatmentPlan TEXT,
    AdditionalInfo TEXT
);

CREATE TABLE IF NOT EXISTS ClientDynamicLabelText (
    LabelKey TEXT,
    LabelValue TEXT
);

CREATE TABLE IF NOT EXISTS Contact (
    ContactID INTEGER,
    FirstName TEXT,
    SurName TEXT,
    MobileNumber TEXT,
    Email TEXT,
    Designation TEXT,
    Address TEXT,
    PhotoURL TEXT,
    SkypeID INTEGER,
    HangoutID INTEGER
);

CREATE TABLE IF NOT EXISTS CuraUser (
    UserID INTEGER,
    UserName TEXT,
    Rank TEXT,
    Photo TEXT
);

CREATE TABLE IF NOT EXISTS Discussion (
    DiscussioinID INTEGER,
    DiscussionName TEXT,
    CreatedDate TEXT
);

CREATE TABLE IF NOT EXISTS DiscussionContent (
    ServerID INTEGER,
    Text TEXT,
    DiscussionID INTEGER,
    DateTime TEXT
);

CREATE TABLE IF NOT EXISTS DiscussionUserJunction (
    DiscussionUserID INTEGER,
    DisscussionID INTEGER,
    UserID INTEGER
);

CREATE TABLE IF NOT EXISTS GroomingAvailability (
    AvailabilityID INTEGER,
    AvailabilityDate TEXT
);

INSERT INTO GroomingAvailability (AvailabilityID, AvailabilityDate) VALUES (1, '2000-01-01 10:00');
INSERT INTO GroomingAvailability (AvailabilityID, AvailabilityDate) VALUES (2, '2000-01-01 11:00');
INSERT INTO GroomingAvailability (AvailabilityID, AvailabilityDate) VALUES (3, '2000-01-01 14:00');

CREATE TABLE IF NOT EXISTS GroomingPlan (
    Date TEXT,
    GroomingPlanID INTEGER,
    ResidentID INTEGER
);

CREATE TABLE IF NOT EXISTS GroomingPlanDetail (
    GrommingPlanDetailID INTEGER,
    GroomingPlanID INTEGER,
    GroomingServiceItemID INTEGER
);

CREATE TABLE IF NOT EXISTS GroomingServiceItem (
    Duration TEXT,
    Information TEXT,
    ItemID INTEGER,
    Price TEXT,
    ServiceType TEXT,
    ServiceTypeName TEXT
);

INSERT INTO GroomingServiceItem (Duration, Information, ItemID, Price, ServiceType, ServiceTypeName) VALUES ('45 min', 'Wash, set and dry', 1, '12.5', 'HAIR', 'Hair wash and set');
INSERT INTO GroomingServiceItem (Duration, Information, ItemID, Price, ServiceType, ServiceTypeName) VALUES ('30 min', 'File and polish', 2, '8.0', 'NAIL', 'Manicure');

CREATE TABLE IF NOT EXISTS HowDoIMain (
    HowDoIMainID INTEGER,
    HowDoIMainText TEXT
);

CREATE TABLE IF NOT EXISTS HowDoISub (
    Detail TEXT,
    Hint TEXT,
    HowDoIMainID INTEGER,
    HowDoISubID INTEGER,
    HowDoISubText TEXT,
    UpdatedBy TEXT,
    UpdatedDate TEXT
);

CREATE TABLE IF NOT EXISTS ImageStorage (
    ImageURL TEXT,
    ImageValue TEXT
);

CREATE TABLE IF NOT EXISTS KeyValueStore (
    KeyName TEXT,
    Value TEXT
);

CREATE TABLE IF NOT EXISTS LoginCache (
    Username TEXT,
    Password TEXT,
    OnLineLoginLocalDateTime TEXT,
    ServerURL TEXT,
    UserObjectString TEXT
);

CREATE TABLE IF NOT EXISTS MedicationQuestion (
    MedicationQuestionID INTEGER,
    Question TEXT,
    QuestionType TEXT,
    IsMandatory INTEGER
);

CREATE TABLE IF NOT EXISTS Medicine (
    MedicineID INTEGER,
    MedicineName TEXT,
    Photo TEXT,
    SuppliedBy TEXT,
    TreatmentFor TEXT,
    SideAffect TEXT,
    Precaution TEXT
);

CREATE TABLE IF NOT EXISTS MedicineDosageType (
    MedicineDosageTypeID INTEGER,
    DosageTypeDescription TEXT
);

CREATE TABLE IF NOT EXISTS MedicineFrequencyType (
    MedicineFrequencyTypeID INTEGER,
    FrequencyDescription TEXT
);

CREATE TABLE IF NOT EXISTS MedicineJunction (
    MedicineJunctionID INTEGER,
    MedicineScheduleID INTEGER,
    Dosage TEXT,
    DosageType TEXT,
    UOM TEXT,
    UOMType TEXT,
    Frequency TEXT,
    FrequencyType TEXT,
    ScheduleType TEXT,
    RouteType TEXT,
    ComsumptionMethodType TEXT,
    Received TEXT,
    Balance TEXT,
    RunOutDateTime TEXT,
    LastReviewDateTime TEXT,
    NextReviewDateTime TEXT,
    ExpiresDate TEXT,
    MedicineID INTEGER
);

CREATE TABLE IF NOT EXISTS MedicineMasterLookup (
    MasterLookupID INTEGER,
    MasterLookupName TEXT,
    MasterLookupCode TEXT,
    MasterLookupCategoryCode TEXT,
    MasterLookupOrderNo TEXT,
    ColorCode TEXT,
    Rating TEXT
);

CREATE TABLE IF NOT EXISTS MedicineSchedule (
    MedicineScheduleID INTEGER,
    Date TEXT,
    Time TEXT,
    PrescribedBy TEXT
);

CREATE TABLE IF NOT EXISTS MedicineUOMType (
    MedicineUOMTypeID INTEGER,
    UOMTypeDescription TEXT
);

CREATE TABLE IF NOT EXISTS NightCarePlan (
    CarePlanID INTEGER,
    AssessmentDate TEXT,
    AssessmentDetails TEXT,
    NextReviewDate TEXT,
    UpdatedBy TEXT,
    UpdatedDate TEXT,
    Goals TEXT,
    IsPersonInvolved INTEGER,
    SettingForBed TEXT,
    AssistanceAtNight TEXT,
    AssistanceInMorning TEXT,
    AdditionalInfo TEXT
);

CREATE TABLE IF NOT EXISTS OfflineFileDetails (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    WebServiceID INTEGER,
    WebServiceType TEXT,
    RequestData TEXT,
    RequestAdditionDetail TEXT,
    ParentWebServiceID INTEGER,
    ParentChildLinkID INTEGER,
    SavedRecordID INTEGER,
    HasCompleted INTEGER,
    HasConflict INTEGER,
    IsChildWebService INTEGER,
    ResidentName TEXT,
    LocalSaveTime TEXT,
    ConflictDetail TEXT,
    OtherDetail TEXT,
    ServerURL TEXT
);

CREATE TABLE IF NOT EXISTS OfflineUpdate (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    WebServiceID INTEGER,
    WebServiceType TEXT,
    RequestData TEXT,
    RequestAdditionDetail TEXT,
    ParentWebServiceID INTEGER,
    ParentChildLinkID INTEGER,
    SavedRecordID INTEGER,
    HasCompleted INTEGER,
    HasConflict INTEGER,
    ResidentName TEXT,
    LocalSaveTime TEXT,
    IsChildWebService INTEGER,
    ConflictDetail TEXT,
    OtherDetail TEXT,
    ServerURL TEXT
);

CREATE TABLE IF NOT EXISTS OralHealthGeneralQuestion (
    GeneralQuestionID INTEGER,
    Question TEXT,
    QuestionAssessmentDetail TEXT,
    Goals TEXT,
    Treatment TEXT,
    AdditionalInformation TEXT
);

CREATE TABLE IF NOT EXISTS OwnNotes (
    OwnNotesID INTEGER,
    Description TEXT,
    PhotoURL1 TEXT,
    PhotoURL2 TEXT,
    Date TEXT
);

CREATE TABLE IF NOT EXISTS PersonalizeCare (
    CarePlanID INTEGER,
    AssessmentDate TEXT,
    AssessmentDetails TEXT,
    NextReviewDate TEXT,
    UpdatedBy TEXT,
    UpdatedDate TEXT,
    Goals TEXT,
    IsPersonInvolved INTEGER,
    SupportPlan TEXT,
    CreamLotion TEXT,
    AdditionalInfo TEXT
);

CREATE TABLE IF NOT EXISTS ResidentsBirthDay (
    OrganizationID INTEGER,
    ResidentRefNo TEXT,
    ResidentName TEXT,
    DOB TEXT,
    ResidentPhotoURL TEXT
);

CREATE TABLE IF NOT EXISTS ServerConnectionManager (
    ServerID INTEGER PRIMARY KEY AUTOINCREMENT,
    ServerName TEXT,
    ServerURL TEXT,
    IsDefaultServer INTEGER,
    IsLoggedIn INTEGER DEFAULT 0
);

CREATE TABLE IF NOT EXISTS StaffNotificationSummary (
    OrganizationID INTEGER,
    NotificationType TEXT,
    StaffUsername TEXT,
    NotifiedTime TEXT
);

CREATE TABLE IF NOT EXISTS TrainingPlan (
    TrainingID INTEGER,
    TrainingName TEXT,
    ScheduleDate TEXT,
    StartTime TEXT,
    EndTime TEXT,
    TrainingPlace TEXT,
    IsMandatory INTEGER,
    CompletedDate TEXT,
    Duration TEXT,
    isCompleted INTEGER,
    isDone INTEGER
);

CREATE TABLE IF NOT EXISTS WebServiceDataCache (
    WebServiceID INTEGER,
    ResidentRefNo TEXT,
    LoggedInUserID INTEGER,
    OtherFilters TEXT,
    ResponseData TEXT,
    WebServiceType TEXT,
    AllowedCacheTimeInMinute TEXT,
    CachedLocalDateTime TEXT
);
