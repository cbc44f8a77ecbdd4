/*
 * Enumerates content kinds with fixed numeric ids and converts an id back to its constant.
 */
package com.drabevia.android.domain;

public enum ContentType {
	VIDEO(0),
	PLAYLIST(1),
	ARTIST(2);
	
	private final static int size = values().length;
	private final int id;
	
	private ContentType(final int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	public static int getTypesQuantity() {
		return size;
	}
	
	/**
	 * Only ids 0 and 1 resolve; any other id, ARTIST's 2 included, throws
	 * IllegalArgumentException.
	 */
	public static ContentType valueOf(int id) {
		if(VIDEO.getId() == id) {
			return VIDEO;
		}else if(PLAYLIST.getId() == id) {
			return PLAYLIST;
		}else {
			throw new IllegalArgumentException();
		}
	}
}
