/*
 * Builds a screen header by inflating its layout into itself and exposing each child as a public
 * field. Screens show, hide or fill those parts directly, and the screen decides which of the
 * title row and the search row is visible.
 */
package com.dorvobex.iptv.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fc.assistechomega.R;

/**
 * A screen's header: a back button, then either the title row (title and its action, info, icon,
 * status and option views) or the search row.
 */
public class PageHeaderView extends LinearLayout {
    public View titleLayout, searchLayout, backButton;
    public View headerActionView, headerInfoView, headerIconView, headerStatusView, headerOptionView;
    public TextView titleText;
    public SearchEditTextView searchEditText;

    public PageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the layout's views its children, so the lookups below can
        // find them. An id missing from the layout leaves its field null.
        LayoutInflater.from(context).inflate(R.layout.view_page_header, this, true);
        titleLayout = findViewById(R.id.header_title_layout);
        searchLayout = findViewById(R.id.header_search_layout);
        backButton = findViewById(R.id.header_back);
        titleText = findViewById(R.id.header_title);
        headerActionView = findViewById(R.id.header_action);
        headerInfoView = findViewById(R.id.header_info);
        headerIconView = findViewById(R.id.header_icon);
        headerStatusView = findViewById(R.id.header_status);
        headerOptionView = findViewById(R.id.header_option);
        searchEditText = findViewById(R.id.et_search);
    }
}
