package com.ixveren.model;

import com.google.gson.annotations.SerializedName;

/** A class (grade and section) of the school, with the id of the teacher's link to it. */
public class ClassInfo {

  @SerializedName("ClassId")
  private int classId;
  @SerializedName("ClassName")
  private String className;
  @SerializedName("Section")
  private String section;
  @SerializedName("TeacherClassId")
  private int teacherClassId;

  public int getClassId() {
    return classId;
  }

  public String getClassName() {
    return className;
  }

  public String getSection() {
    return section;
  }

  public int getTeacherClassId() {
    return teacherClassId;
  }
}
