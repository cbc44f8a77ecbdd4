/*
 * Describes one TV channel for JSON responses: id, a channel type name meant for analytics,
 * minimum age rating, display name and optional sub text. Jackson fills it through the empty
 * constructor and setters, using the short annotation keys. Identity rests on the id alone: equals
 * and hashCode both ignore every other field. Two views with the same id but different names
 * therefore compare equal and count as one element in hash-based sets.
 */
package com.drabevia.gangnam.dc.domain.channel;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(description = "Basic information for a TV channel")
public class ChannelView implements Serializable
{
    private static final long serialVersionUID = -2501090833902345431L;

    @JsonProperty("i")
    @ApiModelProperty(notes = "The id of the channel", required = true, value = "Id")
    private long id;
    
    @JsonProperty("ct")
    @ApiModelProperty(notes = "The ChannelType name is used for Analytics. This is a worldwide identifier and shouldn't be shown to users but used for tracking like Google Analytics", required = true, value = "Channel type")
    private String  channelType;
    
    @JsonProperty("a")
    @ApiModelProperty(notes = "The minimum age rating for viewing this channel. This implies that the channel could show videos at this age level, not that it might in the next schedule.", required = true, value = "Age rating")
    private int     ageRating;
    
    @JsonProperty("n")
    @ApiModelProperty(notes = "The name of the channel", required = true, value = "Name")
    private String  name;
    
    @JsonProperty("s")
    @ApiModelProperty(notes = "Optional second line/sub text to show for this channel", required = false, value = "Sub text")
    private String  subText;
    
    
    public ChannelView()
    {
        super();
    }
    
    /**
     * Stores each argument as given, with no checks. subText may be null because it is optional.
     */
    public ChannelView(long id, String channelType, int ageRating, String name, String subText)
    {
        super();
        this.id = id;
        this.channelType = channelType;
        this.ageRating = ageRating;
        this.name = name;
        this.subText = subText;
    }

    public final long getId()
    {
        return id;
    }

    public final void setId(long id)
    {
        this.id = id;
    }

    public final String getChannelType()
    {
        return channelType;
    }

    public final void setChannelType(String channelType)
    {
        this.channelType = channelType;
    }

    public int getAgeRating()
    {
        return ageRating;
    }

    public void setAgeRating(int ageRating)
    {
        this.ageRating = ageRating;
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final String getSubText()
    {
        return subText;
    }

    public final void setSubText(String subText)
    {
        this.subText = subText;
    }

    @Override
    public String toString()
    {
        return "ChannelView [id=" + id + ", channelType=" + channelType + ", ageRating=" + ageRating + ", name=" + name + ", subText=" + subText + "]";
    }

    @Override
    public int hashCode()
    {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, then adds 31. For id
        // 5 the high half is 0, so the result is 5 + 31 = 36.
        return (int) (id ^ (id >>> 32)) + 31;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes rather than using instanceof means a subclass instance never
        // equals a plain ChannelView, even when the ids match.
        if (getClass() != obj.getClass())
            return false;
        ChannelView other = (ChannelView) obj;
        // Only the id decides equality, matching hashCode, so equal objects always share a hash.
        if (id != other.id)
            return false;
        return true;
    }
}
