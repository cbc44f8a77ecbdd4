/*
 * Lists each image size a video overview can be stored in, pairing a numeric ident with a pixel
 * width, height and folder path, and exposes them through the MediaIdent getters. Promo and SS
 * constants come in matching size pairs, and the idents run without gaps from 18 to 41 in
 * declaration order.
 */
package com.drabevia.gangnam.common.domain.enums;

import com.drabevia.gangnam.common.domain.MediaIdent;

/**
 * Defines the various image types for a video overview and their location.
 * 
 */
public enum VideoOverviewMediaIdentEnum implements MediaIdent {
	/**
	 * The ident is separate from ordinal(): Promo_1240x700 has ordinal 0 but ident 18, so code
	 * that maps stored numbers back to constants must compare getIdent(), and a new constant needs
	 * an ident not already used.
	 */
	Promo_1240x700(18, 1240, 700, "Video/Promo_1240x700/"),
	Promo_1020x573(19, 1020, 573, "Video/Promo_1020x573/"),
	Promo_680x382(20, 680, 382, "Video/Promo_680x382/"),
	Promo_450x253(21, 450, 253, "Video/Promo_450x253/"),
	Promo_506x285(22, 506, 285, "Video/Promo_506x285/"),

	SS_1240x700(23, 1240, 700, "Video/SS_1240x700/"),
	SS_1020x573(24, 1020, 573, "Video/SS_1020x573/"),
	SS_680x382 (25,680, 382, "Video/SS_680x382/"),
	SS_450x253(26, 450, 253, "Video/SS_450x253/"),
	SS_506x285(27, 506, 285, "Video/SS_506x285/"),
	SS_813x457(28, 813, 457, "Video/SS_813x457/"),
	SS_840x472(29, 840, 472, "Video/SS_840x472/"),
	
	Promo_550x309(30, 550, 309, "Video/Promo_550x309/"),
	Promo_660x389(31, 660, 389, "Video/Promo_660x389/"),
	
    Promo_440x259(32, 440, 259, "Video/Promo_440x259/"),
	Promo_290x171(33, 290, 171, "Video/Promo_290x171/"),
	
	SS_550x309(34, 550, 309, "Video/SS_550x309/"),
	SS_660x389(35, 660, 389, "Video/SS_660x389/"),
	
	SS_440x259(36, 440, 259, "Video/SS_440x259/"),
	SS_290x171(37, 290, 171, "Video/SS_290x171/"),
	
	SS_184x104(38, 184, 104, "Video/SS_184x104/"),
	
	SS_288x180(39, 288, 180, "Video/SS_288x180/"),
	
	SS_192x120(40, 192, 120, "Video/SS_192x120/"),
	
	SS_144x90(41, 144, 90, "Video/SS_144x90/"),

	;

	private int ident;
	private int width;
	private int height;
	/**
	 * Every path ends with a slash, so a file name can be appended directly to form the full
	 * location.
	 */
	private String path;

	private VideoOverviewMediaIdentEnum(int ident, int width, int height, String path) {
		this.ident = ident;
		this.width = width;
		this.height = height;
		this.path = path;
	}

	public int getIdent() {
		return ident;
	}

	/**
	 * Each constant is one shared instance, so calling any setter here changes the value for every
	 * holder of that constant for the life of the JVM.
	 */
	public void setIdent(int ident) {
		this.ident = ident;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
