/*
 * Offers a fixed, offline list of album categories and opens the album list for the tapped one.
 * onCreateView builds the seven entries, binds them and registers the click handler, all without a
 * network call. Each entry carries three strings: a localized title for display, a parameter sent
 * as the "type" extra, and an album-type label used only for analytics.
 */
package com.ixbevik.mms3.ui.mainfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.ixbevik.mms3.R;
import com.ixbevik.mms3.adapter.AlbumTypeAdapter;
import com.ixbevik.mms3.model.ObjAlbumType;
import com.ixbevik.mms3.ui.AlbumListActivity;
import com.ixbevik.mms3.utils.GAUtils;

import java.util.ArrayList;

public class SearchByAlbumTypeActivity extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ArrayList<ObjAlbumType> albumTypeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_genre_fragment, container, false);
        listView = rootView.findViewById(R.id.searchList);

        // getString needs the fragment attached to its activity, which is true during
        // onCreateView.
        albumTypeList = initAlbumTypeList();

        AlbumTypeAdapter albumTypeAdapter = new AlbumTypeAdapter(albumTypeList);
        listView.setAdapter(albumTypeAdapter);
        listView.setOnItemClickListener(this);


        return rootView;
    }

    /**
     * List order is display order, and onItemClick relies on it to map a row index to its entry.
     * Reordering the add calls reorders the screen.
     */
    private ArrayList<ObjAlbumType> initAlbumTypeList() {
        ObjAlbumType objType_male = new ObjAlbumType();
        objType_male.setTitle(getString(R.string.male_solo));
        objType_male.setParameter("MaleSolo");
        objType_male.setAlbumType("male solo");

        ObjAlbumType objType_female = new ObjAlbumType();
        objType_female.setTitle(getString(R.string.female_solo));
        objType_female.setParameter("FemaleSolo");
        objType_female.setAlbumType("female solo");

        ObjAlbumType objType_duet = new ObjAlbumType();
        objType_duet.setTitle(getString(R.string.duet));
        objType_duet.setParameter("Duet");
        objType_duet.setAlbumType("couple");

        ObjAlbumType objType_various = new ObjAlbumType();
        objType_various.setTitle(getString(R.string.various));
        objType_various.setParameter("Various");
        objType_various.setAlbumType("group");

        ObjAlbumType objType_single = new ObjAlbumType();
        objType_single.setTitle(getString(R.string.single));
        objType_single.setParameter("single");
        objType_single.setAlbumType("single");

        ObjAlbumType objType_myanmar_voice = new ObjAlbumType();
        objType_myanmar_voice.setTitle(getString(R.string.myanmar_voice));
        objType_myanmar_voice.setParameter("myanmarvoice");
        // The parameter, label and title differ here: "myanmarvoice" is sent, but "traditional" is
        // logged.
        objType_myanmar_voice.setAlbumType("traditional");

        ObjAlbumType objType_others = new ObjAlbumType();
        objType_others.setTitle(getString(R.string.others));
        objType_others.setParameter("others");
        objType_others.setAlbumType("others");

        // Both assigns the field and returns it, so the caller's assignment just stores the same
        // list again.
        albumTypeList = new ArrayList<>();
        albumTypeList.add(objType_male);
        albumTypeList.add(objType_female);
        albumTypeList.add(objType_duet);
        albumTypeList.add(objType_various);
        albumTypeList.add(objType_single);
        albumTypeList.add(objType_myanmar_voice);
        albumTypeList.add(objType_others);

        return albumTypeList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {

        Intent intent = new Intent(FacebookSdk.getApplicationContext(), AlbumListActivity.class);
        // For example, tapping the third row (index 2) sends type "Duet" with VIEW 4 and logs the
        // label "couple".
        ObjAlbumType albumType = albumTypeList.get(index);
        intent.putExtra("type", albumType.getParameter());
        intent.putExtra("VIEW", 4);
        startActivity(intent);
        GAUtils.getObjInstance().sendBrowsingAction("Tap search by album type", albumType.getAlbumType());


    }
}
