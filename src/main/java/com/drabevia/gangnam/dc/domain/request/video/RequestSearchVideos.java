/*
 * Carries a session-scoped search request that holds the free-text term a user entered. The
 * client, access and locale fields are held by BaseSessionRequest.
 */
package com.drabevia.gangnam.dc.domain.request.video;

import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.common.domain.enums.LanguageEnum;
import com.drabevia.gangnam.dc.domain.request.BaseSessionRequest;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Performs a search for content in the system by a term the user has entered")
public class RequestSearchVideos extends BaseSessionRequest
{
	private static final long serialVersionUID = 2542708921033055522L;

	@ApiModelProperty(notes = "The search term to use", required = true, value = "Term")
	private String term;

	public RequestSearchVideos()
	{
		super();
	}

	/**
	 * Hands the first ten arguments to BaseSessionRequest unchanged and keeps term exactly as
	 * given, including null or empty.
	 */
	public RequestSearchVideos(final ClientEnum client, final ApplicationModeEnum applicationMode,
			final String applicationVersion, final String applicationVersionDetail, final String retailerGuid,
			final String accessToken, final long sessionId, final short countryId, final LanguageEnum language,
			final int age, String term)
	{
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid, accessToken,
				sessionId, countryId, language, age);
		this.term = term;
	}

	public final String getTerm()
	{
		return term;
	}

	public final void setTerm(String term)
	{
		this.term = term;
	}

	/**
	 * Prints the term and then the inherited fields, leaving out applicationVersionDetail.
	 */
	@Override
	public String toString()
	{
		return "RequestSearchVideos [term=" + term + ", accessToken=" + accessToken + ", sessionId=" + sessionId
				+ ", countryId=" + countryId + ", language=" + language + ", age=" + age + ", client=" + client
				+ ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion
				+ ", retailerGuid=" + retailerGuid + "]";
	}
}
