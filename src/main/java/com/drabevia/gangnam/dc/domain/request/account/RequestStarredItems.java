/*
 * Carries a batch of starred-item changes, as one list under JSON key p, on top of the inherited
 * session and client fields. Jackson fills it through the empty constructor and setItems. The full
 * constructor hands ten values to BaseSessionRequest and then stores the list.
 */
package com.drabevia.gangnam.dc.domain.request.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.account.StarredItemView;
import com.drabevia.gangnam.dc.domain.request.BaseSessionRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * The request made by users when they star an item
 */
@ApiModel(description = "Handles a list of starred items to be updated")
public class RequestStarredItems extends BaseSessionRequest
{
	private static final long serialVersionUID = 4334912646115342172L;
	
	/**
	 * Nothing here rejects a null or empty list; either one simply reaches whatever code reads
	 * getItems.
	 */
	@JsonProperty("p")
	@ApiModelProperty(notes = "The list of star changes to be synced", required = true, value = "Items")
	private List<StarredItemView> items;
	
	
	/**
	 * Empty constructor that Jackson uses before it sets the list.
	 */
	public RequestStarredItems()
	{
	}

	public RequestStarredItems(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, String applicationVersionDetail, String retailerGuid, String accessToken, long sessionId, short countryId, LanguageEnum language, int age, List<StarredItemView> items) {
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid, accessToken, sessionId, countryId, language, age);
		// The list is kept by reference, not copied, so adding to or removing from the caller's
		// list changes this request too.
		this.items = items;
	}
	
	/**
	 * Returns the stored list itself, so callers that change it change the request.
	 */
	public final List<StarredItemView> getItems() {
		return items;
	}

	public final void setItems(List<StarredItemView> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		// Prints the whole list through its own toString, so a large batch gives a long log line.
		return "RequestStarredItems [items=" + items + ", accessToken=" + accessToken + ", sessionId=" + sessionId + ", countryId=" + countryId + ", language=" + language + ", age=" + age + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}
}
