/*
 * Wraps a JSON "list" array of any element type; isListEmpty treats a missing list as empty.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListData<T> {
  @SerializedName("list")
  public List<T> list;

  public ListData() {
  }

  public boolean isListEmpty() {
    return list == null || list.isEmpty();
  }
}
