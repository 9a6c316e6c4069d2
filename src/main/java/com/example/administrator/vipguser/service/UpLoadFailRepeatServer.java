/*
 * Retries a failed multipart upload that arrives as a serialized UpLoadFailRepeat in the start
 * intent, and only the "/vcm/friendCircle/add" action is handled. A worker thread rescales each
 * image into a temporary file, then passes the request to a Handler built in onStartCommand, which
 * sends the upload from that Handler's thread. Both outcomes delete the temporary copies. Success
 * posts an UpdateFriendsCircleHolder on EventBus, while failure raises a per-action counter in
 * mapCount and repeats the prepare step until the counter reaches MaxCount. Each upload answer
 * ends in stopSelf().
 */
package com.example.administrator.vipguser.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.ab.util.AbLogUtil;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.UpLoadFailRepeat;
import com.example.administrator.vipguser.beans.UpdateFriendsCircleHolder;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpLoadFailRepeatServer extends Service {
    /**
     * Key under which the start intent carries the UpLoadFailRepeat extra.
     */
    public static String upLoadFailRepeatTag="upLoadFailRepeat";

    /**
     * Request read from the latest start intent; each new start command replaces it.
     */
    private UpLoadFailRepeat upLoadFailRepeat;
    /**
     * Attempt cap: the counter starts at 0, each failure adds 1 and a retry is made only while it
     * is below 5, so one start makes at most 5 attempts, the first plus four retries.
     */
    private final int MaxCount=5;
    /**
     * Failure count per action name, created lazily in taskRepeat and reset to 0 there on each
     * start.
     */
    private Map<String, Integer> mapCount;
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try
        {
            // A null intent throws here, and a missing extra leaves upLoadFailRepeat null so
            // taskRepeat throws; either way the catch reports through MobclickAgent and stops the
            // service.
            upLoadFailRepeat=(UpLoadFailRepeat)intent.getSerializableExtra(upLoadFailRepeatTag);
            // The handler must exist before taskRepeat starts the worker thread, since that thread
            // posts to it; built here, it is bound to the Looper of the thread running
            // onStartCommand.
            handler=new TaskHandle();
            taskRepeat(upLoadFailRepeat);
        }catch (Exception e)
        {
            MobclickAgent.reportError(AppConfig.getInstance(), "UpLoadFailRepeatServer--" + e.toString());
            stopSelf();
        }
        // The default result from Service decides whether the system restarts the service; a
        // restart that delivers a null intent goes through the catch above.
        return super.onStartCommand(intent, flags, startId);
    }


    /***
     * 任务重复执行
     * @param upLoadFailRepeatTemp
     */
    private void taskRepeat(final UpLoadFailRepeat upLoadFailRepeatTemp)
    {
        if(mapCount==null)
            mapCount=new HashMap<>();
        // Any other action name starts no work.
        if(upLoadFailRepeatTemp.getActionName().equals("/vcm/friendCircle/add")) {
            // Each start resets this action's failure count, whatever an earlier run left in it.
            mapCount.put("/vcm/friendCircle/add",0);
            // Decoding, scaling and writing images happen off the calling thread; the network step
            // comes back through the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    taskSendFriendsCircle1(upLoadFailRepeatTemp);
                }
            }).start();
        }
    }

    /***
     * 发布朋友圈动态第一步,保持图片等资源文件
     * @param upLoadFailRepeatTemp
     */
    private void taskSendFriendsCircle1(final UpLoadFailRepeat upLoadFailRepeatTemp)
    {
        List<Map<String, File>> filesList = new ArrayList<>();
        // Empty paths and files that no longer exist are dropped silently, so the upload may carry
        // fewer files than the request listed, or none.
        for (String path : upLoadFailRepeatTemp.getFilesUrlList()) {
            if (!TextUtils.isEmpty(path)) {
                Map<String, File> mapFile = new HashMap<>();
                File file = new File(fromatFilePath(path));
                if(file.exists())
                {
                    // Each source image is rescaled and written to a temporary file. Only that
                    // file is uploaded, so the bitmap is recycled right after. An image that cannot
                    // be read or written that way goes up as it is.
                    Bitmap bitmap= CropImageActivity.getOptionsScaleBitmap(file, 0, true);
                    File tempFile = ImageUtil.BitmapToFileNoSave(bitmap);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();//回收图片所占的内存
                        AbLogUtil.e(getApplicationContext(), "recycle()");
                    }
                    mapFile.put("files", tempFile != null ? tempFile : file);
                    filesList.add(mapFile);
                }
            }
        }
        // Stored on the request so the handler step and deleteTempFiles read the same list; a
        // retry overwrites it with fresh copies.
        upLoadFailRepeatTemp.setFilesList(filesList);
        // Hands the request to the handler's thread, where taskSendFriendsCircle2 sends it.
        Message message= handler.obtainMessage();
        message.obj= upLoadFailRepeatTemp;
        message.what=taskSendFriendsCircleInt;
        handler.sendMessage(message);
    }

    /***
     * 发布朋友圈动态第二步，上传
     * @param upLoadFailRepeatTemp
     * @param filesList
     */
    private void taskSendFriendsCircle2(final UpLoadFailRepeat upLoadFailRepeatTemp,List<Map<String, File>> filesList )
    {

        // When parameters 1 and 2 are both non-null the multipart body gets three text values,
        // otherwise only parameter 0; the "" + concatenation turns a null parameter 0 into the
        // text "null".
        if (upLoadFailRepeatTemp.getParamsList().get(1)!=null && upLoadFailRepeatTemp.getParamsList().get(2)!=null)
        RequestServerManager.getInstance().handleMethodMultipart(Constant.getRootUrl() + upLoadFailRepeatTemp.getActionName(),
                RequestServerManager.GetMultipartEntity(upLoadFailRepeatTemp.getActionName(), filesList,
                        "" + upLoadFailRepeatTemp.getParamsList().get(0), "" + upLoadFailRepeatTemp.getParamsList().get(1), ""
                                + upLoadFailRepeatTemp.getParamsList().get(2)), BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {

                    @Override
                    public void onSuccess(BaseResponse result) {
                        deleteTempFiles(upLoadFailRepeatTemp);
                        UpdateFriendsCircleHolder updateFriendsCircleHolder=new UpdateFriendsCircleHolder();
                        EventBus.getDefault().post(updateFriendsCircleHolder);
                        stopSelf();
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        deleteTempFiles(upLoadFailRepeatTemp);
                        // Raises this action's count; after the third failure it is 3, still below
                        // 5, so the prepare step runs again on the callback's thread.
                        mapCount.put(upLoadFailRepeatTemp.getActionName(), mapCount.get(upLoadFailRepeatTemp.getActionName()) + 1);
                        if(mapCount.get(upLoadFailRepeatTemp.getActionName())<MaxCount)
                            taskSendFriendsCircle1(upLoadFailRepeatTemp);
                        // When the debug toast flag is on, the current failure count is shown.
                        if(Constant.SystemContext.isDebugShowToast)
                            AppConfig.showToast(AppConfig.getInstance(), mapCount.get(upLoadFailRepeatTemp.getActionName()) + "");
                        stopSelf();
                    }
                });
        else
            RequestServerManager.getInstance().handleMethodMultipart(Constant.getRootUrl() + upLoadFailRepeatTemp.getActionName(),
                RequestServerManager.GetMultipartEntity(upLoadFailRepeatTemp.getActionName(), filesList,
                        "" + upLoadFailRepeatTemp.getParamsList().get(0)), BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {

                    @Override
                    public void onSuccess(BaseResponse result) {
                        deleteTempFiles(upLoadFailRepeatTemp);
                        AbLogUtil.i("devtester", "taskSendFriendsCircle2  onSuccess");
                        UpdateFriendsCircleHolder updateFriendsCircleHolder=new UpdateFriendsCircleHolder();
                        EventBus.getDefault().post(updateFriendsCircleHolder);
                        stopSelf();
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        deleteTempFiles(upLoadFailRepeatTemp);
                        AbLogUtil.i("devtester", "taskSendFriendsCircle2  onFail");
                        mapCount.put(upLoadFailRepeatTemp.getActionName(), mapCount.get(upLoadFailRepeatTemp.getActionName()) + 1);
                        if(mapCount.get(upLoadFailRepeatTemp.getActionName())<MaxCount)
                            taskSendFriendsCircle1(upLoadFailRepeatTemp);
                        if(Constant.SystemContext.isDebugShowToast)
                            AppConfig.showToast(AppConfig.getInstance(), mapCount.get(upLoadFailRepeatTemp.getActionName()) + "");
                        stopSelf();
                    }
                });
    }

    public Handler handler=null;
    /**
     * Message code that selects the upload step in TaskHandle.
     */
    public final int taskSendFriendsCircleInt=0;
    /**
     * Runs the second step for messages sent from taskSendFriendsCircle1; its no-argument
     * constructor ties it to the Looper of the thread that creates it.
     */
    class TaskHandle extends Handler {

        public TaskHandle() {
            super();
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Any other message is ignored.
                case taskSendFriendsCircleInt:
                    UpLoadFailRepeat upLoadFailRepeatTemp=(UpLoadFailRepeat)msg.obj;
                    taskSendFriendsCircle2(upLoadFailRepeatTemp, upLoadFailRepeatTemp.getFilesList());
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Once an attempt's answer is in, the scaled copies that it sent are deleted; the pictures
     * themselves, sent when no copy could be made, stay.
     */
    private void deleteTempFiles(UpLoadFailRepeat upLoadFailRepeatTemp) {
        // Rebuilds the original picture files with the same path conversion; File.equals compares
        // paths, so an entry that fell back to its original matches here and survives.
        List<File> pictures = new ArrayList<>();
        for (String path : upLoadFailRepeatTemp.getFilesUrlList())
            if (!TextUtils.isEmpty(path))
                pictures.add(new File(fromatFilePath(path)));
        // Every entry uses the key "files", as built in taskSendFriendsCircle1.
        for (Map<String, File> mapFile : upLoadFailRepeatTemp.getFilesList())
            if (!pictures.contains(mapFile.get("files")))
                mapFile.get("files").delete();
    }

    private String fromatFilePath(String string) {
        if (TextUtils.isEmpty(string))
            return null;
        if (string.startsWith("file://"))
            return string.substring(7, string.length());
        return string;
    }
}
