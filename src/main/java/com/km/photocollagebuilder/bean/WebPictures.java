package com.km.photocollagebuilder.bean;

/**
 * One remote background: the picture's name and its thumbnail's, both relative to the list's base.
 */
public class WebPictures {
    public String image;
    public String thumbnail;
}
