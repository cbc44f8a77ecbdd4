package com.drabevia.android.domain;

import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

/**
 * Identifies a Resource needed from the app based on an intent coming from someone clicking on a link
 */
public class ResourceFromIntent implements Serializable {
	
	public static final String TAG = "ResourceFromIntent";
	
	public enum IntentAssetType {
		NULL_OBJECT, PLAYLIST, VIDEO, PL, VD
	}
	
	public IntentAssetType type = IntentAssetType.NULL_OBJECT;
	public int resourceId = -1;
	public boolean isLoginRequired=false;
	
	public ResourceFromIntent(Intent intent) {
		if(intent!=null) {
			Uri data = intent.getData();
			// Any host containing "drabevia" is accepted; otherwise the object stays a null object
			// with resourceId -1.
			if(data!=null && data.getHost() != null && data.getHost().contains("drabevia")) {
				// Only the full segment names "playlist" and "video" mark a legacy link; the short
				// "pl" and "vd" forms take the other branch.
				final boolean legacyUrl =
						data.getPathSegments().contains(IntentAssetType.PLAYLIST.toString().toLowerCase())
								||data.getPathSegments().contains(IntentAssetType.VIDEO.toString().toLowerCase());
				
				// Full names are checked before short ones, so a path holding both "playlist" and
				// "vd" resolves to PLAYLIST.
				if(data.getPathSegments().contains(IntentAssetType.PLAYLIST.toString().toLowerCase())) {
					type = IntentAssetType.PLAYLIST;
				}else if(data.getPathSegments().contains(IntentAssetType.PL.toString().toLowerCase())) {
					type = IntentAssetType.PLAYLIST;
				}else if(data.getPathSegments().contains(IntentAssetType.VIDEO.toString().toLowerCase())) {
					type = IntentAssetType.VIDEO;
				}else if(data.getPathSegments().contains(IntentAssetType.VD.toString().toLowerCase())) {
					type = IntentAssetType.VIDEO;
				}
				
				if(legacyUrl) { //Legacy links carry the id as the last path segment
					// A non-numeric last segment makes parseInt throw NumberFormatException out of
					// the constructor.
					resourceId = Integer.parseInt(data.getLastPathSegment());
					isLoginRequired = data.getBooleanQueryParameter("loginRequired", false);
				}else if(type != IntentAssetType.NULL_OBJECT) { //A "Nologin" segment means no login is required; the id then sits one segment before the last
					isLoginRequired = !data.getPathSegments().contains("Nologin");
					// For a path like /vd/123/Nologin, size is 3, so the index is 1 and the id is
					// 123.
					final int resourceIdIndex = data.getPathSegments().contains("Nologin")?data.getPathSegments().size()-2:data.getPathSegments().size()-1;
					resourceId = Integer.parseInt(data.getPathSegments().get(resourceIdIndex));
				}
			}
		}
	}
	
	public boolean isNullObject() {
		return IntentAssetType.NULL_OBJECT.equals(type);
	}
}
