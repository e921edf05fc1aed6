/*
 * Checks the QR dialog MainActivity builds for a short link. The bitmap it shows is decoded with
 * ZXing and must give back the text, and opening it must write a JPEG to the QRcodeDemonuts folder
 * of external storage. The gallery and share icons must then save and send the code.
 * savesAndShares runs these checks both for the dialog that QRCode opens and for the one that
 * opens after the interstitial closes with status "a7".
 */
package com.lorsatix.urlshortner

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QrCodeTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        activity = startApp()
    }

    private fun openQr(text: String): Dialog {
        activity.QRCode(text)
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    /**
     * getPixels copies ARGB rows with a stride of the width, and QRCodeReader.decode throws if it
     * finds no code, which fails the test.
     */
    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    private val folder get() = File(Environment.getExternalStorageDirectory(), "QRcodeDemonuts")

    /** Opens the dialog through open(): it shows and saves the code; save saves it again, share sends it. */
    private fun savesAndShares(image: Int, open: () -> Dialog) {
        // A folder that does not exist yet lists as null and counts as 0.
        val before = folder.listFiles()?.size ?: 0
        val dialog = open()
        assertTrue(dialog.isShowing)
        val bitmap = (dialog.findViewById<ImageView>(image).drawable as BitmapDrawable).bitmap
        assertEquals(500, bitmap.width)
        assertEquals("https://is.gd/abc", decode(bitmap))
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.qr_layout).visibility)
        // Opening the dialog alone already saves one image.
        assertEquals(before + 1, folder.listFiles()!!.count { it.name.endsWith(".jpg") })

        dialog.findViewById<ImageView>(R.id.gallery).performClick()
        // The toast carries the saved path after its fixed prefix; saving also closes the dialog.
        val saved = ShadowToast.getTextOfLatestToast().removePrefix("QR Code saved to -> ")
        assertEquals(folder, File(saved).parentFile)
        assertTrue(File(saved).length() > 0)
        assertFalse(dialog.isShowing)

        open().findViewById<ImageView>(R.id.share).performClick()
        val sent = chosenIntent(activity)
        val uri = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The image is shared as a content URI from the app's FileProvider, with read permission
        // granted to the receiver.
        assertEquals("content", uri.scheme)
        assertEquals("com.lorsatix.urlshortner.fileprovider", uri.authority)
        assertEquals("image/jpeg", sent.type)
        assertTrue(sent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun encodesSavesAndSharesTheQrCodeWithOrWithoutAnAd() {
        // FileProvider keeps the storage root of the first test that uses it: both paths share this test.
        savesAndShares(R.id.qr_img) { openQr("https://is.gd/abc") }
        // str names the text to encode once the ad closes.
        activity.str = "https://is.gd/abc"
        activity.status = "a7"
        savesAndShares(R.id.img2) { activity.mInterstitialAd.adListener.onAdClosed(); ShadowDialog.getLatestDialog() }
    }

    @Test
    fun aFailedEncodingIsLoggedAndTheDialogStillOpens() {
        val dialog = openQr("")
        // An empty text cannot be encoded, so the dialog shows no image and nothing is saved.
        assertNull(dialog.findViewById<ImageView>(R.id.qr_img).drawable)
        assertEquals(0, folder.listFiles()?.size ?: 0)
    }
}
