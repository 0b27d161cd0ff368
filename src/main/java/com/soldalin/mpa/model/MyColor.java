/*
 * Holds a colour as integer r, g and b channels with float alpha values a and aa, where aa starts
 * at -1. A shallow clone copies it fully because every field is a primitive.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class MyColor  implements Cloneable{
  @SerializedName("a")
  public float a;
  @SerializedName("r")
  public int r;
  @SerializedName("g")
  public int g;
  @SerializedName("b")
  public int b;

  @SerializedName("aa")
  public float aa=-1;

  @Override
  protected MyColor clone() {
    MyColor myColor=null;
    try {
      myColor = (MyColor) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return myColor;
  }
}
