/*
 * A mutable holder of one catalogue book: every field is a String except the two int enable flags,
 * and each is filled through its setter. Some fields have a setter but no getter here, so they are
 * only written and then carried along when the object is saved.
 */
package com.lorrimex.englishlisteningalllevel.models;

/**
 * One book of the catalogue. Plain fields, so Gson can save it to the app's files.
 */
public class BookInfo {
    /**
     * Gson keys the saved JSON by these field names, so renaming a field makes files written
     * before the rename load that field as null or 0.
     */
    private String BookTitle;
    private String BookAuthor;
    private String BookNumber;
    private String BookUrlmedia;
    private String BookShortDesciption;
    private String BookNoibat;
    private String BookChude;
    private String BookSingle;
    private String BookThumbnail;
    private String bookField3;
    /**
     * Both flags start at 0 in a new object, so a book built without setBookEnableThumb or
     * setEnableBook reads as having no thumbnail and as disabled.
     */
    private int BookEnableThumb;
    private int BookEnableBook;

    public String getBookTitle() {
        return BookTitle;
    }

    public void setBookTitle(String bookTitle) {
        BookTitle = bookTitle;
    }

    public String getBookAuthor() {
        return BookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        BookAuthor = bookAuthor;
    }

    public void setBookNumber(String bookNumber) {
        BookNumber = bookNumber;
    }

    public String getBookUrlmedia() {
        return BookUrlmedia;
    }

    public void setBookUrlmedia(String bookUrlmedia) {
        BookUrlmedia = bookUrlmedia;
    }

    public String getBookShortDesciption() {
        return BookShortDesciption;
    }

    public void setBookShortDesciption(String bookShortDesciption) {
        BookShortDesciption = bookShortDesciption;
    }

    public void setBookNoibat(String bookNoibat) {
        BookNoibat = bookNoibat;
    }

    public String getBookChude() {
        return BookChude;
    }

    public void setBookChude(String bookChude) {
        BookChude = bookChude;
    }

    public void setBookSingle(String bookSingle) {
        BookSingle = bookSingle;
    }

    public String getBookThumbnail() {
        return BookThumbnail;
    }

    public void setBookThumbnail(String bookThumbnail) {
        BookThumbnail = bookThumbnail;
    }

    public void setbookField3(String field3) {
        bookField3 = field3;
    }

    // 0 = no thumbnail in the catalogue entry
    public int getEnableThumb() {
        // The accessor names differ from the field names; Gson reads and writes the fields
        // themselves, not these methods.
        return BookEnableThumb;
    }

    public void setBookEnableThumb(int enableThumb) {
        BookEnableThumb = enableThumb;
    }

    // 0 = book disabled, left out of the lists
    public int getBookEnableBook() {
        return BookEnableBook;
    }

    public void setEnableBook(int enableBook) {
        BookEnableBook = enableBook;
    }
}
