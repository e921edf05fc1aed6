/*
 * Drives MainActivity's form for a single URL. shorten() picks a service in option, sets
 * fav_check, types into url_edit, presses create_url_btn and waits for the spinner to stop. The
 * tests then read DatabaseHelper's allData, allDataFav and allHistory, the urllist adapter and the
 * result dialog. The exact counts assume these tables start each test empty.
 */
package com.lorsatix.urlshortner

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorsatix.urlshortner.db.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShortenTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        activity = startApp()
    }

    private fun shorten(text: String, service: Int = 0, favourite: Boolean = false) {
        activity.option.setSelection(service)
        idle()
        activity.fav_check.isChecked = favourite
        activity.url_edit.setText(text)
        activity.create_url_btn.performClick()
        // Checked at once after the click; afterwards copylayout shows again even when nothing was
        // stored.
        assertEquals(View.VISIBLE, activity.progress.visibility)
        assertEquals(View.GONE, activity.copylayout.visibility)
        waitUntil { activity.progress.visibility != View.VISIBLE }
        assertEquals(View.VISIBLE, activity.copylayout.visibility)
    }

    private fun text(dialog: Dialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()

    @Test
    fun shortensOneUrl() {
        shorten("example.com/page")
        val row = DatabaseHelper.allData.single()
        // The title is the host's first label: "example.com/page" gives "example", and "other.org"
        // gives "other".
        assertEquals("example", row.title)
        assertEquals("http://example.com/page", row.url)
        assertTrue(row.shorturl.startsWith("https://is.gd/"))
        assertEquals("https://is.gd/stats.php?url=" + row.shorturl.substringAfterLast("/"), row.analytics)
        val history = DatabaseHelper.allHistory.single()
        assertEquals("example", history.title)
        assertEquals("http://example.com/page", history.url)
        assertEquals(0, DatabaseHelper.allDataFav.size)
        assertEquals(1, activity.urllist.adapter!!.itemCount)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("example", text(dialog, R.id.title))
        assertEquals(row.shorturl, text(dialog, R.id.shorturl))
        assertEquals(row.url, text(dialog, R.id.url))

        shorten("example.com/page?a=1&b=2#top")
        shorten("example.com/page?a=1&b=3#top")
        // The two URLs differ only after "&", and both end in "#top". Three distinct links prove
        // the whole URL reached the service. Had it been sent unencoded, "&b=2" would become a
        // parameter of its own and "#top" a fragment, so both would shorten "…page?a=1" to one
        // link.
        assertEquals(3, DatabaseHelper.allData.map { it.shorturl }.toSet().size)
    }

    @Test
    fun eachServiceStoresItsStatsLinkAndTickedFavourites() {
        shorten("example", service = 1, favourite = true)
        val vgd = DatabaseHelper.allData.single()
        assertEquals("http://example.com", vgd.url)
        assertTrue(vgd.shorturl.startsWith("https://v.gd/"))
        assertEquals("https://v.gd/stats.php?url=" + vgd.shorturl.substringAfterLast("/"), vgd.analytics)
        assertEquals(vgd.shorturl, DatabaseHelper.allDataFav.single().shorturl)

        shorten("https://other.org", service = 2)
        val unu = DatabaseHelper.allData[1]
        assertEquals("other", unu.title)
        assertEquals("https://other.org", unu.url)
        assertTrue(unu.shorturl.startsWith("https://u.nu/"))
        // For u.nu the stats value is only the code after the last slash.
        assertEquals(unu.shorturl.substringAfterLast("/"), unu.analytics)
        assertEquals(1, DatabaseHelper.allDataFav.size)
        assertEquals(2, activity.urllist.adapter!!.itemCount)
    }

    @Test
    fun resultDialogSharesCopiesAndOpensQrCode() {
        activity.dialog("example", "https://is.gd/abc", "http://example.com")
        // Share and copy both use this text.
        val expected = "Title :\nexample\nShort Url :\nhttps://is.gd/abc"
        ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.icon2).performClick()
        val sent = chosenIntent(activity)
        assertEquals(expected, sent.getStringExtra(Intent.EXTRA_TEXT))

        activity.dialog("example", "https://is.gd/abc", "http://example.com")
        ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.icon3).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(expected, clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast())

        activity.dialog("example", "https://is.gd/abc", "http://example.com")
        val result = ShadowDialog.getLatestDialog()
        result.findViewById<ImageView>(R.id.icon1).performClick()
        // The QR icon closes the result dialog and opens the QR dialog with an image.
        assertTrue(!result.isShowing)
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.qr_img).drawable)
    }

    @Test
    fun copylayoutPastesTheClipboard() {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "example.com/pasted"))
        activity.copylayout.performClick()
        assertEquals("example.com/pasted", activity.url_edit.text.toString())
    }

    @Test
    fun afterAnAdTheUrlIsStoredAndTheResultDialogOpens() {
        activity.url_edit.setText("openjdk.org/jeps")
        activity.option.setSelection(1)
        idle()
        activity.fav_check.isChecked = true
        // With status "a6", closing the interstitial shortens the typed URL with the picked
        // service and the tick.
        activity.status = "a6"
        activity.mInterstitialAd.adListener.onAdClosed()
        waitUntil { activity.progress.visibility != View.VISIBLE }
        val row = DatabaseHelper.allData.single()
        assertEquals("openjdk", row.title)
        assertEquals("http://openjdk.org/jeps", row.url)
        assertEquals("https://v.gd/stats.php?url=" + row.shorturl.substringAfterLast("/"), row.analytics)
        assertEquals("openjdk", DatabaseHelper.allHistory.single().title)
        assertEquals(row.shorturl, DatabaseHelper.allDataFav.single().shorturl)
        assertEquals(1, activity.urllist.adapter!!.itemCount)
        assertEquals(row.shorturl, text(ShadowDialog.getLatestDialog(), R.id.shorturl))
    }

    @Test
    fun anErrorAnswerOrAnEmptyFieldStoresNothing() {
        // "#" gets an error answer and the empty field sends nothing; both still pass shorten's
        // visibility checks.
        shorten("#")
        shorten("")
        assertEquals(0, DatabaseHelper.allData.size)
        assertEquals(0, DatabaseHelper.allHistory.size)
    }
}
