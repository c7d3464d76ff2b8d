/*
 * A mutable holder of one category, built through its setters: seven String fields and two int
 * enable flags. Only the title, description, thumbnail, Key and the two flags have getters; the
 * id, number and backup field are set but not read back here.
 */
package com.lorrimex.englishlisteningalllevel.models;

/**
 * One category (the loai) of the catalogue; Key names the catalogue array holding its books.
 */
public class Theloai {
    private String Theloaititle;
    private String Theloaiid;
    private String Theloaidesc;
    private String Theloainumber;
    private String Theloaithumbmail;
    private String Theloaibackupfeild3;
    private String Key;
    /**
     * Both flags are 0 in a new object, so a category whose flags are never set counts as having
     * no thumbnail and as disabled.
     */
    private int TheloaiEnableThumb;
    private int TheloaiEnableTheloai;

    public String getTheloaititle() {
        return Theloaititle;
    }

    public void setTheloaititle(String theloaititle) {
        Theloaititle = theloaititle;
    }

    public void setTheloaiid(String theloaiid) {
        Theloaiid = theloaiid;
    }

    public String getTheloaidesc() {
        return Theloaidesc;
    }

    public void setTheloaidesc(String theloaidesc) {
        Theloaidesc = theloaidesc;
    }

    public void setTheloainumber(String theloainumber) {
        Theloainumber = theloainumber;
    }

    public String getTheloaithumbmail() {
        return Theloaithumbmail;
    }

    public void setTheloaithumbmail(String theloaithumbmail) {
        Theloaithumbmail = theloaithumbmail;
    }

    public void setTheloaibackupfeild3(String theloaibackupfeild3) {
        Theloaibackupfeild3 = theloaibackupfeild3;
    }

    /**
     * Key is returned as stored, and is null when setKey was never called.
     */
    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    // 0 = no thumbnail in the catalogue entry
    public int getEnableThumbnail() {
        return TheloaiEnableThumb;
    }

    public void setTheloaiEnableThumb(int enableThumb) {
        TheloaiEnableThumb = enableThumb;
    }

    // 0 = category disabled, left out of the list
    public int getTheloaiEnableTheloai() {
        return TheloaiEnableTheloai;
    }

    public void setTheloaiEnableTheloai(int enableTheloai) {
        TheloaiEnableTheloai = enableTheloai;
    }
}
