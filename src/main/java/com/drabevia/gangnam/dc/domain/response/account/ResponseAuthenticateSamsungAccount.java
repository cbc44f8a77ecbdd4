/*
 * Reports the outcome of authenticating through an external login provider. It holds the inherited
 * status, a flag telling the client whether to ask for a password, the profile fields the provider
 * returned, the provider's user id and the access token for later calls. Jackson maps every field
 * to a short JSON key, and the Swagger annotations mark which ones are required. A caller fills it
 * either through the all-fields constructor or through the no-arg constructor followed by setters.
 */
package com.drabevia.gangnam.dc.domain.response.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

@ApiModel(
        description = "The response after a user authenticates with the Samsung login API"
        )
public class ResponseAuthenticateSamsungAccount extends BaseResponse {

    private static final long serialVersionUID = 4210534416002237309L;

    public ResponseAuthenticateSamsungAccount() {
        super();
    }

    /**
     * Assigns every field in one step. The two name parameters are both Strings and come family
     * name first, the reverse of ResponseGetAccount's constructor, so a swapped pair compiles
     * without any warning.
     */
    public ResponseAuthenticateSamsungAccount(final StatusEnum status, final String statusMessage,
            final boolean requestPassword, final String email, final Date dateOfBirth,
            final String familyName, final String givenName,
            final String samsungUserId, final String accessToken) {

        super(status, statusMessage);

        this.requestPassword = requestPassword;
        this.email = email;
        this.dateOfBirth = dateOfBirth;
        this.familyName = familyName;
        this.givenName = givenName;
        this.samsungUserId = samsungUserId;
        this.accessToken = accessToken;

    }

    /**
     * Primitive, so it can never be null and holds false unless something sets it, including after
     * the no-arg constructor.
     */
    @JsonProperty(value = "r")
    @ApiModelProperty(
            value = "Request password",
            required = true,
            notes = "True if the samsung login was successful but the user must be prompted to enter a password."
            )
    private boolean requestPassword;

    public boolean isRequestPassword() {
        return requestPassword;
    }

    public void setRequestPassword(final boolean requestPassword) {
        this.requestPassword = requestPassword;
    }

    @JsonProperty(value = "e")
    @ApiModelProperty(
            value = "Email",
            required = true,
            notes = "The email address - uniquely identifying this account"
            )
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    /**
     * May be null; the constructor keeps the same Date object the caller passed, not a copy of it.
     */
    @JsonProperty(value = "dob")
    @ApiModelProperty(
            value = "Date of birth",
            required = false,
            notes = "Users date of birth"
            )
    private Date dateOfBirth;

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(final Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    @JsonProperty(value = "fn")
    @ApiModelProperty(
            value = "Family name",
            required = false,
            notes = "The user family name/surname"
            )
    private String familyName;

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(final String familyName) {
        this.familyName = familyName;
    }

    @JsonProperty(value = "gn")
    @ApiModelProperty(
            value = "Given name",
            required = false,
            notes = "The user given name(s)"
            )
    private String givenName;

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(final String givenName) {
        this.givenName = givenName;
    }

    /**
     * The provider-side identifier, kept apart from email, which this response documents as the
     * account's unique key.
     */
    @JsonProperty(value = "suid")
    @ApiModelProperty(
            value = "Samsung user id",
            required = true,
            notes = "The unique identifier provided by Samsung's auth servers"
            )
    private String samsungUserId;

    public String getSamsungUserId() {
        return samsungUserId;
    }

    public void setSamsungUserId(final String samsungUserId) {
        this.samsungUserId = samsungUserId;
    }

    /**
     * Uses the same key "at" as the other token-bearing responses in this package, so a client can
     * read the token from one key whichever login path produced it.
     */
    @JsonProperty(value = "at")
    @ApiModelProperty(
            value = "Access Token",
            required = true,
            notes = "Identifies the Android/ConnectedTV account.  This token does not "
                    + "expire, and must be passed for every subsequent authenticated call in "
                    + "order to identify the account making the request"
            )
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(final String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Joins all seven of this class's own fields, then the inherited status and statusMessage,
     * which it reads directly as fields of BaseResponse. A field added to this class is left out
     * of this string until it is appended here by hand.
     */
    @Override
    public String toString() {
        return "ResponseAuthenticateSamsungAccount [requestPassword=" + requestPassword
                + ", email=" + email + ", dateOfBirth=" + dateOfBirth + ", familyName="
                + familyName + ", givenName=" + givenName + ", samsungUserId="
                + samsungUserId + ", accessToken=" + accessToken + ", status=" + status
                + ", statusMessage=" + statusMessage + "]";
    }

}
