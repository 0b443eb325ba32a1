package com.km.photocollagebuilder.bean;

/**
 * One saved creation: its label and the path of its file.
 */
public class ImageItem {
	private String title;
	private String imagePath;

	public ImageItem(String title, String imagePath) {
		this.title = title;
		this.imagePath = imagePath;
	}

	public String getTitle() {
		return title;
	}

	public String getImagePath() {
		return imagePath;
	}
}
