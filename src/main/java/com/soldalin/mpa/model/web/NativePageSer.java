package com.soldalin.mpa.model.web;

import b.d.a.v.c_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable twin of NativePage with the same keys; getNativePage converts it.
 */
public class NativePageSer implements Serializable {
    public static final String CLASS_ACTION = "MOLI_";
    @c_2("className")
    public String className;// 类名
    @c_2("classNamePre")
    public String classNamePre = CLASS_ACTION;// 类名前缀
    @c_2("needLogin")
    public int needLogin;
    @c_2("params")
    public List<PageParamsSer> params;
    @c_2("closeLastPage")
    public int closeLastPage;// 关闭当前页

    /**
     * Copies the scalar fields one by one, so a field added here must also be copied to
     * NativePage.
     */
    public NativePage getNativePage() {
        NativePage page = new NativePage();
        page.className = this.className;
        page.classNamePre = this.classNamePre;
        page.closeLastPage = this.closeLastPage;
        page.needLogin = this.needLogin;
        List<PageParams> pageParamsList = new ArrayList<>();
        // Builds new PageParams objects, so the returned page shares no param entries with this
        // one.
        for (PageParamsSer paramsEnty : this.params) {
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
