/*
 * One album: its folder name and its pictures, as filled by AlbumHelper.
 */
package com.common.ntesfeedback.sendpicture;

import java.util.ArrayList;
import java.util.List;

public class AlbumInfo {

    public String name;
    public List<ImageItem> images = new ArrayList<ImageItem>();
}
