/*
 * Launches whatever activity handles an APK-typed view intent for a local file, from any context.
 */
package cn.solvovia.update_app

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

/**
* 打开系统安装器安装下载好的apk
*/
object ApkInstaller {

    fun install(context: Context, apkFile: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
        // The new-task flag lets a non-activity context, such as an application or receiver
        // context, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
