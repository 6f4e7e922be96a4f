/*
 * Lets an activity pick a file or capture a photo or video after first requesting camera
 * permission, plus write-external-storage permission on API 28 and below. Once permissions are
 * granted, show builds an ACTION_CHOOSER that wraps an ACTION_GET_CONTENT for the requested MIME
 * type and offers capture intents as extra choices. For image capture it first creates a
 * MediaStore row for the camera to write into. The Uri string of that row goes to a callback
 * registered with NPActivityResultManager under REQUEST_FILECHOOSER_EX. The callback reports the
 * chosen Uri string or null to the listener and deletes the pre-created row when that row is not
 * the result.
 */
package kr.co.callalin.mdev.android.web;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.callalin.npaccount.R;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;

import java.util.ArrayList;
import java.util.Date;

import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.permission.NXPRequestPermissionInfo;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NXPFileChooser {

    private static final int REQUEST_FILECHOOSER_EX = 10011;

    /**
     * Inserts a row named photo_<epoch millis>.jpg (for example photo_1000.jpg at time 1000) into
     * the primary external image collection, which on Q and above is addressed by volume name.
     * Returns null if the insert fails, and show then offers no photo option.
     */
    private static Uri createPhotoFile(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri photoCollection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            photoCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        else
            photoCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_" + new Date().getTime() + ".jpg" );
        return contentResolver.insert(photoCollection, contentValues);
    }

    /**
     * A non-OK result reports null. A capture with EXTRA_OUTPUT may return no data Uri, so the
     * code falls back to the pre-created photo Uri string. That fallback is itself null when no
     * photo intent was offered. The photo row is deleted unless it is the result.
     */
    private static void registerActivityResultCallback(final Context context, final String cameraPhotoPath, final NXPFileChooserListener fileChooserListener) {
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQUEST_FILECHOOSER_EX, new NPActivityResultManager.ActivityResultCallback() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Without a listener the callback returns at once.
                if (fileChooserListener == null)
                    return;

                if (resultCode != Activity.RESULT_OK) {
                    deletePhotoFile(context, cameraPhotoPath);
                    fileChooserListener.onReceiveResult(null);
                    return;
                }

                String downloadPath = null;
                if (data == null || data.getData() == null)
                    downloadPath = cameraPhotoPath;
                else
                    downloadPath = data.getDataString();
                // Example: a photo row was created but the user picked an item from the content
                // picker, so downloadPath differs and the unused row is deleted; if the camera was
                // used, the paths match and the row is kept as the result.
                if (downloadPath != null && !downloadPath.equals(cameraPhotoPath))
                    deletePhotoFile(context, cameraPhotoPath);

                fileChooserListener.onReceiveResult(downloadPath);
            }
        });
    }

    /**
     * Takes the Uri string produced by createPhotoFile and removes that MediaStore row; a null
     * path, meaning no photo intent was offered, is ignored.
     */
    private static void deletePhotoFile(Context context, String photoPath) {
        if (photoPath != null)
            context.getContentResolver().delete(Uri.parse(photoPath), null, null);
    }

    /**
     * title labels the permission request, and acceptType may be null or empty, meaning any type.
     * With a null listener, every result is dropped.
     */
    public static void show(final Activity activity, String title, final String acceptType, final NXPFileChooserListener fileChooserListener) {

        NXToyLocaleManager toyLocaleManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        NXPRequestPermissionInfo.Builder permissionBuilder = new NXPRequestPermissionInfo.Builder()
                .setTitle(title)
                .addPermission(Manifest.permission.CAMERA, 0, toyLocaleManager.getString(R.string.npres_runtime_permission_group_camera_description_2));

        // WRITE_EXTERNAL_STORAGE is requested only on P and below; camera permission is always
        // requested.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissionBuilder.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0, toyLocaleManager.getString(R.string.npres_runtime_permission_group_read_storage_description_2));
        }

        NXPRequestPermissionInfo permissionInfo = permissionBuilder.build();

        NXRuntimePermissionManager rpManager = NXRuntimePermissionManager.getInstance();
        rpManager.requestPermissionsInternal(activity, permissionInfo, 10004, new NXRuntimePermissionListener() {
            @Override
            public void onResult(int requestCode, String[] permissions, int[] grantResults) {

                // A finishing activity ends the flow with a null result and no chooser.
                if (activity.isFinishing()) {
                    if (fileChooserListener != null) {
                        fileChooserListener.onReceiveResult(null);
                    }

                    return;
                }

                // An empty or null grant array is treated like a denial.
                if (grantResults == null || grantResults.length <= 0) {
                    if (fileChooserListener != null)
                        fileChooserListener.onReceiveResult(null);
                    return;
                }

                // Any denied permission ends with null. When NXPGooglePlayGamesUtil.isHpePlatform
                // returns true, a localized toast is shown first.
                if (!NXRuntimePermissionManager.isGrantsAllPermission(grantResults)) {
                    if (NXPGooglePlayGamesUtil.isHpePlatform(activity)) {
                        NXToyLocaleManager toyLocaleManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
                        String message = toyLocaleManager.getString(R.string.npres_runtime_permission_not_supported_env);
                        NXToastUtil.show(activity, message);
                    }

                    if (fileChooserListener != null)
                        fileChooserListener.onReceiveResult(null);
                    return;
                }

                ToyLog.dd("FileChooser acceptType: " + acceptType);

                String mimeType;
                if (NXStringUtil.isNullOrEmpty(acceptType)) {
                    mimeType = "*/*";
                } else {
                    mimeType = acceptType;
                }

                String photoPath = null;
                Uri photoUri = null;
                ArrayList<Intent> cameraIntents = new ArrayList<Intent>();
                if (mimeType.contains("*/*") || mimeType.contains("image")) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The photo intent is added only if some activity handles it and the
                    // MediaStore row was created. Otherwise photoPath stays null, which later
                    // tells the callback there is no row to clean up.
                    if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
                        photoUri = createPhotoFile(activity.getApplicationContext());
                        if (photoUri != null) {
                            photoPath = photoUri.toString();
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            cameraIntents.add(cameraIntent);
                        }
                    }
                }
                if (mimeType.contains("*/*") || mimeType.contains("video")) {
                    Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // Video capture gets no EXTRA_OUTPUT, so the callback can only learn its
                    // result from the returned Intent's data Uri.
                    if (takeVideoIntent.resolveActivity(activity.getPackageManager()) != null) {
                        cameraIntents.add(takeVideoIntent);
                    }
                }


                Intent[] intentArray = cameraIntents.toArray(new Intent[0]);

                Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentIntent.setType(mimeType);

                // The content intent is the chooser's main target, and the capture intents appear
                // as extra initial entries; an empty array simply adds none.
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentIntent);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                // Registered before the launch so the result for REQUEST_FILECHOOSER_EX has a
                // handler, with photoPath linking the pre-created row to the cleanup there.
                registerActivityResultCallback(activity.getApplicationContext(), photoPath, fileChooserListener);

                activity.startActivityForResult(chooserIntent, REQUEST_FILECHOOSER_EX);
            }
        });

    }
}
