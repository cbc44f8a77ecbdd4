/*
 * Carries the summary of one artist for JSON responses: id, name, video count and hints for
 * drawing its image. According to the annotation notes, a set playlist-type id or video-overview
 * id asks for that rendering style instead of the plain artist style. usePlaceholderImage flags
 * that a placeholder image should be shown. Fields are filled either through the full constructor
 * or, for Jackson, through the empty constructor and setters, and appear under the short
 * annotation keys.
 */
package com.drabevia.gangnam.dc.domain.artist;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(description = "Basic information for an artist")
public class ArtistView implements Serializable
{
    private static final long serialVersionUID = -2501090833902345431L;

    @JsonProperty("i")
    @ApiModelProperty(notes = "The id of the artist", required = true, value = "Id")
    private long    id;
    
    @JsonProperty("n")
    @ApiModelProperty(notes = "The name of the artist", required = true, value = "Name")
    private String  name;
    
    /**
     * A primitive long cannot be null, so an unset value reads as 0 in Java and in the JSON.
     */
    @JsonProperty("ptid")
    @ApiModelProperty(notes = "The id of the playlist type to use as an image.  If this field is set it means you should use playlist style to render the image - if not the normal artist style", required = false, value = "Playlist type id for image")
    private long    playlistTypeIdForImage;
    
    /**
     * The JSON key "void" is only a string here. It does not clash with the Java keyword, because
     * the compiler only sees the field name.
     */
    @JsonProperty("void")
    @ApiModelProperty(notes = "The id of a video overview to use as an image.  If this field is set it means you should use video overview style to render the image - if not the normal artist style", required = false, value = "Video overview id for image")
    private long    videoOverviewIdForImage;
    
    @JsonProperty("c")
    @ApiModelProperty(notes = "The total number of videos for this artist", required = true, value = "Video count")
    private int     videoCount;

    @JsonProperty("up")
    @ApiModelProperty(notes = "Indicates if the placeholder image for this artist should be used", required = true, value = "Use placeholder image")
    private boolean usePlaceholderImage;
    

    public ArtistView()
    {
        super();
    }
    
    public ArtistView(long id, String name, long playlistTypeIdForImage, long videoOverviewIdForImage, int videoCount, boolean usePlaceholderImage)
    {
        super();
        this.id = id;
        this.name = name;
        this.playlistTypeIdForImage = playlistTypeIdForImage;
        this.videoOverviewIdForImage = videoOverviewIdForImage;
        this.videoCount = videoCount;
        this.usePlaceholderImage = usePlaceholderImage;
    }

    /**
     * The id and name accessors are final, so a subclass cannot override them, while the other
     * accessors can be overridden.
     */
    public final long getId()
    {
        return id;
    }

    public final void setId(long id)
    {
        this.id = id;
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public long getPlaylistTypeIdForImage()
    {
        return playlistTypeIdForImage;
    }

    public void setPlaylistTypeIdForImage(long playlistTypeIdForImage)
    {
        this.playlistTypeIdForImage = playlistTypeIdForImage;
    }

    public long getVideoOverviewIdForImage()
    {
        return videoOverviewIdForImage;
    }

    public void setVideoOverviewIdForImage(long videoOverviewIdForImage)
    {
        this.videoOverviewIdForImage = videoOverviewIdForImage;
    }

    public int getVideoCount()
    {
        return videoCount;
    }

    public void setVideoCount(int videoCount)
    {
        this.videoCount = videoCount;
    }

    public boolean isUsePlaceholderImage()
    {
        return usePlaceholderImage;
    }

    public void setUsePlaceholderImage(boolean usePlaceholderImage)
    {
        this.usePlaceholderImage = usePlaceholderImage;
    }
}
