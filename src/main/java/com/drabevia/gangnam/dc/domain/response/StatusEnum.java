package com.drabevia.gangnam.dc.domain.response;

/**
 * Values go to clients as constant names, so renaming or removing one breaks clients that match on
 * the name.
 */
public enum StatusEnum {
	OK,
	VIDEO_NOT_AVAILABLE, // Indicates the video is not available for the selected user's country
	COUNTRY_NOT_SUPPORTED, // Indicates an operation is not available for the selected user's country
	TOKEN_INVALID, // The presented token for authentication is no longer valid
	UNEXPECTED_ERROR, // Something unexpected happened server side
	MUST_UPDATE, // The app is too old and must be updated
	MUST_LOGIN, // The account is not logged in, so the token can't be used
	EMAIL_USED, //During an attempt to create account, the email is already in use by another account
	INCORRECT_PASSWORD, //During an attempt to change password / login to account, the email matches an account but the password provided was wrong
	EMAIL_NOT_FOUND, //During an attempt to retrieve password instructions, the email address given was not found
	CODE_NOT_FOUND, //During an attempt to reactivate an account, the code supplied didn't match a known code of a known account
	/**
	 * The only value here without a description of when it is used.
	 */
	INVALID_ACCESS,
	VIDEO_EXISTS_IN_PLAYLIST; //During attempt to add a video to playlist, video is already in that playlist
}
