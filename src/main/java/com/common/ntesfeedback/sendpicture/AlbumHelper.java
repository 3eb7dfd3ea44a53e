package com.common.ntesfeedback.sendpicture;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store into albums, one per folder (bucket), each
 * oldest first. getAlbums hands out the helper's own list, which clear empties.
 */
public class AlbumHelper {

    private static final AlbumHelper instance = new AlbumHelper();
    private Context context;
    private final List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
    private final List<ImageItem> allImages = new ArrayList<ImageItem>();

    public static AlbumHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void clear() {
        albums.clear();
        allImages.clear();
    }

    /**
     * Reads the media store again when refresh is asked or nothing is held yet.
     */
    public List<AlbumInfo> getAlbums(boolean refresh) {
        if (refresh || albums.isEmpty()) {
            load();
        }
        return albums;
    }

    /**
     * Every picture, newest first, in a new list.
     */
    public List<ImageItem> getAllImages(boolean refresh) {
        getAlbums(refresh);
        return new ArrayList<ImageItem>(allImages);
    }

    private void load() {
        clear();
        Map<String, AlbumInfo> buckets = new LinkedHashMap<String, AlbumInfo>();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
                null, null, MediaStore.Images.Media.DATE_ADDED);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            item.path = cursor.getString(0);
            item.originalPath = item.path;
            AlbumInfo album = buckets.get(cursor.getString(1));
            if (album == null) {
                album = new AlbumInfo();
                album.name = cursor.getString(1);
                buckets.put(album.name, album);
            }
            album.images.add(item);
            allImages.add(0, item);
        }
        cursor.close();
        albums.addAll(buckets.values());
    }
}
