package com.obrovel.photoaibum.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * One album (a MediaStore bucket, i.e. a folder) and its images, newest first.
 */
public class PhotoAibum {
	private String name;
	/**
	 * Returned as is: the loader appends to it and the grid indexes it by position.
	 */
	private List<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public PhotoAibum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<PhotoItem> getBitList() {
		return bitList;
	}
}
