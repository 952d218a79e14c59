/*
 * Picks a layout direction and calls setLayoutDirection on the configuration returned by the
 * context's resources.
 */
package com.elnonix.rtgguineeradiotv.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public abstract class LocaleHelper {

    public static void applyLanguageDirection(Context context) {
        final Configuration configuration = context.getResources().getConfiguration();
        final String language = configuration.locale.getLanguage();
        if (LocaleConfig.enabled) {
            // The direction comes from the default locale, while the language comes from the
            // configuration, so the two can differ; every other path uses English, which is left
            // to right.
            final int direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
            if (direction == View.LAYOUT_DIRECTION_RTL) {
                configuration.setLayoutDirection(new Locale(language));
            } else {
                configuration.setLayoutDirection(new Locale("en"));
            }
        } else {
            configuration.setLayoutDirection(new Locale("en"));
        }
    }

}
