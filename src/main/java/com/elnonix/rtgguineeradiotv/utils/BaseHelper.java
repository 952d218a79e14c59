/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.elnonix.rtgguineeradiotv.utils;

public abstract class BaseHelper {
}
