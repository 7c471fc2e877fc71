/*
 * Holds a final-wish record as a flat, mutable set of public fields, grouped by section:
 * resuscitation, will and attorney papers, special requests, after the funeral, body donation and
 * funeral. Many entries are a value field plus two String companions, one ending in Enabled and
 * one in Label. The companions are Strings even where the value is an int. Six hasData_ flags, a
 * DynamicItems list of nested questions and six will-document helpers complete the type. Nothing
 * here validates or links fields, and the whole object graph is moved with Java serialization.
 */
package com.garvotia.cura.hopes.data;

import com.garvotia.cura.common.CommonFunctions;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's members. Adding,
 * removing or retyping any field therefore makes instances serialized before the change
 * unreadable. Every field is non-transient and is written out.
 */
public class FinalWishData implements Serializable {
    /**
     * Record-wide update pair, kept as plain Strings, so no date format is checked here. Each
     * section below carries its own LastUpdatedBy and LastUpdatedDate pair as well, and nothing
     * keeps them in step with this one.
     */
    public String LastUpdatedBy;
    public String LastUpdatedDate;
    /**
     * The six hasData_ flags default to false and are not derived from the section fields; nothing
     * in this class sets them, so they can disagree with what a section actually holds.
     */
    public boolean hasData_AfterTheFuneral;
    public boolean hasData_BodyDonation;
    public boolean hasData_Funeral;
    public boolean hasData_Resuscitation;
    public boolean hasData_SpecialRequest;
    public boolean hasData_Will;


    //ResuscitationCenterData
    public int Resuscitation_CanResuscitate;
    /**
     * Resuscitation_CanResuscitate, just above, is an int that defaults to 0, while its Enabled
     * and Label companions here are Strings, as they are for every int value in the class.
     */
    public String Resuscitation_CanResuscitateEnabled;
    public String Resuscitation_CanResuscitateLabel;

    public String Resuscitation_ContributorDetails;
    public String Resuscitation_ContributorDetailsEnabled;
    public String Resuscitation_ContributorDetailsLabel;

    public String Resuscitation_DNACPRDateTime;
    public String Resuscitation_DNACPRDateTimeEnabled;
    public String Resuscitation_DNACPRDateTimeLabel;

    public String Resuscitation_DNACPRName;
    public String Resuscitation_DNACPRNameEnabled;
    public String Resuscitation_DNACPRNameLabel;

    public String Resuscitation_DNACPRPosition;
    public String Resuscitation_DNACPRPositionEnabled;
    public String Resuscitation_DNACPRPositionLabel;

    public String Resuscitation_DNACPR_NextReviewDate;
    public String Resuscitation_DNACPR_NextReviewDateEnabled;
    public String Resuscitation_DNACPR_NextReviewDateLabel;
    public String Resuscitation_DNACPR_ReviewDate;
    public String Resuscitation_DNACPR_ReviewDateEnabled;
    public String Resuscitation_DNACPR_ReviewDateLabel;
    /**
     * Three fixed endorsement slots, each a date-time, display name and user name with no Enabled
     * or Label companions. The slots are filled independently, so slot 2 may be set while slot 1
     * is empty.
     */
    public String Resuscitation_EndorsedBy1DateTime;
    public String Resuscitation_EndorsedBy1DisplayName;
    public String Resuscitation_EndorsedBy1UserName;
    public String Resuscitation_EndorsedBy2DateTime;
    public String Resuscitation_EndorsedBy2DisplayName;
    public String Resuscitation_EndorsedBy2UserName;
    public String Resuscitation_EndorsedBy3DateTime;
    public String Resuscitation_EndorsedBy3DisplayName;
    public String Resuscitation_EndorsedBy3UserName;

    public String Resuscitation_ResidentAppointedAttorneyStatus;
    public String Resuscitation_ResidentAppointedAttorneyStatusEnabled;
    public String Resuscitation_ResidentAppointedAttorneyStatusLabel;
    public String Resuscitation_ResidentAttorneyCommunicationSummary;
    public String Resuscitation_ResidentAttorneyCommunicationSummaryEnabled;
    public String Resuscitation_ResidentAttorneyCommunicationSummaryLabel;

