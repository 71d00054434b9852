package com.ixbevik.mms3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.ixbevik.mms3.ui.MainActivity;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTypeface;

/** Helpers of the browse tests. */
public abstract class BrowseBase extends AppTestBase {

    /** Taps a drawer item. */
    protected void select(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** The fragment the drawer's nav host shows. */
    protected Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Waits until the list shows at least n rows. */
    protected ListView rows(View list, int n) throws Exception {
        ListView view = (ListView) list;
        idleUntil(() -> view.getAdapter() != null && view.getAdapter().getCount() >= n);
        return view;
    }

    /** The title row i shows. */
    protected String row(ListView list, int i) {
        View item = list.getAdapter().getView(i, null, list);
        TextView title = item.findViewById(R.id.tv_album_title);
        return (title != null ? title : (TextView) item.findViewById(android.R.id.text1)).getText().toString();
    }

    protected void assertRows(ListView list, String... titles) {
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], row(list, i));
        }
    }

    /** Taps row i and returns the intent the tap started. */
    protected Intent tap(Activity activity, ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected void assertOpens(Intent intent, Class<?> screen, String extra, String value) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
    }

    /** The font asset a view's typeface was made from. */
    protected String font(View view) {
        return ((ShadowTypeface) Shadow.extract(((TextView) view).getTypeface())).getFontDescription().getFamilyName();
    }

    /** The text of view id in the dialog on screen, or null. */
    protected String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    protected void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }
}
