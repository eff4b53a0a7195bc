// Stand-in for the WeChat SDK's factory (not served by any registry): billing, so the API it hands out
// answers unpaid: WeChat is not installed here, and a pay request reaches nobody and pays nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        // Every method answers false in this stub, whatever the device has; the SDK's handle
        // checks for the installed WeChat app and passes requests to it.
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
