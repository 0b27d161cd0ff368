/*
 * Keeps its own list of every TextWatcher added through addTextChangedListener beside the
 * framework's, so clearTextChangedListeners can detach them all without the caller holding
 * references. Adding and removing update both lists together.
 */
package com.soldalin.mpa.ui.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * An EditText that can drop all its TextWatchers at once (rows of a recycled list rebind theirs).
 */
public class ExtendedEditText extends AppCompatEditText {
    /**
     * Created on the first add; null means no watcher has been added yet.
     */
    private List<TextWatcher> watchers;

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (watchers == null) {
            watchers = new ArrayList<>();
        }
        watchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (watchers != null) {
            watchers.remove(watcher);
        }
        super.removeTextChangedListener(watcher);
    }

    public void clearTextChangedListeners() {
        if (watchers != null) {
            for (TextWatcher watcher : watchers) {
                // Calls the superclass directly, because the overridden remove would also delete
                // from watchers while this loop iterates it and the iteration would throw.
                super.removeTextChangedListener(watcher);
            }
            watchers.clear();
        }
    }
}
