/*
 * Serves files from a given directory to a WebViewAssetLoader. It resolves the requested path
 * against the directory's canonical path and streams the file, with a content type guessed from
 * its name. Paths that land outside the directory, a null directory and I/O failures all get a
 * response with no data.
 */
package kr.co.callalin.npaccount.eve

import android.webkit.WebResourceResponse
import androidx.webkit.WebViewAssetLoader
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URLConnection

@ExcludeFromDocs
internal class ExternalStoragePathHandler(private val directory: File?) : WebViewAssetLoader.PathHandler {
    override fun handle(path: String): WebResourceResponse? {
        try {
            directory?.let { directory ->
                val canonicalDirectory = directory.canonicalPath
                val absoluteFile = File(canonicalDirectory, path)
                // Canonical resolution removes ".." segments and follows symlinks. For example,
                // "../x" under /data/d becomes /data/x, which then fails the prefix check below.
                val canonicalPath = absoluteFile.canonicalPath
                // 지정된 디렉터리 밖의 파일은 제공하지 않음
                if (!canonicalPath.startsWith(canonicalDirectory + File.separator)) {
                    return WebResourceResponse(null, null, null)
                }
                val inputStream = FileInputStream(canonicalPath)

                // Falls back to text/plain when the file name gives no recognisable content type.
                return WebResourceResponse(URLConnection.guessContentTypeFromName(path) ?: "text/plain", null, inputStream)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Reached when the directory is null or opening the file threw, such as a missing file.
        return WebResourceResponse(null, null, null)
    }
}
