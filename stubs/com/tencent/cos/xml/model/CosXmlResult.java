// Stand-in for the Tencent COS upload service (its result), not the COS SDK.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    /** Where the stored object can be fetched. */
    public String accessUrl;
}