    public String Resuscitation_ResidentClinicalProblemSummary;
    public String Resuscitation_ResidentClinicalProblemSummaryEnabled;
    public String Resuscitation_ResidentClinicalProblemSummaryLabel;
    public String Resuscitation_ResidentDecisionCPRStatus;
    public String Resuscitation_ResidentDecisionCPRStatusEnabled;
    public String Resuscitation_ResidentDecisionCPRStatusLabel;
    public String Resuscitation_ResidentRefusedCPRStatus;
    public String Resuscitation_ResidentRefusedCPRStatusEnabled;
    public String Resuscitation_ResidentRefusedCPRStatusLabel;
    public String Resuscitation_ResidentRelativeCommunicationSummary;
    public String Resuscitation_ResidentRelativeCommunicationSummaryEnabled;
    public String Resuscitation_ResidentRelativeCommunicationSummaryLabel;

    public String Resuscitation_ReviewDateTime;
    public String Resuscitation_ReviewDateTimeEnabled;
    public String Resuscitation_ReviewDateTimeLabel;

    public String Resuscitation_ReviewedByDocumentUniqueID;

    /**
     * This ResuscitationLastUpdate pair and the ResuscitateLastUpdated pair further down are
     * separate fields for the same section; readers must choose one, because nothing copies values
     * between them.
     */
    public String ResuscitationLastUpdateBy;
    public String ResuscitationLastUpdateDate;


    /**
     * The DNAR document is held as a separate file name and URL, each with companions; unlike the
     * will documents, no helper here checks whether a file name is present.
     */
    public String ResuscitationDNARFileName;
    public String ResuscitationDNARFileNameEnabled;
    public String ResuscitationDNARFileNameLabel;
    public String ResuscitationDNARFileURLString;
    public String ResuscitationDNARFileURLStringEnabled;
    public String ResuscitationDNARFileURLStringLabel;
    /**
     * This document flag is an int defaulting to 0, but ResuscitationHasLinvingPowerDocument just
     * below is a String, so the two flags cannot be read or tested the same way.
     */
    public int ResuscitationHasDNARDocument;
    public String ResuscitationHasDNARDocumentEnabled;
    public String ResuscitationHasDNARDocumentLabel;
    public String ResuscitationHasLinvingPowerDocument;
    public String ResuscitationHasLinvingPowerDocumentEnabled;
    public String ResuscitationHasLinvingPowerDocumentLabel;

    public String ResuscitateLastUpdatedBy;
    public String ResuscitateLastUpdatedDate;

    public String ResuscitationLinvingPowerFileName;
    public String ResuscitationLinvingPowerFileNameEnabled;
    public String ResuscitationLinvingPowerFileNameLabel;
    public String ResuscitationLinvingPowerFileURLString;
    public String ResuscitationLinvingPowerFileURLStringEnabled;
    public String ResuscitationLinvingPowerFileURLStringLabel;

    /**
     * This is the only field with an initializer, so on a fresh instance it is non-null while
     * every other String field is null until assigned.
     */
    public String DNARDeleteDocumentList = "";

    /**
     * DynamicQuestion is a non-static inner class, so each instance holds a hidden reference to
     * the FinalWishData that created it. It can only be built from an existing FinalWishData, and
     * serializing it writes that enclosing object too.
     */
    public class DynamicQuestion implements Serializable {
        public int QuestionID;
        /**
         * Sequence is stored as given; nothing here sorts or deduplicates questions by it or by
         * QuestionID.
         */
        public int Sequence;
        public String Type;
        public String Label;
        public String Value;
        public String IsEnabled;
    }

    /**
     * Also an inner class tied to an enclosing FinalWishData. Each item carries its own Enabled
     * and Label-like strings plus an ordered list of questions.
     */
    public class DynamicItem implements Serializable{
        public int ActiveModeleID;
        public int Sequence;
        public String IsEnabled;
        public String TabLabel;

        /**
         * Starts null, as does DynamicItems below; nothing in this class creates either list, so
         * readers have to handle null as well as empty.
         */
        public ArrayList<DynamicQuestion> DynamicQuestions;
    }

    /**
     * Serializing this list serializes each item, its questions and, through the inner-class
     * links, their enclosing FinalWishData.
     */
    public ArrayList<DynamicItem> DynamicItems;

