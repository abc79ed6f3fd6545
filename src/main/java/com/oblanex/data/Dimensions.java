/*
 * Mutable width and height pair, both 100 on creation; copyFrom overwrites both from another
 * instance, which must be non-null.
 */
package com.oblanex.data;

public class Dimensions {
    public double width;
    public double height;
    public Dimensions() {
        width = 100;
        height = 100;
    }
    public double getWidth() {
        return width;
    }
    public void setWidth(double width) {
        this.width = width;
    }
    public void copyFrom(Dimensions input) {
        width = input.width;
        height = input.height;
    }
    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
