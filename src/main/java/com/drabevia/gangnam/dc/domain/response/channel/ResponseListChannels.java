/*
 * Carries a list of ChannelView entries with the inherited status fields; Jackson writes the list
 * under the key ch.
 */
package com.drabevia.gangnam.dc.domain.response.channel;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.channel.ChannelView;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description="Contains a list of channel objects by id.")
public class ResponseListChannels extends BaseResponse {

	private static final long serialVersionUID = -6477317562502919999L;
	
	@ApiModelProperty(notes="The list of channels", required = true, value = "Channels")
	@JsonProperty("ch")
	private List<ChannelView> channels;
	
	/**
	 * No-argument form for Jackson; channels stays null until setChannels runs.
	 */
	public ResponseListChannels(){}

	/**
	 * Stores the given list reference without copying it.
	 */
	public ResponseListChannels(StatusEnum pStatus, String pStatusMessage, List<ChannelView> pChannels) {
		super(pStatus, pStatusMessage);
		this.channels = pChannels;
	}

	/**
	 * Getter and setter are final, so subclasses cannot override how the list is exposed.
	 */
	public final List<ChannelView> getChannels() {
		return channels;
	}

	public final void setChannels(List<ChannelView> channels) {
		this.channels = channels;
	}
}
