/*
 * Holds a template's editable texture data keyed by part number, plus an optional matrix.
 * changeSizeRatio rescales each TextureData entry. clone makes a deep copy: every TextureData is
 * cloned and the matrix is copied, so changing the copy's entries leaves the original's untouched.
 */
package com.soldalin.mpa.ui.module.viewLayers.model;

import android.graphics.Matrix;

import java.util.HashMap;
import java.util.Map;

public class EditData implements Cloneable{

    private Map<Integer, TextureData> map = new HashMap<>();
    private Matrix mMatrix;

    public void changeSizeRatio(float newSizeRatio){
        if(map != null && map.entrySet() != null){
            for (Map.Entry<Integer, TextureData> entry: map.entrySet()){
                entry.getValue().changeSizeRatio(newSizeRatio);
            }
        }
    }

    public Map<Integer, TextureData> getMap() {
        return map;
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    /**
     * A part that is already present is replaced. Returns this so puts can be chained.
     */
    public EditData putData(int part, TextureData data){
        map.put(part, data);

        return this;
    }

    public void setMatrix(Matrix matrix) {
        mMatrix = matrix;
    }

    @Override
    public EditData clone() throws CloneNotSupportedException {
        EditData editData= (EditData)super.clone();
        // The clone gets a fresh map; otherwise super.clone would leave both objects sharing the
        // same one.
        if(this.map != null) {
            editData.map = new HashMap<>();
            for (Map.Entry<Integer, TextureData> entry : map.entrySet()) {
                editData.map.put(entry.getKey(), entry.getValue().clone());
            }
        }
        if(this.mMatrix != null){
            editData.mMatrix = new Matrix(this.mMatrix);
        }
        return editData;
    }
}
