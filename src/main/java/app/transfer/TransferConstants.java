package app.transfer;

/**
 * 传输常量与模型。
 * - 错误码
 * - 监听：进度与结果回调接口
 * - 选项：上传/下载的基础配置
 */
public class TransferConstants {
    // 错误码
    public static final int CODE_OK = 0;               // 成功
    /**
     * Failures use codes from 1000 up and success is 0, so any code other than CODE_OK means
     * failure.
     */
    public static final int CODE_NET_ERROR = 1000;    // 网络错误
    public static final int CODE_PARAM_ERROR = 1001;  // 参数错误
    public static final int CODE_AUTH_ERROR = 1002;   // 授权错误
    public static final int CODE_TIMEOUT = 1003;      // 超时
    public static final int CODE_CANCELLED = 1007;    // 取消
    public static final int CODE_SERVER_ERROR = 1004; // 服务端错误
    public static final int CODE_IO_ERROR = 1005;     // IO错误
    public static final int CODE_UNKNOWN = 1006;      // 其他异常/未知

    /** 上传监听：当前进度与总进度，以及结果。 */
    public interface UploadListener {
        void onProgress(long progressDone, long progressTotal);
        void onResult(UploadResult result);
    }

    /** 下载监听：同上。 */
    public interface DownloadListener {
        void onProgress(long bytesReceived, long totalBytes);
        void onResult(DownloadResult result);
    }

    /** 上传选项。 */
    public static final class UploadOptions {
        public String url; // 上传目标地址
        public String filePath;// 本地文件路径
        public String name; // 远端名称
        public String key; // 可选：对象存储 key
        public String mimeType;// 可选：MIME
        /**
         * Defaults: the upload starts at once and is sent whole unless chunked is set.
         */
        public boolean autoStart = true; // 是否自动开始
        public boolean chunked = false; // 是否分块上传
    }

    /** 上传结果。 */
    public static final class UploadResult {
        /**
         * Holds one of the CODE_ constants above; CODE_OK means url, key and name describe the
         * upload.
         */
        public int code; // 错误码
        public String message; // 错误信息
        public String url; // 远端地址
        public String key; // 远端对象 key（可选）
        public String name; // 名称（可选）
    }

    /** 下载选项。 */
    public static final class DownloadOptions {
        public String url; // 下载地址
        public String savePath; // 保存路径
        public String fileName;// 文件名（可选）
        /**
         * Defaults: resumable is on and an existing file is not overwritten.
         */
        public boolean resumable = true; // 是否断点续传
        public boolean overwrite = false; // 已存在是否覆盖
    }

    /** 下载结果。 */
    public static final class DownloadResult {
        public int code; // 错误码
        public String path; // 本地路径
        public String url;
        public String name; // 文件名（可选）
    }
}
