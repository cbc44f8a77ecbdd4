/*
 * Holds one analytics category: a numeric id, its name and two boolean flags that say where events
 * in the category are captured. Jackson writes and reads the fields under the short JSON keys in
 * the annotations, and Swagger documents the model from the same annotations, so renaming a Java
 * field changes neither the wire format nor the docs.
 */
package com.drabevia.gangnam.dc.domain.analytics;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(description = "Describes a single event for analytics")
public class AnalyticCategory implements Serializable
{   
    private static final long serialVersionUID = 8910872351029876875L;
        
    /**
     * Short keys such as "i" and "c" are what appear in the JSON, not the Java field names.
     */
    @JsonProperty("i")
    @ApiModelProperty(notes = "Category id", required = true, value = "Id")
    private long    id;
    
    @JsonProperty("c")
    @ApiModelProperty(notes = "The name of the category", required = true, value = "Category")
    private String  category;
    
    @JsonProperty("ga")
    @ApiModelProperty(notes = "Should these events be send to Google Analytics?", required = true, value = "CaptureGA")
    private boolean captureGA;
    
    @JsonProperty("vz")
    @ApiModelProperty(notes = "Should these events be send to DrabeVia Analytics?", required = true, value = "CaptureDrabeVia")
    private boolean captureDrabeVia;
    

    /**
     * Jackson uses this no-argument constructor to build an instance and then fills it through the
     * setters. Until then the flags are false, the id is 0 and the name is null.
     */
    public AnalyticCategory()
    {
        super();
    }

    public AnalyticCategory(long id, String category, boolean captureGA, boolean captureDrabeVia)
    {
        super();
        this.id = id;
        this.category = category;
        this.captureGA = captureGA;
        this.captureDrabeVia = captureDrabeVia;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public boolean isCaptureGA()
    {
        return captureGA;
    }

    public void setCaptureGA(boolean captureGA)
    {
        this.captureGA = captureGA;
    }

    public boolean isCaptureDrabeVia()
    {
        return captureDrabeVia;
    }

    public void setCaptureDrabeVia(boolean captureDrabeVia)
    {
        this.captureDrabeVia = captureDrabeVia;
    }

    @Override
    public String toString()
    {
        return "AnalyticCategory [id=" + id + ", category=" + category + ", captureGA=" + captureGA + ", captureDrabeVia=" + captureDrabeVia + "]";
    }
}
