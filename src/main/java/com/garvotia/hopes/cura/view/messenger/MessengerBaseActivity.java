/*
 * Declares an empty activity that inherits everything from MobiFragmentActivity.
 */
package com.garvotia.hopes.cura.view.messenger;

import com.garvotia.hopes.cura.MobiFragmentActivity;

public class MessengerBaseActivity extends MobiFragmentActivity {
}
