/*
 * Holds one sprite's data. The constructor fixes the text and image url; the bitmap, position,
 * speed, text size, colour, lenght and which_rom are plain fields that callers set and read
 * through getters and setters. Nothing here moves or draws the sprite, and the numbers start at
 * zero and the bitmap at null until they are set.
 */
package com.altavel.adsdk.video.flyview;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * A word (with an optional picture) flying across the video in one lane.
 */
public class TextSprite {
    private final String img_url;
    private final String text;
    /**
     * Null until setBitmap is called, because the constructors keep only img_url and leave loading
     * the picture to the caller.
     */
    private Bitmap bitmap;
    private float x;
    private float y;
    private int lenght;
    private float speed_x;
    private int text_size;
    private int text_color;
    private int which_rom;

    /**
     * Passes Color.WHITE to the three-argument constructor, so sprites made this way start white.
     */
    public TextSprite(String img_url, String text) {
        this(img_url, text, Color.WHITE);
    }

    public TextSprite(String img_url, String text, int color) {
        this.img_url = img_url;
        this.text = text;
        this.text_color = color;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getText() {
        return text;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getLenght() {
        return lenght;
    }

    public void setLenght(int lenght) {
        this.lenght = lenght;
    }

    public float getSpeed_x() {
        return speed_x;
    }

    public void setSpeed_x(float speed_x) {
        this.speed_x = speed_x;
    }

    public int getText_size() {
        return text_size;
    }

    public void setText_size(int text_size) {
        this.text_size = text_size;
    }

    public int getText_color() {
        return text_color;
    }

    public void setText_color(int text_color) {
        this.text_color = text_color;
    }

    public int getWhich_rom() {
        return which_rom;
    }

    public void setWhich_rom(int which_rom) {
        this.which_rom = which_rom;
    }
}
