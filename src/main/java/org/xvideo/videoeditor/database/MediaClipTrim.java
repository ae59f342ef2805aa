package org.xvideo.videoeditor.database;

/**
 * A trim made on a clip. VideoEditorApplication keeps a list of them; nothing reads or writes
 * its contents yet.
 */
public class MediaClipTrim {
}
