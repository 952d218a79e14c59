/*
 * Writes one error line of the form component.method: exception through Logger; only the
 * exception's toString is kept, not its stack trace.
 */
package com.google.ads.interactivemedia.v3.impl.util;

import com.google.ads.interactivemedia.v3.impl.data.InstrumentationData;

/**
 * Records exceptions that the SDK handles, with the component and method they came from.
 */
public class Instrumentation {

  public void logException(
      InstrumentationData.Component component, InstrumentationData.Method method, Exception e) {
    Logger.error(component + "." + method + ": " + e);
  }
}
