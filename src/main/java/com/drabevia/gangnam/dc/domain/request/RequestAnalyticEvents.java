/*
 * Bundles a list of analytic events with the time the client posted them, on top of the inherited
 * client fields. The events bind from JSON key "l" and the timestamp from "t". The constructor
 * hands the five base values to BaseRequest before storing these two. The list is neither
 * validated nor copied here, so a null, empty or duplicate-filled list is kept exactly as
 * received.
 */
package com.drabevia.gangnam.dc.domain.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.ApplicationModeEnum;
import com.drabevia.gangnam.common.domain.enums.ClientEnum;
import com.drabevia.gangnam.dc.domain.analytics.AnalyticEvent;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

/**
 * Object which contains a list of analytic events and the time they were posted
 * 
 */
@ApiModel(description="Contains a list of analytic events to be logged for a session")
public class RequestAnalyticEvents extends BaseRequest
{
	/**
	 * Version id for serializable class
	 */
	private static final long						serialVersionUID				= 6570876912660368025L;
	
	/*
	 * Member Variables
	 */
	@JsonProperty("l")
	@ApiModelProperty(dataType="AnalyticEvent", notes="List of all events that are to be logged", required=true, value="Events")
	private List<AnalyticEvent> 			events;
	
	/**
	 * A mutable Date held by reference. The value given to the constructor or setter is the same
	 * object getTime later returns, so any later mutation of it alters this request.
	 */
	@JsonProperty("t")
	@ApiModelProperty(notes="The timestamp the client posted the events", required=true, value="Time")
	private Date		 		 			time;
	
	/*
	 * Constructors
	 */
	public RequestAnalyticEvents()
	{
		// Default constructor
	}

	/**
	 * Keeps the caller's list instance rather than a copy, so later changes to that list are
	 * visible through getEvents.
	 */
	public RequestAnalyticEvents(ClientEnum client, ApplicationModeEnum applicationMode, String applicationVersion, String applicationVersionDetail, String retailerGuid, List<AnalyticEvent> events, Date time)
	{
		super(client, applicationMode, applicationVersion, applicationVersionDetail, retailerGuid);
		
		this.events = events;
		this.time = time;
	}

	/*
	 * Getters/Setters
	 */
	public List<AnalyticEvent> getEvents()
	{
		// Hands out the stored list directly, so modifying it modifies this request.
		return events;
	}

	public void setEvents(List<AnalyticEvent> events)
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
		// Relies on the list's own toString, so each event's output comes from AnalyticEvent's
		// toString.
		return "RequestAnalyticEvents [events=" + events + ", time=" + time + ", client=" + client + ", applicationMode=" + applicationMode + ", applicationVersion=" + applicationVersion + ", retailerGuid=" + retailerGuid + "]";
	}
}
