/*
 * Drives MainActivity's screen for shortening several URLs at once and checks what lands in
 * DatabaseHelper. Before each test, start() opens that screen, and addRows fills it through addnew
 * and the row views. A batch then runs from create_url_btn2 or from the interstitial listener's
 * onAdClosed. Results are read from addurllistmodel, the list adapter and the allData, allDataFav
 * and allHistory tables. The exact counts assume those tables start each test empty, and replies
 * arrive later, so checks wait with waitUntil.
 */
package com.lorsatix.urlshortner

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import com.lorsatix.urlshortner.adpater.ShortUrlAdpater
import com.lorsatix.urlshortner.adpater.UrlAddAdpater
import com.lorsatix.urlshortner.db.DatabaseHelper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MultipleTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        activity = startApp()
        activity.multiple.performClick()
        idle()
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row the list has not laid out, and !! then
     * throws, so only rows already bound can be reached.
     */
    private fun row(i: Int): View = activity.addurllist.findViewHolderForAdapterPosition(i)!!.itemView

    /** Adds a row per URL through addnew and types it; rows whose URL is in favourites get ticked. */
    private fun addRows(vararg urls: String, favourites: Set<String> = emptySet()) {
        // Idling after each click lets the new row be laid out before row(i) looks for its holder.
        urls.forEach { _ -> activity.addnew.performClick(); idle() }
        urls.forEachIndexed { i, url ->
            row(i).findViewById<EditText>(R.id.url_edit).setText(url)
            // Every row gets an explicit tick, set only when its URL is in favourites.
            row(i).findViewById<CheckBox>(R.id.fav_check).isChecked = url in favourites
        }
    }

    @Test
    fun shortensSeveralUrls() {
        assertEquals(View.VISIBLE, activity.multiplelayout.visibility)
        assertEquals(View.GONE, activity.homelayout.visibility)
        addRows("one.com", "two", "three.org", favourites = setOf("two"))
        activity.option2.setSelection(1)
        idle()
        activity.create_url_btn2.performClick()
        // Checked right after the click, before any reply: the spinner shows, addnew hides, the
        // typed rows are cleared and the list swaps to ShortUrlAdpater.
        assertEquals(View.VISIBLE, activity.progress2.visibility)
        assertEquals(View.GONE, activity.addnew.visibility)
        assertEquals(0, activity.addurllistmodel.size)
        assertTrue(activity.addurllist.adapter is ShortUrlAdpater)
        // One history row per URL marks the batch as finished.
        waitUntil { DatabaseHelper.allHistory.size == 3 }
        assertEquals(View.VISIBLE, activity.addnew.visibility)
        assertEquals(View.VISIBLE, activity.create_url_btn2.visibility)
        val rows = DatabaseHelper.allData.associateBy { it.url }
        assertEquals(setOf("http://one.com", "http://two.com", "http://three.org"), rows.keys)
        rows.values.forEach {
            assertTrue(it.shorturl.startsWith("https://v.gd/"))
            // The stats link is stats.php with the code after the last slash, so a link ending in
            // "/abc" gives "url=abc".
            assertEquals("https://v.gd/stats.php?url=" + it.shorturl.substringAfterLast("/"), it.analytics)
        }
        assertEquals("http://two.com", DatabaseHelper.allDataFav.single().url)
    }

    @Test
    fun rowsAddUpToSixEditAndDelete() {
        addRows("a", "b", "c", favourites = setOf("b"))
        assertEquals(listOf("a", "b", "c"), activity.addurllistmodel.map { it.url })
        assertEquals(listOf(false, true, false), activity.addurllistmodel.map { it.fav })

        row(1).findViewById<ImageView>(R.id.delete).performClick()
        idle()
        assertEquals(listOf("a", "c"), activity.addurllistmodel.map { it.url })
        assertEquals(2, activity.addurllist.adapter!!.itemCount)

        // Two rows plus four clicks make six, the cap; a seventh click adds nothing and shows the
        // limit toast.
        repeat(4) { activity.addnew.performClick() }
        assertEquals(6, activity.addurllistmodel.size)
        activity.addnew.performClick()
        assertEquals(6, activity.addurllistmodel.size)
        assertEquals("Limit Completed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRowReusedForAnotherEntryShowsAndEditsOnlyThatEntry() {
        addRows("a", "b", favourites = setOf("a"))
        val holder = activity.addurllist.findViewHolderForAdapterPosition(0) as UrlAddAdpater.ViewHolder
        // As the list does when a row scrolled out of sight comes back for another entry
        activity.adapter5.bindViewHolder(holder, 1)
        // Rebinding writes nothing back: the holder's old text "a" does not land in entry 1.
        assertEquals(listOf("a", "b"), activity.addurllistmodel.map { it.url })
        assertFalse(holder.fav_check.isChecked)
        holder.url_edit.setText("c")
        holder.fav_check.isChecked = true
        // The edits reach entry 1 alone and entry 0 keeps "a" and its tick, so the holder's
        // listeners follow the entry it was last bound to.
        assertEquals(listOf("a", "c"), activity.addurllistmodel.map { it.url })
        assertEquals(listOf(true, true), activity.addurllistmodel.map { it.fav })
    }

    @Test
    fun aReplyThatIsNoJsonOrHasNoShortLinkStoresNothing() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Both paths answer 200, so only the body can make the app give up: an HTML page, and JSON
        // with an errorcode but no shorturl. A length of 0 in sendResponseHeaders lets the body be
        // of any length.
        mapOf("/page" to "<html>Service unavailable</html>", "/error" to "{\"errorcode\":1}").forEach { (path, body) ->
            server.createContext(path) { it.sendResponseHeaders(200, 0); it.responseBody.use { out -> out.write(body.toByteArray()) } }
        }
        server.start()
        val url1 = Ref.ObjectRef<String>().apply { element = "http://example.com" }
        val handler = VGdFavoriteHandler(activity.mInterstitialAd.adListener as MainActivityAdListener, url1)
        for (path in listOf("/page", "/error")) {
            // Set before each request, so that waiting for INVISIBLE marks the end of this request
            // rather than the last one.
            activity.progress2.visibility = View.VISIBLE
            MainActivity.HttpTask(handler).execute("GET", "http://127.0.0.1:${server.address.port}$path")
            waitUntil { activity.progress2.visibility == View.INVISIBLE }
        }
        server.stop(0)
        assertEquals(0, DatabaseHelper.allData.size + DatabaseHelper.allDataFav.size + DatabaseHelper.allHistory.size)
    }

    @Test
    fun afterAnAdTheBatchStoresTickedRowsInFavouritesToo() {
        addRows("one.com", "two.com", "three.com", favourites = setOf("one.com", "two.com"))
        // With status "a5", closing the interstitial runs the batch from the typed rows and clears
        // them at once.
        activity.status = "a5"
        activity.mInterstitialAd.adListener.onAdClosed()
        assertEquals(0, activity.addurllistmodel.size)
        waitUntil { DatabaseHelper.allHistory.size == 3 && DatabaseHelper.allDataFav.size == 2 }
        val row = DatabaseHelper.allData.first { it.url == "http://two.com" }
        // No service was picked here, and the stats link is is.gd's.
        assertEquals("https://is.gd/stats.php?url=" + row.shorturl.substringAfterLast("/"), row.analytics)
        assertEquals(3, DatabaseHelper.allData.size)
        assertTrue(DatabaseHelper.allHistory.all { Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d").matches(it.date) })
        assertEquals(setOf("http://one.com", "http://two.com"), DatabaseHelper.allDataFav.map { it.url }.toSet())
    }

    @Test
    fun createWithNoRowsSendsNothing() {
        activity.create_url_btn2.performClick()
        idle()
        // With no rows nothing starts: the spinner stays hidden and no history is written.
        assertEquals(View.INVISIBLE, activity.progress2.visibility)
        assertEquals(0, DatabaseHelper.allHistory.size)
    }
}
