/*
 * A mutable static switch, off by default; tests set it and reset it.
 */
package com.elnonix.rtgguineeradiotv.utils;

/**
 * When enabled, LocaleHelper lays the app out right to left for right-to-left locales.
 */
public class LocaleConfig {
    public static boolean enabled = false;
}
