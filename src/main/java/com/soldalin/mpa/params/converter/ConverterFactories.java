package com.soldalin.mpa.params.converter;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The API answers JSON; Gson maps it onto the model classes.
 */
public final class ConverterFactories {

    private ConverterFactories() { }

    public static Converter.Factory create() {
        return GsonConverterFactory.create();
    }
}
