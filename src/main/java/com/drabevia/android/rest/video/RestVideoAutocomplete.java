/*
 * Requests autocomplete strings for a search term from "video/autocomplete". It builds a cache key
 * only for short terms and passes a lifetime of 60 * 60 * 1000 = 3,600,000 to RestRequest.
 */
package com.drabevia.android.rest.video;

import com.drabevia.android.rest.RestRequest;
import com.drabevia.android.rest.RestRequestResponseListener;
import com.drabevia.gangnam.dc.domain.request.video.RequestSearchVideos;
import com.drabevia.gangnam.dc.domain.response.ResponseStrings;

import java.util.regex.Pattern;

public class RestVideoAutocomplete extends RestRequest<RequestSearchVideos, ResponseStrings>
{
	/**
	 * Matches any character outside \w, which covers ASCII letters, digits and underscore; the
	 * extra underscore in the class adds nothing because \w already holds it.
	 */
	private static final Pattern pattern = Pattern.compile("[^\\w_]");

	public RestVideoAutocomplete(final String restUrlBase, final RequestSearchVideos request, final RestRequestResponseListener<ResponseStrings> restResponse, final boolean passUIThread)
	{
		super(restUrlBase + "video/autocomplete", request, ResponseStrings.class, restResponse, passUIThread,
			// The cache key, but only if the query is short.
			RestVideoAutocomplete.getCacheKeyForQuery(request.getTerm()),
			60 * 60 * 1000L);
	}

	/**
	 * Terms of 0 to 4 characters get "Autocomplete." plus the term with each non-word character
	 * turned into "_". For example, "a b!" becomes "Autocomplete.a_b_", and "a.b" and "a b" both
	 * give "Autocomplete.a_b". A five-character term such as "hello" gives null, and a null term
	 * throws NullPointerException at length().
	 */
	public static String getCacheKeyForQuery(final String term)
	{
		return (term.length() < 5)
			? "Autocomplete." + pattern.matcher(term).replaceAll("_")
			: null;
	}
}
