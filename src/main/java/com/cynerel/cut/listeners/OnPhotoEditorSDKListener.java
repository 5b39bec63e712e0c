/*
 * Editor callbacks: text and color on edit, view type and count on add, count on remove, type on
 * change start and stop.
 */
package com.cynerel.cut.listeners;

import com.cynerel.cut.utils.ViewType;

public interface OnPhotoEditorSDKListener {
    void onEditTextChangeListener(String text, int colorCode);

    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    void onRemoveViewListener(int numberOfAddedViews);

    void onStartViewChangeListener(ViewType viewType);

    void onStopViewChangeListener(ViewType viewType);
}
