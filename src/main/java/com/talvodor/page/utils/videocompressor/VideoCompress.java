/*
 * Runs video compression off the UI thread through an AsyncTask and relays its lifecycle to a
 * CompressListener. compress starts a VideoCompressTask with a thread count of three and the
 * source and destination paths. The task calls VideoController.compressVideo in the background and
 * forwards each progress percent through publishProgress. At the end it calls onSuccess or onFail
 * according to the returned flag.
 */
package com.talvodor.page.utils.videocompressor;

import android.os.AsyncTask;

import com.talvodor.lib.utils.BLog;

public class VideoCompress {
    private static final Class tag = VideoCompress.class;

    /**
     * 视频压缩
     * @param srcPath 源文件路径
     * @param destPath 目标文件路径
     * @param listener 回调函数
     */
    public static VideoCompressTask compress(String srcPath, String destPath,  CompressListener listener) {
        // The task is returned after execute, so it is already queued when the caller receives it.
        VideoCompressTask task =  new VideoCompressTask(listener, 3);
        task.execute(srcPath, destPath);
        return task;
    }
    /**
     * 压缩监听器
     */
    public interface CompressListener {
        void onStart();//开始回调

        void onProgress(float percent);//进度回调

        void onSuccess();//压缩完成回调

        void onFail();//失败回调
    }

    /**
     * 视频压缩任务
     */
    public static class VideoCompressTask extends AsyncTask<String, Float, Boolean> {
        private final CompressListener listener;
        /**
         * Thread count passed straight to compressVideo.
         */
        private final int threadCount;

        public VideoCompressTask(CompressListener listener, int threadCount) {
            this.listener = listener;
            this.threadCount = threadCount;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // strings[0] is the source path and strings[1] the destination, in the order compress
            // passes them to execute.
            BLog.d(tag, "srcPath:"+strings[0]+", destPath:"+strings[1]);
            // publishProgress hands each percent to onProgressUpdate, which runs on the UI thread.
            return VideoController.getInstance().compressVideo(strings[0], strings[1], threadCount, percent -> publishProgress(percent));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (listener != null) {
                // The Boolean from doInBackground picks between the two final callbacks.
                if (result) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            }

        }

        @Override
        protected void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);
            if (listener != null) {
                // Only the first value is forwarded, since each publishProgress call carries a
                // single percent.
                listener.onProgress(values[0]);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onStart();
            }
        }
    }


}
