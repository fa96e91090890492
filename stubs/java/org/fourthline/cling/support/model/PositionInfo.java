package org.fourthline.cling.support.model;

/**
 * Stand-in for Cling's PositionInfo: the values of an AVTransport GetPositionInfo answer.
 */
public class PositionInfo {
    private final long track;
    private final String trackDuration;
    private final String trackURI;
    private final String relTime;
    private final String absTime;

    /**
     * Cling's PositionInfo also holds track metadata and RelCount/AbsCount; this one drops them.
     */
    public PositionInfo(long track, String trackDuration, String trackURI, String relTime, String absTime) {
        this.track = track;
        this.trackDuration = trackDuration;
        this.trackURI = trackURI;
        this.relTime = relTime;
        this.absTime = absTime;
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public String getTrackURI() {
        return trackURI;
    }

    public String getRelTime() {
        return relTime;
    }

    @Override
    public String toString() {
        return "PositionInfo{track=" + track + ", duration=" + trackDuration + ", uri=" + trackURI
                + ", relTime=" + relTime + ", absTime=" + absTime + "}";
    }
}
