/*
 * Declares LoginForReviewDialog as an empty class with no members.
 */
package com.garvotia.cura.common;

public class LoginForReviewDialog {

}
