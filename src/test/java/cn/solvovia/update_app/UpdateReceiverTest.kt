/*
 * Runs under Robolectric: queues a download in the shadowed DownloadManager, marks it successful,
 * sends the completion broadcast to UpdateReceiver, and checks that the launched activity received
 * the download's destination URI.
 */
package cn.solvovia.update_app

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateReceiverTest {

    @Test
    fun installsDownloadedApk() {
        val context = RuntimeEnvironment.getApplication()
        val downloadManager = context.getSystemService(DownloadManager::class.java)!!
        val apk = Uri.parse("file:///sdcard/app.apk")
        val id = downloadManager.enqueue(DownloadManager.Request(Uri.parse("http://host/app.apk")).setDestinationUri(apk))
        // Marks the queued request as finished successfully, the state the broadcast below
        // reports.
        shadowOf(shadowOf(downloadManager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL)
        UpdateReceiver().onReceive(context, Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // The shadow records started intents; this takes the next one and compares its data with
        // the destination URI.
        assertEquals(apk, shadowOf(context).nextStartedActivity.data)
    }
}
