/*
 * Returns the result of logging in through a third-party account. It carries the access token for
 * later calls plus the profile: email, names, birth date, optional gender, marketing consent and
 * whether a password is set. The profile keys e, gn, fn, dob, g, ma and hp match those of
 * ResponseGetAccount, with "at" added for the token. Only the all-fields constructor sets values;
 * the no-arg one leaves the objects null and the flags false.
 */
package com.drabevia.gangnam.dc.domain.response.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

@ApiModel(
        description = "Response after a social login (Google/Facebook) has occurred"
        )
public class ResponseSocialLogin extends BaseResponse {

    private static final long serialVersionUID = -3709947570487369182L;

    public ResponseSocialLogin() {
        super();
    }

    /**
     * No constructor takes a status alone. A caller wanting a failure reply either passes all ten
     * arguments or uses the no-arg constructor and the setters. Unlike ResponseGetAccount's
     * constructor, the token comes first and gender follows the birth date.
     */
    public ResponseSocialLogin(final StatusEnum status, final String statusMessage,
            final String accessToken, final String email,
            final String givenName, final String familyName, final Date dateOfBirth,
            final Boolean male, final boolean marketingAccepted, final boolean hasPassword) {
        super(status, statusMessage);

        this.accessToken = accessToken;
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
        this.dateOfBirth = dateOfBirth;
        this.male = male;
        this.marketingAccepted = marketingAccepted;
        this.hasPassword = hasPassword;
    }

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
     * Marked optional for Swagger, while the same key "e" is marked required in
     * ResponseGetAccount. The code itself accepts null in both.
     */
    @JsonProperty(value = "e")
    @ApiModelProperty(
            value = "Email",
            required = false,
            notes = "Users email address"
            )
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    @JsonProperty(value = "gn")
    @ApiModelProperty(
            value = "Given name",
            required = true,
            notes = "The users given/first name"
            )
    private String givenName;

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(final String givenName) {
        this.givenName = givenName;
    }

    @JsonProperty(value = "fn")
    @ApiModelProperty(
            value = "Family name",
            required = true,
            notes = "The users family name/last name/surname"
            )
    private String familyName;

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(final String familyName) {
        this.familyName = familyName;
    }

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

    /**
     * Named male here but isMale in ResponseGetAccount. Both map to the key "g", so the JSON
     * matches even though the Java accessors differ.
     */
    @JsonProperty(value = "g")
    @ApiModelProperty(
            value = "Is male?",
            required = false,
            notes = "Is the user a male (true) or female (false)"
            )
    private Boolean male;

    public Boolean getMale() {
        return male;
    }

    public void setMale(final Boolean male) {
        this.male = male;
    }

    /**
     * Primitive, so the no-arg constructor yields false, which the JSON reports as consent not
     * given.
     */
    @JsonProperty(value = "ma")
    @ApiModelProperty(
            value = "Marketing accepted",
            required = true,
            notes = "Has the user accepted marketing like emails and push notifications?"
            )
    private boolean marketingAccepted;

    public boolean isMarketingAccepted() {
        return marketingAccepted;
    }

    public void setMarketingAccepted(final boolean marketingAccepted) {
        this.marketingAccepted = marketingAccepted;
    }

    @JsonProperty(value = "hp")
    @ApiModelProperty(
            value = "Has Password",
            required = true,
            notes = "Does this account have a password in the system?  This might be false if "
                    + "the account is not managed by DrabeVia, for example a Google login"
            )
    private boolean hasPassword;

    /**
     * Jackson derives the name hasPassword from this is-prefixed getter, which matches the field,
     * so "hp" remains the single output key.
     */
    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(final boolean hasPassword) {
        this.hasPassword = hasPassword;
    }
}
