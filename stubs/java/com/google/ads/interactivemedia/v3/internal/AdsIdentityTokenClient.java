package com.google.ads.interactivemedia.v3.internal;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * STAND-IN for the ads SDK's client of the ads identity service, an ad service that can't be had
 * here: every read fails as an unavailable Play service does.
 */
public final class AdsIdentityTokenClient implements AdsIdentityTokenSource {

    public AdsIdentityTokenClient(Context context) {
    }

    public Task<String> doRead(TaskApiCall call) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED,
                "The ads identity service is not available")));
    }
}
