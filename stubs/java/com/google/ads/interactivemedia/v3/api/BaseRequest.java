package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.impl.util.IdentifierInfoFactory;

/**
 * STAND-IN for the ads SDK's ad request: only the member that IdentifierInfoFactory reads.
 */
public interface BaseRequest {
    IdentifierInfoFactory.IdentityManager getIdentityManager();
}
