/*
 * Pairs an item id with a starred flag and an ordering value, serialized under the short JSON keys
 * given on each field.
 */
package com.drabevia.gangnam.dc.domain.account;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(description = "Tracks an id and if the item is starred or not, context is supplied by the caller")
public class StarredItemView implements Serializable {

	private static final long serialVersionUID = 4108409604949467603L;

	@JsonProperty("i")
	@ApiModelProperty(value = "Id", notes = "The id of the item (be it a playlist or video overview for example)", required = true)
	private long id;

	@JsonProperty("s")
	@ApiModelProperty(value = "Starred", notes = "Is the item starred or not", required = true)
	private boolean starred;
	
	@JsonProperty("ord")
	@ApiModelProperty(value = "Ordering", notes = "The ordering value for this item", required = true)
	private int ordering;

	/**
	 * Gives id 0, starred false and ordering 0 until the setters or a deserializer fill the
	 * fields.
	 */
	public StarredItemView() {
	}

	public StarredItemView(long id, boolean starred, int ordering) {
		this.id = id;
		this.starred = starred;
		this.ordering = ordering;
	}

	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final boolean isStarred() {
		return starred;
	}

	public final void setStarred(boolean starred) {
		this.starred = starred;
	}

	/**
	 * Unlike the id and starred accessors, the ordering accessors are not final and so can be
	 * overridden in a subclass.
	 */
	public int getOrdering() {
		return ordering;
	}

	public void setOrdering(int ordering) {
		this.ordering = ordering;
	}
}
