/*
 * A write-only holder: all seven fields have setters and none has a getter in this class, so each
 * row is filled one field at a time.
 */
package com.lorrimex.englishlisteningalllevel.sound.ultis;

/**
 * One music row of the device, as UtilFunctions.listOfSongs reads it.
 */
public class MediaItem {
    private String title;
    private String artist;
    private String album;
    private String path;
    private String composer;
    /**
     * The two long fields stay 0 until their setters run.
     */
    private long duration;
    private long albumId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }
}
