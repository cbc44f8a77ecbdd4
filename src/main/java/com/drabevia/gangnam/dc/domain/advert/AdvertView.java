/*
 * Describes how a client should show a block of adverts: the ad request URL, the timing and the
 * number of adverts per break, repeated as a second set of fields for Video of the Day, plus the
 * SDK used to make the requests. Jackson reads and writes it through the short JSON keys on each
 * field, and code can build it either all at once through the full constructor or field by field
 * through the setters.
 */
package com.drabevia.gangnam.dc.domain.advert;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.AdvertisingSDKEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(description = "Contains the information to show a block of adverts including the URL to request, the number of ads in the block and how often a block should be shown")
public class AdvertView implements Serializable {

	private static final long serialVersionUID = 8187776610184164308L;

	/**
	 * JSON key "i"; the value is an int count of milliseconds, so it tops out at 2,147,483,647 ms,
	 * about 24.8 days.
	 */
	@JsonProperty("i")
	@ApiModelProperty(value = "Initial delay", notes = "How long in milliseconds before the first advert is shown", required = true)
	private int initialDelay;

	@JsonProperty("r")
	@ApiModelProperty(value = "Refresh time", notes = "The time in milliseconds between each ad refresh", required = true)
	private int refreshTime;

	/**
	 * Key "u"; stored exactly as passed, and nothing in this class parses or checks it.
	 */
	@JsonProperty("u")
	@ApiModelProperty(value = "Url", notes = "The URL to request ad's from", required = true)
	private String url;

	/**
	 * Keys "b" and "bfb" hold two separate counts, so with b = 2 and bfb = 3 a client shows three
	 * adverts in the first break and two in each later block.
	 */
	@JsonProperty("b")
	@ApiModelProperty(value = "Back to back number", notes = "For adverts shown in a block (like preroll) sets the number of adverts to display", required = true)
	private int backToBackNumber;
	
	@JsonProperty("bfb")
	@ApiModelProperty(value = "Back to back number in 1st break", notes = "The total number of adverts shown for the first ad break", required = true)
	private int backToBackNumberFirstBreak;
	
	/**
	 * The votd fields mirror refreshTime, url, backToBackNumber and backToBackNumberFirstBreak one
	 * for one under keys prefixed with "votd"; initialDelay has no VOTD counterpart, so both modes
	 * share it.
	 */
	@JsonProperty("votdr")
	@ApiModelProperty(value = "VOTD refresh time", notes = "The time in milliseconds between each ad refresh when showing Video of the Day (VOTD)", required = true)
	private int votdRefreshTime;
	
	@JsonProperty("votdu")
	@ApiModelProperty(value = "VOTD Url", notes = "The URL to request ad's from when showing Video of the Day (VOTD)", required = true)
	private String votdUrl;
	
	@JsonProperty("votdb")
	@ApiModelProperty(value = "Back to back number", notes = "For adverts shown in a block (like preroll) sets the number of adverts to display when showing Video of the Day (VOTD)", required = true)
	private int votdBackToBackNumber;
	
	@JsonProperty("votdbfb")
	@ApiModelProperty(value = "Back to back number in 1st break", notes = "The total number of adverts shown for the first ad break when showing Video of the Day (VOTD)", required = true)
	private int votdBackToBackNumberFirstBreak;
	
	/**
	 * Key "asdk"; the single SDK value covers both the regular and the VOTD settings above.
	 */
	@JsonProperty("asdk")
	@ApiModelProperty(value = "Advertising SDK", notes = "The Advertising SDK to request these adverts with", required = true)
	private AdvertisingSDKEnum advertisingSDK;
	
	/**
	 * Jackson needs this no-argument constructor. Code calling it leaves the URLs and the SDK null
	 * and every count and time at 0.
	 */
	@SuppressWarnings("unused")
	public AdvertView() {
	}

	/**
	 * The constructor assigns the fields in the same order as its parameters.
	 * Swapping two int arguments of the same type compiles silently, so check the order at every
	 * call site.
	 */
	public AdvertView(int initialDelay, int refreshTime, String url,
			int backToBackNumber, int backToBackNumberFirstBreak, int votdRefreshTime,
			String votdUrl,
			int votdBackToBackNumber, int votdBackToBackNumberFirstBreak, AdvertisingSDKEnum advertisingSDK) {
		// Each parameter goes straight into its field with no range checks, so negative delays or
		// counts pass through unchanged.
		this.initialDelay = initialDelay;
		this.refreshTime = refreshTime;
		this.url = url;
		this.backToBackNumber = backToBackNumber;
		this.backToBackNumberFirstBreak = backToBackNumberFirstBreak;
		this.votdRefreshTime = votdRefreshTime;
		this.votdUrl = votdUrl;
		this.votdBackToBackNumber = votdBackToBackNumber;
		this.votdBackToBackNumberFirstBreak = votdBackToBackNumberFirstBreak;
		this.advertisingSDK = advertisingSDK;
	}

	/**
	 * All accessors are final, so Jackson and callers always reach these plain field reads and
	 * writes rather than subclass overrides.
	 */
	public final int getInitialDelay() {
		return initialDelay;
	}

	public final void setInitialDelay(int initialDelay) {
		this.initialDelay = initialDelay;
	}

	public final int getRefreshTime() {
		return refreshTime;
	}

	public final void setRefreshTime(int refreshTime) {
		this.refreshTime = refreshTime;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final int getBackToBackNumber() {
		return backToBackNumber;
	}

	public final void setBackToBackNumber(int backToBackNumber) {
		this.backToBackNumber = backToBackNumber;
	}

	public final int getBackToBackNumberFirstBreak() {
		return backToBackNumberFirstBreak;
	}

	public final void setBackToBackNumberFirstBreak(int backToBackNumberFirstBreak) {
		this.backToBackNumberFirstBreak = backToBackNumberFirstBreak;
	}

	/**
	 * The VOTD accessors change only the VOTD values and leave the regular settings untouched.
	 */
	public final int getVotdRefreshTime() {
		return votdRefreshTime;
	}

	public final void setVotdRefreshTime(int votdRefreshTime) {
		this.votdRefreshTime = votdRefreshTime;
	}

	public final String getVotdUrl() {
		return votdUrl;
	}

	public final void setVotdUrl(String votdUrl) {
		this.votdUrl = votdUrl;
	}

	public final int getVotdBackToBackNumber() {
		return votdBackToBackNumber;
	}

	public final void setVotdBackToBackNumber(int votdBackToBackNumber) {
		this.votdBackToBackNumber = votdBackToBackNumber;
	}

	public final int getVotdBackToBackNumberFirstBreak() {
		return votdBackToBackNumberFirstBreak;
	}

	public final void setVotdBackToBackNumberFirstBreak(int votdBackToBackNumberFirstBreak) {
		this.votdBackToBackNumberFirstBreak = votdBackToBackNumberFirstBreak;
	}

	public final AdvertisingSDKEnum getAdvertisingSDK() {
		return advertisingSDK;
	}

	public final void setAdvertisingSDK(AdvertisingSDKEnum advertisingSDK) {
		this.advertisingSDK = advertisingSDK;
	}
}
