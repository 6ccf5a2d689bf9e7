package com.calroro.scifilauncher.background;

import java.util.List;

/**
 * The wallpaper server's album answer, read by Gson.
 */
public class AlbumResponse {
    /**
     * The field names must match the JSON keys for Gson to fill them.
     */
    private String status;
    private List<Photo> album_images;

    public String getStatus() {
        return status;
    }

    /**
     * null when the answer lacks the key.
     */
    public List<Photo> getAlbum_images() {
        return album_images;
    }
}
