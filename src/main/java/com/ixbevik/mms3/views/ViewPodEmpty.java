/*
 * Shows an empty-state message: after the layout inflates its children, ButterKnife binds tvEmpty,
 * and setEmptyLabel then writes text into it.
 */
package com.ixbevik.mms3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixbevik.mms3.R;

public class ViewPodEmpty extends FrameLayout {

    @BindView(R.id.lbl_empty) TextView tvEmpty;


    public ViewPodEmpty(Context context) {
        super(context);
    }

    public ViewPodEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPodEmpty(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation finishes, so binding here rather than in a
        // constructor lets the lbl_empty lookup succeed.
        ButterKnife.bind(this, this);
    }


    public void setEmptyLabel(String label)
    {
        tvEmpty.setText(label);
    }
}
