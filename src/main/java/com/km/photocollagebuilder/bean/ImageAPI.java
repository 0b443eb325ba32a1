package com.km.photocollagebuilder.bean;

import retrofit.http.GET;

/**
 * The backgrounds web service: the list of its pictures.
 */
public interface ImageAPI {

    @GET("/images")
    ImageResponse getImageList();
}
