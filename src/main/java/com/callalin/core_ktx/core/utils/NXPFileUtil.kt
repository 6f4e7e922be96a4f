/*
 * Turns an image Uri into a File and then into a downscaled JPEG, which can also be
 * Base64-encoded. uriToFile resolves a filesystem path either through MediaStore or from the Uri
 * itself. fileToByteArray decodes that file, scales it so its longer side is at most 720 px and
 * compresses it. fileToString wraps fileToByteArray and encodes the resulting bytes. Failures in
 * decoding or encoding are printed and become null or an empty string rather than being thrown.
 */
package com.callalin.core_ktx.core.utils

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File

public object NXPFileUtil {

    /**
     * convert uri to file
     */
    @SuppressLint("Range")
    public fun uriToFile(context: Context, uri: Uri): File {

        var filePath = ""

        // A path containing a colon is treated as a media-id form. For example,
        // "/document/image:42" splits into ["/document/image", "42"], and id 42 is looked up in
        // the external images table.
        if (uri.path!!.contains(":")) {
            // path like "image:<id>": look up the file path by media id
            val strFileUri = uri.path!!
            val file_path = strFileUri.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            val selection = MediaStore.Images.Media._ID + "=?"

            val selectionArgs = arrayOf(file_path[1])
            val column: Array<String?> = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, selection, selectionArgs, null)
            // If no row matches, filePath keeps its initial value and the returned File points at
            // no real image.
            val columnIndex = cursor!!.getColumnIndex(column[0]!!)
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex)
            }
            cursor.close()
        } else {
            val column: Array<String?> = arrayOf(MediaStore.Images.Media.DATA)
            // Other content Uris are queried directly for their DATA column, while non-content
            // schemes such as file use the Uri path as it is.
            if (uri.scheme.equals(ContentResolver.SCHEME_CONTENT, ignoreCase = true)) {
                var cursor: Cursor? = context.contentResolver.query(uri, column, null, null, null)
                if (cursor!!.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(column[0]!!)
                    filePath = cursor.getString(columnIndex)
                }
                cursor.close()
            } else {
                filePath = uri.path ?: ""
            }
        }

        return File(filePath)
    }

    //convert to base64
    public fun fileToString(file: File) : String {
        // NO_WRAP yields a single line with no newline characters, and a null byte array from
        // resizing gives an empty string.
        return fileToByteArray(file)?.let {
            try {
                Base64.encodeToString(it, Base64.NO_WRAP)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        } ?: ""
    }

    // decode image file, scale its longer side down to 720 px and compress as JPEG
    public fun fileToByteArray(file: File?) : ByteArray? {
        var resizedBitMapByteArray: ByteArray? = null
        var resizedBitmap: Bitmap? = null
        var orgBitmap: Bitmap? = null

        var originWidth = 0                       // 원본 폭
        var originHeight = 0                      // 원본 높이

        var resizedWidth: Int                         // 변경 폭
        var resizedHeight: Int                        // 변경 높이


        // Returns null for a null or missing file, for an image that cannot be decoded, or for a
        // failure while scaling or compressing.
        if (file != null && file.exists()) {
            try {
                orgBitmap = BitmapFactory.decodeFile(file.path)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (orgBitmap != null) {
                originWidth = orgBitmap.width
                originHeight = orgBitmap.height

                resizedWidth = originWidth
                resizedHeight = originHeight
                // The longer side is capped at 720 and the other side is scaled by the same ratio:
                // 1920x1080 gives 720/1920 = 0.375 and a height of 405. Square images take the
                // else branch, and images already within 720 keep their size but are still
                // re-encoded.
                if (originWidth > originHeight) {
                    if (720 < originWidth) {
                        resizedWidth = 720
                        val per = 720 / originWidth.toFloat()
                        resizedHeight = (originHeight * per).toInt()
                    }
                } else {
                    if (720 < originHeight) {
                        resizedHeight = 720
                        val per = 720 / originHeight.toFloat()
                        resizedWidth = (originWidth * per).toInt()
                    }
                }

                try {
                    resizedBitmap = Bitmap.createScaledBitmap(orgBitmap, resizedWidth, resizedHeight, true)
                    val stream = ByteArrayOutputStream()
                    // Quality 100 keeps the JPEG at maximum quality, so the size reduction comes
                    // only from scaling.
                    resizedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    resizedBitMapByteArray = stream.toByteArray()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Both bitmaps are released whether or not compression succeeded, so neither
                    // can be used after this method returns.
                    orgBitmap.recycle()
                    resizedBitmap?.recycle()
                }
            }
        }

        return resizedBitMapByteArray
    }
}
