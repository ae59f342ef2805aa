package org.xvideo.videoeditor.database;

import java.io.Serializable;

/**
 * One picked picture or video. It travels inside a MediaDatabase through intent extras, so it is
 * Serializable. Times are in milliseconds.
 */
public class MediaClip implements Serializable {

    /**
     * File path of the picture or video; null for the "add" placeholder.
     */
    public String path;

    /**
     * VideoEditData.IMAGE_TYPE or VideoEditData.VIDEO_TYPE; 0 when the clip has no media.
     */
    public int mediaType;

    /**
     * 1 marks the "add" placeholder at the end of a clip list rather than a real clip.
     */
    public int addMadiaClip;

    /**
     * Full length of the clip.
     */
    public int duration;

    /**
     * Trim start. A trimmed clip has endTime greater than startTime.
     */
    public int startTime;

    /**
     * Trim end.
     */
    public int endTime;

    /**
     * Rotation the user gave the clip, in degrees. It is only used once rotate_changed is true.
     */
    public int video_rotate;

    /**
     * True once the user has rotated the clip; until then the EXIF rotation is used.
     */
    public boolean rotate_changed;

    /**
     * @param path      file path, or null for a clip without media
     * @param mediaType VideoEditData.IMAGE_TYPE or VideoEditData.VIDEO_TYPE, or null for none
     */
    public MediaClip(String path, Integer mediaType) {
        this.path = path;
        if (mediaType != null) {
            this.mediaType = mediaType;
        }
    }
}
