/*
 * Starts and stops a chat voice message through one listener per bubble. The playing flag, the
 * player and currentPlayListener are static and shared by every listener, so a tap on any bubble
 * first stops whichever listener is playing. Playback needs the local file to exist and the player
 * to prepare. Stopping, by tap or at the end of the file, restores the still icon, clears the
 * shared state and the activity's playMsgId, and refreshes the list.
 */
package com.example.administrator.vipguser.listener;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.ChatActivity;
import com.example.administrator.vipguser.global.GBaseToastUtil;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import java.io.File;

/**
 * Plays a voice message when its bubble is tapped, and stops it on a second tap. One message plays
 * at a time: its id is the chat's playMsgId, and its icon blinks while it plays. A received message
 * counts as listened once played.
 */
public class VoicePlayClickListener implements View.OnClickListener {
    public static boolean isPlaying = false;
    public static VoicePlayClickListener currentPlayListener = null;
    /**
     * Static, so the player outlives the listener that started it, and stopPlayVoice on whichever
     * listener is current releases it.
     */
    private static MediaPlayer mediaPlayer;

    private final EMMessage message;
    private final ImageView voiceIconView;
    private final ImageView iv_read_status;
    private final MaterialListView listView;
    private final Activity activity;
    private AnimationDrawable voiceAnimation;

    public VoicePlayClickListener(EMMessage message, ImageView voiceIconView, ImageView iv_read_status,
                                  MaterialListView listView, Activity activity) {
        this.message = message;
        this.voiceIconView = voiceIconView;
        this.iv_read_status = iv_read_status;
        this.listView = listView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (isPlaying) {
            // Compared before stopping because stopPlayVoice clears playMsgId. A second tap on the
            // playing message therefore only stops it, while a tap on another message stops the
            // old one and goes on to play this one.
            boolean same = message.getMsgId().equals(((ChatActivity) activity).playMsgId);
            currentPlayListener.stopPlayVoice();
            if (same) {
                return;
            }
        }
        String path = ((VoiceMessageBody) message.getBody()).getLocalUrl();
        // A null path, or one that is not a regular file, ends here with a toast, and nothing is
        // left playing.
        if (path == null || !new File(path).isFile()) {
            GBaseToastUtil.showToast(activity, "语音文件不存在");
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // If setDataSource or prepare fails, the new player is released and the shared field
            // cleared, so a later stop finds no player to stop.
            mediaPlayer.release();
            mediaPlayer = null;
            GBaseToastUtil.showToast(activity, "无法播放语音");
            return;
        }
        // Reaching the end of the file runs the same stop as a second tap.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayVoice();
            }
        });
        mediaPlayer.start();
        isPlaying = true;
        currentPlayListener = this;
        ((ChatActivity) activity).playMsgId = message.getMsgId();
        voiceIconView.setImageResource(message.direct == EMMessage.Direct.RECEIVE ? R.anim.voice_from_icon : R.anim.voice_to_icon);
        // The cast relies on the resource set just above being an animation list.
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
        // Only a received message that is not yet listened is marked, and its unread dot hidden,
        // on its first play.
        if (message.direct == EMMessage.Direct.RECEIVE && !message.isListened()) {
            message.setListened(true);
            iv_read_status.setVisibility(View.INVISIBLE);
        }
    }

    public void stopPlayVoice() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        // The still icon is set for either direction, whether or not an animation ran.
        voiceIconView.setImageResource(message.direct == EMMessage.Direct.RECEIVE
                ? R.drawable.chatfrom_voice_playing : R.drawable.chatto_voice_playing);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        currentPlayListener = null;
        ((ChatActivity) activity).playMsgId = null;
        // Refreshing the whole list makes every row rebind with playMsgId now null.
        if (listView != null && listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }
}
