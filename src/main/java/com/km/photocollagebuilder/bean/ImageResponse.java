package com.km.photocollagebuilder.bean;

import java.util.ArrayList;

/**
 * The backgrounds list: every picture and thumbnail name is relative to base.
 */
public class ImageResponse {
    public String base;
    public ArrayList<WebPictures> images;
}
