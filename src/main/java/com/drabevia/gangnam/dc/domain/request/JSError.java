/*
 * Holds the details of a script error a client reports: message, line number, source URL and
 * stack, each bound under a JSON key of the same name. The fields are public and also exposed
 * through final getters and setters, so code can use either route to read or change the same
 * values.
 */
package com.drabevia.gangnam.dc.domain.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * Details of a JavaScript error reported by a client
 */
@ApiModel(description="Describes a JavaScript error")
public class JSError implements Serializable
{
	/**
	 * Version id for serializable class
	 */
	private static final long						serialVersionUID				= 3736401559299996590L;
	
	/*
	 * Member Variables
	 */
	@JsonProperty("message")
	@ApiModelProperty(notes="Error message", required=true, value="Message")
	public String message;
	
	/**
	 * A primitive int, so a report that omits "line" binds as 0 rather than null.
	 */
	@JsonProperty("line")
	@ApiModelProperty(notes="Error line number", required=true, value="line")
	public int line;
	
	/**
	 * Marked optional in the API docs, so it is often null and readers must allow for that.
	 */
	@JsonProperty("sourceURL")
	@ApiModelProperty(notes="Where the error originated from", required=false, value="Source URL")
	public String sourceURL;

	/**
	 * Optional. The whole stack arrives as one string and is kept unsplit.
	 */
	@JsonProperty("stack")
	@ApiModelProperty(notes="Error stack trace", required=false, value="Stack")
	public String stack;
	
	/*
	 * Constructors
	 */
	public JSError()
	{
		// Default constructor
	}

	/**
	 * All params constructor
	 * @param message
	 * @param line
	 * @param sourceURL
	 * @param stack
	 */
	public JSError(String message, int line, String sourceURL, String stack)
	{
		// Stores the arguments exactly as given, with no checks, so nulls and a zero line are
		// accepted.
		this.message = message;
		this.line = line;
		this.sourceURL = sourceURL;
		this.stack = stack;
	}

	/*
	 * Getters/Setters
	 */
	public final String getMessage()
	{
		return message;
	}

	public final void setMessage(String message)
	{
		this.message = message;
	}

	public final int getLine()
	{
		return line;
	}

	public final void setLine(int line)
	{
		this.line = line;
	}

	public final String getSourceURL()
	{
		return sourceURL;
	}

	public final void setSourceURL(String sourceURL)
	{
		this.sourceURL = sourceURL;
	}

	public final String getStack()
	{
		return stack;
	}

	public final void setStack(String stack)
	{
		this.stack = stack;
	}	
}
