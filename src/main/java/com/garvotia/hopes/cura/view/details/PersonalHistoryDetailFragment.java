/*
 * Declares a fragment with no members, relying wholly on MobiFragment.
 */
package com.garvotia.hopes.cura.view.details;

import com.garvotia.hopes.cura.MobiFragment;

public class PersonalHistoryDetailFragment extends MobiFragment {



}
