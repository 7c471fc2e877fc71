package com.garvotia.hopes.cura.view.messenger;

/**
 * It has no members, and none of these adapters refer to it.
 */
public class Group {
}
