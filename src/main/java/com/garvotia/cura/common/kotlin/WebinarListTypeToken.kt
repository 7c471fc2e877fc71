/*
 * A subclass that carries the generic type, so Firebase can read a snapshot as
 * ArrayList<WebinarList>.
 */
package com.garvotia.cura.common.kotlin

import com.google.firebase.database.GenericTypeIndicator

class WebinarListTypeToken : GenericTypeIndicator<ArrayList<KtCommonUtils.WebinarList>>() {}
