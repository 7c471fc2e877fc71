/*
 * Matches speech-recognition candidates against known menu names by reducing both sides to one
 * normalized form with getSpeachString. A static block fills the general and resident name lists
 * and a tag table when the class loads, and pages can register their own names, which both side
 * matchers check before the fixed lists. Matchers try candidates in the order given and return the
 * first hit as spoken, or an empty string. getApproximateMatchedString and isSpeachStringSame also
 * use the tag table, which maps a displayed menu name to extra spoken forms.
 */
package com.garvotia.hopes.cura;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/*This class helps decoding the speach search methods and indentify the searches and menus*/
public class DataHelperSpeach {

	//for general side
	public static ArrayList<String> AllowedMenuName_General = new ArrayList<String>();
	
	//for resident side
	public static ArrayList<String> AllowedMenuName_Resident = new ArrayList<String>();
	
	//for page specific side
	private static ArrayList<String> AllowedPageSpecificName = new ArrayList<String>();
	
	/**
	 * Keyed by the menu name exactly as displayed; each value holds alternative spoken forms
	 * written already normalized (lowercase, no spaces), because getApproximateMatchedString
	 * compares normalized speech against them unchanged.
	 */
	private static Hashtable<String, List<String>> MenuTagsForSeach = new  Hashtable<String, List<String>>();
	
	static {
		// Runs once at class load; each populate method clears its target first, so calling it
		// again later rebuilds the entries rather than duplicating them.
		populateSpeachGrammer_General();
		populateSpeachGrammer_Resident();
		populateMenuTagsForSearch();
	}
	
