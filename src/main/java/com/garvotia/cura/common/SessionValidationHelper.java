/*
 * Decides when the app shows its lock screen after a spell without interaction. updateLockCounter
 * stores the time of the last interaction in shared preferences. checkAndDisplayLockScreen
 * compares that time with the configured auto-lock minutes and shows the lock dialog when that
 * time has passed or lock mode is already stored as active. Both methods are throttled by static
 * countdowns that do the work only when the countdown reaches zero or the call is forced, and each
 * write resets the check countdown. handlePageLoad refreshes the cached lock time and login state
 * that the check reads.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.util.Log;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.Calendar;

public class SessionValidationHelper {
	private static final String TAG = "SessionValidationHelper";

	/**
	 * These are cached. The check loads them only while they are null, so later preference changes
	 * show up only after handlePageLoad runs again.
	 */
	static Boolean mIsLoggedIn;
	static Integer mDeviceAutoLockTimeInMinutes;

	public static void setLockModeActivated() {
		SharedPreferenceUtils.setLockModeInActive(true);
	}
	public static void setLockModeNotActivated() {
		SharedPreferenceUtils.setLockModeInActive(false);
	}

	public static void handlePageLoad(Context context) {
		mDeviceAutoLockTimeInMinutes = SharedPreferenceUtils.getDeviceAutoLockTimeInMinutes();
		mIsLoggedIn = AppUtils.isUserLoggedIn(context);
	}

	private static int counterUpdateLockCounter;
	private static final int COUNTERUPDATELOCKCOUNTERAXVALUE=8;
	/**
	 * The counter starts at 0, so the first call writes and sets it to 8. The next seven calls
	 * count down to 1, and the eighth reaches 0 and writes again, so unforced writes happen on
	 * calls 1, 9, 17 and so on.
	 */
	public synchronized static void updateLockCounter(boolean force){
		try {
			if (counterUpdateLockCounter>0) {
				counterUpdateLockCounter--;
			}
			if(force || counterUpdateLockCounter==0){
				SharedPreferenceUtils.setUserLastInteractionTimeForLocking(CommonUtils.getCurrentServer());
				counterUpdateLockCounter = COUNTERUPDATELOCKCOUNTERAXVALUE;
				// Resetting the check countdown here puts off the next unforced lock check for
				// five calls after a fresh interaction.
				counterCheckAndDisplayLockScreen = COUNTERCHECKANDDISPLAYLOCKSCREENMAXVALUE;
			}
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	public static boolean getLockModeActivated() {
		return SharedPreferenceUtils.getLockModeInActive();
	}
	private static int counterCheckAndDisplayLockScreen;
	private static final int COUNTERCHECKANDDISPLAYLOCKSCREENMAXVALUE=5;
	/**
	 * The early returns for a disabled lock time, a logged-out user or an exception skip the
	 * countdown reset, so the countdown stays at 0 and the next call checks again.
	 */
	public synchronized static boolean checkAndDisplayLockScreen(MobiFragmentActivity activity, boolean force) {
		boolean result = false;
		if (counterCheckAndDisplayLockScreen>0) {
			counterCheckAndDisplayLockScreen--;
		}
		if(force || counterCheckAndDisplayLockScreen==0){
			try {
				if(mDeviceAutoLockTimeInMinutes == null){ mDeviceAutoLockTimeInMinutes = SharedPreferenceUtils.getDeviceAutoLockTimeInMinutes(); }
				if(mDeviceAutoLockTimeInMinutes<=0){
					return false;
				}

				if(mIsLoggedIn == null){ mIsLoggedIn = AppUtils.isUserLoggedIn(activity); }
				if(!mIsLoggedIn) {
					return false;
				}
				result = getLockModeActivated();
				if (!result) {
					String sLastTime = SharedPreferenceUtils.getUserLastInteractionTimeForLocking();
					// With no stored interaction time, result stays false and nothing is locked.
					if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(sLastTime)) {
						Calendar cLastTime = CommonUtils.convertServerDateTimeStringToCalendar(sLastTime);
						Calendar cNow = Calendar.getInstance();

						// With a 10-minute lock at 14:30 the threshold becomes 14:20. A last
						// interaction at 14:15 is earlier and locks, while one at 14:25 does not;
						// an interaction exactly at the threshold does not lock.
						cNow.add(Calendar.MINUTE, -mDeviceAutoLockTimeInMinutes);

						Calendar calCalendarSpaceHolder = cLastTime;
						Calendar calendarCurrent = cNow;
						long lastTimeInMillis = calCalendarSpaceHolder.getTimeInMillis();
						long nowTimeInMillis = calendarCurrent.getTimeInMillis();
						if(lastTimeInMillis >= nowTimeInMillis){
							result = false;
						}else{
							result = true;
						}
					}
				}

				counterCheckAndDisplayLockScreen = COUNTERCHECKANDDISPLAYLOCKSCREENMAXVALUE;
				Log.v(TAG, "TEST : Device Status Locked " + result + ", " + MobiApplication.isLockScreenDialogShown);
				if(result){
					// The shared flag stops a second dialog being stacked, but the method still
					// returns true when one is already showing.
					if(!MobiApplication.isLockScreenDialogShown) {
						LockScreenDialog nsd = LockScreenDialog.getInstance(false);
						if(nsd != null){
							nsd.show(activity.getSupportFragmentManager(), LockScreenDialog.TAG);
						}
					}
				}
			} catch (Exception ex) {
				ExceptionHelper.HandleException(ex);
			}
		}

		return result;
	}

	public boolean isSessionTimeOut() {
		return false;
	}
}
