/*
 * Serializable pair describing one HLS segment, its file name and its length in milliseconds, both
 * set by the constructor; no setters are exposed, so callers cannot change an instance after
 * creation.
 */
package com.drabevia.gangnam.dc.domain.video;

import java.io.Serializable;

public class VideoHLSSegmentView implements Serializable {

    private static final long serialVersionUID = -1747905395858832352L;

    private String filename;

    private long durationMS;

    public VideoHLSSegmentView(String filename, long durationMS) {
        this.filename = filename;
        this.durationMS = durationMS;
    }

    public final String getFilename() {
        return filename;
    }

    public final long getDurationMS() {
        return durationMS;
    }
}
