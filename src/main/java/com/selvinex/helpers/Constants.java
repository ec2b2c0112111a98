/*
 * Keeps one lazily created instance holding the names of the app's frame drawables, which are
 * gathered by reflection over the generated R.drawable class.
 */
package com.selvinex.helpers;

import android.content.Context;

import com.selvinex.aplication.template.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Lists of the app's own resources, kept once for the whole app.
 */
public class Constants {
    private static Constants instance;

    /** The frame drawables' names, in number order. */
    public ArrayList<String> frames = new ArrayList<>();

    public static Constants getInstance() {
        if (instance == null) instance = new Constants();
        return instance;
    }

    /** Fills frames anew with the drawable names that start with prefix, frame_2 before frame_10. */
    public void listRaw(String prefix, Context context) {
        frames.clear();
        for (Field field : R.drawable.class.getFields()) {
            if (field.getName().startsWith(prefix)) frames.add(field.getName());
        }
        // Shorter names sort first and equal lengths sort alphabetically, so frame_2 comes before
        // frame_10, which a plain string sort would put first.
        frames.sort(Comparator.comparingInt((String name) -> name.length()).thenComparing(name -> name));
    }
}
