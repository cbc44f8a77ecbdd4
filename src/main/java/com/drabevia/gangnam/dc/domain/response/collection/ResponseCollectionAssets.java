/*
 * Returns the assets of one collection as CollectionAssetView entries, with the inherited status
 * fields; Jackson writes the list under the key a.
 */
package com.drabevia.gangnam.dc.domain.response.collection;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.collection.CollectionAssetView;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description="Wraps information about the asset collections that belong on a single collection")
public class ResponseCollectionAssets extends BaseResponse {

	/**
	 * A fixed serial id keeps Java-serialized forms readable across recompiles, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 4619121525428586610L;
	
	@ApiModelProperty(notes="The assets in the collection to be rendered", required = true, value = "Collection assets")
	@JsonProperty("a")
	private List<CollectionAssetView> collectionAssets;
	
	/**
	 * Lets Jackson create the reply before filling collectionAssets, which stays null until it is
	 * set.
	 */
	public ResponseCollectionAssets(){}

	public ResponseCollectionAssets(StatusEnum pStatus, String pStatusMessage, List<CollectionAssetView> pCollectionAssets) {
		super(pStatus, pStatusMessage);
		this.collectionAssets = pCollectionAssets;
	}

	/**
	 * Final accessors, so subclasses cannot change how the list is read or replaced.
	 */
	public final List<CollectionAssetView> getCollectionAssets() {
		return collectionAssets;
	}

	public final void setCollectionAssets(List<CollectionAssetView> collectionAssets) {
		this.collectionAssets = collectionAssets;
	}
}
