/*
 * Reports upload progress for a multipart HTTP body. writeTo wraps the target stream in
 * ProgressOutputStream, which forwards each write and then tells the listener the running byte
 * total.
 */
package kr.co.galnetra.cartoonmaker.request;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kr.co.galnetra.cartoonmaker.callback.ProgressListener;

import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public ProgressMultipartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new wrapper is made for each writeTo, so the count starts again at zero whenever the
        // entity is written again.
        super.writeTo(new ProgressOutputStream(outstream, listener));
    }

    public static class ProgressOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        /**
         * Cumulative number of bytes passed through this stream.
         */
        private long transferred;

        public ProgressOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
            transferred = 0;
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            // The listener gets the running total, not the size of this write, and is called on
            // the writing thread.
            listener.onProgress(transferred);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // This override counts a whole chunk at once; without it, FilterOutputStream would
            // send each byte through write(int). Two writes of 4096 and 100 bytes report 4096,
            // then 4196.
            out.write(b, off, len);
            transferred += len;
            listener.onProgress(transferred);
        }

    }

}
