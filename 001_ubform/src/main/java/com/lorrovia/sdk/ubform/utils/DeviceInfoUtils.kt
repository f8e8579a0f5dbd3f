package com.lorrovia.sdk.ubform.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.os.StatFs
import android.view.WindowManager
import com.lorrovia.sdk.ubform.BuildVersionAccessor
import java.io.File
import java.math.BigDecimal

private const val orientationPortrait = "Portrait"
private const val orientationLandscape = "Landscape"
const val memoryFree = "free"
const val memoryTotal = "total"
private const val connectivityNoInternet = "No internet"

fun getOrientation(ctx: Context): String {
    val orientation = ctx.resources.configuration.orientation
    // Any orientation other than portrait, including undefined, is reported as landscape.
    return if (orientation == Configuration.ORIENTATION_PORTRAIT)
        orientationPortrait
    else
        orientationLandscape
}

@SuppressWarnings("deprecation")
fun getPackageInfo(ctx: Context) = ctx.packageManager.getPackageInfo(ctx.packageName, 0)

fun getDisplaySize(ctx: Context, size: Point): String {
    val windowManager = ctx.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = windowManager.defaultDisplay

    // Fills the caller's Point in place; the result looks like "1080x1920".
    display.getSize(size)
    return size.x.toString() + "x" + size.y
}

fun getReachability(ctx: Context): String {
    var callBackValue = connectivityNoInternet
    try {
        val cm = (ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val activeNetwork = cm.activeNetworkInfo
        // With no active network, activeNetworkInfo is null; the resulting exception is caught and
        // "No internet" is returned.
        callBackValue = activeNetwork.typeName + ' ' + activeNetwork.subtypeName
    } catch (e: Exception) {
        LoggingUtils.logInfoInternal("Exception when checking reachability: " + e.localizedMessage)
    }
    return callBackValue
}

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
fun getMemoryInfo(ctx: Context, memoryInfo: ActivityManager.MemoryInfo, buildVersionAccessor: BuildVersionAccessor): HashMap<String, Long> {
    val activityManager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    activityManager.getMemoryInfo(memoryInfo)
    val map = HashMap<String, Long>()
    // Values are in KiB (bytes / 1024). totalMem needs Jelly Bean, so on older versions the
    // "total" key is absent and callers must allow for that.
    map.put(memoryFree, memoryInfo.availMem / 1024)
    if (buildVersionAccessor.getSdkBuildVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
        map.put(memoryTotal, memoryInfo.totalMem / 1024)
    }

    return map
}

fun getDiskSpaceInfo(fileSystemStats: StatFs): HashMap<String, Long> {
    @SuppressWarnings("deprecation")
    val totalDiskSpace = fileSystemStats.blockCount.toLong() * fileSystemStats.blockSize.toLong() / 1024
    @SuppressWarnings("deprecation")
    val availableDiskSpace = fileSystemStats.availableBlocks.toLong() * fileSystemStats.blockSize.toLong() / 1024

    val map = HashMap<String, Long>()
    map.put(memoryFree, availableDiskSpace)
    map.put(memoryTotal, totalDiskSpace)
    return map
}

fun getBatteryLevel(ctx: Context): Float {
    // A null receiver only reads the current sticky battery intent; nothing stays registered.
    val batteryState = ctx.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    // -1 means unknown: no battery intent, or a missing level or scale extra.
    var batteryLevel = -1.0f
    if (batteryState == null) return batteryLevel
    val level = batteryState.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
    val scale = batteryState.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
    if (level != -1 && scale != -1) {
        // Returns a fraction from 0 to 1, rounded half-up to two decimals: level 2 / scale 3 =
        // 0.6666667 gives 0.67.
        val x = level.toFloat() / scale.toFloat()
        val bigDecimal = BigDecimal.valueOf(x.toDouble())
        batteryLevel = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
    }
    return batteryLevel
}

// Looks for an "su" binary in the usual locations
fun isRooted(): Boolean {
    var rooted = false
    val roots = arrayOf("/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
            "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/")
    for (root in roots) {
        if (File(root + "su").exists()) {
            rooted = true
            break
        }
    }
    return rooted
}