    //WillData
    public String Will_ExistenceOfPowerOfAttorney;
    /**
     * Will_ExistenceOfPowerOfAttorney, just above, opens the will section; each value here is
     * followed by its own Enabled and Label Strings.
     */
    public String Will_ExistenceOfPowerOfAttorneyEnabled;
    public String Will_ExistenceOfPowerOfAttorneyLabel;
    public String Will_ExecutorDetail;
    public String Will_ExecutorDetailEnabled;
    public String Will_ExecutorDetailLabel;
    public String Will_LocationDetail;
    public String Will_LocationDetailEnabled;
    public String Will_LocationDetailLabel;
    /**
     * Six will documents are held as numbered name and URL fields, paired only by the shared
     * number; name 3 belongs with URL 3, and no field records how many are in use.
     */
    public String WillDocumentName1;
    public String WillDocumentName2;
    public String WillDocumentName3;
    public String WillDocumentName4;
    public String WillDocumentName5;
    public String WillDocumentName6;
    public String WillDocumentURL1;
    public String WillDocumentURL2;
    public String WillDocumentURL3;
    public String WillDocumentURL4;
    public String WillDocumentURL5;
    public String WillDocumentURL6;
    public String WillLastUpdatedBy;
    public String WillLastUpdatedDate;
    /**
     * A single String with no companions; any structure inside it is not parsed or checked by this
     * class.
     */
    public String AllowedDNARReviewers;
    /**
     * The living-will fields are declared out of triad order, with the second executor and
     * location fields placed before the first one's companions. Access is by name, so the order
     * has no effect on reading them.
     */
    public String LivingWill_ExecutorDetail;
    public String LivingWill_ExecutorDetail2;
    public String LivingWill_ExecutorDetail2Enabled;
    public String LivingWill_ExecutorDetail2Label;
    public String LivingWill_ExecutorDetailEnabled;
    public String LivingWill_ExecutorDetailLabel;
    public String LivingWill_Location;
    public String LivingWill_Location2;
    public String LivingWill_Location2Enabled;
    public String LivingWill_Location2Label;
    public String LivingWill_LocationEnabled;
    public String LivingWill_LocationLabel;
    /**
     * Power-of-attorney executor and location triads, kept apart from the LivingWill ones and from
     * Will_ExistenceOfPowerOfAttorney.
     */
    public String PowerOfAttorney_ExecutorDetail;
    public String PowerOfAttorney_ExecutorDetailEnabled;
    public String PowerOfAttorney_ExecutorDetailLabel;
    public String PowerOfAttorney_Location;
    public String PowerOfAttorney_LocationEnabled;
    public String PowerOfAttorney_LocationLabel;

    //Special request

    public String AdvDecisionToRefuseTreatment1;
    /**
     * AdvDecisionToRefuseTreatment1, just above, and AdvDecisionToRefuseTreatment2 are parallel
     * triads that are set and read independently.
     */
    public String AdvDecisionToRefuseTreatment1Enabled;
    public String AdvDecisionToRefuseTreatment1Label;
    public String AdvDecisionToRefuseTreatment2;
    public String AdvDecisionToRefuseTreatment2Enabled;
    public String AdvDecisionToRefuseTreatment2Label;

    public String DNACPR_LivingPowerOfAttorneyEnabled;
    public String DNACPR_LivingPowerOfAttorneyLabel;
    public String ResidentReferenceNo;
    public String SpecialRequestLastUpdatedBy;
    public String SpecialRequestLastUpdatedDate;

    public String SpecialRequestMessage;
    public String SpecialRequestMessageEnabled;
    public String SpecialRequestMessageLabel;

    /**
     * The Has switches in this section are ints defaulting to 0, while the details they sit beside
     * are Strings. The class does not tie a switch to its detail, so a detail may be filled while
     * its switch is 0.
     */
    public int HasFinancialProvisionedForSpecialRequest;
    public String HasFinancialProvisionedForSpecialRequestEnabled;
    public String HasFinancialProvisionedForSpecialRequestLabel;

    public int HasMessageForSpecialRequest;
    public String HasMessageForSpecialRequestEnabled;
    public String HasMessageForSpecialRequestLabel;

