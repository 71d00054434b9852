package com.ixbevik.mms3.fragments;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the bought-songs and bought-albums tabs. Each one is an EventBus subscriber while it
 * is started, so it hears UserEvent.SyncBoughtSong. A subclass must have at least one @Subscribe
 * method, or EventBus.register throws.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
