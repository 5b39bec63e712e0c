/*
 * Enumerates view kinds; BRUSH_DRAWING is its only constant.
 */
package com.cynerel.cut.utils;

public enum ViewType {
    BRUSH_DRAWING;
}
