/*
 * Describes a stored account to the client: the email, the two names, an optional gender and birth
 * date, the marketing consent flag and whether a password exists. The short status constructor is
 * for errors and leaves every field at its default, which is null for the objects and false for
 * the two primitive flags. Jackson maps each field to a short key. The getter names are chosen so
 * that Jackson's bean naming yields the same property name as the field, which keeps the annotated
 * key on output.
 */
package com.drabevia.gangnam.dc.domain.response.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.dc.domain.response.BaseResponse;
import com.drabevia.gangnam.dc.domain.response.StatusEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

@ApiModel(
        description = "Responds with the account information"
        )
public class ResponseGetAccount extends BaseResponse {
    private static final long serialVersionUID = 5497512675077251162L;

    public ResponseGetAccount() {
        super();
    }

    public ResponseGetAccount(final StatusEnum status, final String statusMessage) {
        super(status, statusMessage);
    }

    /**
     * Takes the names given name first, the reverse of the external-login response's constructor.
     * Both are Strings, so swapping them compiles silently.
     */
    public ResponseGetAccount(final StatusEnum status, final String statusMessage,
            final String email, final String givenName, final String familyName,
            final Boolean isMale, final Date dateOfBirth,
            final boolean marketingAccepted, final boolean hasPassword) {
        super(status, statusMessage);

        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
        this.isMale = isMale;
        this.dateOfBirth = dateOfBirth;
        this.marketingAccepted = marketingAccepted;
        this.hasPassword = hasPassword;
    }

    @JsonProperty(value = "e")
    @ApiModelProperty(
            value = "Email address",
            required = true,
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

    /**
     * Boxed so that it can be null when gender is unknown. With three states (true, false and
     * null), a client must not read a missing or null "g" as false.
     */
    @JsonProperty(value = "g")
    @ApiModelProperty(
            value = "Is male?",
            required = false,
            notes = "Is the user a male (true) or female (false)"
            )
    private Boolean isMale;

    /**
     * The "get" prefix on a property named isMale makes Jackson derive the name isMale, which
     * matches the field, so "g" stays the only key for it.
     */
    public Boolean getIsMale() {
        return isMale;
    }

    public void setIsMale(final Boolean isMale) {
        this.isMale = isMale;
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

    /**
     * Primitive, so an account response built through the error constructor reports false here.
     */
    @JsonProperty(value = "hp")
    @ApiModelProperty(
            value = "Has Password",
            required = true,
            notes = "Does this account have a password in the system?  This might be false if "
                    + "the account is not managed by DrabeVia, for example a Google login"
            )
    private boolean hasPassword;

    /**
     * Jackson strips the "is" prefix to get hasPassword, the field's own name, so this getter and
     * the "hp" annotation describe a single property.
     */
    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(final boolean hasPassword) {
        this.hasPassword = hasPassword;
    }
}
