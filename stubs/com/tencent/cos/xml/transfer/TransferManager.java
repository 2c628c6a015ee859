// Stand-in for the Tencent COS upload service (its transfer manager), not the COS SDK.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {
    public TransferManager(CosXmlService service, TransferConfig config) {
    }

    /** Starts the upload at once; see COSXMLUploadTask. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(bucket, cosPath, srcPath);
        task.start();
        return task;
    }
}
