package com.lorrimex.englishlisteningalllevel.models;

/**
 * Where a book was left: the book, the track index and the position in that track (ms).
 * A new Rms has index and position -1: nothing saved.
 */
public class Rms {
    /**
     * Gson builds an Rms through its no-arg constructor, so a saved file that lacks these keys
     * keeps the -1 values.
     */
    private BookInfo bookInfo = null;
    private int indexSong = -1;
    private int posSong = -1;

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public int getIndexSong() {
        return indexSong;
    }

    public void setIndexSong(int indexSong) {
        this.indexSong = indexSong;
    }

    public int getPosSong() {
        return posSong;
    }

    /**
     * The position is in milliseconds within the track at getIndexSong.
     */
    public void setPosSong(int posSong) {
        this.posSong = posSong;
    }
}
