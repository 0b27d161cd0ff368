/*
 * Carries the id, path and type of a mini program and converts them into the share library's
 * MiniProgram. It implements Parcelable so it can be passed through Android intents and bundles.
 */
package com.soldalin.mpa.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.soldalin.socialshare.model.MiniProgram;

public class MiniProgramModel implements Parcelable {
  @SerializedName("programId")
  public String programId;
  @SerializedName("path")
  public String path;
  @SerializedName("miniprogramType")
  public int miniprogramType;

  public MiniProgramModel(String programId, String path, int miniprogramType) {
    this.programId = programId;
    this.path = path;
    this.miniprogramType = miniprogramType;
  }

  public MiniProgram getMiniProgram() {
    return new MiniProgram(programId, path, miniprogramType);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The write order here, programId then path then type, must match the read order in the Parcel
   * constructor, or the fields would be read back wrongly.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.programId);
    dest.writeString(this.path);
    dest.writeInt(this.miniprogramType);
  }

  protected MiniProgramModel(Parcel in) {
    this.programId = in.readString();
    this.path = in.readString();
    this.miniprogramType = in.readInt();
  }

  /**
   * Android requires this static CREATOR to rebuild the object from a Parcel.
   */
  public static final Parcelable.Creator<MiniProgramModel> CREATOR = new Creator<MiniProgramModel>() {
    @Override
    public MiniProgramModel createFromParcel(Parcel source) {
      return new MiniProgramModel(source);
    }

    @Override
    public MiniProgramModel[] newArray(int size) {
      return new MiniProgramModel[size];
    }
  };
}
