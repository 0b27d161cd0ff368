/*
 * Serializable twin of NativePage, filled by Gson. getNativePage turns it into a new Parcelable
 * NativePage by copying each field. Every PageParamsSer becomes a PageParams with the same key,
 * dataType and data, in the same list order.
 */
package com.soldalin.mpa.model.web;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NativePageSer implements Serializable {
    public static final String CLASS_ACTION = "MOLI_";
    @SerializedName("className")
    public String className;// 类名
    @SerializedName("classNamePre")
    public String classNamePre = CLASS_ACTION;// 类名前缀
    @SerializedName("needLogin")
    public int needLogin;
    @SerializedName("params")
    public List<PageParamsSer> params;
    @SerializedName("closeLastPage")
    public int closeLastPage;// 关闭当前页

    public NativePage getNativePage() {
        NativePage page = new NativePage();
        page.className = this.className;
        page.classNamePre = this.classNamePre;
        page.closeLastPage = this.closeLastPage;
        page.needLogin = this.needLogin;
        List<PageParams> pageParamsList = new ArrayList<>();
        // A null params list is replaced by an empty one, so the returned page always has a
        // non-null params list.
        for (PageParamsSer paramsEnty : this.params != null ? this.params : new ArrayList<PageParamsSer>()) {
            PageParams params = new PageParams();
            params.dataType = paramsEnty.dataType;
            params.data = paramsEnty.data;
            params.key = paramsEnty.key;
            pageParamsList.add(params);
        }
        page.params = pageParamsList;
        return page;
    }
}
