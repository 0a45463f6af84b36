/*
 * Downloads a URL into a fixed file name on external storage on a new background thread, reporting
 * the total size, progress fractions and the end result to one listener. downFile returns the
 * target File at once, before any bytes are written, so callers must wait for onUpdateDone before
 * using it. The singleton holds that listener, so setting it again replaces it for every later
 * download.
 */
package com.dorbelia.tma.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版安装包到 SD 卡根目录，进度和结果通过 OnUpdateProcessListener 通知
 */
public class UpdateUtil {

    public interface OnUpdateProcessListener {
        /** 开始下载，总字节数 */
        void initUpdate(int total);

        /** 下载结束：1001 完成，1002 失败 */
        void onUpdateDone(int type, String msg);

        /** 已下载比例 0-1 */
        void onUpdateProcess(double schedule);
    }

    private static UpdateUtil instance;
    private OnUpdateProcessListener listener;

    public static synchronized UpdateUtil getInstance() {
        if (instance == null) {
            instance = new UpdateUtil();
        }
        return instance;
    }

    public void setOnUploadProcessListener(OnUpdateProcessListener listener) {
        this.listener = listener;
    }

    public File downFile(Context context, final String url) {
        final File file = new File(Environment.getExternalStorageDirectory(), "goodscz-app-release.apk");
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // getContentLength is -1 when the server sends no length; initUpdate still
                // receives that value, and the progress calls below are then skipped.
                int total = conn.getContentLength();
                if (listener != null) listener.initUpdate(total);
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // Each chunk reports done/total, so 4096 of 8192 bytes gives 0.5. All listener
                    // calls run on this download thread, not the UI thread.
                    if (listener != null && total > 0) listener.onUpdateProcess((double) done / total);
                }
                out.close();
                in.close();
                conn.disconnect();
                if (listener != null) listener.onUpdateDone(1001, "下载完成");
            } catch (Exception e) {
                if (listener != null) listener.onUpdateDone(1002, "下载失败");
            }
        }).start();
        return file;
    }
}
