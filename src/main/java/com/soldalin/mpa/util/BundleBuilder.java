/*
 * Collects values into one Bundle through chained puts, choosing the Bundle method by the value's
 * runtime type. It also turns a list of PageParams into such a Bundle, rebuilding typed objects
 * from their JSON with Gson. Each builder owns a single Bundle that build() hands out, so puts
 * made after build() still change the returned Bundle.
 */
package com.soldalin.mpa.util;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.soldalin.mpa.model.web.PageParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the argument Bundles of the screens, and the extras of a native page from its params.
 */
public class BundleBuilder {
    private final Bundle bundle = new Bundle();

    public static BundleBuilder create(String key, Object value) {
        return new BundleBuilder().put(key, value);
    }

    /**
     * Same as create, as is with below; all three start a fresh builder holding one entry.
     */
    public static BundleBuilder of(String key, Object value) {
        return create(key, value);
    }

    public static BundleBuilder with(String key, Object value) {
        return create(key, value);
    }

    /** Puts value under the Bundle type that fits it; a null value is left out. */
    @SuppressWarnings("unchecked")
    public BundleBuilder put(String key, Object value) {
        // Order matters: Parcelable is tested before Serializable, so a value that is both is put
        // as Parcelable, and boxed primitives go to their own typed puts first.
        if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof ArrayList && !((ArrayList<?>) value).isEmpty() && ((ArrayList<?>) value).get(0) instanceof Parcelable) {
            bundle.putParcelableArrayList(key, (ArrayList<Parcelable>) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        }
        return this;
    }

    public BundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    public Bundle build() {
        return bundle;
    }

    /**
     * The extras of a native page: each param's JSON data becomes an object of the class its
     * dataType names ("1&" Serializable, "2&" Parcelable); any other param is put as its text.
     */
    public static Bundle build(List<PageParams> params) {
        BundleBuilder builder = new BundleBuilder();
        // A null list gives an empty Bundle.
        if (params == null) {
            return builder.build();
        }
        for (PageParams param : params) {
            if (param == null) {
                continue;
            }
            // Class.forName resolves the class named by getDataType, Gson fills an instance from
            // the JSON, and put files it by its runtime type; the continue skips the plain-text
            // put.
            if (param.dataType != null && (param.isParcelable() || param.isSerializable())) {
                try {
                    builder.put(param.key, new Gson().fromJson(param.data, Class.forName(param.getDataType())));
                    continue;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            builder.putString(param.key, param.data);
        }
        return builder.build();
    }
}
