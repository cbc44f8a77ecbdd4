package com.drabevia.gangnam.dc.domain.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Used by the clients to relay an alert with optional JavaScript error details back to the server.
 * 
 */
@ApiModel(description="Contains error details to send alerts to us Developers. For TV to be able to send us JS errors etc.")
public class RequestAlert extends BaseRequest
{
	/**
	 * Version id for serializable class
	 */
	private static final long						serialVersionUID				= 4334912646115342172L;
	
	/*
	 * Member Variables
	 */
	@JsonProperty("s")
	@ApiModelProperty(notes="The subject for the email alert", required=true, value="Subject")
	private String						subject;
	
	/**
	 * The JSON keys "s", "b" and "e" belong to this class's own wire format and differ from the
	 * session keys that share the same letters.
	 */
	@JsonProperty("b")
	@ApiModelProperty(notes="The alert body text, information on the poroblem", required=true, value="Body")
	private String						body;
	
	/**
	 * May be null; getBodyWithStack then returns the body unchanged.
	 */
	@JsonProperty("e")
	@ApiModelProperty(notes="The Javascript Error object - defines further information on the client problem", required=true, value="jsError")
	private JSError						jsError;
	
	/*
	 * Constructors
	 */
	public RequestAlert()
	{
		// Default constructor
	}

	/**
	 * All params constructor
	 * @param client
	 * @param applicationMode
	 * @param applicationVersion
	 * @param applicationVersionDetail
	 * @param retailerGuid
	 * @param subject
	 * @param body
	 * @param jsError
	 */
	public RequestAlert(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, String applicationVersionDetail, String retailerGuid, String subject, String body, JSError jsError)
	{
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid);
		
		this.subject = subject;
		this.body = body;
		this.jsError = jsError;
	}

	/*
	 * Getters/Setters
	 */
	public final String getSubject()
	{
		return subject;
	}

	public final void setSubject(String subject)
	{
		this.subject = subject;
	}

	public final String getBody()
	{
		return body;
	}

	public final void setBody(String body)
	{
		this.body = body;
	}
	
	public final JSError getJsError()
	{
		return jsError;
	}

	public final void setJsError(JSError jsError)
	{
		this.jsError = jsError;
	}
	
	/**
	 * Gets the existing body with stack trace attached if appropriate 
	 * @param ipAddress - ClientIP
	 * @return the body, followed by the error details when a JavaScript error is present
	 */
	@JsonIgnore
	public String getBodyWithStack(String ipAddress)
	{
		// If body is null and jsError is present, the concatenation starts with the text "null".
		String value = this.body;
		
		// The IP and error lines are added only when an error object is present, so the caller's
		// ipAddress is ignored otherwise.
		if (this.jsError != null)
		{
			// A blank line separates the client's body from the generated block. For example, body
			// "x" with line 5 gives "x\n\nipAddress:...\nmessage:...\nline:5\n...".
			value += "\n\n";
			
			value += "ipAddress:" + ipAddress + "\n";
			value += "message:" + this.jsError.getMessage() + "\n";
			value += "line:" + this.jsError.getLine() + "\n";
			value += "sourceURL:" + this.jsError.getSourceURL() + "\n";
			value += "stack:" + this.jsError.getStack() + "\n";
		}
		
		return value;
	}
	
	/*
	 * Methods
	 */

	@Override
	public String toString()
	{
		// The JSError has no toString override here, so it appears as the default object identity
		// rather than its contents.
		return "RequestAlert [subject=" + subject + ", body=" + body + ", jsError=" + jsError + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}
}
