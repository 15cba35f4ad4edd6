/*
 * Walks the avatar photo flow. openPhoto asks only for write storage, and a denial makes JS show
 * the 'writeSD' permission screen. A grant starts an image picker, the picked Uri goes to the crop
 * screen, and the cropped file is saved as <name>.jpeg under root/pic on external storage and
 * reported by onUpLoadImageSuccess. A crop file that does not decode to an image sends no script.
 */
package com.quatetix.rummyhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class PhotoTest extends AppTestBase {
    /**
     * Only write storage is asked for here, unlike the photo check in LocationTest, which asks for
     * read storage as well.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionsRequest askedForStorage() {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(STORAGE), List.of(request.requestedPermissions));
        return request;
    }

    @Test
    public void deniedStorageAsksJsToShowPermissions() {
        MainActivity.openPhoto("avatar");
        // After the denial, the only effect is the permissions script; no picker is started.
        activity.onRequestPermissionsResult(askedForStorage().requestCode, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("window.callAndroid.onShowPermissions('writeSD')"), scripts());
    }

    private IntentForResult pickAndCrop() {
        MainActivity.openPhoto("avatar");
        PermissionsRequest request = askedForStorage();
        // Granted on the application as well as in the result, so the activity's own later checks
        // also pass.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});

        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The fake picker returns a content Uri, which the app must pass on to the crop screen.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/5")));

        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.parse("content://media/images/5"), crop.intent.getData());
        return crop;
    }

    @Test
    public void pickedImageIsCroppedSavedAndReported() throws Exception {
        IntentForResult crop = pickAndCrop();
        // The crop screen writes its result into the file it was given.
        Uri output = crop.intent.getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // getImageURL returns the folder with its trailing slash, and the saved name is the name
        // passed to openPhoto plus ".jpeg".
        String folder = Environment.getExternalStorageDirectory() + "/root/pic/";
        assertEquals(folder, MainActivity.getImageURL());
        assertEquals(List.of("window.callAndroid.onUpLoadImageSuccess('" + folder + "avatar.jpeg')"), scripts());
        // A non-empty file shows the image was written, not only reported.
        assertTrue(new File(folder + "avatar.jpeg").length() > 0);
    }

    @Test
    public void unreadableCropIsNotReportedAsSaved() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a file that holds no image decodes to null, as on a device
        IntentForResult crop = pickAndCrop();
        // Leaves the crop output as an empty file.
        new FileOutputStream(((Uri) crop.intent.getParcelableExtra("output")).getPath()).close();
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // No success script, and no other script either.
        assertEquals(List.of(), scripts());
    }
}
