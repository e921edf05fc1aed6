/*
 * Checks where MainActivity's drawer, options popup and top buttons lead by reading the intents
 * Robolectric records as started, without launching them. started() takes the next recorded
 * intent, so each action must be checked before the next one fires. Store links are expected as
 * market: URIs unless withoutStoreApp() runs first; after that, only a browser answers the web
 * store pages. The drawer's slide is advanced by hand between checks.
 */
package com.lorsatix.urlshortner

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.widget.PopupMenu
import androidx.core.view.GravityCompat
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        activity = startApp()
    }

    /**
     * Robolectric pops the oldest intent not yet taken, and gives null when none is left.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    private fun assertView(uri: String, intent: Intent = started()) {
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(uri, intent.data.toString())
    }

    /**
     * component!! throws if the started intent names no class.
     */
    private fun assertStartsSetting() = assertEquals(Setting::class.java.name, started().component!!.className)

    /** Only web pages open: no store app is installed. */
    private fun withoutStoreApp() {
        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent
        // that nothing resolves. The market: intent therefore fails, and only the two web URLs
        // registered below with a browser can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        listOf("http://play.google.com/store/search?q=pub:Example Apps Studio",
            "http://play.google.com/store/apps/details?id=com.lorsatix.urlshortner").forEach {
            shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(it)), browser)
        }
    }

    /** Runs the drawer's slide as frames would (nothing draws here). */
    private fun settleDrawer() = repeat(30) {
        // Thirty steps of 20 ms move the clock 600 ms, and each computeScroll moves the drawer on
        // by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        activity.drawerLayout.computeScroll()
    }

    @Test
    fun drawerOpensRunsItsItemsAndClosesOnBack() {
        activity.menu_btn.performClick()
        settleDrawer()
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START))
        // A drawer item also closes the drawer, as the check after settling shows.
        activity.navView.menu.performIdentifierAction(R.id.setting, 0)
        assertStartsSetting()
        settleDrawer()
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START))

        activity.navView.menu.performIdentifierAction(R.id.moreapps, 0)
        assertView("market://search?q=pub:Example Apps Studio")
        activity.navView.menu.performIdentifierAction(R.id.rate_us, 0)
        assertView("market://details?id=com.lorsatix.urlshortner")

        activity.menu_btn.performClick()
        settleDrawer()
        // The first back press, made while the drawer is open, only closes the drawer; the second
        // finishes the activity.
        activity.onBackPressed()
        settleDrawer()
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START))
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun drawerFallsBackToTheWebStoreWithoutAStoreApp() {
        withoutStoreApp()
        activity.navView.menu.performIdentifierAction(R.id.moreapps, 0)
        assertView("http://play.google.com/store/search?q=pub:Example Apps Studio")
        activity.navView.menu.performIdentifierAction(R.id.rate_us, 0)
        assertView("http://play.google.com/store/apps/details?id=com.lorsatix.urlshortner")
    }

    @Test
    fun optionsPopupAndTopButtons() {
        fun pick(item: Int) {
            activity.findViewById<android.view.View>(R.id.more_btm).performClick()
            val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
            // The item is passed straight to the popup's click listener, as a tap on it would be.
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        }
        pick(R.id.feedback)
        // The started intent is a chooser, and EXTRA_INTENT holds the mail it offers.
        val mail = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertArrayEquals(arrayOf("feedback@shortener.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        pick(R.id.moreapps)
        assertView("market://search?q=pub:Example Studio")
        pick(R.id.setting)
        assertStartsSetting()
        pick(R.id.rate_us)
        assertView("market://details?id=com.lorsatix.urlshortner")
        pick(R.id.share)
        val share = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Title Url Shortener:\nhttp://play.google.com/store/apps/details?id=com.lorsatix.urlshortner",
            share.getStringExtra(Intent.EXTRA_TEXT))
        pick(R.id.theme)
        // The theme item starts nothing, so the queue of started intents is empty.
        assertNull(shadowOf(activity).nextStartedActivity)

        activity.findViewById<android.view.View>(R.id.rate_btm).performClick()
        assertView("market://details?id=com.lorsatix.urlshortner")
        activity.findViewById<android.view.View>(R.id.setting_btm).performClick()
        assertStartsSetting()
    }
}
