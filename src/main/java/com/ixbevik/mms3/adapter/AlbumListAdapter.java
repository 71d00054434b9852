/*
 * Binds an album list to reusable rows. Each row gets its title and a cover that Picasso loads
 * from getAlbumCoverx170. In mode 0 it also gets a buy button, whose listener is rebuilt on every
 * bind so it targets the album now in that row. setNewItems swaps the whole backing list and
 * redraws.
 */
package com.ixbevik.mms3.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbevik.mms3.R;
import com.ixbevik.mms3.model.AlbumObj;
import com.ixbevik.mms3.ui.BuyEntireAlbumActivity;
import com.ixbevik.mms3.utils.GAUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Album rows: cover and title. In mode 0 (store lists) each row also has a "Buy album" button
 * that opens BuyEntireAlbumActivity; mode 1 (free and bought lists) has none. Row taps are left to
 * the list's own OnItemClickListener. funnelTag is the analytics label of the host screen.
 */
public class AlbumListAdapter extends BaseAdapter {

    private ArrayList<AlbumObj> albums;
    private int mode;
    private String funnelTag;

    public AlbumListAdapter(ArrayList<AlbumObj> albums, int mode, String funnelTag) {
        this.albums = albums;
        this.mode = mode;
        this.funnelTag = funnelTag;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show on the next
     * redraw; the notify call is what makes the list view ask for its rows again.
     */
    public void setNewItems(ArrayList<AlbumObj> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public AlbumObj getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the ID, so an ID names a different album after setNewItems
        // reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // Inflated only when the list offers no recycled row; a recycled row still shows the
        // previous album, so every field below is set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        }
        ImageView ivCover = convertView.findViewById(R.id.iv_album_cover);
        TextView tvTitle = convertView.findViewById(R.id.tv_album_title);
        Button btnBuy = convertView.findViewById(R.id.btn_buy_album);

        // Final so the click listener below can capture this row's album.
        final AlbumObj album = getItem(position);
        tvTitle.setText(album.getTitle());
        String cover = album.getAlbumCoverx170();
        if (!TextUtils.isEmpty(cover)) {
            // The placeholder shows while the image loads; Picasso also cancels any earlier
            // request still pending for this ImageView, so a fast scroll doesn't land an old cover
            // in a reused row.
            Picasso.get().load(cover).placeholder(R.drawable.ic_launcher).into(ivCover);
        } else {
            // A recycled row must not keep the previous album's cover.
            ivCover.setImageResource(R.drawable.ic_launcher);
        }

        if (mode == 0) {
            btnBuy.setVisibility(View.VISIBLE);
            // A new listener per bind replaces the one left from the row's previous album.
            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    parent.getContext().startActivity(
                            BuyEntireAlbumActivity.newIntent(album.getAlbumID(), album.getIsMyanmarSong()));
                    // Sent after the activity is started, labelled with the host screen's
                    // funnelTag.
                    GAUtils.getObjInstance().sendBrowsingAction("Tap buy album", funnelTag);
                }
            });
        } else {
            // GONE rather than INVISIBLE, so these rows keep no space for the button; any mode
            // other than 0 lands here.
            btnBuy.setVisibility(View.GONE);
        }
        return convertView;
    }
}
