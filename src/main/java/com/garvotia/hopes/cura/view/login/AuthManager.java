/*
 * Declares an empty public class with no fields or methods.
 */
package com.garvotia.hopes.cura.view.login;

public class AuthManager {}
