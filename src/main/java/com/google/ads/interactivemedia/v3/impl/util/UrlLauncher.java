package com.google.ads.interactivemedia.v3.impl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;

/**
 * Opens given URLs in a browser or using Chrome custom tabs.
 */
public final class UrlLauncher {

  private final Context context;
  private AdsRenderingSettings renderingSettings;


  public UrlLauncher(Context context, AdsRenderingSettings renderingSettings) {
    this.context = context;
    this.renderingSettings = renderingSettings;
  }

  public final void open(String url) {
    // A null or empty URL opens nothing. Otherwise, with custom tabs enabled, the URL goes
    // straight to a custom tab.
    if (url == null || url.length() <= 0) {
        return;
    }
    if (this.renderingSettings.getEnableCustomTabs()) {
        CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
        intent.launchUrl(context, Uri.parse(url));
    } else {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // Flag is required when starting a new activity from a non activity context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }
  }

  /**
   * The new settings apply from the next open call on.
   */
  public final void setRenderingSettings(AdsRenderingSettings renderingSettings) {
    this.renderingSettings = renderingSettings;
  }
}
