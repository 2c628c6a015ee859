package app.callback;

/**
 * 传输相关的接口定义（回调）
 * - ProgressListener：进度回调
 */
public class TransferCallbacks {

    /**
     * 进度监听接口：用于任务开始、进度、完成事件
     */
    public interface ProgressListener {
        /**
         * 任务开始
         */
        void onStart();

        /**
         * 进度更新
         * @param uploadedBytes 已上传字节数
         * @param totalBytes    总字节数
         * @param percentage    百分比
         */
        void onProgress(long uploadedBytes, long totalBytes, int percentage);

        /**
         * 任务完成
         */
        void onComplete();
    }
}
