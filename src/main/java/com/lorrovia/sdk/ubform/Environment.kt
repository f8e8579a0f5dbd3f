/*
 * Holds the host app's display name, version, a Play Store view intent and whether any installed
 * activity can handle that intent. getInstance builds the object once from the application context
 * and caches it in the companion, so later calls return the same object. It also travels between
 * components as a Parcelable: writeToParcel and the Parcel constructor must keep the same field
 * order, and CREATOR is the hook Android uses to rebuild it.
 */
package com.lorrovia.sdk.ubform

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.VisibleForTesting
import com.lorrovia.sdk.ubform.utils.getPackageInfo

/**
 * This class provides environmental info on the deploying app.
 */
class Environment : Parcelable {

    //region Property
    /**
     * The application friendly name
     */
    var appName: String
    /**
     * The application version
     */
    var appVersion: String
    /**
     * True if Play Store is available on the device to handle PlayStoreIntent
     */
    val isPlayStoreAvailable: Boolean
    /**
     * The [Intent] object needed to launch deep link to Play Store.
     */
    val playStoreIntent: Intent
    //endregion

    //region Parcelable
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.appName)
        dest.writeString(this.appVersion)
        // The boolean is stored as one byte, 1 for true; the reader treats any non-zero byte as
        // true.
        dest.writeByte(if (this.isPlayStoreAvailable) 1.toByte() else 0.toByte())
        dest.writeParcelable(this.playStoreIntent, flags)
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side shifts
     * every later value.
     */
    protected constructor(`in`: Parcel) {
        this.appName = `in`.readString()
        this.appVersion = `in`.readString()
        this.isPlayStoreAvailable = `in`.readByte().toInt() != 0
        // Intent's class loader is passed so the nested parcelable can be instantiated when read
        // back.
        this.playStoreIntent = `in`.readParcelable(Intent::class.java.classLoader)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Environment> = object : Parcelable.Creator<Environment> {
            override fun createFromParcel(source: Parcel): Environment {
                return Environment(source)
            }

            override fun newArray(size: Int): Array<Environment?> {
                return arrayOfNulls(size)
            }
        }

        internal var instance: Environment? = null

        /**
         * Returns the shared instance, creating it on first use.
         */
        fun getInstance(context: Context): Environment {
            // Only the first caller's context is used; contexts passed on later calls are ignored.
            if (instance == null) {
                instance = Environment(context)
            }
            return instance!!
        }
    }
    //endregion

    //region constructor
    private constructor(context: Context) {
        // Using the application context means the cached instance keeps no reference to the
        // activity passed in.
        val appContext = context.applicationContext
        val packageManager = appContext.packageManager
        val packageInfo = appContext.getPackageInfo()
        val appPackageName = appContext.packageName
        // If the label lookup throws, or the label is not a plain String and the cast fails, the
        // package name becomes the app name.
        appName = try {
            val applicationInfo = packageManager.getApplicationInfo(appContext.applicationInfo.packageName, 0)
            packageManager.getApplicationLabel(applicationInfo) as String
        } catch (e: Exception) {
            packageInfo.packageName
        }
        // versionName can be null, in which case the version is the empty string.
        appVersion = packageInfo.versionName ?: ""
        // The prefix resource is a format pattern; the package name is substituted into it to form
        // the deep-link URI.
        val deepLinkUrl = String.format(appContext.getString(R.string.ub_playStore_prefix), appPackageName)
        val data = Uri.parse(deepLinkUrl)
        playStoreIntent = Intent(Intent.ACTION_VIEW, data)
        // resolveActivity returns null when nothing installed handles the view intent, which makes
        // the flag false.
        isPlayStoreAvailable = playStoreIntent.resolveActivity(appContext.packageManager) != null
    }

    /**
     * Sets the availability flag directly and fixed name and version values, skipping all package
     * lookups.
     */
    @VisibleForTesting
    internal constructor(isPlayStoreAvail: Boolean) {
        isPlayStoreAvailable = isPlayStoreAvail
        playStoreIntent = Intent()
        appName = "test"
        appVersion = "test"
    }
    //endregion
}