	public static void clearAllowedPageSpecificContent()
	{
		// Names left here keep taking priority over the menu lists in both side matchers until
		// this is called.
		AllowedPageSpecificName.clear();
	}
	public static void addToAllowedPageSpecificContent(String speachContent)
	{
		try
		{
			// Empty or whitespace-only content is ignored; the name is stored normalized so it
			// compares with normalized speech, and any exception is swallowed.
			if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(speachContent))
			{				
				if (!AllowedPageSpecificName.contains(speachContent))
				{
					AllowedPageSpecificName.add(getSpeachString(speachContent));
				}
			}
		}
		catch(Exception ex)
		{
		}
	}
	
	/*This method gets an approximate match from the predefined list of tags, if the speach string (speachList) matches with any of this 
	 * it will return the correct value. */
	public static String getApproximateMatchedString(ArrayList<String> speachList)
	{
		try
		{
			if (speachList != null && speachList.size() != 0)
			{
				Set<String> menuTagsList = MenuTagsForSeach.keySet();
				// Candidates are tried in list order, each against every tag list, so an earlier
				// candidate with any tag hit beats a later one; e.g. "my resident list" normalizes
				// to "myresidentlist" and returns the RESIDENT_LIST_PLACEHOLDERTEXT key.
				for(String speach: speachList)
				{
					for(String key: menuTagsList)
					{
						List<String> listVal = MenuTagsForSeach.get(key);
						if (listVal != null)
						{
							if (listVal.contains(getSpeachString(speach)))
							{
								// Returns the menu key, not the spoken text.
								return key;
							}
						}
					}
				}
				// No tag matched, so the first candidate is returned as given.
				return CommonFunctions.convertToString(speachList.get(0));
			}
		}
		catch(Exception ex)
		{
		}
		// A null or empty list, or any exception, gives an empty string.
		return "";
	}
	
	
	private static void populateSpeachGrammer_General()
	{
		try
		{
			// Entries are stored normalized: "Health & Safety" becomes "healthandsafety" and
			// "Personal Care Service" becomes "personalcareservic" once the trailing "e" is
			// trimmed. An exception part way through leaves the list partly filled.
			AllowedMenuName_General.clear();
			AllowedMenuName_General.add(getSpeachString("Alerts"));
			AllowedMenuName_General.add(getSpeachString("Events"));
			AllowedMenuName_General.add(getSpeachString("Meals"));
			AllowedMenuName_General.add(getSpeachString("Shower"));
			AllowedMenuName_General.add(getSpeachString("Birthdays"));
			AllowedMenuName_General.add(getSpeachString("Comment & Feedback"));
			AllowedMenuName_General.add(getSpeachString("Consumables Issued"));
			AllowedMenuName_General.add(getSpeachString("Day Care / Rehab"));
			AllowedMenuName_General.add(getSpeachString("Appointments"));
			AllowedMenuName_General.add(getSpeachString("Availability"));
			AllowedMenuName_General.add(getSpeachString("Discussion"));
			AllowedMenuName_General.add(getSpeachString("Staff Handbook"));
			AllowedMenuName_General.add(getSpeachString("Personal Care Service"));
			AllowedMenuName_General.add(getSpeachString("Handover Note"));
			AllowedMenuName_General.add(getSpeachString("Health & Safety"));
			AllowedMenuName_General.add(getSpeachString("How Do I"));
			AllowedMenuName_General.add(getSpeachString("Location Dietary"));
			AllowedMenuName_General.add(getSpeachString("Medication Rounds"));
			AllowedMenuName_General.add(getSpeachString("Administer"));
			AllowedMenuName_General.add(getSpeachString("Disposal"));
			AllowedMenuName_General.add(getSpeachString("Return Confirmation"));
			AllowedMenuName_General.add(getSpeachString("My Dashboard"));
			AllowedMenuName_General.add(getSpeachString("My To Do List"));
			
			// These use the fragment's constants, the same values that key the tag table.
			AllowedMenuName_General.add(getSpeachString(MenuCommonActionsListFragment.RESIDENT_LIST_PLACEHOLDERTEXT));
			AllowedMenuName_General.add(getSpeachString(MenuCommonActionsListFragment.RESIDENT_LIST_PENDING_PLACEHOLDERTEXT));
			
			AllowedMenuName_General.add(getSpeachString("Repair & Maintenance"));
			AllowedMenuName_General.add(getSpeachString("Staff Training"));
			AllowedMenuName_General.add(getSpeachString("Transport / Ambulance"));
			
		}
		catch(Exception ex)
		{
		}
	}
	private static void populateSpeachGrammer_Resident()
	{
		try
		{
			// Same normalization as the general list; some names, such as Events and Meals, sit in
			// both lists.
			AllowedMenuName_Resident.clear();			
			AllowedMenuName_Resident.add(getSpeachString("Dashboard"));
			AllowedMenuName_Resident.add(getSpeachString("Forms"));
			AllowedMenuName_Resident.add(getSpeachString("Care Plan"));
			AllowedMenuName_Resident.add(getSpeachString("Final Wishes"));
			
			AllowedMenuName_Resident.add(getSpeachString("Personal Care Service"));	
			
			AllowedMenuName_Resident.add(getSpeachString("Laundry"));
			
			/*---------Aggregate Modules-------------*/
			AllowedMenuName_Resident.add(getSpeachString("Medication"));
			AllowedMenuName_Resident.add(getSpeachString("Events"));
			AllowedMenuName_Resident.add(getSpeachString("Meals"));
			AllowedMenuName_Resident.add(getSpeachString("Shower"));
			AllowedMenuName_Resident.add(getSpeachString(MenuResidentActivity.RESIDENT_CONTACT_DETAILS));
			AllowedMenuName_Resident.add(getSpeachString(MenuResidentActivity.RESIDENT_DETAILS));
			AllowedMenuName_Resident.add(getSpeachString("Comment & Feedback"));
			AllowedMenuName_Resident.add(getSpeachString("Consumables Issued"));
			
			
			/*---------Reports-------------*/
			AllowedMenuName_Resident.add(getSpeachString(MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT));
			AllowedMenuName_Resident.add(getSpeachString("Discussion"));
			AllowedMenuName_Resident.add(getSpeachString("Health & Safety"));
			AllowedMenuName_Resident.add(getSpeachString("Incident Report"));
			
			AllowedMenuName_Resident.add(getSpeachString("NEWS"));
			AllowedMenuName_Resident.add(getSpeachString("Progress Record"));
			AllowedMenuName_Resident.add(getSpeachString(MenuResidentActivity.PETTY_CASH));
			AllowedMenuName_Resident.add(getSpeachString("To Do List"));
			AllowedMenuName_Resident.add(getSpeachString("Vital Signs+"));
			AllowedMenuName_Resident.add(getSpeachString("Wound / Pain"));
			
			AllowedMenuName_Resident.add(getSpeachString("Alerts"));
			AllowedMenuName_Resident.add(getSpeachString("Fluid Balance"));
			AllowedMenuName_Resident.add(getSpeachString("Fall Risk Assessment (Basic)"));
			AllowedMenuName_Resident.add(getSpeachString("Braden Scale"));
			AllowedMenuName_Resident.add(getSpeachString("Mental Capacity Assessment Form 1"));
			AllowedMenuName_Resident.add(getSpeachString("Mental Capacity Assessment Form 2"));
			AllowedMenuName_Resident.add(getSpeachString(MenuResidentActivity.CARE_PASSPORT));
			
		}
		catch(Exception ex)
		{
		}
	}
	public static String getFromPageSpecificString(ArrayList<String> speachRecogntionList)
	{
		String matchedString = "";
		if (AllowedPageSpecificName == null)
			return matchedString;
		// Returns the candidate as spoken, not normalized; a null list throws here, and when
		// called from a side matcher that exception is caught there and gives an empty string.
		for(String str:speachRecogntionList)
		{
			String tempStr = getSpeachString(str);
			if (AllowedPageSpecificName.contains(tempStr))
			{
				return str;
			}
		}
		return matchedString;
	}
	public static String getMatchedString_ResidentSide(ArrayList<String> speachRecogntionList)
	{
		String matchedString = "";
		try
		{
			// Page-specific names take priority over the resident menu names.
			String tempStr = getFromPageSpecificString(speachRecogntionList);			
			if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(tempStr))
			{
				matchedString = tempStr;
			}
			else
			{
				// The list is public and can be emptied from outside, so it is refilled before
				// matching.
				if (AllowedMenuName_Resident.size() == 0)
				{
					populateSpeachGrammer_Resident();
				}
				if (speachRecogntionList == null)
					return matchedString;
				for(String str:speachRecogntionList)
				{
					// Example: candidate "health and safety" normalizes to "healthandsafety",
					// which is in the list, so "health and safety" is returned unchanged.
					tempStr = getSpeachString(str);
					if (AllowedMenuName_Resident.contains(tempStr))
					{
						matchedString = str;
						break;
					}
				}
			}
		}
		catch(Exception ex)
		{
		}
		return matchedString;
	}
	public static String getMatchedString_GeneralSide(ArrayList<String> speachRecogntionList)
	{
		String matchedString = "";
		try
		{
			// Same order as the resident side: page names first, then the general list, refilled
			// if empty.
			String tempStr = getFromPageSpecificString(speachRecogntionList);			
			if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(tempStr))
			{
				matchedString = tempStr;
			}
			else
			{
				if (AllowedMenuName_General.size() == 0)
				{
					populateSpeachGrammer_General();
				}
				
				if (speachRecogntionList == null)
					return matchedString;
				for(String str:speachRecogntionList)
				{
					tempStr = getSpeachString(str);
					if (AllowedMenuName_General.contains(tempStr))
					{
						matchedString = str;
						break;
					}
				}
			}
		}
		catch(Exception ex)
		{
		}
		return matchedString;
	}
	
	/*This method is to trim the input string and remove all unwanted chars, this is the core method which removes all unwanted chars from the words.
	 * If there is a change in the string manipulation, please update the method: isSpeachStringSame to reflect the same for menu tags.*/
	public static String getSpeachString(String strInput)
	{
		try
		{
			if (CommonFunctions.isNullOrEmpty(strInput))
				return "";
			else
			{
				// Order matters: "&" and "+" become words before spaces and punctuation are
				// dropped, and "'s" is removed before lowercasing, so only that exact case is
				// stripped; e.g. "Vital Signs+" becomes "vitalsignsplus".
				strInput = strInput.replace("&", "and");
				strInput = strInput.replace("'s", "");
				strInput = strInput.replace("+", "plus");
				strInput = strInput.replace(" ", "");
				strInput = strInput.replace("/", "");
				strInput = strInput.replace("(", "");
				strInput = strInput.replace(")", "");
				strInput = strInput.toLowerCase();
				// Trailing "s" then "e" are trimmed so singular and plural forms meet, e.g.
				// "Alerts" and "Alert" both give "alert", and "vitalsignsplus" gives
				// "vitalsignsplu".
				strInput = CommonFunctions.trimEnd(strInput, "s");
				strInput = CommonFunctions.trimEnd(strInput, "e");
				
				return strInput;
			}
		}
		catch(Exception ex)
		{
			// Any failure during normalization yields an empty string.
			return "";
		}
		
	}
	
	/*
	 * if both strings same return true. 
	 * first: speach recognized string, second: menu string
	 */
	public static boolean isSpeachStringSame(String firstStr, String secondStr)
	{
		try
		{
			// Both sides are normalized; an empty result on either side means no match.
			firstStr = getSpeachString(firstStr);
			String secondSpeachStr = getSpeachString(secondStr);
			if (CommonFunctions.isNullOrEmpty(firstStr) || CommonFunctions.isNullOrEmpty(secondSpeachStr))
			{
				return false;
			}
			else 
			{
				if (CommonFunctions.ifStringsSame(firstStr, secondSpeachStr))
				{
					return true;
				}
				else
				{
					// tags are keyed by the original menu name
					List<String> tempList = getTagsForMenu(secondStr);
					if (tempList != null)
					{
						for(String firstT:tempList)
						{
							// Tags are normalized here as well; e.g. "wounds" against "Wound /
							// Pain" misses the direct compare ("wound" vs "woundpain") but matches
							// the "wound" tag.
							if (CommonFunctions.ifStringsSame(firstStr, getSpeachString(firstT)))
							{
								return true;
							}
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			// The exception is reported through ExceptionHelper and the result is false.
			ExceptionHelper.HandleException(ex);
		}
		return false;
	}
	
	private static void populateMenuTagsForSearch()
	{
		try
		{
			// Tags must be written the way getSpeachString would output them, since
			// getApproximateMatchedString compares against them as stored while isSpeachStringSame
			// normalizes them again.
			MenuTagsForSeach.clear();
			MenuTagsForSeach.put(MenuCommonActionsListFragment.RESIDENT_LIST_PLACEHOLDERTEXT, 
					Arrays.asList("myresidentlist", "mypatientlist"
								, "residentlist", "patientlist"
								, "myresidentlists", "mypatientlists"
								, "resident", "patient"));

			MenuTagsForSeach.put(MenuCommonActionsListFragment.RESIDENT_LIST_PENDING_PLACEHOLDERTEXT, 
					Arrays.asList("myresidentlistpending", "mypatientlistpending"
								, "pendingresidentlist", "pendingpatientlist"
								, "residentlistpending", "patientlistpending"
								, "myresidentlistspending", "mypatientlistspending"
								, "pendingresident", "pendingpatient"));
			
			MenuTagsForSeach.put("Vital Signs+", 
					Arrays.asList("vitalsignplu", "vitalsign", "vitalsigns"));

			MenuTagsForSeach.put("NEWS", 
					Arrays.asList("vitalsignnew"));

			MenuTagsForSeach.put("Wound / Pain", 
					Arrays.asList("wound"));
			
		}
		catch(Exception ex)
		{
		}
	}
	private static List<String> getTagsForMenu(String menuName)
	{
		try
		{
			// Lookup uses the exact display name, not its normalized form; Hashtable throws on a
			// null key, which the catch turns into the empty-list result.
			if (MenuTagsForSeach.containsKey(menuName))
			{
				return MenuTagsForSeach.get(menuName);
			}
		}
		catch(Exception ex)
		{			
		}
		// A missing name gives an empty list, so callers can loop without a null check.
		return new ArrayList<String>(){};
	}
	
}
