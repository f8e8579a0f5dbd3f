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

internal open class UBScreenshot : Parcelable {

    private val imageSource: String
    private val type: UBScreenshotType

    constructor(imageSource: String, type: UBScreenshotType) {
        this.imageSource = imageSource
        this.type = type
    }

    constructor(source: Parcel) {
        // Fields are read in the same order `writeToParcel` writes them. The type is stored by
        // ordinal, so reordering `UBScreenshotType` breaks parcels written earlier.
        this.imageSource = source.readString()
        this.type = UBScreenshotType.values()[source.readInt()]
    }

    fun getBase64Encoded(context: Context): String? = try {
        when (type) {
            UBScreenshotType.BASE64 -> imageSource
            UBScreenshotType.URI -> {
                val baos = ByteArrayOutputStream()
                baos.use {
                    val uri = Uri.parse(imageSource)
                    // If no bitmap can be built, the method returns null instead of an encoded
                    // string.
                    val image = createBitmapFromUri(context, uri) ?: return@use null
                    image.compress(Bitmap.CompressFormat.PNG, 100, it)
                    Base64.encodeToString(it.toByteArray(), Base64.DEFAULT)
                }
            }
        }
    } catch (e: Exception) {
        LoggingUtils.logErrorInternal("Error encoding screenshot to base64. Type:" + type.name + ", Value:" + imageSource)
        null
    }

    fun getBitmap(context: Context): Bitmap? = when (type) {
        UBScreenshotType.BASE64 ->
            Base64.decode(imageSource, Base64.DEFAULT).let { decodedString ->
                BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
            }
        UBScreenshotType.URI -> {
            val uri = Uri.parse(imageSource)
            createBitmapFromUri(context, uri)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageSource)
        dest.writeInt(type.ordinal)
    }

    /**
     * Creates a Bitmap from an Uri.
     * We use the BitmapFactory to read the original size of the image, outWidth, outHeight.
     * It handles downscaling the original image that has been saved on the device.
     * The downscaled image is then resized to the smaller display dimension as its width,
     * keeping the aspect ratio, and gets rounded corners. */
    private fun createBitmapFromUri(context: Context, imageUri: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // The stream is opened twice. The bounds-only decode at 113 consumes this one, so the
            // real decode at 128 needs a fresh stream.
            context.contentResolver.openInputStream(imageUri).use {
                val point = getPointWithDisplaySize(context)

                val options1 = BitmapFactory.Options()
                options1.apply {
                    // Only `outWidth` and `outHeight` are filled here. No pixels are allocated.
                    inJustDecodeBounds = true
                    inPreferredConfig = Bitmap.Config.ARGB_8888
                }
                BitmapFactory.decodeStream(it, null, options1)

                val scale = getSamplingScale(options1, point)

                val options2 = BitmapFactory.Options()
                options2.apply {
                    inPreferredConfig = Bitmap.Config.ARGB_8888
                    inSampleSize = scale
                    inScaled = true

                    // Scaling factor is `inTargetDensity / inDensity`, which maps the image's
                    // shorter side toward the display's shorter side. This is applied on top of
                    // `inSampleSize`.
                    val density = minOf(options1.outWidth, options1.outHeight)
                    inDensity = density
                    inTargetDensity = minOf(point.x, point.y)
                }

                context.contentResolver.openInputStream(imageUri).use { s ->
                    val decodedBitmap = BitmapFactory.decodeStream(s, null, options2)
                    // A null decode throws here. The catch at 133 then turns it into a null
                    // result.
                    bitmap = resizeBitmap(decodedBitmap!!, minOf(point.x, point.y))
                }
            }
        } catch (e: Exception) {
            LoggingUtils.logErrorInternal("Create bitmap from URI exception ${Log.getStackTraceString(e)}")
        }
        return bitmap
    }

    @SuppressWarnings("deprecation")
    private fun getPointWithDisplaySize(context: Context): Point {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val point = Point()
        display.getSize(point)
        return point
    }

    private fun getSamplingScale(options: BitmapFactory.Options, point: Point): Int {
        var scale = 1
        // Both image sides are compared against the display height only.
        if (options.outHeight > point.y || options.outWidth > point.y) {
            val widthRatio = Math.max(options.outHeight, options.outWidth)
            val heightRatio = point.y
            val scaleRatio = heightRatio.toDouble() / widthRatio.toDouble()
            // Rounds the sample size up to a power of two. For example, a 4000x3000 image on a
            // 1920-high display gives a ratio of 0.48. log(0.48)/log(0.5) ≈ 1.06, which becomes 2
            // after ceil, so the scale is 4.
            scale = Math.pow(2.0, Math.ceil(Math.log(scaleRatio) / Math.log(0.5)).toInt().toDouble()).toInt()
        }
        return scale
    }

    private fun resizeBitmap(image: Bitmap, newWidth: Int): Bitmap {
        val oldHeight = image.height
        val oldWidth = image.width
        // Keeps the aspect ratio with integer division. For example, 1000x750 resized to width
        // 1080 gives height 810.
        val newHeight = oldHeight * newWidth / oldWidth

        val bitmap = ThumbnailUtils.extractThumbnail(image, newWidth, newHeight)

        return applyRoundedCornersToBitmap(bitmap)
    }

    /**
     * Edit a bitmap and draw new rounded corners and return a new bitmap
     * @return the new bitmap with all the changes applied
     */
    private fun applyRoundedCornersToBitmap(bitmap: Bitmap): Bitmap {
        // A new ARGB_8888 bitmap is created so the corners can be fully transparent.
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(output)

        val color = -0xbdbdbe
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        val roundPx = 20f

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color

        // The rounded rect acts only as a mask. Its colour is replaced by the bitmap's pixels in
        // the next draw.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)

        // SRC_IN keeps bitmap pixels only where the mask was drawn, which clears the 20px corner
        // regions.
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
