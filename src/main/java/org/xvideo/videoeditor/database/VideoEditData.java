package org.xvideo.videoeditor.database;

/**
 * Media kinds a MediaClip can hold, compared against MediaClip.mediaType.
 */
public class VideoEditData {

    /**
     * A still picture.
     */
    public static final int IMAGE_TYPE = 1;

    /**
     * A video; its shown span is startTime..endTime once trimmed.
     */
    public static final int VIDEO_TYPE = 2;
}
