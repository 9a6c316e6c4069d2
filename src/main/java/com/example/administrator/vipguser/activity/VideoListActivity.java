/*
 * Fills a list with a first camera cell and then one card per video from the MediaStore. Each
 * video row is copied into a VideoEntity, and every card shares one ImageResizer. The cursor is
 * read once in onCreate and closed when done.
 */
package com.example.administrator.vipguser.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.chat.VideoEntity;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatVideoCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.widget.videoimage.ImageResizer;

/**
 * The videos on the device, to send one in the chat: a camera cell first, then one ChatVideoCard
 * per video, newest first. A tapped cell hands its video to the chat and closes this screen.
 */
public class VideoListActivity extends GBaseActivity {
    private MaterialListView material_listview;
    private ImageResizer mImageResizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_video_list);
        setTopTitle(getString(R.string.Video_footage));
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        mImageResizer = new ImageResizer();

        ChatVideoCard first = new ChatVideoCard(this);
        first.setIsFirst(true);
        // All cards share this one resizer instance.
        first.setmImageResizer(mImageResizer);
        material_listview.add(first);
        // The projection's order fixes the column indexes 0 to 4 read below; sorting by
        // DATE_MODIFIED descending puts the newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE},
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        // With no cursor the list holds only the camera cell.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                VideoEntity entity = new VideoEntity();
                entity.ID = cursor.getInt(0);
                entity.title = cursor.getString(1);
                entity.filePath = cursor.getString(2);
                entity.duration = cursor.getInt(3);
                // The size is read as a long and narrowed to int, so for a file of 2^31 bytes or
                // more the stored value wraps.
                entity.size = (int) cursor.getLong(4);
                ChatVideoCard card = new ChatVideoCard(this);
                card.setVideoEntity(entity);
                card.setmImageResizer(mImageResizer);
                material_listview.add(card);
            }
        } finally {
            // In finally so the cursor is closed even if building a card throws.
            cursor.close();
        }
    }
}
