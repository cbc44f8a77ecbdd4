/*
 * Represents one analytics record keyed by a category id rather than a short code, with a string
 * action, an optional numeric value and the screen where it happened. The six-argument constructor
 * passes the current time to the seven-argument one, so field assignment lives in one place. The
 * empty constructor and setters serve Jackson, which uses the short keys in the annotations.
 */
package com.drabevia.gangnam.dc.domain.analytics;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

@ApiModel(description = "Describes a single event for analytics")
public class AnalyticItem implements Serializable
{   
    private static final long serialVersionUID = 8910872351029876875L;
        
    @JsonProperty("d")
    @ApiModelProperty(notes = "Date the event occurred", required = true, value = "Date created")
    private Date    dateCreated;
    
    /**
     * This is a boxed Long, unlike the primitive in AnalyticEvent, so a record can carry no
     * session at all as null.
     */
    @JsonProperty("s")
    @ApiModelProperty(notes = "The unique session id for the user", required = true, value = "Session Id")
    private Long    sessionId;

    /**
     * The field is named analyticCategoryId in Java and "c" in JSON. The constructors receive it
     * through a parameter called category.
     */
    @JsonProperty("c")
    @ApiModelProperty(notes = "The category of the event", required = true, value = "Category")
    private long    analyticCategoryId;
    
    @JsonProperty("a")
    @ApiModelProperty(notes = "The action that occurred", required = true, value = "Action")
    private String   action;
    
    @JsonProperty("l")
    @ApiModelProperty(notes = "Optional label further defining the event", required = false, value = "Label")
    private String  label;
    
    /**
     * Boxed so that an absent value stays null instead of becoming 0, which keeps a missing
     * measurement apart from a real zero.
     */
    @JsonProperty("v")
    @ApiModelProperty(notes = "A value for this event, for example the time taken to complete", required = false, value = "Value")
    private Long    value;
    
    @JsonProperty("sc")
    @ApiModelProperty(notes = "The screen name where the event occurred", required = false, value = "Screen")
    private String  screen;
    
       
    /**
     * For example, new AnalyticItem(5L, 2, "tap", null, null, "home") gives a record stamped with
     * the current time, session 5, category id 2, and no label or value.
     */
    public AnalyticItem(Long sessionId, long category, String action, String label, Long value, String screen)
    {
        this(new Date(), sessionId, category, action, label, value, screen);
    }

    /**
     * Use this form to record an item with a timestamp other than now. dateCreated is stored
     * exactly as given, even when it is null.
     */
    public AnalyticItem(Date dateCreated, Long sessionId, long category, String action, String label, Long value, String screen)
    {
        super();
        this.dateCreated = dateCreated;
        this.sessionId = sessionId;
        this.analyticCategoryId = category;
        this.action = action;
        this.label = label;
        this.value = value;
        this.screen = screen;
    }
    
    public AnalyticItem()
    {
        super();
    }

    public Date getDateCreated()
    {
        return dateCreated;
    }


    public void setDateCreated(Date dateCreated)
    {
        this.dateCreated = dateCreated;
    }

    public Long getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(Long sessionId)
    {
        this.sessionId = sessionId;
    }

    public long getAnalyticCategoryId()
    {
        return analyticCategoryId;
    }

    public void setAnalyticCategoryId(long analyticCategoryId)
    {
        this.analyticCategoryId = analyticCategoryId;
    }

    public String getAction()
    {
        return action;
    }


    public void setAction(String action)
    {
        this.action = action;
    }


    public String getLabel()
    {
        return label;
    }


    public void setLabel(String label)
    {
        this.label = label;
    }

    public Long getValue()
    {
        return value;
    }

    public void setValue(Long value)
    {
        this.value = value;
    }

    public String getScreen()
    {
        return screen;
    }

    public void setScreen(String screen)
    {
        this.screen = screen;
    }

    @Override
    public String toString()
    {
        return "AnalyticItem [dateCreated=" + dateCreated + ", sessionId=" + sessionId + ", analyticCategoryId=" + analyticCategoryId + ", action=" + action + ", label=" + label + ", value=" + value + ", screen=" + screen + "]";
    }
}
