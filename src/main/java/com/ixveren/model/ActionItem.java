package com.ixveren.model;

/**
 * One entry of an action or legend menu: an icon, its label and the icon's background colour
 * ("#rrggbb", or "" for none).
 */
public class ActionItem {

  private final int icon;
  private final String title;
  private final String color;

  public ActionItem(int icon, String title, String color) {
    this.icon = icon;
    this.title = title;
    this.color = color;
  }

  public int getIcon() {
    return icon;
  }

  public String getTitle() {
    return title;
  }

  public String getColor() {
    return color;
  }
}
