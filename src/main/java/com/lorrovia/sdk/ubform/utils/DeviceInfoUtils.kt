/*
 * Gathers device facts for reporting: orientation, package info, screen size, network type,
 * memory, disk space, presence of an su binary and battery charge. Each function stands alone;
 * memory and disk results share the memoryFree/memoryTotal keys with values in kilobytes. Callers
 * pass in the Point, MemoryInfo and StatFs objects that get filled or read.
 */
package com.lorrovia.sdk.ubform.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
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

/**
 * Map keys used by both getMemoryInfo and getDiskSpaceInfo.
 */
const val memoryFree = "free"
const val memoryTotal = "total"
private const val orientationPortrait = "Portrait"
private const val orientationLandscape = "Landscape"
private const val connectivityNoInternet = "No internet"
/**
 * Directories probed for an "su" file by isRooted; each ends in "/" so the name can be appended
 * directly.
 */
private val rootedPlaces = arrayOf("/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/")

fun getOrientation(ctx: Context): String {
    val orientation: String
    // Any value other than portrait, including undefined, is reported as landscape.
    if (ctx.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        orientation = orientationPortrait
    } else {
        orientation = orientationLandscape
    }
    return orientation
}

fun Context.getPackageInfo(): PackageInfo {
   return packageManager.getPackageInfo(packageName, 0)
}

@Suppress("DEPRECATION")
fun getDisplaySize(ctx: Context, size: Point): String {
    val windowManager = ctx.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val defaultDisplay = windowManager.defaultDisplay
    // Writes into the caller's Point, so that object is changed too; a 1080 by 1920 screen gives
    // "1080x1920".
    defaultDisplay.getSize(size)
    return "${size.x}x${size.y}"
}

fun getReachability(ctx: Context): String {
    var reachability = connectivityNoInternet
    try {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // A null active network makes this dereference throw; the catch below then leaves "No
        // internet" as the result.
        reachability = "${activeNetwork.typeName} ${activeNetwork.subtypeName}"
    } catch (e: Exception) {
        LoggingUtils.logInfoInternal("Exception when checking reachability: " + e.localizedMessage)
    }

    return reachability
}

fun getMemoryInfo(ctx: Context, memoryInfo: ActivityManager.MemoryInfo, buildVersionAccessor: BuildVersionAccessor): HashMap<String, Long> {
    val activityManager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    activityManager.getMemoryInfo(memoryInfo)
    val memory = HashMap<String, Long>()
    val kb = 1024
    memory.put(memoryFree, memoryInfo.availMem / kb)
    // On older API levels the map has no "total" entry, so readers must handle its absence.
    if (buildVersionAccessor.getSdkBuildVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
        memory.put(memoryTotal, memoryInfo.totalMem / kb)
    }
    return memory
}

fun getDiskSpaceInfo(fileSystemStats: StatFs): HashMap<String, Long> {
    val kb = 1024
    // Converting to Long before multiplying keeps large volumes from overflowing Int: 1,000,000
    // blocks of 4096 bytes give 4,000,000 KB.
    val total: Long = fileSystemStats.blockCount.toLong() * fileSystemStats.blockSize / kb
    val free: Long = fileSystemStats.availableBlocks.toLong() * fileSystemStats.blockSize / kb
    val diskSpace = HashMap<String, Long>()
    diskSpace.put(memoryFree, free)
    diskSpace.put(memoryTotal, total)
    return diskSpace
}

fun isRooted(): Boolean {
    for (place in rootedPlaces) {
        // Stops at the first directory containing su.
        if (File(place + "su").exists()) {
            return true
        }
    }
    return false
}

fun getBatteryLevel(ctx: Context): Float {
    val batteryIntent: Intent?
    val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
    // With a null receiver nothing stays registered; the call only returns the last sticky battery
    // intent, or null.
    batteryIntent = ctx.registerReceiver(null, ifilter)
    if (batteryIntent != null) {
        val level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        if (level == -1 || scale == -1) {
            return -1.0f
        } else {
            // Returns a 0–1 fraction rounded to two places, not a percentage: level 2 of scale 3
            // gives 0.67.
            return BigDecimal.valueOf((level / scale.toFloat()).toDouble()).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
        }
    }
    return -1.0f
}
