package com.soldalin.mpa.repository;

import com.soldalin.mpa.model.Response;

import java.util.List;

import rx.functions.Func1;

/**
 * Puts the filtered list back into the stored response (a ToolListData) and returns that response.
 */
public final class ToolListReplaceFunc implements Func1 {
    public final Response response;
    public ToolListReplaceFunc(Response response) { this.response = response; }

    @Override
    public final Object call(Object value) {
        return ApiRepository.setToolListData(response, (List) value);
    }
}
