/*
 * Picks one local audio file. The device's MediaStore audio entries are read into MusicBean
 * objects and sorted by file name, and each one becomes a card holding a MusicPath with its path
 * and title. A card selection arrives as a TempAddMusicFromLocalItemCard event, which marks that
 * card alone as selected and remembers its MusicPath. Done posts that MusicPath on EventBus and
 * closes the screen.
 */
package com.example.administrator.vipguser.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.MusicBean;
import com.example.administrator.vipguser.beans.MusicPath;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempAddMusicFromLocalItemCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.util.MediaPlayUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 本地音乐库
 */
public class AddMusicFromLocalActivity extends GBaseActivity {

    private MaterialListView material_listview;
    /**
     * The selected track; it stays null until a card is chosen, and Done checks it.
     */
    private MusicPath musicPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_materiallistview_layout);
        initTitle();
        // Registered before the cards exist, so selection events from any card are received.
        EventBus.getDefault().register(this);
        initView();
        fillArrayInListView();
    }
    List<MusicBean> musicBeans;

    private void initView() {
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        musicBeans = getScrollData();
    }
    /**
     * All cards are kept here so a new selection can clear the mark on every other card.
     */
    List<TempAddMusicFromLocalItemCard> itemCards = new ArrayList<TempAddMusicFromLocalItemCard>();

    private void fillArrayInListView() {

        List<Card> cardList = new ArrayList<>();
        // Sorting uses only the last path segment, so "/x/b.mp3" comes after "/y/a.mp3" whatever
        // the folders are; compareTo is case-sensitive, so "Z.mp3" sorts before "a.mp3".
        Collections.sort(musicBeans, new Comparator<MusicBean>() {
            @Override
            public int compare(MusicBean lhs, MusicBean rhs) {
                String s1 = getMusicName(lhs.getUrl());
                String s2 = getMusicName(rhs.getUrl());
                return s1.compareTo(s2);
            }
        });
        for (int i = 0; i < musicBeans.size(); i++) {
            TempAddMusicFromLocalItemCard card = new TempAddMusicFromLocalItemCard(getActivity());

            // This local variable shadows the field, so building the cards leaves the selected
            // track null.
            MusicPath musicPath = new MusicPath();
            musicPath.setAttachUrl(musicBeans.get(i).getUrl());
            // The displayed name is the MediaStore title, while the sort order comes from the file
            // name.
            musicPath.setFileName(musicBeans.get(i).getTitle());
            card.setMusicPath(musicPath);
            itemCards.add(card);

        }
        cardList.addAll(itemCards);
        material_listview.addAll(cardList);
    }

    public void onEventMainThread(TempAddMusicFromLocalItemCard card) {
        // Clearing every card first leaves at most one card marked as selected.
        for (int i = 0; i < itemCards.size(); i++) {
            itemCards.get(i).setSelector(false);
        }
        card.setSelector(true);
        musicPath = card.getMusicPath();
        material_listview.getAdapter().notifyDataSetChanged();
    }

    /**
     * NullResult events are received but change nothing.
     */
    public void onEventMainThread(NullResult musicPath) {

    }

    private String getMusicName(String name) {
        // String.split drops trailing empty parts, so "a/b/" yields "b" and a name without '/'
        // returns unchanged.
        String[] names = name.split("/");
        return names[names.length - 1];
    }

    private String getMusicType(String name) {
        String[] names = name.split("/");
        // Takes the file name up to its first '-': "/m/Pop-Song.mp3" gives "Pop", and a name
        // without '-' is returned whole.
        return names[names.length - 1].split("-")[0];
    }

    private void initTitle() {
        setTopTitle("本地音乐库");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
        setRightText(View.VISIBLE, "完成");
        setRightTextColor(getResources().getColor(R.color.blue_light));
    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();
        // Done does nothing but toast until a card has been selected; the post also closes
        // AddMusicActivity, and any preview still playing is released.
        if (musicPath != null) {
            if (MediaPlayUtil.isPlaying(this)) {
                MediaPlayUtil.releaseMusic();
            }
            EventBus.getDefault().post(musicPath);
            getActivity().finish();
        } else {
            AppConfig.showToast(getActivity(), "请选择音乐");
        }
    }

    public List<MusicBean> getScrollData() {
        List<MusicBean> musics = new ArrayList<MusicBean>();

        // A null projection returns all columns. Rows come ordered by TITLE_KEY, but
        // fillArrayInListView re-sorts them by file name.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
        // With no rows, the loop is skipped and an empty list is returned.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                int trackId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // The cursor advances only after all columns of the current row are read; the loop
                // ends when it passes the last row.
                cursor.moveToNext();


                MusicBean musicBean = new MusicBean();
                musicBean.setArtist(artist);
                // The media id and the album id are stored as strings.
                musicBean.setId(id + "");
                musicBean.setTitle(title);
                musicBean.setAlbum(album);
                musicBean.setUrl(url);
                musicBean.setTrackId(trackId + "");
                musics.add(musicBean);
            }
        }
        cursor.close();
        return musics;
    }

    /**
     * Groups tracks by the prefix from getMusicType into a TreeMap, so keys come out ascending.
     * Each group keeps input order: "Pop-a", "Rock-c", "Pop-b" gives {Pop:[a,b], Rock:[c]}.
     */
    public Map<String, List<MusicBean>> sort(List<MusicBean> list) {
        TreeMap<String, List<MusicBean>> tm = new TreeMap<>();
        for (int i = 0; i < list.size(); i++) {
            MusicBean s = list.get(i);
            if (tm.containsKey(getMusicType(s.getUrl()))) {
                List<MusicBean> group = tm.get(getMusicType(s.getUrl()));
                group.add(s);
            } else {
                List<MusicBean> tem = new ArrayList<>();
                tem.add(s);
                tm.put(getMusicType(s.getUrl()), tem);
            }
        }
        return tm;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops selection events from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        // However the screen was left, a preview still playing ends.
        if (MediaPlayUtil.isPlaying(this)) {
            MediaPlayUtil.releaseMusic();
        }
    }
}
