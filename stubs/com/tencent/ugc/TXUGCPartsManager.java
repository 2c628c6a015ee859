// Stand-in for the Tencent LiteAV UGC recorder (its recorded parts), not the LiteAV SDK.
package com.tencent.ugc;

/** The stand-in records in one piece, so there are no part files to drop. */
public class TXUGCPartsManager {
    public void deleteAllParts() {
    }
}