    /**
     * Free-text details, each with its own Enabled and Label Strings, so one detail can be changed
     * without touching the others.
     */
    public String SpecialRequest_FinancialProvisionDetail;
    public String SpecialRequest_FinancialProvisionDetailEnabled;
    public String SpecialRequest_FinancialProvisionDetailLabel;

    public String SpecialRequest_OtherWishes;
    public String SpecialRequest_OtherWishesEnabled;
    public String SpecialRequest_OtherWishesLabel;

    public String SpecialRequest_PetCaringDetail;
    public String SpecialRequest_PetCaringDetailEnabled;
    public String SpecialRequest_PetCaringDetailLabel;

    //After The Funeral
    public String AfterFuneralFamilyGatheringDetail;
    /**
     * AfterFuneralFamilyGatheringDetail, just above, opens the after-the-funeral section; its
     * update pair follows, in the middle of the section rather than at its end.
     */
    public String AfterFuneralFamilyGatheringDetailEnabled;
    public String AfterFuneralFamilyGatheringDetailLabel;
    public String AfterTheFuneralLastUpdatedBy;
    public String AfterTheFuneralLastUpdatedDate;
    /**
     * AshesHandling and AshesHandlingLocation are separate triads; setting one neither fills nor
     * clears the other.
     */
    public String AshesHandling;
    public String AshesHandlingEnabled;
    public String AshesHandlingLabel;
    public String AshesHandlingLocation;
    public String AshesHandlingLocationEnabled;
    public String AshesHandlingLocationLabel;

    public String CommemorationDetail;
    public String CommemorationDetailEnabled;
    public String CommemorationDetailLabel;

    public String DonationToCharityDetail;
    public String DonationToCharityDetailEnabled;
    public String DonationToCharityDetailLabel;

    public String MemorialStoneDetail;
    public String MemorialStoneDetailEnabled;
    public String MemorialStoneDetailLabel;


    //Body Donation
    public int HasArrangedForBodyDonation;
    /**
     * HasArrangedForBodyDonation, just above, is an int switch defaulting to 0 with String
     * companions, in the same pattern as the other Has fields.
     */
    public String HasArrangedForBodyDonationEnabled;
    public String HasArrangedForBodyDonationLabel;

    /**
     * Donor-card contacts come in two numbered sets of organization, person and telephone. The
     * notify fields form a primary set and an Alternate set. Every value has its own Enabled and
     * Label, and sets are matched only by number or by the Alternate prefix.
     */
    public String BodyDonation_DonorCardOrganization1Name;
    public String BodyDonation_DonorCardOrganization1NameEnabled;
    public String BodyDonation_DonorCardOrganization1NameLabel;
    public String BodyDonation_DonorCardOrganization2Name;
    public String BodyDonation_DonorCardOrganization2NameEnabled;
    public String BodyDonation_DonorCardOrganization2NameLabel;
    public String BodyDonation_DonorCardPerson1Name;
    public String BodyDonation_DonorCardPerson1NameEnabled;
    public String BodyDonation_DonorCardPerson1NameLabel;
    public String BodyDonation_DonorCardPerson2Name;
    public String BodyDonation_DonorCardPerson2NameEnabled;
    public String BodyDonation_DonorCardPerson2NameLabel;
    public String BodyDonation_DonorCardTelephone1;
    public String BodyDonation_DonorCardTelephone1Enabled;
    public String BodyDonation_DonorCardTelephone1Label;
    public String BodyDonation_DonorCardTelephone2;
    public String BodyDonation_DonorCardTelephone2Enabled;
    public String BodyDonation_DonorCardTelephone2Label;
    public String BodyDonation_NotifyAlternateOrganizationName;
    public String BodyDonation_NotifyAlternateOrganizationNameEnabled;
    public String BodyDonation_NotifyAlternateOrganizationNameLabel;
    public String BodyDonation_NotifyAlternatePersonName;
    public String BodyDonation_NotifyAlternatePersonNameEnabled;
    public String BodyDonation_NotifyAlternatePersonNameLabel;
    public String BodyDonation_NotifyAlternateTelephoneNumber;
    public String BodyDonation_NotifyAlternateTelephoneNumberEnabled;
    public String BodyDonation_NotifyAlternateTelephoneNumberLabel;
    public String BodyDonation_NotifyOrganizationName;
    public String BodyDonation_NotifyOrganizationNameEnabled;
    public String BodyDonation_NotifyOrganizationNameLabel;
    public String BodyDonation_NotifyPersonName;
    public String BodyDonation_NotifyPersonNameEnabled;
    public String BodyDonation_NotifyPersonNameLabel;
    public String BodyDonation_NotifyTelephoneNumber;
    public String BodyDonation_NotifyTelephoneNumberEnabled;
    public String BodyDonation_NotifyTelephoneNumberLabel;
    public String BodyDonationLastUpdatedBy;
    public String BodyDonationLastUpdatedDate;
    /**
     * This card switch is an int kept apart from the donor-card contact fields, so the contacts
     * may be filled while it is 0.
     */
    public int HasOrganDonarCard;
    public String HasOrganDonarCardEnabled;
    public String HasOrganDonarCardLabel;



