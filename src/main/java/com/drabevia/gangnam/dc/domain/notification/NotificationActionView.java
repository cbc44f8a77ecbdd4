/*
 * Describes one action button of a notification: an event, an optional label and a flag saying
 * whether the client should report the action back. The event is kept as a String holding an enum
 * constant's name. Values this build does not know still pass through getEventRaw and setEventRaw,
 * while getEvent converts back to NotificationEventEnum.
 */
package com.drabevia.gangnam.dc.domain.notification;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.NotificationEventEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class NotificationActionView implements Serializable
{
  private static final long serialVersionUID = 4035888670113550078L;

  public NotificationActionView(){}
  /**
   * event must not be null, since its name() is taken here.
   */
  public NotificationActionView(NotificationEventEnum event, String label, boolean acknowledgeServer)
  {
    this.event = event.name();
    this.label = label;
    this.acknowledgeServer = acknowledgeServer;
  }

  @ApiModelProperty(value = "Event", required = true, notes = "The event suggested to be performed")
  private String event;

  @ApiModelProperty(value = "Label", required = true, notes = "An optional label for this button, if none is provided you should use the event to decide on the button text instead")
  private String label;

  @JsonProperty("ack")
  @ApiModelProperty(value = "Acknowledge server", required = true, notes = "Indicates if you should acknowledge the server the user took this action, for example to indicate they understand and don't show them anymore")
  private boolean acknowledgeServer;

  /**
   * Returns null instead of throwing when the stored name is null or matches no
   * NotificationEventEnum constant, because the exception from valueOf is swallowed.
   */
  public NotificationEventEnum getEvent() {
    NotificationEventEnum nee = null;
    try {
      nee = NotificationEventEnum.valueOf(this.event);
    } catch (Exception e) {

    }
    return nee;
  }
  @JsonIgnore
  public void setEvent(NotificationEventEnum event) { this.event = event.name(); }
  public void setEventRaw(String event)
  {
    this.event = event;
  }
  public String getEventRaw() {
    return event;
  }
  public String getLabel() {
    return label;
  }
  public void setLabel(String label) {
    this.label = label;
  }
  public boolean isAcknowledgeServer() {
    return acknowledgeServer;
  }
  public void setAcknowledgeServer(boolean acknowledgeServer) {
    this.acknowledgeServer = acknowledgeServer;
  }



}
