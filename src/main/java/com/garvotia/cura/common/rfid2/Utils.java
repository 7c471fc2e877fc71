package com.garvotia.cura.common.rfid2;

import com.garvotia.cura.common.rfid.RFIDUtils;

/**
 * The rfid2 name for the reader hex helpers; getEditTextinHexBytes and toHexString come from
 * {@link RFIDUtils}.
 */
public class Utils extends RFIDUtils {
}
