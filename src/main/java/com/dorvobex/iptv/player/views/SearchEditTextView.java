/*
 * An EditText that reports its text to a single SearchListener on every change, whether typed by
 * the user or set in code.
 */
package com.dorvobex.iptv.player.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The search box: every change of its text is handed to the SearchListener as the text was then.
 */
public class SearchEditTextView extends AppCompatEditText {
    private SearchListener searchListener;

    public SearchEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs once per edit, inside onTextChanged and before afterTextChanged. With no
                // listener set, changes are ignored, and setting null stops the reports. The query
                // is passed as a String copy of the text at that moment.
                if (searchListener != null) searchListener.onSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public interface SearchListener {
        void onSearch(CharSequence query);
    }
}
