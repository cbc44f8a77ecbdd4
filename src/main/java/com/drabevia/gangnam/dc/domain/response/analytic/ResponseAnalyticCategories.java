/*
 * Wraps a list of AnalyticCategory items in a status-bearing reply, with Jackson writing the list
 * under the key c next to the inherited status and message.
 */
package com.drabevia.gangnam.dc.domain.response.analytic;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.analytics.AnalyticCategory;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "Wrapper for a single artist with the list of videos related to them")
public class ResponseAnalyticCategories extends BaseResponse {

	private static final long serialVersionUID = -6477317562502919999L;
	
	@ApiModelProperty(notes="All the categories", required = true, value = "Categories")
	@JsonProperty("c")
	private List<AnalyticCategory> categories;
	
	/**
	 * No-argument form for Jackson; categories stays null until setCategories is called.
	 */
	public ResponseAnalyticCategories(){}
	
	/**
	 * Stores the caller's list reference as given, without copying it, so later changes to that
	 * list show up in the reply.
	 */
	public ResponseAnalyticCategories(StatusEnum pStatus, String pStatusMessage, List<AnalyticCategory> pCategories) {
		super(pStatus, pStatusMessage);
		this.categories = pCategories;
	}

	public List<AnalyticCategory> getCategories() {
		return categories;
	}

	public void setCategories(List<AnalyticCategory> categories) {
		this.categories = categories;
	}

	/**
	 * Builds a debug string from the list's own toString and the inherited status and
	 * statusMessage fields; a null list prints as null.
	 */
	@Override
	public String toString() {
		return "ResponseAnalyticCategories [categories=" + categories + ", status=" + status + ", statusMessage="
				+ statusMessage + "]";
	}
	
}
