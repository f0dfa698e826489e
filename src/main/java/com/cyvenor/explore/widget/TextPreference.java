/*
 * Preference drawn with the pref_text_layout row. Its two TextViews show a title and a description
 * read once from the TextPreference XML attributes at construction.
 */
package com.cyvenor.explore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.explore.R;

public class TextPreference extends Preference {

    private String description;
    private String title;

    /**
     * The shorter constructors pass null attributes and default style 0, so every path reads the
     * attributes the same way.
     */
    public TextPreference(Context context) {
        this(context, null);
    }

    public TextPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextPreference);
        // Indices 0 and 1 follow the attribute order in R.styleable.TextPreference. An absent
        // attribute leaves the field null.
        title = typedArray.getString(0);
        description = typedArray.getString(1);
        typedArray.recycle();
        setLayoutResource(R.layout.pref_text_layout);
    }

    @Override
    protected void onBindView(View view) {
        // The base binding runs first, then both TextViews are filled from the stored fields; a
        // null field shows empty text.
        super.onBindView(view);
        ((TextView) view.findViewById(R.id.prefs_name)).setText(this.title);
        ((TextView) view.findViewById(R.id.prefs_description)).setText(this.description);
    }

}
