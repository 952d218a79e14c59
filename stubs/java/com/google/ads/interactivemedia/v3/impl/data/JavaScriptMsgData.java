package com.google.ads.interactivemedia.v3.impl.data;

import java.util.List;

/**
 * STAND-IN for the ads SDK's message from its JavaScript side: the identifier settings it carries.
 */
public class JavaScriptMsgData {
    public boolean disableAppSetId;
    public long appSetIdTimeoutMs;
    public boolean enableTrustlessGksBc;
    public boolean enableTrustlessGksDai;
    public List<String> gksFirstPartyAdServers;
    public int gksTimeoutMs;
}
