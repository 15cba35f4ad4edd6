/*
 * Lets the user pick a gallery image, crops it to 480 by 320 through a crop intent, re-saves it as
 * a JPEG under the external storage folder root/pic, and sends the saved path to JavaScript.
 * Control runs from getPicFromAlbm, through a storage permission request if needed, to the gallery
 * result in onActivityResult. From there it goes to cropPhoto, then to the crop result, then to
 * saveImage. The activity must forward both its permission and activity results here, and
 * curActivity must be set first. _fileName and cutFile carry state from one step to the next.
 */
package com.quatetix.rummyhi.aws;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class ImageManager
{
    private static ImageManager mInstace;
    private String TAG = "ImageManager";
    /**
     * These codes let onActivityResult tell the gallery result apart from the crop result.
     */
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CROP_REQUEST_CODE = 3;
    /**
     * Set by cropPhoto and read when the crop result arrives, so both steps work on the same file.
     */
    private File cutFile;
    private Uri uritempFile;
    private static final int PERMISSION_CODE = 123;
    /**
     * Kept so that a retry after a permission grant reuses the name and saveImage names its output
     * after it.
     */
    private String _fileName = "";

    public static AppActivity curActivity;
    public static ImageManager getInstance() {
        if (null == mInstace) {
            mInstace = new ImageManager();
        }

        return mInstace;
    }

    public void getPicFromAlbm(String fileName) {
        _fileName = fileName;
        // 有存储权限则打开相册，否则申请权限
        if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            curActivity.startActivityForResult(intent, ALBUM_REQUEST_CODE);
        }else{
            startRequestPermision(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void cropPhoto(Uri uri){
        try {
            Intent intent = new Intent();
            intent.setAction("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");

            // Aspect and output are both 480 by 320, a 3:2 ratio, so the crop box matches the
            // output size.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 480);
            intent.putExtra("aspectY", 320);
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 320);
            intent.putExtra("return-data", true);
            // Fixed name, so each crop overwrites the previous one in the same file.
            cutFile = new File(Environment.getExternalStorageDirectory() + File.separator + "test11.jpg");
            if(!cutFile.exists()) {
                try {
                    cutFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The crop activity writes its result to this file, and the crop branch of
            // onActivityResult decodes it.
            intent.putExtra("output", Uri.fromFile(cutFile));// 输出文件Uri格式化到本地文件
            intent.putExtra("outputFormat", "JPEG");// 返回格式
            curActivity.startActivityForResult(intent, CROP_REQUEST_CODE);
        }
        catch (Exception e) {

        }
    }

    /**
     * Example: with _fileName "avatar" the output is the external storage directory followed by
     * /root/pic/avatar.jpeg, and the folder is created first when it is missing.
     */
    public String saveImage(Bitmap bmp) {
        String saveUrl = getImageURL();
        String filepath = getImageURL() + _fileName + ".jpeg";

        File desFile = new File(saveUrl);
        if (!desFile.exists()) {
            new File(saveUrl).mkdirs();
        }

        // The try-with-resources closes the stream even when compress or flush throws.
        try (OutputStream fos = new FileOutputStream(filepath)) {
            // Quality 100 is the highest JPEG quality setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            Log.e("TAG", "", e);
            return null;
        }

        Log.e("TAG", "path:" + filepath);
        // Null when the image could not be written, so the caller reports no success.
        return filepath;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.e(TAG, "申请权限回调");
        if (requestCode == PERMISSION_CODE) {
            //返回权限是否通过的数组，根据请求code进行判定
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The retry now finds the permission granted and opens the gallery.
                getPicFromAlbm(_fileName);
            }else{
                // On denial, JavaScript is asked to show its prompt for the 'writeSD' permission.
                final String eval = String.format("window.callAndroid.onShowPermissions('writeSD')");
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Cocos2dxJavascriptJavaBridge.evalString(eval);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case ALBUM_REQUEST_CODE:
                // A cancelled pick ends the flow without any JavaScript callback.
                if (resultCode == curActivity.RESULT_OK) {
                    Uri uri = data.getData();
                    cropPhoto(uri);
                }
                break;
            case CROP_REQUEST_CODE:
                if (resultCode == curActivity.RESULT_OK) {
                    try {
                        // If decoding yields null, compress throws inside saveImage's try block,
                        // saveImage returns null, and no success is sent.
                        Bitmap bmap = BitmapFactory.decodeFile(cutFile.toString());
                        String path = saveImage(bmap);
                        Log.e(TAG, "path :" + path);
                        if (null != path) {
                            // The saved path is passed to JavaScript inside single quotes.
                            final String eval = String.format("window.callAndroid.onUpLoadImageSuccess('%s')", path);
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Cocos2dxJavascriptJavaBridge.evalString(eval);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            Log.e(TAG, "开始上传喽");
                        }
                    }catch (Exception e) {

                    }
                }
                break;
        }
    }

    /**
     * 检查权限
     */
    private boolean checkPermission(String permission) {
        //检测是否有该权限
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int check = ContextCompat.checkSelfPermission(curActivity, permission);
            return 	(check == PackageManager.PERMISSION_GRANTED);
        } else {
            return true;
        }
    }

    /**
     * 申请权限
     */
    private void startRequestPermision(String permission) {
        // Below Android 6 nothing is requested and no permission callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            curActivity.requestPermissions(new String[]{permission}, PERMISSION_CODE);
        }
    }

    public String getImageURL() {
        // The same folder is used as the save directory and as the prefix of each saved file path.
        return Environment.getExternalStorageDirectory() + "/root/pic/";
    }
}
