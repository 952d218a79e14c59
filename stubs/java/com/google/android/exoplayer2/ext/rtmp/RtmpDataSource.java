package com.google.android.exoplayer2.ext.rtmp;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/**
 * STAND-IN for ExoPlayer's RTMP extension (extension-rtmp and its native RTMP client), which no
 * served package provides here. Opening fails with an IOException, so the player reports an error.
 */
public final class RtmpDataSource extends BaseDataSource {

    public static final class Factory implements DataSource.Factory {
        @Override
        public DataSource createDataSource() {
            return new RtmpDataSource();
        }
    }

    private RtmpDataSource() {
        super(true);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        throw new IOException("RTMP is not available in this build: " + dataSpec.uri);
    }

    /**
     * Always -1, end of input; ExoPlayer's RtmpDataSource reads stream bytes.
     */
    @Override
    public int read(byte[] buffer, int offset, int length) {
        return -1;
    }

    /**
     * Always null; ExoPlayer's gives the opened URI.
     */
    @Override
    public Uri getUri() {
        return null;
    }

    @Override
    public void close() {
    }
}
