package com.calroro.scifilauncher.background;

/**
 * One image of the wallpaper album: its file name on the server.
 */
public class Photo {
    /**
     * Gson fills this from the "image" key. The grid appends it to the server's
     * "/wallpapers/images/".
     */
    private String image;

    public String getImage() {
        return image;
    }
}
