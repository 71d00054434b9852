/*
 * Serves the pager one page per HTML asset. Each page is inflated anew, gets its title from
 * titles, and gets its body parsed from the asset text by Html.fromHtml, with images resolved
 * through the ImageGetter passed in. The asset is read again each time a page is created, on the
 * thread that builds the page.
 */
package com.ixbevik.mms3.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixbevik.mms3.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Pages of the "ways to buy" screen. Page i shows titles[i] above the HTML of the asset file
 * htmlAssetFiles[i]; images in the HTML come from imageGetter.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    private String[] titles;
    private String[] htmlAssetFiles;
    private Html.ImageGetter imageGetter;

    public ViewPagerAdapter(Context context, String[] titles, String[] htmlAssetFiles, Html.ImageGetter imageGetter) {
        this.context = context;
        this.titles = titles;
        this.htmlAssetFiles = htmlAssetFiles;
        this.imageGetter = imageGetter;
    }

    @Override
    public int getCount() {
        // The count comes from htmlAssetFiles alone, so titles needs at least as many entries or
        // building a page throws.
        return htmlAssetFiles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_way_to_buy_page, container, false);
        TextView tvTitle = page.findViewById(R.id.tv_page_title);
        TextView tvHtml = page.findViewById(R.id.tv_page_html);

        tvTitle.setText(titles[position]);
        // No tag handler is given, so tags that fromHtml does not know are dropped.
        tvHtml.setText(Html.fromHtml(readAsset(htmlAssetFiles[position]), imageGetter, null));

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The whole asset as UTF-8 text; an unreadable file gives what was read so far.
     */
    private String readAsset(String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            // Decoded as UTF-8 whatever the device default is.
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips the line ending, so one newline is put back per line.
                sb.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            // The page is still built, from whatever text was read before the failure.
            Log.e("ViewPagerAdapter", "Cannot read " + fileName, e);
        }
        return sb.toString();
    }
}
