/*
 * Maps advert placements to single-byte ids; getById scans values() linearly and returns null for
 * any id without a constant, such as 2.
 */
package com.drabevia.gangnam.dc.domain.advert;

/**
 * Defines the various different types/placements we have for adverts.
 * 
 */
public enum AdvertPlacementEnum {
	PREROLL(1);

	private byte id;

	private AdvertPlacementEnum(int id) {
		this.id = (byte) id;
	}

	public final byte getId() {
		return id;
	}

	public static AdvertPlacementEnum getById(byte id) {
		AdvertPlacementEnum rv = null;

		for (AdvertPlacementEnum ape : AdvertPlacementEnum.values()) {
			if(ape.id == id) {
				rv = ape;
				break;
			}
		}

		return rv;
	}
}
