/*
 * Checks what MainActivity does as it starts and ends: the tab shown first, the default service,
 * the ad setup, shared text, the storage permission request and its answer, the counter behind
 * displayIntrestial, and the database closing in onDestroy. The last test builds the activity with
 * Robolectric's controller so it can destroy it.
 */
package com.lorsatix.urlshortner

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.lorsatix.urlshortner.db.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * The order matters, because the request is compared as a list.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Test
    fun startsOnHomeTab() {
        val activity = startApp()
        assertEquals(View.VISIBLE, activity.homelayout.visibility)
        assertEquals(View.GONE, activity.historylayout.visibility)
        assertEquals(View.GONE, activity.favlayout.visibility)
        assertEquals(View.GONE, activity.multiplelayout.visibility)
        // option offers three services, and domain_type starts at "is.gd".
        assertEquals(3, activity.option.adapter.count)
        assertEquals("is.gd", activity.domain_type)
        assertTrue(activity.mInterstitialAd.adListener is MainActivityAdListener)
        // The AdMob stand-in loads no banner, so the Facebook banner takes its place.
        assertEquals(View.GONE, activity.mAdView.visibility)
        assertEquals(View.VISIBLE, activity.banner_container.visibility)
        assertEquals(1, activity.banner_container.childCount)
    }

    @Test
    fun sharedTextPrefillsTheUrlField() {
        val shared = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://example.com/article")
        val activity = startApp(shared)
        assertEquals("https://example.com/article", activity.url_edit.text.toString())
    }

    @Test
    fun asksForStoragePermissionsAndTakesTheAnswer() {
        val activity = startApp()
        val request = shadowOf(activity).lastRequestedPermission
        // The permission request is made during start with request code 123.
        assertEquals(123, request.requestCode)
        assertEquals(storage.toList(), request.requestedPermissions.toList())
        activity.onRequestPermissionsResult(123, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals("Permissions granted.", ShadowToast.getTextOfLatestToast())
        // One denial among the answers is enough for the denied toast.
        activity.onRequestPermissionsResult(123, storage, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        assertEquals("Permissions denied.", ShadowToast.getTextOfLatestToast())

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        // With both permissions already granted, a new start asks for nothing.
        assertNull(shadowOf(startApp()).lastRequestedPermission)
    }

    @Test
    fun everyThirdCallWithNoAdLoadedStillRunsTheActionAndStartsOver() {
        val activity = startApp()
        // Each status picks the action that runs. No ad is loaded, so each call still runs its
        // action, and the third call brings count back to 0.
        activity.status = "a2"
        activity.displayIntrestial()
        assertEquals(1, activity.count)
        assertEquals(View.VISIBLE, activity.historylayout.visibility)
        activity.status = "a3"
        activity.displayIntrestial()
        assertEquals(View.VISIBLE, activity.favlayout.visibility)
        activity.status = "a4"
        activity.displayIntrestial()
        assertEquals(0, activity.count)
        assertEquals(View.VISIBLE, activity.multiplelayout.visibility)
    }

    @Test
    fun onDestroyClosesTheDatabase() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Reading allData while the activity lives shows it works, so the NullPointerException
        // after destroy comes from the close.
        DatabaseHelper.allData
        controller.destroy()
        assertThrows(NullPointerException::class.java) { DatabaseHelper.allData }
    }
}
