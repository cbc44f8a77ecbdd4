/*
 * Carries a playlist's id, title, privacy flag and optional video overview id as a serializable
 * view object.
 */
package com.drabevia.gangnam.dc.domain.account;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class AccountPlaylistView implements Serializable {

	private static final long serialVersionUID = -2307831473565186949L;

	private long id;
	private String title;
	private boolean isPrivate;


	/**
	 * Written to JSON under the key "void" instead of its field name; an instance built by the
	 * no-argument constructor holds 0 here until the setter runs.
	 */
	@JsonProperty("void")
	@ApiModelProperty(value = "Video overview id for image", notes = "The id of a video overview to use as an image.  If this field is set it means you should use video overview style to render the image", required = false)
	private long videoOverviewIdForImage;

	/**
	 * Leaves id and videoOverviewIdForImage at 0, title null and isPrivate false, so a
	 * deserializer can create the object and then fill it through the setters.
	 */
	public AccountPlaylistView() {}

	public AccountPlaylistView(long id, String title,
			boolean isPrivate, long videoOverviewIdForImage) {
		this.id = id;
		this.title = title;
		this.isPrivate = isPrivate;
		this.videoOverviewIdForImage = videoOverviewIdForImage;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public boolean isPrivate() {
		return isPrivate;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public long getVideoOverviewIdForImage() {
		return videoOverviewIdForImage;
	}

	public void setVideoOverviewIdForImage(long videoOverviewIdForImage) {
		this.videoOverviewIdForImage = videoOverviewIdForImage;
	}
}
