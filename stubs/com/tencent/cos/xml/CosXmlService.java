// Stand-in for the Tencent COS upload service (its client), not the COS SDK.
package com.tencent.cos.xml;

import android.content.Context;

/** Holds the config only; uploads go through transfer.TransferManager to the server stand-in. */
public class CosXmlService {
    private final CosXmlServiceConfig config;

    public CosXmlService(Context context, CosXmlServiceConfig config) {
        this.config = config;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }
}
