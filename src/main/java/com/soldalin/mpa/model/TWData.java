/*
 * Image-text article data from the server: a title, a cover and a list of components.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.model.tuwen.ImageTextModel;

import java.util.List;

public class TWData {

    @SerializedName("title")
	public String title;

    @SerializedName("cover")
    public String cover;

    @SerializedName("components")
    public List<ImageTextModel> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isListHasData() {
        // Stops at the first component whose type is ImageText or Video. A null or empty list, or
        // a list holding only other types, gives false.
        boolean isHasData = false;
        if(list != null && !list.isEmpty()){
            for(ImageTextModel model : list){
                if("ImageText".equals(model.type)  || "Video".equals(model.type)){
                    isHasData = true;
                }
                if(isHasData) {
                    break;
                }
            }
        }
        return isHasData;
    }
}
