/*
 * Holds a title string paired with an int, both set at construction and changeable through
 * setters. The int field keeps the spelling aspectRatoImage in its getter and setter names, so
 * callers must use that spelling.
 */
package com.cynerel.cut.Modals;

public class CropAspectModal {

    private String aspectRatioTitle;
    private int aspectRatoImage;

    public CropAspectModal(String aspectRatioTitle, int aspectRatoImage) {
        this.aspectRatioTitle = aspectRatioTitle;
        this.aspectRatoImage = aspectRatoImage;

    }

    public String getAspectRatioTitle() {
        return aspectRatioTitle;
    }

    public void setAspectRatioTitle(String aspectRatioTitle) {
        this.aspectRatioTitle = aspectRatioTitle;
    }

    public int getAspectRatoImage() {
        return aspectRatoImage;
    }

    public void setAspectRatoImage(int aspectRatoImage) {
        this.aspectRatoImage = aspectRatoImage;
    }
}