    //Funeral
    public String FuneralParticipant1Name;
    /**
     * FuneralParticipant1Name, just above, starts participant 1's name, phone and wish triads;
     * participant 2 follows with the same three values.
     */
    public String FuneralParticipant1NameEnabled;
    public String FuneralParticipant1NameLabel;
    public String FuneralParticipant1PhoneNo;
    public String FuneralParticipant1PhoneNoEnabled;
    public String FuneralParticipant1PhoneNoLabel;
    public String FuneralParticipant1WishToDo;
    public String FuneralParticipant1WishToDoEnabled;
    public String FuneralParticipant1WishToDoLabel;

    public String FuneralParticipant2Name;
    public String FuneralParticipant2NameEnabled;
    public String FuneralParticipant2NameLabel;
    /**
     * Participant 2's phone companions are named FuneralParticipant2PhoneEnabled and
     * FuneralParticipant2PhoneLabel, while participant 1's end in PhoneNoEnabled and PhoneNoLabel.
     * Code that finds companions by name has to match both spellings exactly.
     */
    public String FuneralParticipant2PhoneEnabled;
    public String FuneralParticipant2PhoneLabel;
    public String FuneralParticipant2PhoneNo;
    public String FuneralParticipant2WishToDo;
    public String FuneralParticipant2WishToDoEnabled;
    public String FuneralParticipant2WishToDoLabel;


