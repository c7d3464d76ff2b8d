package com.lorrimex.englishlisteningalllevel.models;

/**
 * An author row for AuthorAdapter / AuthorAdapter_mm (the catalogue parser reads none).
 */
public class Author {
    /**
     * There are no setters or constructor, so each getter returns null unless something sets the
     * fields by reflection.
     */
    private String Authorname;
    private String Authordesc;
    private String Authornumber;
    private String Authorthumbnail;

    public String getAuthorname() {
        return Authorname;
    }

    public String getAuthordesc() {
        return Authordesc;
    }

    public String getAuthornumber() {
        return Authornumber;
    }

    public String getAuthorthumbnail() {
        return Authorthumbnail;
    }
}
