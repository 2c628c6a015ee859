// Stand-in for the Tencent LiteAV UGC editor (its types), not the LiteAV SDK (names and values as the SDK publishes them).
package com.tencent.ugc;

import android.widget.FrameLayout;

public class TXVideoEditConstants {
    public static final int VIDEO_COMPRESSED_720P = 3;
    public static final int GENERATE_RESULT_OK = 0;
    public static final int GENERATE_RESULT_FAILED = -1;
    public static final int ERR_UNSUPPORT_AUDIO_FORMAT = -1004;

    public static class TXVideoInfo {
        /** ms */
        public long duration;
        public int width;
        public int height;
        public long fileSize;
    }

    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }

    public static class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }

    public static class TXSpeed {
        public int speedLevel;
        /** ms */
        public long startTime;
        /** ms */
        public long endTime;
    }

    /** Position and width as fractions of the frame. */
    public static class TXRect {
        public float x;
        public float y;
        public float width;
    }
}