    public String BodyDressingDetail;
    public String BodyDressingDetailEnabled;
    public String BodyDressingDetailLabel;
    public String BurialLocation;
    public String BurialLocationEnabled;
    public String BurialLocationLabel;
    /**
     * CoffinCategory and CoffinCategoryOption are two independent triads; nothing here checks that
     * an option fits the chosen category.
     */
    public String CoffinCategory;
    public String CoffinCategoryEnabled;
    public String CoffinCategoryLabel;
    public String CoffinCategoryOption;
    public String CoffinCategoryOptionEnabled;
    public String CoffinCategoryOptionLabel;
    /**
     * DeathAnnouncementInPress is a String with its own companions, separate from the two numbered
     * newspaper-name triads after it.
     */
    public String DeathAnnouncementInPress;
    public String DeathAnnouncementInPressEnabled;
    public String DeathAnnouncementInPressLabel;
    public String DeathAnnouncementNewPaper1Name;
    public String DeathAnnouncementNewPaper1NameEnabled;
    public String DeathAnnouncementNewPaper1NameLabel;
    public String DeathAnnouncementNewPaper2Name;
    public String DeathAnnouncementNewPaper2NameEnabled;
    public String DeathAnnouncementNewPaper2NameLabel;
    /**
     * This int switch and PreferedCrematedLocation further down are not linked; both can hold
     * values at once.
     */
    public int DontMindWhereCremated;
    public String DontMindWhereCrematedEnabled;
    public String DontMindWhereCrematedLabel;
    public String FuneralContactPerson1Name;
    public String FuneralContactPerson1NameEnabled;
    public String FuneralContactPerson1NameLabel;
    public String FuneralContactPerson1PhoneNo;
    public String FuneralContactPerson1PhoneNoEnabled;
    public String FuneralContactPerson1PhoneNoLabel;
    public String FuneralContactPerson2Name;
    public String FuneralContactPerson2NameEnabled;
    public String FuneralContactPerson2NameLabel;
    public String FuneralContactPerson2PhoneNo;
    public String FuneralContactPerson2PhoneNoEnabled;
    public String FuneralContactPerson2PhoneNoLabel;
    public String FuneralDirectorDetail;
    public String FuneralDirectorDetailEnabled;
    public String FuneralDirectorDetailLabel;
    public String FuneralFlowerPreference;
    public String FuneralFlowerPreferenceEnabled;
    public String FuneralFlowerPreferenceLabel;
    public String FuneralHow;
    public String FuneralHowEnabled;
    public String FuneralHowLabel;
    /**
     * The funeral section's update pair sits among its value fields; like the other update pairs,
     * it is a plain String pair that nothing here fills in.
     */
    public String FuneralLastUpdatedBy;
    public String FuneralLastUpdatedDate;
    public String FuneralPreferedMusic;
    public String FuneralPreferedMusicEnabled;
    public String FuneralPreferedMusicLabel;
    public String FuneralPreferedPrayers;
    public String FuneralPreferedPrayersEnabled;
    public String FuneralPreferedPrayersLabel;
    public String FuneralPreferedReading;
    public String FuneralPreferedReadingEnabled;
    public String FuneralPreferedReadingLabel;
    public String FuneralServicePhilosophy;
    public String FuneralServicePhilosophyEnabled;
    public String FuneralServicePhilosophyLabel;
    public String FuneralWishLocation;
    public String FuneralWishLocationEnabled;
    public String FuneralWishLocationLabel;
    /**
     * The int switches here for burial plot, route, service and embalming default to 0. Only the
     * route switch has a matching text value, PreferedFuneralRoute, and nothing enforces that the
     * two agree.
     */
    public int HasArrangedForBurialPlot;
    public String HasArrangedForBurialPlotEnabled;
    public String HasArrangedForBurialPlotLabel;
    public int HasFuneralRoutePreference;
    public String HasFuneralRoutePreferenceEnabled;
    public String HasFuneralRoutePreferenceLabel;
    public int IsLikeFuneralService;
    public String IsLikeFuneralServiceEnabled;
    public String IsLikeFuneralServiceLabel;
    public int PreferForBodyEmbalming;
    public String PreferForBodyEmbalmingEnabled;
    public String PreferForBodyEmbalmingLabel;
    public String PreferedCrematedLocation;
    public String PreferedCrematedLocationEnabled;
    public String PreferedCrematedLocationLabel;
    public String PreferedFuneralRoute;
    public String PreferedFuneralRouteEnabled;
    public String PreferedFuneralRouteLabel;
    public String BodyRestlLocation;
    public String BodyRestlLocationEnabled;
    public String BodyRestlLocationLabel;

    /**
     * Two flower switches, both ints defaulting to 0, alongside the FuneralFlowerPreference text;
     * the class keeps all three independent.
     */
    public int HasFuneralFlowerPreference;
    public String HasFuneralFlowerPreferenceEnabled;
    public String HasFuneralFlowerPreferenceLabel;
    public int HasFuneralFlowerWish ;
    public String HasFuneralFlowerWishEnabled ;
    public String HasFuneralFlowerWishLabel ;

    /**
     * Each helper tests only the numbered document name, never the matching WillDocumentURL, so a
     * name with no URL still counts as a document. The result is recomputed on every call and is
     * not stored.
     */
    public boolean GetWillHasDocument1() { return !CommonFunctions.isNullOrEmptyOrWhiteSpace(WillDocumentName1);}
    public boolean GetWillHasDocument2() { return !CommonFunctions.isNullOrEmptyOrWhiteSpace(WillDocumentName2);}
    public boolean GetWillHasDocument3() { return !CommonFunctions.isNullOrEmptyOrWhiteSpace(WillDocumentName3);}
    public boolean GetWillHasDocument4() { return !CommonFunctions.isNullOrEmptyOrWhiteSpace(WillDocumentName4);}
    public boolean GetWillHasDocument5() { return !CommonFunctions.isNullOrEmptyOrWhiteSpace(WillDocumentName5);}
    public boolean GetWillHasDocument6() { return !CommonFunctions.isNullOrEmptyOrWhiteSpace(WillDocumentName6);}

}
