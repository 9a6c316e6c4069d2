package com.example.administrator.vipguser.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.global.GBaseToastUtil;

import java.io.File;

/**
 * Plays a chat video: the copy on the device when there is one (extra localpath), else the
 * server's (remotepath). The server serves its files openly, so the secret is not needed.
 */
public class ShowVideoActivity extends GBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_video);
        getTopBar().setVisibility(View.GONE);
        String localpath = getIntent().getStringExtra("localpath");
        String remotepath = getIntent().getStringExtra("remotepath");
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        if (!TextUtils.isEmpty(localpath) && new File(localpath).isFile()) {
            videoView.setVideoPath(localpath);
        } else if (!TextUtils.isEmpty(remotepath)) {
            videoView.setVideoURI(Uri.parse(remotepath));
        } else {
            GBaseToastUtil.showToast(this, "视频不存在");
            finish();
            return;
        }
        videoView.start();
    }
}
