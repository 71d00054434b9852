package com.ixbevik.mms3.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The artist list of the home screen. It is a plain ListView; the A-Z fast scroll comes from
 * setFastScrollEnabled and a SectionIndexer adapter.
 */
public class IndexableListView extends ListView {

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
