/*
 * The abstract base for client request payloads. It holds five client-identity fields that every
 * subclass inherits, which Jackson maps to and from the JSON keys "cl", "m", "av", "avd" and "rg".
 * Subclasses fill them either through the five-argument constructor via super(...) or through the
 * no-argument constructor plus setters, which is the route Jackson binding takes. The Swagger
 * annotations only describe the fields for API docs, and nothing shown enforces their required
 * flags, so any field may still be null after binding.
 */
package com.drabevia.gangnam.dc.domain.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * Base request object which all requests must extend.  Contains information about the clients setup.
 * 
 */
@ApiModel(description="Contains base properties every request to the server must provide.")
public abstract class BaseRequest implements Serializable
{
	/**
	 * Version id for serializable class
	 */
	private static final long						serialVersionUID				= -685155734102107741L;

	/*
	 * Member variables
	 */
	@ApiModelProperty(notes="The type of client connecting", required=true, value="Client")
	@JsonProperty("cl")
	protected ClientEnum							client;
	
	/**
	 * Bound to JSON key "m". Because the type is an enum, Jackson by default rejects an incoming
	 * value that names no ApplicationModeEnum constant instead of storing it.
	 */
	@ApiModelProperty(notes="What mode the application is running", required=true, value="Application mode")
	@JsonProperty("m")
	protected ApplicationModeEnum					applicationMode;		
	
	/**
	 * Kept as plain text. The x.x.x format in the docs is not parsed or checked here, so any
	 * string or null is stored as received.
	 */
	@ApiModelProperty(notes="The application version Id in x.x.x format", required=true, value="Application version")
	@JsonProperty("av")
	protected String         		 				applicationVersion;	
	
	/**
	 * Free-text detail sent under key "avd". It is stored as given, with no format or length
	 * check.
	 */
	@ApiModelProperty(notes="Extra details about this version, for example is it Tizen or Orsay for TV's?", required=true, value="Application version detail")
	@JsonProperty("avd")
	protected String         		 				applicationVersionDetail;	
	
	/**
	 * Stored as a string under key "rg", and nothing here checks that it is a well-formed GUID.
	 */
	@ApiModelProperty(notes="A unique identifier which describes the retailer connecting to the server", required=true, value="Retailer GUID")
	@JsonProperty("rg")
	protected String         		 				retailerGuid;
	
	/*
	 * Constructors
	 */
	protected BaseRequest()	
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
	 */
	protected BaseRequest(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, String applicationVersionDetail, String retailerGuid)
	{
		// Assigns each argument straight to its field with no validation, so null values pass
		// through unchanged.
		this.client = client;
		this.applicationMode = applicationMode;
		this.applicationVersion = applicationVersion;
		this.applicationVersionDetail = applicationVersionDetail;
		this.retailerGuid = retailerGuid;
	}

	/*
	 * Getters/Setters
	 */
	public final ClientEnum getClient()
	{
		return client;
	}

	/**
	 * The client, mode and retailer accessors are final, so subclasses cannot intercept these
	 * values. The two version accessors stay overridable.
	 */
	public final void setClient(ClientEnum client)
	{
		this.client = client;
	}

	public final ApplicationModeEnum getApplicationMode()
	{
		return applicationMode;
	}

	public final void setApplicationMode(ApplicationModeEnum applicationMode)
	{
		this.applicationMode = applicationMode;
	}

	/**
	 * @return the applicationVersion
	 */
	public String getApplicationVersion()
	{
		return applicationVersion;
	}

	/**
	 * @param applicationVersion the applicationVersion to set
	 */
	public void setApplicationVersion(String applicationVersion)
	{
		this.applicationVersion = applicationVersion;
	}

	/**
	 * @return the applicationVersionDetail
	 */
	public String getApplicationVersionDetail()
	{
		return applicationVersionDetail;
	}

	/**
	 * @param applicationVersionDetail the applicationVersionDetail to set
	 */
	public void setApplicationVersionDetail(String applicationVersionDetail)
	{
		this.applicationVersionDetail = applicationVersionDetail;
	}

	public final String getRetailerGuid()
	{
		return retailerGuid;
	}

	public final void setRetailerGuid(String retailerGuid)
	{
		this.retailerGuid = retailerGuid;
	}

	/*
	 * Methods
	 */
	@Override
	public String toString()
	{
		// Builds a bracketed name=value string in which null fields print as "null". Subclasses
		// replace this method entirely rather than appending to its output.
		return "BaseRequest [client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", applicationVersionDetail=" + applicationVersionDetail + ", retailerGuid=" + retailerGuid + "]";
	}
	
}
