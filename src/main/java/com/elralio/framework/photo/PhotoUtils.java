/*
 * Gets a picture into a file in the app's cache directory, either from a camera app or from the
 * gallery. takePicture or selectPicture picks the target file and starts the other app. The host
 * activity must then pass its own onActivityResult call here. That call writes the file and hands
 * it to the listener registered with setOnPhotoResultListener.
 */
package com.elralio.framework.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选图，结果是缓存目录下的一个文件
 */
public class PhotoUtils {
    /**
     * onActivityResult uses these codes to tell a camera result from a gallery result; other
     * request codes are ignored.
     */
    public static final int REQUEST_CAMERA = 301;
    public static final int REQUEST_GALLERY = 302;

    private Activity activity;
    /**
     * Set by takePicture or selectPicture and read later by onActivityResult, so one of them must
     * run first. A new call replaces the target, and the same fileName means the same file is
     * overwritten.
     */
    private File file;
    private OnPhotoResultListener listener;

    /**
     * The stored activity is used only for its content resolver in the gallery path; the two
     * launch methods use the activity passed to them instead.
     */
    public PhotoUtils(Activity activity) {
        this.activity = activity;
    }

    public void takePicture(Activity activity, PhotoParams params) {
        file = new File(activity.getCacheDir(), params.fileName);
        // No EXTRA_OUTPUT: a camera app cannot write into this app's cache; it returns the picture as "data".
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void selectPicture(Activity activity, PhotoParams params) {
        file = new File(activity.getCacheDir(), params.fileName);
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images held in the shared media store.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * A cancelled pick, or no listener set, returns before anything is written, so the file keeps
     * its earlier contents.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || listener == null) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // Writes the returned bitmap into the target file as a JPEG at quality 90.
            try (OutputStream out = new FileOutputStream(file)) {
                ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                e.printStackTrace();
                // If writing fails, the listener is not called at all.
                return;
            }
            listener.onPhotoResult(file);
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            // Copies the picked image's bytes unchanged into the cache file, 8 KB at a time.
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            listener.onPhotoResult(file);
        }
    }

    public void setOnPhotoResultListener(OnPhotoResultListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoResultListener {
        void onPhotoResult(File file);
    }
}
