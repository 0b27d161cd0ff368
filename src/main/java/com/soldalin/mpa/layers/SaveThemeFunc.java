/*
 * Rx mapping step that hands a theme list to ThemeManager.selectThemes and passes the same list on
 * unchanged.
 */
package com.soldalin.mpa.layers;

import java.util.List;

import rx.functions.Func1;

public final class SaveThemeFunc implements Func1 {
    public final ThemeManager themeStore;

    public SaveThemeFunc(ThemeManager themeStore) {
        this.themeStore = themeStore;
    }

    @Override
    public final Object call(Object themeList) {
        List list = (List) themeList;
        themeStore.selectThemes(list);
        return list;
    }
}
