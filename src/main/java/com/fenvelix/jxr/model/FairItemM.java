package com.fenvelix.jxr.model;

/**
 * A fair shown in the picture header: its id and the picture's URL.
 */
public class FairItemM {
	private int fairId;
	private String img;

	public int getFairId() {
		return fairId;
	}

	public String getImg() {
		return img;
	}

}
