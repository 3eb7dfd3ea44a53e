package com.common.ntesfeedback.sendpicture;

/**
 * A picture of the device: its path, the original file's path, and whether it is picked.
 */
public class ImageItem {

    public String path;
    public String originalPath;
    public boolean selected;
}
