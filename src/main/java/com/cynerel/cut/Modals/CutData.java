/*
 * Plain mutable holder of sixteen int settings, each with a getter and a setter. No range checks
 * are made, so any int is stored as given. The fields are package-private, so classes in this
 * package can also read and write them directly.
 */
package com.cynerel.cut.Modals;

public class CutData {

    /**
     * A new instance starts from these initializer values: brightness, warmth, contrast,
     * saturation and tint at 50, hue and rotate2d at 0, skew at 100 and gamma at 33. Creating a
     * fresh object therefore gives back the whole default set at once.
     */
    int reset = 0;
    int prespWidth = 25;
    int prespHeight = 25;
    int skewW = 100;
    int skewH = 100;
    int horizontal3d = 50;
    int vertical3d = 50;
    int rotate2d = 0;
    int brightness = 50;
    int warmth = 50;
    int constrast = 50;
    int hue = 0;
    int saturation = 50;
    int tint = 50;
    int gamma = 33;
    /**
     * Starts at 10, unlike the 50 that most of the other fields use.
     */
    int cutSeekbarValue = 10;

    public int getCutSeekbarValue() {
        return cutSeekbarValue;
    }

    /**
     * Setters only assign and nothing clamps the value, so a value outside a control's range is
     * stored unchanged.
     */
    public void setCutSeekbarValue(int cutSeekbarValue) {
        this.cutSeekbarValue = cutSeekbarValue;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getWarmth() {
        return warmth;
    }

    public void setWarmth(int warmth) {
        this.warmth = warmth;
    }

    public int getConstrast() {
        return constrast;
    }

    public void setConstrast(int constrast) {
        this.constrast = constrast;
    }

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public int getTint() {
        return tint;
    }

    public void setTint(int tint) {
        this.tint = tint;
    }

    public int getGamma() {
        return gamma;
    }

    public void setGamma(int gamma) {
        this.gamma = gamma;
    }

    //getters/setter *************

    public int getReset() {
        return reset;
    }

    public void setReset(int reset) {
        this.reset = reset;
    }

    public int getPrespWidth() {
        return prespWidth;
    }

    public void setPrespWidth(int prespWidth) {
        this.prespWidth = prespWidth;
    }

    public int getPrespHeight() {
        return prespHeight;
    }

    public void setPrespHeight(int prespHeight) {
        this.prespHeight = prespHeight;
    }

    public int getSkewW() {
        return skewW;
    }

    public void setSkewW(int skewW) {
        this.skewW = skewW;
    }

    public int getSkewH() {
        return skewH;
    }

    public void setSkewH(int skewH) {
        this.skewH = skewH;
    }

    public int getHorizontal3d() {
        return horizontal3d;
    }

    public void setHorizontal3d(int horizontal3d) {
        this.horizontal3d = horizontal3d;
    }

    public int getVertical3d() {
        return vertical3d;
    }

    public void setVertical3d(int vertical3d) {
        this.vertical3d = vertical3d;
    }

    public int getRotate2d() {
        return rotate2d;
    }

    public void setRotate2d(int rotate2d) {
        this.rotate2d = rotate2d;
    }
}
