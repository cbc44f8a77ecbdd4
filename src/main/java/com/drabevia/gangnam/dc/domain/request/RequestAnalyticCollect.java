/*
 * Carries a batch of analytic items from a client, plus the time the client posted them, on top of
 * the base client fields. The list arrives under JSON key "l" and the timestamp under "t". The
 * constructor forwards the five base values to BaseRequest and then stores both. Neither the list
 * nor its items are checked here, so an empty or null list is held as sent.
 */
package com.drabevia.gangnam.dc.domain.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.dc.domain.analytics.AnalyticItem;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

/**
 * Object which contains a list of analytic items to be logged
 */
@ApiModel(description="Contains a list of analytic events to be logged for a session")
public class RequestAnalyticCollect extends BaseRequest
{
	/**
	 * Version id for serializable class
	 */
	private static final long						serialVersionUID				= 6570876912660368025L;
	
	/*
	 * Member Variables
	 */
	@JsonProperty("l")
	@ApiModelProperty(dataType="AnalyticView", notes="List of all events that are to be logged", required=true, value="Events")
	private List<AnalyticItem> 			events;
	
	/**
	 * A mutable java.util.Date. The constructor and setter keep the reference passed in, and
	 * getTime returns that same reference, so changes made through either side show up in the
	 * other.
	 */
	@JsonProperty("t")
	@ApiModelProperty(notes="The timestamp the client posted the events", required=true, value="Time")
	private Date		 		 			time;
	
	/*
	 * Constructors
	 */
	public RequestAnalyticCollect()
	{
		// Default constructor
	}

	/**
	 * Stores the events list by reference, not as a copy. Edits to the caller's list after
	 * construction are visible through getEvents.
	 */
	public RequestAnalyticCollect(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, String applicationVersionDetail, String retailerGuid, List<AnalyticItem> events, Date time)
	{
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid);
		
		this.events = events;
		this.time = time;
	}

	/*
	 * Getters/Setters
	 */
	public List<AnalyticItem> getEvents()
	{
		// Returns the stored list itself, so callers that add or remove items change this
		// request's contents.
		return events;
	}

	public void setEvents(List<AnalyticItem> events)
	{
		this.events = events;
	}

	public Date getTime()
	{
		return time;
	}

	public void setTime(Date time)
	{
		this.time = time;
	}	
	
	/*
	 * Methods
	 */
	@Override
	public String toString()
	{
		// Prints the list through its own toString, so each item's text depends on AnalyticItem's
		// toString.
		return "RequestAnalyticViews [events=" + events + ", time=" + time + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}
	
}
