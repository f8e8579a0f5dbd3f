/*
 * Holds a screenshot as either a Base64 string or a content URI, tagged by its type, and turns it
 * into a Bitmap or a Base64 PNG on demand. URI images are read twice through the content resolver.
 * A bounds-only pass picks a power-of-two sample size against the display, and the real decode
 * then scales, fits to the shorter display side and rounds the corners. Instances travel as a
 * Parcel holding the source string and then the type ordinal.
 */
package com.lorrovia.sdk.ubform.sdk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import android.util.Log
import android.view.WindowManager

import com.lorrovia.sdk.ubform.sdk.field.UBScreenshotType
import com.lorrovia.sdk.ubform.utils.LoggingUtils

import java.io.ByteArrayOutputStream

open class UBScreenshot : Parcelable {
    private val imageSource: String

    private val type: UBScreenshotType

    constructor(imageSource: String, type: UBScreenshotType) {
        this.imageSource = imageSource
        this.type = type
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; the type is restored by
     * ordinal, so reordering UBScreenshotType would misread parcels written before the change.
     */
    constructor(source: Parcel) : this(source.readString(), UBScreenshotType.values()[source.readInt()])

    fun getBase64Encoded(context: Context): String? {
        var result: String? = null
        when (type) {
            // Base64 input is returned unchanged, without being decoded or re-encoded.
            UBScreenshotType.BASE64 -> return imageSource
            UBScreenshotType.URI -> try {
                ByteArrayOutputStream().use { byteArrayOutputStream ->
                    val uri = Uri.parse(imageSource)
                    val image = createBitmapFromUri(context, uri)
                    if (image != null) {
                        // Encodes the decoded, resized and rounded bitmap as lossless PNG, so the
                        // result is not the bytes of the original file.
                        image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                    } else {
                        return null
                    }
                    result = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
                }
            } catch (e: Exception) {
                // Any failure leaves result null, so callers get null both here and when no bitmap
                // could be made.
                LoggingUtils.logErrorInternal("Error encoding screenshot to base64. Type:" + type.name + ", Value:" + imageSource)
            }
        }
        return result
    }

    fun getBitmap(context: Context): Bitmap? {
        return when (type) {
            UBScreenshotType.BASE64 -> {
                val decodedBytes = Base64.decode(imageSource, Base64.DEFAULT)
                BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
            }
            UBScreenshotType.URI -> {
                val uri = Uri.parse(imageSource)
                createBitmapFromUri(context, uri)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageSource)
        dest.writeInt(type.ordinal)
    }

    private fun createBitmapFromUri(context: Context, imageUri: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // The first stream serves only the bounds pass, which consumes it, so a second stream
            // is opened below for the actual pixels.
            context.contentResolver.openInputStream(imageUri).use { boundsStream ->
                val point = getPointWithDisplaySize(context)
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                options.inPreferredConfig = Bitmap.Config.ARGB_8888
                BitmapFactory.decodeStream(boundsStream, null, options)
                val scale = getSamplingScale(options, point)
                val resizedOptions = BitmapFactory.Options()
                resizedOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
                resizedOptions.inSampleSize = scale
                resizedOptions.inScaled = true
                // Density scaling multiplies the size by inTargetDensity/inDensity; for example, a
                // 1000-px short side on a display whose short side is 1080 px enlarges the sampled
                // image by 1.08.
                resizedOptions.inDensity = Math.min(options.outWidth, options.outHeight)
                resizedOptions.inTargetDensity = Math.min(point.x, point.y)
                context.contentResolver.openInputStream(imageUri).use { imageStream ->
                    bitmap = BitmapFactory.decodeStream(imageStream, null, resizedOptions)
                    // If decoding returns null, the !! throws, the catch below logs it, and the
                    // method returns null.
                    bitmap = resizeBitmap(bitmap!!, Math.min(point.x, point.y))
                }
            }
        } catch (e: Exception) {
            LoggingUtils.logErrorInternal("Create bitmap from URI exception " + Log.getStackTraceString(e))
        }
        return bitmap
    }

    private fun getPointWithDisplaySize(context: Context): Point {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val point = Point()
        display.getSize(point)
        return point
    }

    private fun getSamplingScale(options: BitmapFactory.Options, point: Point): Int {
        var scale = 1
        // Both image sides are compared with the display height only.
        if (options.outHeight > point.y || options.outWidth > point.y) {
            // Picks the smallest power of two that brings the longer side to at most point.y: with
            // a height of 1920 and a longest side of 4000, log(0.48)/log(0.5)≈1.06, ceil gives 2,
            // so the scale is 4.
            scale = Math.pow(2.0, Math.ceil(Math.log(point.y.toDouble() / Math.max(options.outHeight, options.outWidth).toDouble()) / Math.log(0.5)).toInt().toDouble()).toInt()
        }
        return scale
    }

    private fun resizeBitmap(image: Bitmap, newWidth: Int): Bitmap {
        val oldHeight = image.height
        val oldWidth = image.width
        // Keeps the aspect ratio using integer division; for example, a 1000x2000 image resized to
        // width 1080 gets height 2160.
        val newHeight = oldHeight * newWidth / oldWidth
        val bitmap = ThumbnailUtils.extractThumbnail(image, newWidth, newHeight)
        return applyRoundedCornersToBitmap(bitmap)
    }

    private fun applyRoundedCornersToBitmap(bitmap: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val color = 0xff424242.toInt()
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color
        canvas.drawRoundRect(rectF, 20f, 20f, paint)

        // SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn, leaving the
        // 20-px corners transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UBScreenshot> = object : Parcelable.Creator<UBScreenshot> {
            override fun createFromParcel(source: Parcel): UBScreenshot {
                return UBScreenshot(source)
            }

            override fun newArray(size: Int): Array<UBScreenshot?> {
                return arrayOfNulls(size)
            }
        }
    }
}
