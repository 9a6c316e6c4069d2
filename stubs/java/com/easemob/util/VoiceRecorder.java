/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: records a voice
 * message into a file with the platform's recorder and reports the loudness while it records.
 */
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {
    /**
     * What stopRecoding answers when the recorder wrote nothing, as when the microphone is denied.
     */
    private static final int NO_PERMISSION = -1011;
    /**
     * The handler gets levels 0 to MAX_LEVEL.
     */
    private static final int MAX_LEVEL = 13;
    private static final long LEVEL_INTERVAL_MS = 100;

    private final Handler handler;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private volatile boolean recording;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * Starts recording AMR into baseDir (the voice folder when null). Returns the file's path; a
     * recorder that can't start throws.
     */
    public String startRecording(String baseDir, String chatTo, Context context) {
        discardRecording();
        File dir = baseDir == null ? PathUtil.getInstance().getVoicePath() : new File(baseDir);
        dir.mkdirs();
        file = new File(dir, getVoiceFileName(chatTo));
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            discardRecording();
            throw new IllegalStateException("The recorder can't start", e);
        } catch (RuntimeException e) {
            discardRecording();
            throw e;
        }
        startTime = System.currentTimeMillis();
        recording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording) {
                    sendLevel();
                    try {
                        Thread.sleep(LEVEL_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }).start();
        return file.getAbsolutePath();
    }

    private synchronized void sendLevel() {
        if (recording && recorder != null) {
            int level = recorder.getMaxAmplitude() * (MAX_LEVEL + 1) / 32768;
            handler.sendEmptyMessage(Math.max(0, Math.min(MAX_LEVEL, level)));
        }
    }

    /**
     * Stops and keeps the file. Returns its length in whole seconds (0 when under one second, and
     * the file is dropped), or NO_PERMISSION when the recorder wrote nothing.
     */
    public synchronized int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        recording = false;
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when no audio was taken yet.
            stopped = false;
        }
        recorder.release();
        recorder = null;
        if (file == null || !file.isFile() || file.length() == 0) {
            deleteFile();
            return NO_PERMISSION;
        }
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (!stopped || seconds <= 0) {
            deleteFile();
            return 0;
        }
        return seconds;
    }

    /**
     * Stops without keeping anything.
     */
    public synchronized void discardRecording() {
        recording = false;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Nothing was recorded yet.
            }
            recorder.release();
            recorder = null;
        }
        deleteFile();
    }

    private void deleteFile() {
        if (file != null && file.isFile()) {
            file.delete();
        }
        file = null;
    }

    /**
     * The file of the last recording.
     */
    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * A new file name for a recording sent to chatTo.
     */
    public String getVoiceFileName(String chatTo) {
        return chatTo + System.currentTimeMillis() + ".amr";
    }
}
