/*
 * Writes diagnostic text to Android's log and to time-stamped files under a weaverlogcat7 folder
 * on external storage, and copies the current user's message folder there. The public static
 * shouldShow flag is false until a caller sets it. It gates the two logcat helpers,
 * writeLog2FileSwitch, the three-argument writeLog2File and writeMessageDb2File. The two-argument
 * writeLog2File and writeLog2FileInThread write whether or not it is set. Each of the writers
 * builds a folder path, returns quietly when external storage is not mounted, creates the folder
 * if missing, and prints any exception instead of throwing it.
 */
package com.zalmevel.platform.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongContext;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import weaver.fw.com.WeaverApplication;

public class LogUtils {
    /**
     * Read on every call, so changing it takes effect on the next call of any gated method.
     */
    public static boolean shouldShow = false;
    /**
     * Sends msg to logcat at error level only while shouldShow is true; otherwise the call does
     * nothing.
     */
    public static void showErrorLog(String tag,String msg){
        if(shouldShow){
            Log.e(tag,msg);
        }
    }
    /**
     * Same gate as showErrorLog, at warning level.
     */
    public static void showWarnLog(String tag,String msg){
        if(shouldShow){
            Log.w(tag,msg);
        }
    }
    /**
     * 把请求日志写到文件里面
     * @param content 请求的日志
     */
    public static void writeLog2FileInThread(final String path,final String content){
        // The subscribe body repeats the steps of writeLog2File(path, content) instead of calling
        // it, so a change to one must be made in the other as well.
        final Single<Boolean> observe = Single.create(new SingleOnSubscribe<Boolean>() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void subscribe(@NonNull SingleEmitter<Boolean> e) throws Exception {
                try {
                    // An empty or null path gives <external root>/weaverlogcat7/, and a path such
                    // as net gives <external root>/weaverlogcat7/net/. The result always ends in a
                    // separator so the file name can be appended directly.
                    String savePath = TextUtils.isEmpty(path) ? Environment.getExternalStorageDirectory().getPath()+File.separator+"weaverlogcat7"+File.separator : Environment.getExternalStorageDirectory().getPath()+ File.separator+"weaverlogcat7"+ File.separator+path+ File.separator;
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                    long timeStamp = System.currentTimeMillis();
                    // The formatted string only resolves to the second, so the millisecond count
                    // is added to the name to keep two writes within one second apart.
                    String str = df.format(new Date());
                    // 判断SD卡
                    String state = Environment.getExternalStorageState();
                    // 如果SD卡不存在或无法使用，则不写
                    if (!state.equals(Environment.MEDIA_MOUNTED)){
                        // Returning here leaves no folder and no file behind.
                        return;
                    }
                    //如果文件夹不存在则创建文件夹
                    File file = new File(savePath);
                    if(!file.exists()){
                        // mkdirs also creates missing parent folders; if it fails, the
                        // FileOutputStream below throws and the outer catch prints it.
                        file.mkdirs();
                    }
                    String logName = "request-"+str+"-"+timeStamp+".log";// log日志名，使用时间戳方便区分
                    //写数据流
                    FileOutputStream fos = new FileOutputStream(savePath+logName);

                    try {
                        // getBytes uses the platform default charset; the finally closes the
                        // stream even when write throws.
                        fos.write(content.getBytes());
                    } finally {
                        fos.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // subscribeOn runs the subscribe body on the io scheduler, so this method returns at once
        // without waiting for the write; observeOn only decides where the empty consumer would
        // run.
        observe.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                });
    }
    /**
     * 把请求日志写到文件里面
     * @param path 要存储的路径
     * @param content 请求的日志
     */
    @SuppressLint("SimpleDateFormat")
    public static void writeLog2File(String path, String content){
        // Runs on the calling thread, so the disk work blocks the caller; unlike
        // writeLog2FileSwitch it ignores shouldShow.
        try {
            String savePath = TextUtils.isEmpty(path) ? Environment.getExternalStorageDirectory().getPath()+File.separator+"weaverlogcat7"+File.separator : Environment.getExternalStorageDirectory().getPath()+ File.separator+"weaverlogcat7"+ File.separator+path+ File.separator;
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            long timeStamp = System.currentTimeMillis();
            String str = df.format(new Date());
            // 判断SD卡
            String state = Environment.getExternalStorageState();
            // 如果SD卡不存在或无法使用，则不写
            if (!state.equals(Environment.MEDIA_MOUNTED)){
                return;
            }
            //如果文件夹不存在则创建文件夹
            File file = new File(savePath);
            if(!file.exists()){
                file.mkdirs();
            }
            // The name has the form request-<yyyy-MM-dd-HH-mm-ss>-<millis>.log. The stream is
            // opened without append, so an identical name would replace the earlier file.
            String logName = "request-"+str+"-"+timeStamp+".log";// log日志名，使用时间戳方便区分
            //写数据流
            FileOutputStream fos = new FileOutputStream(savePath+logName);

            try {
                fos.write(content.getBytes());
            } finally {
                fos.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * 根据开关 把请求日志写到文件里面  默认不会记录
     * @param path 要存储的路径
     * @param content 请求的日志
     */
    @SuppressLint("SimpleDateFormat")
    public static void writeLog2FileSwitch(String path, String content){
        try {
            // Checked before any path or storage work, so with the flag off nothing touches
            // storage.
            if (!LogUtils.shouldShow){
                return;
            }
            String savePath = TextUtils.isEmpty(path) ? Environment.getExternalStorageDirectory().getPath()+File.separator+"weaverlogcat7"+File.separator : Environment.getExternalStorageDirectory().getPath()+ File.separator+"weaverlogcat7"+ File.separator+path+ File.separator;
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            long timeStamp = System.currentTimeMillis();
            String str = df.format(new Date());
            // 判断SD卡
            String state = Environment.getExternalStorageState();
            // 如果SD卡不存在或无法使用，则不写
            if (!state.equals(Environment.MEDIA_MOUNTED)){
                return;
            }
            //如果文件夹不存在则创建文件夹
            File file = new File(savePath);
            if(!file.exists()){
                file.mkdirs();
            }
            String logName = "request-"+str+"-"+timeStamp+".log";// log日志名，使用时间戳方便区分
            //写数据流
            FileOutputStream fos = new FileOutputStream(savePath+logName);

            try {
                fos.write(content.getBytes());
            } finally {
                fos.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 根据开关 把崩溃日志写到文件里面  默认不会记录
     * @param path 要存储的路径
     * @param childPath 子目录
     * @param content 日志内容
     */
    @SuppressLint("SimpleDateFormat")
    public static void writeLog2File(String path, String childPath,String content){
        try {
            if (!LogUtils.shouldShow){
                return;
            }
            // childPath is only appended when path is non-empty. Path a with childPath b gives
            // <external root>/weaverlogcat7/a/b/, while an empty path writes straight into
            // weaverlogcat7/ and ignores childPath.
            String savePath = TextUtils.isEmpty(path) ? Environment.getExternalStorageDirectory().getPath()+File.separator+"weaverlogcat7"+File.separator : Environment.getExternalStorageDirectory().getPath()+ File.separator+"weaverlogcat7"+ File.separator+path+ File.separator+childPath+File.separator;
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            long timeStamp = System.currentTimeMillis();
            String str = df.format(new Date());
            // 判断SD卡
            String state = Environment.getExternalStorageState();
            // 如果SD卡不存在或无法使用，则不写
            if (!state.equals(Environment.MEDIA_MOUNTED)){
                return;
            }
            //如果文件夹不存在则创建文件夹
            File file = new File(savePath);
            if(!file.exists()){
                file.mkdirs();
            }
            // The crash- prefix is the only naming difference from the request writers.
            String logName = "crash-"+str+"-"+timeStamp+".log";// log日志名，使用时间戳方便区分
            //写数据流
            FileOutputStream fos = new FileOutputStream(savePath+logName);

            try {
                fos.write(content.getBytes());
            } finally {
                fos.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Fixed segment used only to build the source folder path in writeMessageDb2File.
     */
    private static  String appkey = "YOUR_APP_KEY";

    /**
     * Copies each entry of the current user's message folder in internal storage into
     * weaverlogcat7/messageCollect on external storage. Like the other switch-guarded writers, it
     * copies nothing unless shouldShow is true.
     */
    public static void writeMessageDb2File(Context context) {
        if (!LogUtils.shouldShow){
            return;
        }
        // Each lookup has its own try, so one failing does not stop the other. On failure the
        // value stays null, and a null userId is concatenated into the path as the text null.
        String serverAddress = null;
        try {
            serverAddress = WeaverApplication.application.getServerAddressNoEmp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //xxx/appkey/服务器地址/用户id/
        String userId = null;
        try {
            userId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String filePath = null;
        // The source layout is <files>/<appkey>/<server>/<userId>/ when a server address is known.
        if (StringUtil.isNotEmpty(serverAddress)){
            // https is removed before http, because removing http first would leave a stray s from
            // every https address.
            String replace = ActivityUtil.getEnglishOrNomberForString(serverAddress).replace("https", "").replace("http", "");
            filePath= context.getFilesDir().getAbsolutePath()+"/"+appkey+"/"+replace+"/"+userId+"/";
        }
        else {
            // Without a server address the server segment is dropped: <files>/<appkey>/<userId>/.
            filePath= context.getFilesDir().getAbsolutePath()+"/"+appkey+"/"+userId+"/";
        }

        //数据库存放的路径
        File file = new File(filePath);
        try {
            // All entries are copied flat into messageCollect by name, so entries from different
            // users or servers with equal names go to the same target.
            String savePath =Environment.getExternalStorageDirectory().getPath()+File.separator+"weaverlogcat7"+File.separator+ "messageCollect"+File.separator ;
            // 判断SD卡
            String state = Environment.getExternalStorageState();
            // 如果SD卡不存在或无法使用，则不复制
            if (!state.equals(Environment.MEDIA_MOUNTED)){
                return;
            }
            //如果文件夹不存在则创建文件夹
            File saveDir = new File(savePath);
            if(!saveDir.exists()){
                saveDir.mkdirs();
            }
            // listFiles returns null when filePath is not an existing folder. The loop then throws
            // a NullPointerException, which the catch below prints, and nothing is copied. Only
            // direct entries are passed to copyFile2; the loop does not walk subfolders.
            for (File listFile : file.listFiles()) {
                //遍历文件夹，然后处理每个文件
                File copyTarget = new File(Environment.getExternalStorageDirectory()+File.separator+"weaverlogcat7"+File.separator+ "messageCollect",listFile.getName());
                FileUtils.copyFile2(listFile.getAbsolutePath(), copyTarget.getAbsolutePath(),"test");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
