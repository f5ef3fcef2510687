/*
 * Describes one student. Gson fills it from JSON, and it travels between screens as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same nine values in the same order and
 * with the same types: int, four strings, int, three strings, then one byte.
 */
package com.ixveren.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A student: ids (student, class, parent), name, roll number, class name, admission code and the
 * parent's mobile number (several numbers are separated by commas).
 */
public class Student implements Parcelable {

  @SerializedName("StudentId")
  private int studentId;
  @SerializedName("Name")
  private String name;
  @SerializedName("RollNo")
  private String rollNo;
  @SerializedName("ClassId")
  private int classId;
  @SerializedName("ClassName")
  private String className;
  @SerializedName("ParentId")
  private String parentId;
  @SerializedName("AdmissionCode")
  private String admissionCode;
  @SerializedName("MobileNo")
  private String mobileNo;
  @SerializedName("IsActive")
  private boolean active;

  /**
   * Reads back exactly what writeToParcel wrote. Adding a field means adding a read here and a
   * write there at the same position, or every later value shifts into the wrong field.
   */
  protected Student(Parcel in) {
    studentId = in.readInt();
    name = in.readString();
    rollNo = in.readString();
    classId = in.readInt();
    className = in.readString();
    parentId = in.readString();
    admissionCode = in.readString();
    mobileNo = in.readString();
    // Any non-zero byte reads as true. writeToParcel writes only 1 or 0, so the flag survives the
    // round trip.
    active = in.readByte() != 0;
  }

  public int getStudentId() {
    return studentId;
  }

  public String getName() {
    return name;
  }

  public String getRollNo() {
    return rollNo;
  }

  public int getClassId() {
    return classId;
  }

  public String getClassName() {
    return className;
  }

  public String getParentId() {
    return parentId;
  }

  public String getAdmissionCode() {
    return admissionCode;
  }

  public String getMobileNo() {
    return mobileNo;
  }

  /**
   * The only setter, so active is the one value that can change after parsing or unparcelling.
   */
  public void setActive(boolean active) {
    this.active = active;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(studentId);
    dest.writeString(name);
    dest.writeString(rollNo);
    dest.writeInt(classId);
    dest.writeString(className);
    dest.writeString(parentId);
    dest.writeString(admissionCode);
    dest.writeString(mobileNo);
    // A Parcel has no boolean write, so the flag goes out as one byte: 1 for true, 0 for false.
    dest.writeByte((byte) (active ? 1 : 0));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Android looks up this field by name to rebuild a Student from a Parcel and to size arrays of
   * them.
   */
  public static final Creator<Student> CREATOR = new Creator<Student>() {
    @Override
    public Student createFromParcel(Parcel in) {
      return new Student(in);
    }

    @Override
    public Student[] newArray(int size) {
      return new Student[size];
    }
  };
}
