package com.ixveren.model;

import com.google.gson.annotations.SerializedName;

/** A class category (the class list's filter); id -1 stands for "All". */
public class CategoryModel {

  @SerializedName("CategoryId")
  private int id;
  @SerializedName("CategoryName")
  private String name;

  public CategoryModel(int id, String name) {
    this.id = id;
    this.name = name;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }
}
