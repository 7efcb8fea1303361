/*
 * Checks the server for a newer build, downloads its APK with the system DownloadManager, verifies
 * a SHA-256 digest and starts the package installer. promptAndDownload enqueues the download and
 * hands progress tracking to DownloadProgressPoller on the IO dispatcher. The poller reports
 * through the onProgress, onError and onComplete callbacks.
 */
package com.landetix.data.remote.update

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import com.landetix.BuildConfig
import com.landetix.data.remote.dto.UpdateInfo
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object UpdateManager {

    /**
     * Returns the published version only when it is newer than the installed build, otherwise null.
     */
    suspend fun checkForUpdate(context: Context): UpdateInfo? {
        // Errors from getLatest are not caught here and propagate to the caller. For example, a
        // published versionCode of 42 against an installed 41 returns info, while 41 against 41
        // returns null.
        val info = UpdateService.INSTANCE.api.getLatest()
        return if (info.versionCode > BuildConfig.VERSION_CODE) info else null
    }

    fun promptAndDownload(
        context: Context,
        info: UpdateInfo,
        scope: CoroutineScope,
        onProgress: (Float, Long, Long) -> Unit,
        onError: (String) -> Unit,
        onComplete: () -> Unit
    ) {
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The file name carries the version code, such as landetix-42.apk. Any file already at
        // that path is deleted so the download starts from no file.
        val dest = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "landetix-${info.versionCode}.apk")
        if (dest.exists()) dest.delete()
        val request = DownloadManager.Request(Uri.parse(info.apkUrl))
            .setTitle("LandeTix POS ${info.versionName}")
            .setDestinationUri(Uri.fromFile(dest))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        // The returned id is what the poller uses to query this download's progress.
        val downloadId = dm.enqueue(request)
        scope.launch(Dispatchers.IO) {
            DownloadProgressPoller(downloadId, dm, info, context, dest, onError, onProgress, onComplete)(this)
        }
    }

    /**
     * Reads in 8 KB chunks until read returns -1 at end of stream; a zero-byte read also ends the
     * loop.
     */
    fun verifySha256(file: File, expected: String): Boolean {
        val md = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read <= 0) break
                md.update(buffer, 0, read)
            }
        }
        // Each byte becomes two lowercase hex digits, giving 64 characters. The comparison trims
        // the expected value and ignores case, so an uppercase hash also matches.
        val got = md.digest().joinToString("", transform = ByteToHex)
        return got.equals(expected.trim(), ignoreCase = true)
    }

    fun installApk(context: Context, file: File, onError: (String) -> Unit) {
        try {
            // The authority is the package name plus ".fileprovider". The installer gets temporary
            // read access to the content URI, and NEW_TASK allows starting from a non-activity
            // context. Any exception goes to onError, with "Install failed" when it has no
            // message.
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            onError(e.message ?: "Install failed")
        }
    }
}
