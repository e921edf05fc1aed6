/*
 * Robolectric tests of the saved-link screens. Each test starts MainActivity, seeds two url rows,
 * one favourite and two history entries directly through DatabaseHelper, then drives the home,
 * history and favourites tabs, the row menus, the drawer, the after-ad navigation and the
 * statistics screen. Each step is checked against both the views and the tables. The helpers open
 * a row's popup menu through its shadow, read the clipboard and the chooser's shared text, confirm
 * a new QR dialog, and check which layout and tab icon are shown.
 */
package com.lorsatix.urlshortner

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsatix.urlshortner.db.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class ListsTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // The inserts below need DatabaseHelper's handle to be open, so they come after startApp.
        activity = startApp()
        DatabaseHelper.insertData("one", "https://is.gd/a1", "http://one.com", "2026-12-16 10:00", "https://is.gd/stats.php?url=a1")
        DatabaseHelper.insertData("two", "https://is.gd/a2", "http://two.com", "2026-12-16 10:01", "https://is.gd/stats.php?url=a2")
        // Only "two" is a favourite, so the favourites tab has one row while home has two.
        DatabaseHelper.insertDatafav("two", "https://is.gd/a2", "http://two.com", "2026-12-16 10:01", "https://is.gd/stats.php?url=a2")
        DatabaseHelper.insertHistory("one", "http://one.com", "2026-12-16 10:00")
        DatabaseHelper.insertHistory("two", "http://two.com", "2026-12-16 10:01")
    }

    /**
     * A row is found only once it is laid out, which is why each test idles after switching tabs.
     */
    private fun row(list: RecyclerView, i: Int): View = list.findViewHolderForAdapterPosition(i)!!.itemView

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** Opens the row's menu and picks the item. */
    private fun pick(row: View, item: Int) {
        row.findViewById<ImageView>(R.id.option).performClick()
        // Rather than tapping an entry, the test calls the latest PopupMenu's click listener with
        // the item and then idles so its effects land.
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        idle()
    }

    private fun clipboardText() =
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    private fun assertOpensQrDialogFor(text: String, open: () -> Unit) {
        val before = ShadowDialog.getLatestDialog()
        open()
        // The latest dialog must change, which shows that open() created a new dialog.
        // activity.str must then hold the encoded text, and qr_img must have an image.
        assertNotSame(before, ShadowDialog.getLatestDialog())
        assertEquals(text, activity.str)
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.qr_img).drawable)
    }

    private fun sharedText() = chosenIntent(activity).getStringExtra(Intent.EXTRA_TEXT)

    private fun assertStatistics(ana: String): Intent {
        // Consumes the next started activity and checks that it is StatisticsActivity carrying
        // ana. The intent is returned so that statisticsPage can replay it.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(StatisticsActivity::class.java.name, started.component!!.className)
        assertEquals(ana, started.getStringExtra("ana"))
        return started
    }

    /** Starts the statistics screen with the intent and returns the page its WebView loads. */
    private fun statisticsPage(intent: Intent): String {
        // The statistics screen is built on its own, so the page it loads can be checked without
        // leaving MainActivity.
        val statistics = Robolectric.buildActivity(StatisticsActivity::class.java, intent).setup().get()
        return shadowOf(statistics.findViewById<WebView>(R.id.webview)).lastLoadedUrl
    }

    /** The shown layout is the only visible one, and only the selected tab shows its "2" icon. */
    private fun assertTab(layout: View, selected: ImageView) {
        listOf(activity.homelayout, activity.historylayout, activity.favlayout, activity.multiplelayout).forEach {
            assertEquals(if (it === layout) View.VISIBLE else View.GONE, it.visibility)
        }
        val icons = mapOf(activity.home to (R.drawable.home1 to R.drawable.home2),
            activity.history to (R.drawable.history1 to R.drawable.history2),
            activity.favriouts to (R.drawable.star1 to R.drawable.star2),
            activity.multiple to (R.drawable.multiple1 to R.drawable.multiple2))
        icons.forEach { (icon, drawables) ->
            val expected = if (icon === selected) drawables.second else drawables.first
            // createdFromResId tells whether each icon shows its "1" or "2" drawable.
            assertEquals(expected, shadowOf(icon.drawable).createdFromResId)
        }
    }

    @Test
    fun homeListRowsAndTheirMenu() {
        activity.home.performClick()
        idle()
        assertTab(activity.homelayout, activity.home)
        val list = activity.urllist
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("https://is.gd/a1", text(row(list, 0), R.id.shorturl))

        // The QR dialog opens both from the row's qrcode icon and from its menu item.
        assertOpensQrDialogFor("https://is.gd/a1") { row(list, 0).findViewById<ImageView>(R.id.qrcode).performClick() }
        assertOpensQrDialogFor("https://is.gd/a1") { pick(row(list, 0), R.id.qrcode) }
        pick(row(list, 0), R.id.copy)
        // Copy and share both use the "Title :" / "Short Url :" text built from the row's title
        // and short URL.
        assertEquals("Title :\none\nShort Url :\nhttps://is.gd/a1", clipboardText())
        pick(row(list, 0), R.id.share)
        assertEquals("Title :\none\nShort Url :\nhttps://is.gd/a1", sharedText())
        pick(row(list, 0), R.id.analytics)
        // The analytics item passes the row's stored stats link unchanged.
        assertStatistics("https://is.gd/stats.php?url=a1")

        pick(row(list, 0), R.id.delete)
        // Deleting row 0 removes "one" from the table, and the adapter shrinks to match.
        assertEquals(listOf("two"), DatabaseHelper.allData.map { it.title })
        assertEquals(1, activity.urllist.adapter!!.itemCount)
    }

    @Test
    fun historyTabRowsCopyLoadAndDelete() {
        activity.history.performClick()
        idle()
        assertTab(activity.historylayout, activity.history)
        val list = activity.historylist
        // History rows show the long URL in the shorturl view, because that column holds it.
        assertEquals("http://one.com", text(row(list, 0), R.id.shorturl))
        assertEquals("2026-12-16 10:00", text(row(list, 0), R.id.date))

        pick(row(list, 0), R.id.copy)
        assertEquals("Title :\none\nShort Url :\nhttp://one.com", clipboardText())
        // Row 1 is "two", so after its delete only "one" remains in the table and the list.
        pick(row(list, 1), R.id.delete)
        assertEquals(listOf("one"), DatabaseHelper.allHistory.map { it.title })
        assertEquals(1, activity.historylist.adapter!!.itemCount)

        // Load switches to the home tab and puts the entry's long URL into url_edit.
        pick(row(activity.historylist, 0), R.id.load)
        assertTab(activity.homelayout, activity.home)
        assertEquals("http://one.com", activity.url_edit.text.toString())
    }

    @Test
    fun favouritesTabRowsAndTheirMenu() {
        activity.favriouts.performClick()
        idle()
        assertTab(activity.favlayout, activity.favriouts)
        val list = activity.favlist
        assertEquals(1, list.adapter!!.itemCount)

        pick(row(list, 0), R.id.share)
        assertEquals("Title :\ntwo\nShort Url :\nhttps://is.gd/a2", sharedText())
        pick(row(list, 0), R.id.copy)
        assertEquals("Title :\ntwo\nShort Url :\nhttps://is.gd/a2", clipboardText())
        assertOpensQrDialogFor("https://is.gd/a2") { pick(row(list, 0), R.id.qrcode) }
        pick(row(list, 0), R.id.analytics)
        assertStatistics("https://is.gd/stats.php?url=a2")

        pick(row(list, 0), R.id.delete)
        assertEquals(0, DatabaseHelper.allDataFav.size)
        assertEquals(0, activity.favlist.adapter!!.itemCount)
        // Deleting a favourite removes only its urlfav row, and both url rows stay.
        assertEquals(2, DatabaseHelper.allData.size)
    }

    @Test
    fun drawerAndAfterAdPathsSwitchTabs() {
        // Drawer items are fired by id through the navigation menu, without opening the drawer.
        activity.navView.menu.performIdentifierAction(R.id.favriouts, 0)
        assertTab(activity.favlayout, activity.favriouts)
        activity.navView.menu.performIdentifierAction(R.id.home, 0)
        assertTab(activity.homelayout, activity.home)

        val afterAd = activity.mInterstitialAd.adListener
        // status decides where closing the interstitial leads: "a2" to history, "a3" to
        // favourites, "a4" to multiple and "a1" to home. History then lists both seeded entries.
        activity.status = "a2"
        afterAd.onAdClosed()
        assertTab(activity.historylayout, activity.history)
        assertEquals(2, activity.historylist.adapter!!.itemCount)
        activity.status = "a3"
        afterAd.onAdClosed()
        assertTab(activity.favlayout, activity.favriouts)
        activity.status = "a4"
        afterAd.onAdClosed()
        assertTab(activity.multiplelayout, activity.multiple)
        activity.status = "a1"
        afterAd.onAdClosed()
        assertTab(activity.homelayout, activity.home)
    }

    @Test
    fun statisticsScreenShowsTheStatsLinkOrTheUnuPageOfACode() {
        // This third row keeps a bare code as its stats value, the way u.nu rows do.
        DatabaseHelper.insertData("unu", "https://u.nu/101", "http://unu.com/stats", "2026-12-16 10:02", "101")
        activity.getList()
        idle()
        // After getList and idle, row 2 is the row just added.
        pick(row(activity.urllist, 2), R.id.analytics)
        // A bare code reaches StatisticsActivity as is and only becomes the info page there. A
        // full stats link loads unchanged.
        assertEquals("https://u.nu/?a=info&hash=101", statisticsPage(assertStatistics("101")))
        pick(row(activity.urllist, 0), R.id.analytics)
        assertEquals("https://is.gd/stats.php?url=a1", statisticsPage(assertStatistics("https://is.gd/stats.php?url=a1")))
    }
}
