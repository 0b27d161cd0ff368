/*
 * Describes a path into JSON as a chain of rules. Each rule reads key as the type named in
 * jsonType, and "object" and "list" rules descend into child, a list rule first taking the element
 * at listIndex. For example, a list rule with key "items" and index 1, whose child is a String
 * rule with key "md5", returns "x" from {"items":[{},{"md5":"x"}]}.
 */
package com.soldalin.mpa.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRule implements Serializable, Cloneable {

  @SerializedName("jsonType")
  public String jsonType;
  @SerializedName("key")
  public String key;
  @SerializedName("listIndex")
  public int listIndex;
  @SerializedName("child")
  public JsonRule child;

  /**
   * Returns null for an empty string or unparseable JSON; otherwise it follows the rule chain from
   * the root object.
   */
  public static <T> T getJson(JsonRule rule, String json) {
    try {
      if (TextUtils.isEmpty(json)) {
        return null;
      }
      JSONObject data = new JSONObject(json);
      return getJson(rule, data);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Clones the whole child chain, so changing a copy's nested rules leaves the original unchanged.
   */
  @Override
  protected Object clone() throws CloneNotSupportedException {

    JsonRule jsonRule= (JsonRule) super.clone();
    if(child!=null){
      jsonRule.child= (JsonRule) child.clone();
    }
    return jsonRule;
  }

  /**
   * Any missing key, type mismatch or bad index is caught and yields null, and an unmatched
   * jsonType also leaves the result null.
   */
  public static <T> T getJson(JsonRule rule, JSONObject json) {
    Object object = null;
    try {
      if (rule.jsonType.equalsIgnoreCase("String")) {
        object = json.getString(rule.key);
      } else if (rule.jsonType.equalsIgnoreCase("boolean")) {
        object = json.getBoolean(rule.key);
      } else if (rule.jsonType.equalsIgnoreCase("int")) {
        object = json.getInt(rule.key);
      } else if (rule.jsonType.equalsIgnoreCase("float")) {
        object = (float) json.getDouble(rule.key);
      } else if (rule.jsonType.equalsIgnoreCase("object")) {
        object = getJson(rule.child, json.getJSONObject(rule.key));
      } else if (rule.jsonType.equalsIgnoreCase("list")) {
        JSONArray array = json.getJSONArray(rule.key);
        object = getJson(rule.child, array.getJSONObject(rule.listIndex));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Unchecked cast: the caller's T must match the rule's leaf type, or the ClassCastException
    // surfaces where the result is used.
    return (T) object;
  }
}
