/*
 * Callback contract with three no-argument hooks an implementer must provide.
 */
package com.cynerel.cut.listeners;

public interface AddToUnDoListListener {

    public void addBitmapToUndoList();

    public void setEditedBitmapForCrop();

    public void animateStickerView();
}
