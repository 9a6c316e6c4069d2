/*
 * Plays one audio source at a time through a single static MediaPlayer that is created on first
 * use and shared by all callers. Each play call resets the player, loads the path with a blocking
 * prepare(), starts it and records the path in lastUrl. pauseMusic toggles between pause and
 * start, and releaseMusic stops and resets the player without releasing it.
 */
package com.example.administrator.vipguser.util;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class MediaPlayUtil {
    private static MediaPlayer mediaPlayer;

    /**
     * The context argument is unused; the same instance is returned from then on.
     */
    private static MediaPlayer getMediaPlauer(Context context) {

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    /**
     * Path of the last source that started; a failed play leaves it unchanged.
     */
    public static String lastUrl;

    /**
     * 播放本地音乐 地址
     *
     * @param localMusicPath
     */
    public static void playLocalMusic(Context context, String localMusicPath) {


        try {
            // Stops only when the path differs, but reset follows either way, so replaying the
            // same path restarts it from the beginning.
            if (lastUrl != null && !lastUrl.equalsIgnoreCase(localMusicPath)) {
                getMediaPlauer(context).stop();
            }
            getMediaPlauer(context).reset();
            getMediaPlauer(context).setDataSource(localMusicPath);
            getMediaPlauer(context).prepare();
            getMediaPlauer(context).start();
            lastUrl = localMusicPath;

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 播放网络音乐 地址
     *
     * @param onlineMusicPath
     */
    public static void playOnlineMusic(Context context, String onlineMusicPath) {
        try {
            if (lastUrl != null && !lastUrl.equalsIgnoreCase(onlineMusicPath)) {
                getMediaPlauer(context).stop();
            }
            getMediaPlauer(context).reset();
            getMediaPlauer(context).setDataSource(onlineMusicPath);
            // prepare() is synchronous, so for a network path the calling thread waits until
            // enough data is buffered; exceptions are only printed.
            getMediaPlauer(context).prepare();
            getMediaPlauer(context).start();
            lastUrl = onlineMusicPath;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isPlaying(Context context) {
        return getMediaPlauer(context).isPlaying();
    }

    /**
     * 暂停音频文件的播放
     */
    public static void pauseMusic(Context context) {


        // Toggles: a playing player pauses, and any other state calls start.
        if (getMediaPlauer(context).isPlaying()) {
            getMediaPlauer(context).pause();
        } else {
            getMediaPlauer(context).start();
        }
    }

    /**
     * Returns the player to the idle state but keeps the instance for reuse; lastUrl is not
     * cleared.
     */
    public static void releaseMusic() {
        if(mediaPlayer!=null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }
}
