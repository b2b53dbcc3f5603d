/*
 * A mutable holder for one main-menu tile, filled through setters. Every field stays null until
 * its setter runs. description can be set but has no getter, so only the title, image and the two
 * codes can be read back.
 */
package srw.rest.app.appq4evolution.models;

import android.graphics.Bitmap;

/**
 * One tile of the main menu: a sales point with its image, cost centre and document code.
 */
public class Menu {

    private String title;
    private String description;
    /**
     * The setter stores the Bitmap reference as given.
     */
    private Bitmap img2;
    /**
     * codCC and codDoc are strings, and nothing here checks their format.
     */
    private String codCC;
    private String codDoc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Bitmap getImg2() {
        return img2;
    }

    public void setImg2(Bitmap img2) {
        this.img2 = img2;
    }

    public String getCodCC() {
        return codCC;
    }

    public void setCodCC(String codCC) {
        this.codCC = codCC;
    }

    public String getCodDoc() {
        return codDoc;
    }

    public void setCodDoc(String codDoc) {
        this.codDoc = codDoc;
    }
}
