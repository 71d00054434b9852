/*
 * Displays a song category's title as a list item: ButterKnife binds tvSongCategory once inflation
 * finishes, and setData copies SongCategory.getTitle() into it.
 */
package com.ixbevik.mms3.views.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.model.SongCategory;

public class ViewItemSongCategory extends FrameLayout {

    @BindView(R.id.tv_song_category)
    TextView tvSongCategory;

    public ViewItemSongCategory(Context context) {
        super(context);
    }

    public ViewItemSongCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewItemSongCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
    }

    public void setData(SongCategory songCategory)
    {
        // Needs a non-null category and a finished inflation; on a view built through a
        // constructor alone, tvSongCategory stays unbound and this call throws.
        tvSongCategory.setText(songCategory.getTitle());
    }
}
