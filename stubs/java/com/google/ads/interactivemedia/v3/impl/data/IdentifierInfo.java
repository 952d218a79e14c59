/*
 * Holds six identifier values set once; create hands its arguments unchanged to the private
 * constructor.
 */
package com.google.ads.interactivemedia.v3.impl.data;

/**
 * STAND-IN for the ads SDK's identifier info: the values that IdentifierInfoFactory gathers.
 */
public final class IdentifierInfo {
    public final String adId;
    public final String idType;
    public final boolean limitAdTracking;
    public final String appSetId;
    public final int appSetIdScope;
    public final String adsIdentityToken;

    private IdentifierInfo(String adId, String idType, boolean limitAdTracking, String appSetId,
            int appSetIdScope, String adsIdentityToken) {
        this.adId = adId;
        this.idType = idType;
        this.limitAdTracking = limitAdTracking;
        this.appSetId = appSetId;
        this.appSetIdScope = appSetIdScope;
        this.adsIdentityToken = adsIdentityToken;
    }

    public static IdentifierInfo create(String adId, String idType, boolean limitAdTracking,
            String appSetId, int appSetIdScope, String adsIdentityToken) {
        return new IdentifierInfo(adId, idType, limitAdTracking, appSetId, appSetIdScope, adsIdentityToken);
    }
}
