package com.google.ads.interactivemedia.v3.internal;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.RemoteCall;

/**
 * STAND-IN for the ads SDK's remote call to the ads identity service. It is never run, as the
 * stand-in client fails every read.
 */
public final class AdsIdentityTokenRemoteCall implements RemoteCall {

    public AdsIdentityTokenRemoteCall(AdsIdentityTokenClient client, Bundle bundle) {
    }

    @Override
    public void accept(Object client, Object resultSource) {
    }
}
