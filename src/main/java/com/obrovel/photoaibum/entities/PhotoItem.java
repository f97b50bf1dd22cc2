package com.obrovel.photoaibum.entities;

/**
 * One image of the device: its file path and whether the user has ticked it in the album.
 */
public class PhotoItem {
	private String path;
	/**
	 * False until the user ticks the image in the grid.
	 */
	private boolean select;

	public PhotoItem(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
