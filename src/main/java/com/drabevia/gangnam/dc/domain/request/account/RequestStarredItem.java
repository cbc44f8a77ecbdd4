/*
 * Carries one starred-item change on top of the session and client fields inherited from
 * BaseSessionRequest. Jackson creates it empty and fills the item from JSON key p through setItem.
 * The full constructor passes ten session and client values to the superclass before it stores the
 * item.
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

/**
 * The request made by users when they star an item
 */
@ApiModel(description = "Handles a single starred item update request, depends on the URL called which defines the context")
public class RequestStarredItem extends BaseSessionRequest
{
	private static final long serialVersionUID = 4334912646115342172L;
	
	/**
	 * A null item passes through unchecked; required = true only marks the field as mandatory in
	 * the API documentation.
	 */
	@JsonProperty("p")
	@ApiModelProperty(notes = "The item starred or unstarred", required = true, value = "Item")
	private StarredItemView item;
	
	
	/**
	 * Empty constructor for Jackson, which then sets the fields from the JSON body.
	 */
	public RequestStarredItem()
	{
	}

	public RequestStarredItem(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, String applicationVersionDetail, String retailerGuid, String accessToken, long sessionId, short countryId, LanguageEnum language, int age, StarredItemView item) {
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid, accessToken, sessionId, countryId, language, age);
		// The view is stored by reference, so later changes made through the caller's object show
		// up in this request.
		this.item = item;
	}
	
	/**
	 * The accessors are final, so subclasses cannot change how the item is read or written.
	 */
	public final StarredItemView getItem() {
		return item;
	}

	public final void setItem(StarredItemView item) {
		this.item = item;
	}

	/**
	 * Prints the item first and then the inherited session and client fields;
	 * applicationVersionDetail is left out.
	 */
	@Override
	public String toString() {
		return "RequestStarredItem [item=" + item + ", accessToken=" + accessToken + ", sessionId=" + sessionId + ", countryId=" + countryId + ", language=" + language + ", age=" + age + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}
}
