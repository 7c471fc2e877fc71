/*
 * Static helpers shared across the app's Android screens: null-tolerant parsing of strings and
 * objects into numbers and booleans, case-insensitive string comparison, reading and setting text
 * views, edit texts and spinners, calendar day arithmetic, address and recurrence descriptions,
 * file-size labels and Java-serialization copies. Most methods catch every exception and return a
 * default such as "", 0, -1, false or null, so callers get a value instead of a failure. The
 * helpers build on one another: convertToString turns null into "", and isNullOrEmpty,
 * ifStringsSame, the highlighter and the address builder all rely on that, while the version
 * comparers reuse getIntValue. Several methods read app-wide state through MobiApplication's
 * context, SharedPreferenceUtils and the static location-view flag. The spinner selectors do their
 * work inside a Runnable that is posted to the spinner or run on the activity's UI thread.
 */
package com.garvotia.cura.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Base64;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMGeneric;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class CommonFunctions {

	public static Spannable getHighlightedString(String text, String highlighttext) {

		// Null text becomes "", so the SpannableString and the lowercase copy below never see
		// null.
		text=convertToString(text);
		Spannable spannable = new SpannableString(text);

		int highlighttextbgcolor=MobiApplication.getAppContext().getResources().getColor(R.color.highlighttextbgcolor);

		// Matching runs on a lowercased copy, and the positions found there are applied to the
		// original text, so the case of the displayed characters is kept. For example, "Banana"
		// with "an" gets spans at 1..3 and 3..5.
		String srchText = text.toLowerCase();

		highlighttext=convertToString(highlighttext).toLowerCase();

		int startPos=0;
		// isNullOrEmptyOrWhiteSpace strips only space characters, so a highlight made only of
		// spaces returns the text with no spans. A tab counts as real content.
		if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(highlighttext))
		{
			// This first search serves only to skip the loop when there is no match at all. The
			// loop repeats the search from position 0 before it adds the first span.
			startPos = srchText.indexOf(highlighttext, 0);
			// Each search resumes one character after the previous match
			for(int fromPos=0; fromPos<text.length() && startPos != -1; fromPos = startPos + 1){
				startPos = srchText.indexOf(highlighttext, fromPos);
				if(startPos == -1) {
					break;
				}
				// Because each search resumes just past the start of the last match, overlapping
				// matches are all highlighted: "aaa" with "aa" gets spans at 0..2 and 1..3.
				// SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the highlight.
				spannable.setSpan(new BackgroundColorSpan(highlighttextbgcolor), startPos, startPos + highlighttext.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * Uses exact, case-sensitive equals. A null list or a null searchText throws inside the try
	 * and yields false. containsCaseInsensitive is the variant that ignores case.
	 */
	public static boolean checkIfListContainsString(ArrayList<String> searchableList, String searchText) {
		try {
			for(int i=0; i< searchableList.size(); i++) {
				if(searchText.equals(searchableList.get(i))) {
					return true;
				}
			}
		} catch (Exception ex) {

		}
		return false;
	}

	public static String getUnicodeDisplayChar(int UnicodeInt) {
		try {
			// Code points above 0xFFFF become a two-char surrogate pair. An invalid code point
			// makes Character.toChars throw, and the method then returns "".
			return new String(Character.toChars(UnicodeInt));
		} catch (Exception ex) {
			return "";
		}
	}

	public static String getFormattedAddress(String countryName, String blockNumber, String postalcodePart1,
			String postalcodePart2, String level, String unitNumber, String buildingName, String street,
			String locationName) {
		try {
			StringBuilder sb = new StringBuilder();
			// The country check ignores case and surrounding spaces. The two branches use
			// different part orders: this one is block, level, postal code, unit, street,
			// location, and the other is level, unit, block, street, location.
			if (CommonFunctions.ifStringsSame(countryName, Constants.AppCountryConfig.SINGAPORE)) {
				if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(blockNumber)) {
					sb.append(blockNumber + ", ");
				}
				if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(level)) {
					sb.append(level + ", ");
				}

				// Both postal parts are written, joined by "-", when either one is non-blank. For
				// example, "12" and "34" become "12-34 ". Unlike the other parts, this one is
				// followed by a space instead of a comma.
				if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(postalcodePart1) || !CommonFunctions.isNullOrEmptyOrWhiteSpace(postalcodePart2)) {
					sb.append(postalcodePart1 + "-" + postalcodePart2 + " ");
				}

				if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(unitNumber)) {
					sb.append(unitNumber + ", ");
				}
				if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(street)) {
					sb.append(street + ", ");
				}
				// Separators are added after each part, so a trailing ", " is left when the last
				// parts are blank. For example, only block "12" gives "12, ".
				if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(locationName)) {
					sb.append(locationName);
				}
			} else {
				if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(level)) {
					sb.append(level + ", ");
				}
				if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(unitNumber)) {
					sb.append(unitNumber + ", ");
				}

				if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(blockNumber)) {
					sb.append(blockNumber + ", ");
				}

				if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(street)) {
					// In this branch the street is followed by a space, not a comma, so block "5",
					// street "Main St" and location "X" give "5, Main St X".
					sb.append(street + " ");
				}

				if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(locationName)) {
					sb.append(locationName);
				}
			}
			return sb.toString();
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
		return "";
	}

	public static String convertToString(Object object) {
		if (object == null) {
			return "";
		}
		else {
			return  object.toString();
		}
	}

	/**
	 * Returns -1 for blank or unparseable text, unlike getIntValue, which returns 0. For example,
	 * "12.5" gives -1 and "+7" gives 7.
	 */
	public static int convertToInteger(String object) {
		int ret = -1;
		if (!Strings.isEmptyOrWhitespace(object)) {
            try {
                ret = Integer.valueOf(object);
            } catch(Exception e) {

            }

        }
			return  ret;
	}

	/**
	 * True only when the text parses to a number above zero. "0", "-3", "NaN" and "abc" all give
	 * false.
	 */
	public static boolean hasDoubleValue(String value) {
		boolean hasValue = false;
		if (!Strings.isEmptyOrWhitespace(value)) {
			try {
				double findValue = Double.valueOf(value);
				if (findValue > 0) {
					hasValue = true;
				}
			} catch (Exception e) {

			}
		}
		return hasValue;
	}

	public static String getAppVersionName() {
		try {
			Context context = MobiApplication.getAppContext();
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception ex) {

		}
		return "";
	}
	
	/**
	 * Subtracts the years, then takes one off when today's day-of-year is still before the birth
	 * day-of-year. Born 10 March 1990 (day 69), on 1 March 2024 (day 61): 34 - 1 = 33. A null
	 * calendar gives 0.
	 */
	public static int getAge (Calendar cal) {
		
		if (cal == null) return 0;
		
	    Calendar today = Calendar.getInstance();
	    int diff_year = today.get(Calendar.YEAR) - cal.get(Calendar.YEAR);
	    
	    if (today.get(Calendar.DAY_OF_YEAR) < cal.get(Calendar.DAY_OF_YEAR)) {
	        diff_year--;
	    }
	    
	    return new Integer(diff_year);
	}
	
	public static boolean isProductionFlavour() {
		try {
			// The fixed text "production" is compared with the flavour constant, ignoring case. So
			// the result depends only on that constant's value and not on any runtime build
			// setting. Any exception gives false.
			if (ifStringsSame(convertToString("production"), Constants.ConstantBuildFlavor.BUILDFLAVOR_PRODUCTION)) {
				return true;
			}
		} catch (Exception ex) {

		}
		return false;
	}

	/**
	 * This method has no try block, so a null list or a null element throws to the caller.
	 */
	public static boolean containsCaseInsensitive(List<String> list, String valueToCheck){
		for(String item : list)
			if(item.equalsIgnoreCase(valueToCheck))
				return true;
		return false;
	}

	/**
	 * Removes at most one trailing character, and only when it equals key under ifStringsSame,
	 * which ignores case and trims. For example, "a,b," with "," gives "a,b", and "abC" with "c"
	 * gives "ab". A key of " " also matches a trailing space, because both sides trim to "".
	 */
	public static String trimEnd(String text, String key) {
		try {
			// On empty text, substring(-1, 0) throws and the empty text is returned unchanged.
			// Null text is returned as null.
			String str = text.substring(text.length() - 1, text.length());
			if (ifStringsSame(str, key)) {
				text = text.substring(0, text.length() - 1);
			}
		} catch (Exception ex) {
			
		}
		return  text;
	}
	
	public static String intToString(int originalValue) {
		try {
			
			return Integer.toString(originalValue);
			
		} catch (Exception ex) {
			
		}
		return "";
	}

	public static String getUniqueID() {
		return UUID.randomUUID().toString();
	}
	
	public static String doubleToString(double originalValue) {
		try {
			
			return Double.toString(originalValue);
			
		} catch (Exception ex) {
			
		}
		return "";
	}
	
	public static String formatDouble(double originalValue, int decimalPlace) {
		try {
			// Two decimals is the fallback for any decimalPlace other than 0, 1 or 3. For example,
			// 3.14159 with 5 gives "3.14". DecimalFormat rounds half-even and uses the default
			// locale's decimal separator.
			NumberFormat formatter = new DecimalFormat("#0.00");
			if (decimalPlace == 0) {
				formatter = new DecimalFormat("#0");
			} else if (decimalPlace == 1) {
				formatter = new DecimalFormat("#0.0");
			} else if (decimalPlace == 3) {
				formatter = new DecimalFormat("#0.000");
			}
			return formatter.format(originalValue);
		} catch (Exception ex) {

		}
		return "";
	}
	
	

	@Deprecated
	public static String formatDouble2(double originalValue, int decimalPlace) {
		try {
			NumberFormat formatter = new DecimalFormat("#0.00");
			if (decimalPlace == 0) {
				formatter = new DecimalFormat("#0");
			} else if (decimalPlace == 1) {
				formatter = new DecimalFormat("#0.0");
			} else if (decimalPlace == 3) {
				formatter = new DecimalFormat("#0.000");
			}
			String value = formatter.format(originalValue);
			// For one decimal, a "0" is appended, so 2.5 with decimalPlace 1 becomes "2.50".
			if (decimalPlace == 1) {
				return value + "0";
			} else {
				return value;
			}
		} catch (Exception ex) {

		}
		return "";
	}
	
	
    public static String getTextViewValue(TextView tv) {
    	try {
    		
    		return tv.getText().toString();
    	
    	} catch (Exception ex) {
    		
    	}
    	return "";
    }

    public static int getTextViewIntValue(TextView tv) {
    	try {
    		
    		// Only NumberFormatException is caught. Blank or non-numeric text gives 0, but a null
    		// TextView throws to the caller.
    		return Integer.parseInt(tv.getText().toString());
    	
    	} catch (NumberFormatException ex) {
    		return 0;
    	}
    }
    
    public static long getTextViewLongValue(TextView tv) {
    	try {
    		
    		return Long.parseLong(tv.getText().toString());
    	
    	} catch (NumberFormatException ex) {
    		return 0;
    	}
    }

    public static String getEditTextValue(EditText editText) {
    	try {
    		
    		return editText.getText().toString();   	
    	} catch (Exception ex) {
    		
    	}
    	return "";
    }
    
    public static int getEditTextIntValue(EditText editText) {
    	try {
    		
    		return Integer.parseInt(editText.getText().toString());    	
    	} catch (NumberFormatException ex) {
    		return 0;
    	}
    }
    
    public static void setEditTextValue(EditText editText, String value) {
        // A null value leaves the field's current text unchanged instead of clearing it.
        if (value == null) return;
        editText.setText(value);
    }

    public static void setEditTextValue(EditText editText, int value) {
        editText.setText(String.valueOf(value));
    }
    
    public static String getSpinnerValue(Spinner spinner) {
    	try {
    		// Returns the selected item's toString(), so the result depends on the adapter item
    		// type. No selection or a null spinner gives "".
    		if (spinner != null && spinner.getSelectedItem() != null)
    			return spinner.getSelectedItem().toString();
    	} catch (Exception ex) {
    		
    	}
    	return "";
    }

    public static int getIntValue(String text) {
    	try {
			// Null or non-numeric text gives 0. Callers that need to tell a failed parse apart
			// from a real 0 should use convertToInteger, which returns -1.
			return Integer.parseInt(text);
    	} catch (Exception ex) {
    		
    	}
    	return 0;
    }
    
    public static Double getDoubleValue(String text) {
    	try {
			return Double.parseDouble(text);
    	} catch (Exception ex) {
    		
    	}
    	return 0d;
    }
    
    public static boolean getBoolValue(Object object) {
    	try {
			// The cast unboxes a Boolean. A null makes unboxing throw, and any other type fails
			// the cast, so both give false.
			return (boolean)object;
    	} catch (Exception ex) {
    		return false;
    	}
    }
    
    @Deprecated
    public static int get3DigitVersionValue(String version1, String version2) {
    	try {
    		
    		// Pattern.quote is needed because split takes a regex, and a bare "." would match
    		// every character.
    		String[] v1 = version1.split(Pattern.quote("."));
    		String[] v2 = version2.split(Pattern.quote("."));
    		
            StringBuilder version1digitsTemp = new StringBuilder();
            StringBuilder version2digitsTemp = new StringBuilder();
            
            // Up to three parts are joined as digits with no padding. For example, "2.5.7" against
            // "2.6.0" compares 257 with 260 and returns 2. A non-numeric part makes getIntValue
            // return 0 for that whole side.
            for (int i = 0; i < 3; i++)
            {
                if (i < v1.length)
                {
                	version1digitsTemp.append ( v1[i]);
                }
            }
            
            for (int i = 0; i < 3; i++)
            {
                if (i < v2.length)
                {
                	version2digitsTemp.append ( v2[i]);
                }
            }
            int versionInt1 = CommonFunctions.getIntValue(version1digitsTemp.toString());
            int versionInt2 = CommonFunctions.getIntValue(version2digitsTemp.toString());
            if (versionInt1 == versionInt2)
            {
            	return 0;
            }
            else
            {
            	if (versionInt1 > versionInt2)
                {
            		return 1;
                }
                else if (versionInt2 > versionInt1)
                {
                	return 2;
                }
            }
            
    		
    	} catch (Exception ex) {
    		
    	}
    	return 0;
    }
    
    /**
     * Joins the first two parts as digits, so "2.5.7" gives 25, and uses the third part only on a
     * tie. Returns 1 when version1's first two parts are higher. Returns 2 when version2's are
     * higher, or when they tie and version2's third part is larger. Returns 0 otherwise, including
     * on any failure.
     */
    public static int get2DigitVersionValue(String version1, String version2) {
    	try {
    		
    		String[] v1 = version1.split(Pattern.quote("."));
    		String[] v2 = version2.split(Pattern.quote("."));
    		
            StringBuilder version1digitsTemp = new StringBuilder();
            StringBuilder version2digitsTemp = new StringBuilder();
            int version1digit3 = 0;
            int version2digit3 = 0;
            for (int i = 0; i < 2; i++)
            {
                if (i < v1.length)
                {
                	version1digitsTemp.append ( v1[i]);
                }
            }

            // A missing third part counts as 0. So "2.5" against "2.5.1" ties at 25, and 0 < 1
            // returns 2.
            if (v1.length > 2) {
            	version1digit3 =  CommonFunctions.getIntValue(v1[2]);
            }
            
            for (int i = 0; i < 2; i++)
            {
                if (i < v2.length)
                {
                	version2digitsTemp.append ( v2[i]);
                }
            }
            
            if (v2.length > 2) {
            	version2digit3 =  CommonFunctions.getIntValue(v2[2]);
            }
            
            int versionInt1 = CommonFunctions.getIntValue(version1digitsTemp.toString());
            int versionInt2 = CommonFunctions.getIntValue(version2digitsTemp.toString());
            if (versionInt1 == versionInt2)
            {
            	if (version1digit3 < version2digit3) {
            		return 2;
            	} else {
            		return 0;
            	}
            }
            else
            {
            	if (versionInt1 > versionInt2)
                {
            		return 1;
                }
                else if (versionInt2 > versionInt1)
                {
                	return 2;
                }
            }
            
    		
    	} catch (Exception ex) {
    		
    	}
    	return 0;
    }

    public static int getIntValue(Object obj) {
    	try {
    		
			// String.valueOf turns null into "null", which fails to parse and gives 0. Boxed
			// numbers parse only when their text is a whole number, so a Double 3.0 gives 0.
			return Integer.parseInt(String.valueOf(obj));
    	
    	} catch (Exception ex) {
    		
    	}
    	return 0;
    }
    
    public static long getLongValue(String text) {
    	try {
    		
			return Long.parseLong(text);
    	
    	} catch (Exception ex) {
    		
    	}
    	return 0;
    }
    
    /**
     * Same fallback rules as getIntValue(Object), but with the long range.
     */
    public static long getLongValue(Object obj) {
    	try {
    		
			return Long.parseLong(String.valueOf(obj));
    	
    	} catch (Exception ex) {
    		
    	}
    	return 0;
    }
    
    public static float getFloatValue(Object obj) {
    	try {
    		
    		return Float.parseFloat(String.valueOf(obj));
    	
    	} catch (Exception ex) {
    		
    	}
    	return 0;
    }
    
    public static double getFloatValue2Degit(Object obj) {
    	try {
    		String textStr = String.valueOf(obj);
    		// Adding ".0" to whole numbers makes the split below always yield a fraction part. For
    		// example, "7" becomes "7.0".
    		if (!textStr.contains(".")) {
    			textStr += ".0";
    		}
    		String[] vals = textStr.split(Pattern.quote("."));
    		if (vals.length >= 2) {
    			// Truncates to two decimals by text, not by rounding. "3.14159" uses "14" and
    			// gives (300 + 14) / 100 = 3.14. "3.5" pads to "50" and gives 3.5. Text ending in
    			// "." such as "5." splits to one part and gives 0.
    			return (getIntValue(vals[0]) * 100 + getIntValue((vals[1] + "0").substring(0, 2))) / 100d;
    		}
    	} catch (Exception ex) {
    		
    	}
    	return 0;
    }
    
    public static double ParseDouble(String dValue)
    {
        double returnValue = 0;
        try
        {
            // Null or empty text gives 0. Text of only spaces still reaches parseDouble, throws,
            // and also gives 0.
            if (dValue != null && dValue.length() > 0)
            {
                returnValue = Double.parseDouble(dValue);
            }
        }
        catch (Exception ex)
        {
            
        }
        return returnValue;
    }

    public static String truncateDecimalPoint(float floatValue) {
    	// The int cast drops the fraction toward zero: 3.9 gives "3" and -3.9 gives "-3". Values
    	// beyond the int range clamp to its limits, and NaN gives "0".
    	return String.valueOf((int)floatValue);
    }
    
    public static boolean isTrue(String value) {
    	if (value == null) return false;
    	try {
    		// Matches "Y", "True" or "Yes" in any case. Surrounding spaces are not trimmed, so "
    		// Y" gives false.
    		if (value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("True") || value.equalsIgnoreCase("Yes")) {
    			return true;
    		}
		} catch (Exception e) {
		}
    	return false;
    }

    public static boolean isFalse(String value) {
        try {
            // Accepts only "N" or "False", not "No". So "No" is neither true under isTrue nor
            // false here. Null throws inside the try and gives false.
            if (value.equalsIgnoreCase("N") || value.equalsIgnoreCase("False")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean ifStringsSame(Object object1, Object object2) {
    	try {
    		// Null and "" count as equal here. This Object overload does not trim, so "a " differs
    		// from "a". A call with two String-typed arguments binds to the String overload below,
    		// which does trim.
    		if (convertToString(object1).equalsIgnoreCase(convertToString(object2))) {
    			return true;    			
    		}
		} catch (Exception e) {
			
		}
    	return false;
    }

    public static boolean ifStringsSame(String str1, String str2) {
    	try {
    		// Trims both sides and ignores case. For example, " Yes" equals "yes", and null equals
    		// "".
    		if (convertToString(str1).toLowerCase().trim().equalsIgnoreCase(convertToString(str2).toLowerCase().trim())) {
    			return true;
    		}
		} catch (Exception e) {
			
		}
    	return false;
    }
    
    public static boolean ifDateSame(Calendar cal1, Calendar cal2) {
    	try {
    		// Each calendar's fields are read in its own time zone. Two instants on the same local
    		// day in different zones can therefore compare as different. A null calendar gives
    		// false.
    		if ((cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE)) && (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) && 
                    (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR))) {
                return true;
            }
		} catch (Exception e) {
			
		}
    	return false;
    }
    
    public static int getCurrentUserID() {
    	try {
    		// The stored user id is turned into an int, and any failure, including missing user
    		// details, gives 0.
    		return getIntValue(SharedPreferenceUtils.getUserDetails(MobiApplication.getAppContext()).getUserId());
		} catch (Exception e) {
			
		}
    	return 0;
    }
    
    public static boolean isShowLocationView() {
    	try {
    		
    		if (MobiApplication.isLocationView) {
    			return true;
    		}
    		
		} catch (Exception e) {
			
		}
    	return false;
    }
    
    
    public static boolean ifStringContains(String fullStr, String matchingStr) {
    	try {
			// Ignores case. An empty matchingStr always matches, and null for either argument
			// gives false.
			if (fullStr.toLowerCase().contains(matchingStr.toLowerCase())) {
				return true;
			}
		} catch (Exception e) {
			
		}
    	return false;
    }

    public static Calendar getStartTimeOfDay(Calendar cal) {
    	// The passed calendar is changed in place and the same instance is returned. Copy it first
    	// if the original time is still needed.
    	cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }
    
    public static Calendar getEndTimeOfDay(Calendar cal) {
    	// The passed calendar is changed in place to the last millisecond of its day.
    	cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal;
    }
    
	public static float getMinuteToHour(int minutes) {
		// The minutes are packed as hundredths instead of a fraction of an hour. For example, 90
		// minutes gives 1 + 30 × 0.01 = 1.30, which reads as 1 h 30 min and not 1.5 h.
		return (minutes/60)+(minutes%60)*0.01f;
	}
	
	public static String getTimeWithUnit(int minutes) {
		// Zero or negative minutes give "". Under 60, for example 45, gives "45 minutes". From 60
		// up, for example 90, gives "1.30 hour(s)".
		if(minutes <= 0)
			return "";
		else if (minutes < 60) {
			return minutes+" minutes";
		}
		return formatDouble(getMinuteToHour(minutes), 2) + " hour(s)";
	}
	
	public static boolean isAssessmentDateValid(Calendar selectedCal) {
		try {
			
			Calendar assessmentCal = Calendar.getInstance();	
			// Copying the millis into a new calendar keeps clearTimePart from changing the
			// caller's calendar. The copy uses the device's default time zone, so day boundaries
			// are local ones.
			assessmentCal.setTimeInMillis(selectedCal.getTimeInMillis());
			
			Calendar currentCal = Calendar.getInstance();

			clearTimePart(assessmentCal);
			clearTimePart(currentCal);
			
			// Compares midnights, so any time today or on an earlier day counts as valid. Tomorrow
			// fails, and a null calendar gives false.
			if(assessmentCal.getTimeInMillis() <=  currentCal.getTimeInMillis())
			{
				return true;
			}
			else {
				return false;
			}

		} catch (Exception ex) {
			
		}
		return false;
	}
	
	public static boolean isAssessmentDateToday(Calendar selectedCal) {
		try {
			
			Calendar assessmentCal = Calendar.getInstance();
			assessmentCal.setTimeInMillis(selectedCal.getTimeInMillis());
			
			Calendar currentCal = Calendar.getInstance();

			clearTimePart(assessmentCal);
			clearTimePart(currentCal);
			
			// True only when both midnights are equal, which means the same local calendar day.
			if(assessmentCal.getTimeInMillis() ==  currentCal.getTimeInMillis())
			{
				return true;
			}
			else {
				return false;
			}

		} catch (Exception ex) {
			
		}
		return false;
	}
	
	public static boolean isNextReviewDateValid(Calendar assessmentCal1, Calendar nextReviewCal1) {
		try {
			
			Calendar assessmentCal = Calendar.getInstance();
			assessmentCal.setTimeInMillis(assessmentCal1.getTimeInMillis());
			
			Calendar nextReviewDateCal = Calendar.getInstance();	
			nextReviewDateCal.setTimeInMillis(nextReviewCal1.getTimeInMillis());

			clearTimePart(assessmentCal);
			clearTimePart(nextReviewDateCal);
			
			// Both dates are cut to midnight first, so a review date on the same day as the
			// assessment passes even when it has an earlier clock time.
			if(nextReviewDateCal.getTimeInMillis() >=  assessmentCal.getTimeInMillis())
			{	
				return true;
			}
			else {
				return false;
			}

		} catch (Exception ex) {
			
		}
		return false;
	}
	
	public static String getCurrentDateTimeString() {
		// The format is chosen by the numeric code from getUserDateTimeFormat, which
		// CommonUtils.getFormattedDate interprets.
		String currentTimeString= CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateTimeFormat());
		return currentTimeString;
	}
	
	public static long getTimeDifferenceInSecond(Calendar fromDateTime,Calendar toDateTiem){

		// The result is negative when toDateTiem is before fromDateTime. toSeconds truncates
		// toward zero, so 1999 ms gives 1 and -1500 ms gives -1.
		long diff = toDateTiem.getTimeInMillis() - fromDateTime.getTimeInMillis();
		long diffInSec = TimeUnit.MILLISECONDS.toSeconds(diff);
		
		return diffInSec;
	}

	public static ArrayList<SpinnerTextValueData> getTextValueObject(List<String> simpleTextList) {
		ArrayList<SpinnerTextValueData> list = new ArrayList<>();
		for(String t :simpleTextList) {
			SpinnerTextValueData obj = new SpinnerTextValueData();
			// Each string serves as both display text and value, so selecting by value below can
			// match on the shown text.
			obj.text = t;
			obj.value = t;
			list.add(obj);
		}
		return list;
	}
	
	public static void selectSpinnerSimpleTextDefaultValue(final Spinner spinner, final String valuePosition) {
		try {
			
			// Posting queues the selection after the spinner's pending work, such as a newly set
			// adapter, so getAdapter sees the loaded items. The caller returns before the
			// selection happens.
			spinner.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						SpinnerTextValueData spinnerMemberObj=new SpinnerTextValueData();
						spinnerMemberObj.value = valuePosition;
						SpinnerSimpleTextAdapter spinnerSimpleTextAdapter=(SpinnerSimpleTextAdapter)spinner.getAdapter();
						// The adapter's getPosition decides how the value is matched.
						// setSelection(position, false) then selects without animation.
						int spinnerValuePosition=spinnerSimpleTextAdapter.getPosition(spinnerMemberObj);
						spinnerSimpleTextAdapter.notifyDataSetChanged();
						spinner.setSelection(spinnerValuePosition,false);
					} catch (Exception e) {
						ExceptionHelper.HandleException(e);
					}

				}
			});
			
		} catch (Exception ex) {
			
		}
	}

	public static void selectSpinnerSimpleTextDefaultValueByCode(final Spinner spinner, final String valuePosition) {
		try {

			spinner.post(new Runnable() {

				@Override
				public void run() {
					try {
						SpinnerTextValueData spinnerMemberObj=new SpinnerTextValueData();
						// Matches on code instead of value, through the adapter's
						// getPositionByCode.
						spinnerMemberObj.code = valuePosition;
						SpinnerSimpleTextAdapter spinnerSimpleTextAdapter=(SpinnerSimpleTextAdapter)spinner.getAdapter();
						int spinnerValuePosition=spinnerSimpleTextAdapter.getPositionByCode(spinnerMemberObj);
						spinnerSimpleTextAdapter.notifyDataSetChanged();
						spinner.setSelection(spinnerValuePosition,false);
					} catch (Exception e) {
						ExceptionHelper.HandleException(e);
					}

				}
			});
		} catch (Exception ex) {

		}
	}

	
	/**
	 * Runs at once on the calling thread, so the adapter must already be set. An adapter of any
	 * other type fails the cast and is passed to the exception handler.
	 */
	public static void selectImmediateSpinnerSimpleTextDefaultValue(Spinner spinner, String valuePosition) {
		try {
			SpinnerTextValueData spinnerMemberObj=new SpinnerTextValueData();
			spinnerMemberObj.value = valuePosition;
			SpinnerSimpleTextAdapter spinnerSimpleTextAdapter=(SpinnerSimpleTextAdapter)spinner.getAdapter();
			int spinnerValuePosition=spinnerSimpleTextAdapter.getPosition(spinnerMemberObj);
			spinnerSimpleTextAdapter.notifyDataSetChanged();
			spinner.setSelection(spinnerValuePosition,false);
		} catch (Exception e) {
			try {
				ExceptionHelper.HandleException(e);
			} catch (Exception ex) {

			}

		}
		
	}
	
	public static void selectSpinnerSimpleTextDefaultValue(Activity activity, final Spinner spinner, final String valuePosition) {
		try {
			
			// A null activity does nothing. runOnUiThread runs the block immediately when already
			// on the UI thread and posts it otherwise.
			if (activity == null) return;
			
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						SpinnerTextValueData spinnerMemberObj=new SpinnerTextValueData();
						spinnerMemberObj.value = valuePosition;
						SpinnerSimpleTextAdapter spinnerSimpleTextAdapter=(SpinnerSimpleTextAdapter)spinner.getAdapter();
						int spinnerValuePosition=spinnerSimpleTextAdapter.getPosition(spinnerMemberObj);
						spinnerSimpleTextAdapter.notifyDataSetChanged();
						spinner.setSelection(spinnerValuePosition,false);
					} catch (Exception e) {
						ExceptionHelper.HandleException(e);
					}

				}
			});
			
		} catch (Exception ex) {
			
		}
	}
	
	/**
	 * Same posted selection as above, but for the image adapter. Failures inside the Runnable are
	 * swallowed, not reported.
	 */
	public static void selectSpinnerSimpleTextImageDefaultValue(final Spinner spinner, final String valuePosition) {
		try {
			
			spinner.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						SpinnerTextValueImageData spinnerMemberObj=new SpinnerTextValueImageData();
						spinnerMemberObj.value = valuePosition;
						SpinnerTextImageAdapter spinnerSimpleTextAdapter=(SpinnerTextImageAdapter)spinner.getAdapter();
						int spinnerValuePosition=spinnerSimpleTextAdapter.getPosition(spinnerMemberObj);
						spinnerSimpleTextAdapter.notifyDataSetChanged();
						spinner.setSelection(spinnerValuePosition,false);
					} catch (Exception e) {
						
					}

				}
			});
			
		} catch (Exception ex) {
			
		}
	}
	
	public static String getApplicationTimeFormat() {
		try {
			
//			Setting 24 hours format
			if (ifStringsSame(SharedPreferenceUtils.getApplicationTimeOption(), "24")) {
				return "HH:mm";
			}
		} catch (Exception ex) {
			
		}
		return "hh:mm a";
	}
	
	public static String getApplicationDateFormat() {
		return "dd MMM yyyy";
	}

	public static String getApplicationDateTimeFormat() {
		try {
			
//			Setting 24 hours format
			if (ifStringsSame(SharedPreferenceUtils.getApplicationTimeOption(), "24")) {
				return "dd MMM yyyy HH:mm";
			}
		} catch (Exception ex) {
			
		}
		return "dd MMM yyyy hh:mm a";
	}
	
	public static String getSelectedPatientReferenceNo(Spinner spinner,List<PatientProfile> patientProfiles ){
		if (patientProfiles != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = patientProfiles.get(spinner.getSelectedItemPosition()).getMapPatient();
			if (map != null) {
				return map.get("PatientReferenceNo");
			}
		}
		return "";
	}
	
	public static String getSelectedPatientName(Spinner spinner,List<PatientProfile> patientProfiles ){
		if (patientProfiles != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = patientProfiles.get(spinner.getSelectedItemPosition()).getMapPatient();
			if (map != null) {
				return map.get("PatientName");
			}
		}
		return "";
	}
	
	public static PatientProfile getSelectedPatient(Spinner spinner,List<PatientProfile> patientProfiles ){
		if (patientProfiles != null) {
			// Same index rule as above. A null list gives null, not an exception.
			return patientProfiles.get(spinner.getSelectedItemPosition());
		}
		return null;
	}
	
	/**
	 * Changes the given calendar in place and keeps its date.
	 */
	public static void clearTimePart(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}
	
	public static void setTodayDatePart(Calendar c) {
		// Copies today's day, month and year onto c and keeps c's time of day.
		Calendar tempCal = Calendar.getInstance();
		c.set(Calendar.DATE, tempCal.get(Calendar.DATE));
		c.set(Calendar.MONTH, tempCal.get(Calendar.MONTH));
		c.set(Calendar.YEAR, tempCal.get(Calendar.YEAR));
	}
	
	public static ArrayList<SpinnerTextValueImageData> getSpinnerTextValueImageDataListForCaretaker(List<User> listUser){
        ArrayList<SpinnerTextValueImageData> listSpinner=new ArrayList<SpinnerTextValueImageData>();
        // A null list gives an empty list. Users without a map are skipped, so the result can be
        // shorter than the input.
        if (listUser == null) return listSpinner;
        for (User user : listUser) {
            final HashMap<String,String> map=user.getMapUser();
            if(map==null){ continue; }

            String strValue=map.get("UserDisplayName");
            String strKey=map.get("UserID");
            String imageURL = map.get("ImageAccessURL");
            // A missing image URL becomes "", never null.
            imageURL=CommonFunctions.convertToString(imageURL);

            SpinnerTextValueImageData spinTextImageObj = new SpinnerTextValueImageData();
            spinTextImageObj.text = strValue;
            spinTextImageObj.value = strKey;
            spinTextImageObj.imageURL = imageURL;
            // Every entry is marked as encrypted, whatever the URL looks like.
            spinTextImageObj.isImageInEncryptedForm = true;
            listSpinner.add(spinTextImageObj);
        }
        return listSpinner;
    }
	
	public static ArrayList<SpinnerTextValueImageData> getSpinnerTextValueImageDataListForCaretaker(List<User> listUser,String displayTextVariable,String keyTextVariable){
        ArrayList<SpinnerTextValueImageData> listSpinner=new ArrayList<SpinnerTextValueImageData>();
        // Unlike the overload above, this one does not check the list for null, so a null list
        // throws to the caller. The display and key map names come from the caller.
        for (User user : listUser) {
            final HashMap<String,String> map=user.getMapUser();
            if(map==null){ continue; }

            String strValue=map.get(displayTextVariable);
            String strKey=map.get(keyTextVariable);
            String imageURL = map.get("ImageAccessURL");
            imageURL=CommonFunctions.convertToString(imageURL);

            SpinnerTextValueImageData spinTextImageObj = new SpinnerTextValueImageData();
            spinTextImageObj.text = strValue;
            spinTextImageObj.value = strKey;
            spinTextImageObj.imageURL = imageURL;
            spinTextImageObj.isImageInEncryptedForm = true;
            listSpinner.add(spinTextImageObj);
        }
        return listSpinner;
    }
	
	public static boolean isStringIsURL(String urlString){
		try {
			boolean validURL = URLUtil.isValidUrl(urlString);
			// isValidUrl accepts several schemes. This extra check keeps only text starting with
			// "http", in any case, which covers https. Invalid text is rejected before toLowerCase
			// is reached.
			if (validURL == true && !urlString.toLowerCase().startsWith("http")) {
				return false;
			}
			return validURL;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean isStringIsURLEncrypted(String urlString){
		try {
			// Both prefixes are checked in any case. Null gives false through the catch.
			return urlString.toLowerCase().startsWith("ISSERVERDOC=".toLowerCase()) || urlString.toLowerCase().startsWith("ModuleID=".toLowerCase());
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean isStringIsURLEncryptedImage(String urlString){
		try {
			// Only the "ModuleID=" prefix counts here, so the "ISSERVERDOC=" texts accepted above
			// fail this check.
			return urlString.toLowerCase().startsWith("ModuleID=".toLowerCase());
		} catch (Exception e) {
			
		}
		return false;
	}
	
	public static boolean isNullOrEmpty(Object object) {
		String text = convertToString(object);
		// True for null, "", and any object whose toString() is empty.
		if (text.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNullOrEmptyOrWhiteSpace(Object object) {
		String text = convertToString(object);
		// Only the space character is removed. For example, "\t" or "\n" is not treated as empty.
		text = text.replace(" ", "");
		return isNullOrEmpty(text);
	}

	public static String getReplacedString(String originalStr, String serachWord, String replaceWord) {
		try {
			// Replaces every literal occurrence. A null originalStr or a null word throws inside
			// the try and gives "".
			return originalStr.replace(serachWord, replaceWord);
		} catch (Exception ex) {
			
		}
		return "";
	}

	public static int getOccuranceCount(String originalStr, String findWord) {
		int count = 0, fromIndex = 0;
		// An empty word returns early because indexOf("", i) returns i, and adding a length of 0
		// would loop forever.
		if (findWord != null && findWord.isEmpty()) {
			return 0;
		}
		while ((fromIndex != -1))
		{
		    try {
		        if ((fromIndex = originalStr.indexOf(findWord, fromIndex)) != -1 )
		        {
		            count++;
		            // Jumping past the whole match counts non-overlapping matches. For example,
		            // "aaaa" with "aa" gives 2. A null string or a null word gives 0.
		            fromIndex += findWord.length();
		        }
		    }catch (Exception ex)
		    {
		        return 0;
		    }
		    
		}
		return count;
	}

	public static boolean isEditorNullOrEmpty(EditText text) {
		// Only an exact "" counts, so a field holding spaces is not empty here. A null EditText
		// reads as "" and counts as empty.
		if (CommonFunctions.getEditTextValue(text).equals("")) {
			return true;
		} else {
			return false;
		}
	}

	public static String getNewLineCharacter() {
		return "\n";
	}

	public static int getUserDateFormat() {
		// Fixed format codes, decided here and read elsewhere. User and server codes are the same
		// numbers (9 for date, 8 for date-time, 4 for time).
		return 9;
	}

	public static int getUserDateTimeFormat() {
		return 8;
	}

	public static int getUserShortDateTimeFormat() {
		return 14;
	}

	public static int getUserTimeFormat() {
		return 4;
	}
	
	public static int getUserTimeFormat24() {
		return 11;
	}

	public static int getServerDateFormat() {
		return 9;
	}

	public static String getServerDateFormatString() {
		return "dd MMM yyyy";
	}

	public static int getServerDateTimeFormat() {
		return 8;
	}

	public static int getServerTimeFormat() {
		return 4;
	}

	public static String getSplitterKey() {
		// Fixed delimiter text used to join and split values.
		return "!!SPLITTER!!";
	}

	public static String getBooleanRepresentation(boolean cond) {
		// "Y" and "N" are read back as true by isTrue and isFalse respectively, so the pair
		// round-trips.
		if (cond) {
			return "Y";
		} else {
			return "N";
		}
	}
	
	public static String getBooleanDescription(boolean cond) {
		if (cond) {
			// Uses the localized yes and no strings, unlike the fixed Y/N above.
			return MobiApplication.getAppContext().getString(R.string.yes);
		} else {
			return MobiApplication.getAppContext().getString(R.string.no);
		}
	}
	
	public static String getResidentInvolvedText(Context context,PatientProfile patient) {
		try {
			String gender = "his";
			// Only a gender containing "FEMALE", in any case, picks "her". Anything else,
			// including null, keeps "his".
			if ( CommonFunctions.convertToString(patient.getGender()).toUpperCase().contains("FEMALE")) {
				gender = "her";
			}
			String replacementValue = context.getResources().getString(R.string.hasresidentinvolvedinplanningwithplaceholders);
			// A null patient name makes String.replace throw, and the method then returns "".
			replacementValue = replacementValue.replace("{RESIDENTNAME}", patient.getPatientName());
			replacementValue = replacementValue.replace("{GENDER}", gender);
			return replacementValue;
		} catch (Exception e) {
			
		}
		return "";
	}
	
	public static String getResidentInvolvedSmallText(Context context,PatientProfile patient) {
		try {
			String replacementValue = context.getResources().getString(R.string.label_residentinvolvedplaceholder);
			// Replaces every {RESIDENTNAME} in the resource text. A null patient or name gives "".
			replacementValue = replacementValue.replace("{RESIDENTNAME}", patient.getPatientName());
			return replacementValue;
		} catch (Exception e) {
			
		}
		return "";
	}
	
	public static String getResidentNameReplacedText(String text,String residentName) {
		try {
			// A null text or null name gives "".
			return text.replace("{RESIDENTNAME}", residentName);
		} catch (Exception e) {
			
		}
		return "";
	}
	
	public static String getMentalConcernText(Context context,PatientProfile patient) {
		try {
			String replacementValue = context.getResources().getString(R.string.areyouconcernedaboutmentalhealthplaceholder);
			// Same rule as getResidentInvolvedSmallText, for the mental-health question text.
			replacementValue = replacementValue.replace("{RESIDENTNAME}", patient.getPatientName());
			return replacementValue;
		} catch (Exception e) {
			
		}
		return "";
	}

	public static String getRecurringDescription(SDMGeneric.RecurringResponse recurringResponse) {
		StringBuilder description = new StringBuilder();
		// Pattern 1 is daily and pattern 2 is weekly. Any other pattern gives "". A null response
		// throws to the caller.
		int selectedPattern = recurringResponse.RecurrencePattern;
		if (selectedPattern == 1) {
			String everyCount = convertToString(recurringResponse.RecurrenceDailyRangeCount);
			// A count of 1 reads "Every day". A count of 3 reads "Every 3 day(s)".
			if ("1".equals(everyCount)) {
				description.append("Every day");
			} else {
				description.append("Every "+everyCount+" day(s)");
			}

		} else if (selectedPattern == 2) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("Every ");
			// Only a flag equal to 1 selects a day. Days are listed Monday first, each followed by
			// a comma that is kept. For example, Mon and Wed give "Every Mon,Wed,", and no days
			// give "Every ".
			if (recurringResponse.RecurrenceIsMondaySelected == 1) {
				stringBuilder.append("Mon,");
			}
			if (recurringResponse.RecurrenceIsTuesdaySelected == 1) {
				stringBuilder.append("Tue,");
			}
			if (recurringResponse.RecurrenceIsWednesdaySelected == 1) {
				stringBuilder.append("Wed,");
			}
			if (recurringResponse.RecurrenceIsThursdaySelected == 1) {
				stringBuilder.append("Thu,");
			}
			if (recurringResponse.RecurrenceIsFridaySelected == 1) {
				stringBuilder.append("Fri,");
			}
			if (recurringResponse.RecurrenceIsSaturdaySelected == 1) {
				stringBuilder.append("Sat,");
			}
			if (recurringResponse.RecurrenceIsSundaySelected == 1) {
				stringBuilder.append("Sun,");
			}
			description.append(stringBuilder.toString());
		}
		return description.toString();
	}
	
	public static Object deepClone(Object object) {
		   try {
		     ByteArrayOutputStream baos = new ByteArrayOutputStream();
		     ObjectOutputStream oos = new ObjectOutputStream(baos);
		     // Writes the whole object graph with Java serialization and reads it back, so every
		     // reachable object must be Serializable. Any failure gives null, and a null input
		     // reads back as null.
		     oos.writeObject(object);
		     ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		     ObjectInputStream ois = new ObjectInputStream(bais);
		     return ois.readObject();
		   }
		   catch (Exception e) {
		     return null;
		   }
		}

	public static String getFileSizeWithUnit(long size) {
		double s = (double) size;
		double kb = s / 1024;
		double mb = kb / 1024;
		double gb = mb / 1024;
		double tb = gb / 1024;
			try {
				DecimalFormat dec = new DecimalFormat("0");
				String fs;
				// The comparisons are strict, so exactly 1024 bytes has kb = 1 and prints "1024
				// Bytes". The "0" pattern rounds half-even, so 1536 bytes (1.5 KB) prints "2 KB".
				if(tb>1) 
					 fs = dec.format(tb).concat(" TB");
				else if (gb>1)
					 fs = dec.format(gb).concat(" GB");
				else if (mb>1)
					 fs = dec.format(mb).concat(" MB");
				else if (kb>1)
					 fs = dec.format(kb).concat(" KB");
				else 
					 fs = dec.format(s).concat(" Bytes");
				return fs;
			} catch (Exception e) {
			}
		return "";
	}
	// Example for SI 
	//getFileSizeWithUnit(572, true) -> 572 B
	//getFileSizeWithUnit(3572, true) -> 3.6 kB
	// Example for binary units
	//getFileSizeWithUnit(572, false) -> 572 B
	//getFileSizeWithUnit(3572, false) -> 3.5 KB
	//getFileSizeWithUnit(7212, false) -> 7.0 KB
	public static String getFileSizeWithUnit(long bytes, boolean si) {
		try {
		    int unit = si ? 1000 : 1024;
		    // Any size below one unit, including negative sizes, is printed as plain bytes, for
		    // example "-5 B".
		    if (bytes < unit) return bytes + " B";
		    // The whole-number log picks the largest unit that fits, and exp - 1 indexes the
		    // prefix letters. For example, 2,500,000 with si gives exp 2, so "M" and "2.5 MB".
		    int exp = (int) (Math.log(bytes) / Math.log(unit));
		    String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + "";
		    // String.format uses the default locale, so the decimal separator can be a comma.
		    return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
		}
		catch (Exception e) {

		}
		return "";
	}

	public static boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) MobiApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			// Compares fully qualified class names against every service the ActivityManager
			// reports.
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static Object fromSeriaizedString(String s) {
		try {
			// Reverses toSeriaizedString: Base64 text is decoded to bytes and then read back as
			// one serialized object. Bad input gives null.
			byte[] data = Base64.decode(s.getBytes(), Base64.DEFAULT);
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
			Object o  = ois.readObject();
			ois.close();
			return o;
		} catch (Exception e) {
		}
		return null;
	}

	public static String toSeriaizedString(Serializable serailizableObject) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(serailizableObject);
			oos.close();
			// The DEFAULT flag inserts line breaks in the Base64 text. fromSeriaizedString decodes
			// with the same flag.
			return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
		}
		return "";
	}

	public static String prefixDotIfNotExists(String text) {
		try {
			// For example, "pdf" becomes ".pdf" and "" becomes ".". Null is returned as null.
			if (!text.startsWith(".")) {
				text = ".".concat(text);
			}
		}catch (Exception e) {}
		return text;
	}

	public static boolean isOlderThan3July2019(Calendar calMax) {
		try {
      Calendar cal = Calendar.getInstance();
      // Calendar months count from zero, so month 9 is the tenth month. The clock fields stay at
      // the current time of day, and the result is true when that moment falls after calMax.
      cal.set(Calendar.YEAR, 2019);
      cal.set(Calendar.MONTH, 9);
      cal.set(Calendar.DAY_OF_MONTH, 27);
      return cal.after(calMax);
		} catch (Exception ex) {
		  return false;
    }
  }

	public static float KGToLB(float lbs) {
		// The kilogram-to-pound factor multiplies the argument. For example, 10 gives 22.046.
		return 2.2046f * lbs;
	}

	public static float LBToKG(float lbs) {
		return 0.45359236f  * lbs;
	}

	public static double LBSToWeight(double lbs) {
		// Uses a rounded pound-to-kilogram factor, so 10 gives 4.536, while LBToKG gives
		// 4.5359236.
		return (0.4536  * lbs);
	}

	public static int compare (long long1, long long2) {
		// Returns -1, 0 or 1 by numeric order, for example compare(3, 5) gives -1.
		return long1 < long2 ? -1 : long1 == long2 ? 0 : 1;
	}

	/**
	 * A value outside the int range yields 0, like getIntValue.
	 */
	public static int getIntValueFromLong(long value) {
		return getIntValue(String.valueOf(value));
	}
}
