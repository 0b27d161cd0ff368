/*
 * Describes a text stroke and shadow style, with line widths, opacity, shadow offsets, blur radius
 * and a nested colour. clone copies color as well, so changing a copy's colour leaves the original
 * style untouched.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class MyTextStyle  implements Cloneable{
  @SerializedName("lineWidth")
  public float lineWidth;
  @SerializedName("androidLineWidth")
  public float androidLineWidth;
  /**
   * 这里区间  0-255 的值
   */
  @SerializedName("opacity")
  public float opacity;
  /**
   * 这里设置的值是  0 ~ 10
   */
  @SerializedName("offsetX")
  public float offsetX;
  @SerializedName("offsetY")
  public float offsetY;
  @SerializedName("blurRadius")
  public float blurRadius;
  @SerializedName("color")
  public MyColor color;

  @Override
  public MyTextStyle clone() {
    MyTextStyle myTextStyle=null;
    try {
      myTextStyle= (MyTextStyle) super.clone();
      if(color!=null){
        myTextStyle.color=color.clone();
      }
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return myTextStyle;
  }
}
