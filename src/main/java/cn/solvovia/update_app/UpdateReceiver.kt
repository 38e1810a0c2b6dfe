/*
 * Handles the system's download-complete broadcast: it looks up the finished download by id in
 * DownloadManager and, if it succeeded, hands the local file to ApkInstaller. Other actions and
 * failed downloads are ignored.
 */
package cn.solvovia.update_app

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

/**
* 处理下载完成后的后续操作，比如安装。
* 这里接受apk下载完成广播，完成安装功能。其他的拓展功能需要自己实现
*/
class UpdateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            DownloadManager.ACTION_DOWNLOAD_COMPLETE ->
                handleDownloadComplete(context, intent)
        }
    }

    private fun handleDownloadComplete(context: Context, intent: Intent) {
        if (!intent.hasExtra(DownloadManager.EXTRA_DOWNLOAD_ID)) {
            return
        }
        // The -1 fallback cannot be a real download id, so it is treated as no download.
        val downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        if (downloadApkId == -1L) {
            return
        }
        // 查看下载状态
        val query = DownloadManager.Query()
        query.setFilterById(downloadApkId)
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val cursor = downloadManager.query(query)
        try {
            // An empty cursor means no download matches this id, so nothing is installed.
            if (!cursor.moveToFirst()) {
                return
            }
            val downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                // 监听下载完成，触发安装
                val columnUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                val apkFilePath = Uri.parse(columnUri).path
                ApkInstaller.install(context, File(apkFilePath!!))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on every exit from the try, including the early return.
            cursor.close()
        }
    }
}
