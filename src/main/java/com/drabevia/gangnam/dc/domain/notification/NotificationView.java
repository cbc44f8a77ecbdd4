/*
 * Carries one notification for a client: a numeric id, a type, a title, a message, an optional
 * image URL and a list of NotificationActionView buttons. As in the action view, the type is
 * stored as the enum constant's name in a String. getType parses it back, and the Raw accessors
 * read and write the string unchanged. message and imageUrl are written to JSON as msg and image.
 * toString prints every field, and the actions through the list's own toString.
 */
package com.drabevia.gangnam.dc.domain.notification;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drabevia.gangnam.common.domain.enums.NotificationTypeEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel(description = "The model for a notification message sent to the application.  Notification can take many shapes and sizes, but can be easiest described as a dialog box presenting options to the user for things like scheduled maintenance, upgrade information etc.  The client and server will need to be able to share the types of notifications that are created, and of course the client gets to choose the best way to render this notification (dialog, dropdown, scrolling text....)")
public class NotificationView implements Serializable
{
  private static final long serialVersionUID = -6477317562502919999L;

  public NotificationView(){}
  /**
   * type must be non-null because its name() is stored. The actions list is kept by reference, so
   * later changes to the caller's list show up here.
   */
  public NotificationView(long id, NotificationTypeEnum type, String title, String message, String imageUrl, List<NotificationActionView> actions)
  {
    this.id = id;
    this.type = type.name();
    this.title = title;
    this.message = message;
    this.imageUrl = imageUrl;
    this.actions = actions;
  }

  private long id;

  @ApiModelProperty(notes = "The type of this notification", required = true)
  private String type;

  @ApiModelProperty(value = "Title", required = true, notes = "Title of the notification - this is translated")
  private String title;

  @JsonProperty("msg")
  @ApiModelProperty(value = "Message", required = true, notes = "The message body text, could contain HTML elements for TV clients for example - this is translated")
  private String message;

  @JsonProperty("image")
  @ApiModelProperty(value = "ImageUrl", required = false, notes = "An optional image for this notification")
  private String imageUrl;


  @ApiModelProperty(value = "Actions", required = true, notes = "The actions the notification should display or allow the user to perform")
  public List<NotificationActionView> actions;

  public long getId() {
    return id;
  }
  public void setId(long id) {
    this.id = id;
  }
  /**
   * Yields null when the stored string is null or names no NotificationTypeEnum constant, since
   * the exception from valueOf is caught and dropped.
   */
  public NotificationTypeEnum getType() {
    NotificationTypeEnum nte = null;
    try {
      nte = NotificationTypeEnum.valueOf(this.type);
    } catch (Exception e) {

    }
    return nte;
  }
  public String getTypeRaw() {
    return type;
  }
  @JsonIgnore
  public void setType(NotificationTypeEnum type){
    this.type = type.name();
  }
  /**
   * Accepts any string, so getType may later return null for it.
   */
  public void setTypeRaw(String type){
    this.type = type;
  }
  public String getTitle() {
    return title;
  }
  public void setTitle(String title) {
    this.title = title;
  }
  public String getMessage() {
    return message;
  }
  public void setMessage(String message) {
    this.message = message;
  }
  public String getImageUrl() {
    return imageUrl;
  }
  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public List<NotificationActionView> getActions() {
    return actions;
  }
  public void setActions(List<NotificationActionView> actions) {
    this.actions = actions;
  }
  /**
   * NotificationActionView has no toString of its own, so each action prints with the default
   * class name and hash.
   */
  @Override
  public String toString() {
    return "NotificationView [id=" + id + ", type=" + type + ", title=" + title + ", message=" + message + ", imageUrl="
        + imageUrl + ", actions=" + actions + "]";
  }

}
