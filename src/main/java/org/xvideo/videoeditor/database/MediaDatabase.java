package org.xvideo.videoeditor.database;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The clips picked for one editing session, in their picked order. Editors pass it to each
 * other as the "serializableImgData" extra.
 */
public class MediaDatabase implements Serializable {

    private ArrayList<MediaClip> clipArray = new ArrayList<MediaClip>();

    /**
     * The list itself, not a copy, so callers that change it change this database.
     */
    public ArrayList<MediaClip> getClipArray() {
        return clipArray;
    }

    /**
     * Throws for an index outside the list.
     */
    public MediaClip getClip(int index) {
        return clipArray.get(index);
    }

    /**
     * Removes the first clip with this path. The same picture may be picked more than once, and
     * each copy is deleted separately.
     */
    public void deleteClip(String path) {
        for (int i = 0; i < clipArray.size(); i++) {
            MediaClip clip = clipArray.get(i);
            if (path == null ? clip.path == null : path.equals(clip.path)) {
                clipArray.remove(i);
                return;
            }
        }
    }
}
