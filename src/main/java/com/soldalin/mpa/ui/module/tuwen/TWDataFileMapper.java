/*
 * An RxJava mapping function that applies each incoming File to one fixed TWData and returns that
 * same TWData instance every time.
 */
package com.soldalin.mpa.ui.module.tuwen;

import com.soldalin.mpa.model.TWData;

import java.io.File;

import rx.functions.Func1;

public final class TWDataFileMapper implements Func1 {
    public final TWData twData;

    public TWDataFileMapper(TWData twData) {
        this.twData = twData;
    }

    @Override
    public Object call(Object obj) {
        TWData twData = this.twData;
        ImageTextPresent.applyFile(twData, (File) obj);
        return twData;
    }
}
