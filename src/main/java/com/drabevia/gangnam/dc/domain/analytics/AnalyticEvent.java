/*
 * Carries one analytics event as JSON: when it happened, the user's session, numeric category and
 * action codes, and optional label and value strings. The full constructor stamps the creation
 * time itself. Jackson uses the empty constructor and setters, reading the single-letter keys in
 * the annotations. Category and action are held as short, so their codes must fit between -32768
 * and 32767.
 */
package com.drabevia.gangnam.dc.domain.analytics;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

@ApiModel(description = "Describes a single event for analytics")
public class AnalyticEvent implements Serializable
{   
    private static final long serialVersionUID = 8910872351029876875L;
        
    @JsonProperty("d")
    @ApiModelProperty(notes = "Date the event occurred", required = true, value = "Date created")
    private Date    dateCreated;
    
    @JsonProperty("s")
    @ApiModelProperty(notes = "The unique session id for the user", required = true, value = "Session Id")
    private long    sessionId;

    @JsonProperty("c")
    @ApiModelProperty(notes = "The category of the event", required = true, value = "Category")
    private short   category;
    
    /**
     * The allowable values 1 to 5 are Swagger metadata only; nothing in this class checks the
     * action code against them.
     */
    @JsonProperty("a")
    @ApiModelProperty(allowableValues = "1, 2, 3, 4, 5", notes = "The action that occurred - see ItemActionEnum for more details", required = true, value = "Action")
    private short   action;
    
    @JsonProperty("l")
    @ApiModelProperty(allowableValues = "ARTIST, PLAYLIST, VIDEO", notes = "Optional label further defining the event", required = false, value = "Action")
    private String  label;
    
    @JsonProperty("v")
    @ApiModelProperty(notes = "Optional value further defining the event", required = false, value = "Action")
    private String  value;
        
        
    /**
     * Sets dateCreated to the current time during construction, so a caller cannot pass its own
     * timestamp here. Call setDateCreated afterwards to use a different one.
     */
    public AnalyticEvent(long sessionId, short category, short action, String label, String value)
    {
        super();
        this.dateCreated = new Date();
        this.sessionId = sessionId;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }


    /**
     * Leaves dateCreated, label and value null, and sessionId, category and action at zero, until
     * setters or Jackson fill them.
     */
    public AnalyticEvent()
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

    public long getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(long sessionId)
    {
        this.sessionId = sessionId;
    }


    public short getCategory()
    {
        return category;
    }


    public void setCategory(short category)
    {
        this.category = category;
    }


    public short getAction()
    {
        return action;
    }


    public void setAction(short action)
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


    public String getValue()
    {
        return value;
    }


    public void setValue(String value)
    {
        this.value = value;
    }


    @Override
    public String toString()
    {
        return "AnalyticEvent [dateCreated=" + dateCreated + ", sessionId=" + sessionId + ", category=" + category + ", action=" + action + ", label=" + label + ", value=" + value + "]";
    }
}
