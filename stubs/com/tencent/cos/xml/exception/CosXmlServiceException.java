// Stand-in for the Tencent COS upload service (its server-side error), not the COS SDK.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
