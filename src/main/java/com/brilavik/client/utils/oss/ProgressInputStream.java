/*
 * Wraps an input stream and reports the bytes consumed to an OSS progress callback about once per
 * hundredth of totalSize and again at the final byte. Only the single-byte read is overridden.
 * Inherited bulk reads from InputStream go through it, so each byte is counted.
 */
package com.brilavik.client.utils.oss;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends InputStream {
    private InputStream stream;
    private OSSProgressCallback progressCallback;
    private long totalSize;
    private long currentSize = 0;
    private long step = 1;

    public ProgressInputStream(InputStream stream, OSSProgressCallback progressCallback, long totalSize) {
        this.stream = stream;
        this.progressCallback = progressCallback;
        this.totalSize = totalSize;

        if (totalSize > 100) {
            // A totalSize of 1050 gives a step of 10, so progress fires every 10 bytes; a
            // totalSize of 100 or less keeps a step of 1 and reports every byte.
            step = totalSize / (long) 100;
        }
    }

    @Override
    public int read() throws IOException {
        int result = this.stream.read();
        currentSize++;
        if (currentSize % step == 0 || currentSize == totalSize) {
            progressCallback.onProgress(null, currentSize, totalSize);
        }
        return result;
    }
}
