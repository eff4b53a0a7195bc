// Stand-in for the WeChat SDK's API handle (not served by any registry): billing, so it answers unpaid.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** Hands the request to WeChat; true only if WeChat took it. */
    boolean sendReq(PayReq req);
}
