/*
 * A settings screen that shows a Google banner, swaps in a Facebook banner if that one fails to
 * load, and shows a Facebook interstitial before the screen closes. onCreate starts loading the
 * interstitial and the Google banner, then wires the text rows to store, publisher-search and
 * feedback intents. Both the back arrow and the system back press go through
 * requestNewInterstitial. The screen then closes either at once or after a shown interstitial is
 * dismissed. onDestroy releases whichever Facebook ads were created.
 */
package com.lorsatix.urlshortner

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds

class Setting : AppCompatActivity() {
    lateinit var txtclick1: TextView
    lateinit var txtclick2: TextView
    lateinit var txtclick3: TextView
    lateinit var txtclick4: TextView
    lateinit var txtclick5: TextView
    lateinit var back:ImageView
    lateinit var banner_container: LinearLayout
    lateinit var mAdView : com.google.android.gms.ads.AdView
    /**
     * Stays null unless the Google banner fails to load, because only that failure callback
     * creates the Facebook banner, so onDestroy checks it before destroying.
     */
    private var adView: AdView? = null
    private var interstitialAd: InterstitialAd? = null


    fun getAdView(): AdView? {
        return adView
    }

    fun setAdView(adView: AdView?) {
        this.adView = adView
    }

    fun getInterstitialAd(): InterstitialAd? {
        return interstitialAd
    }


    fun setInterstitialAd(interstitialAd: InterstitialAd?) {
        this.interstitialAd = interstitialAd
    }

    // Shows the interstitial if it is ready, otherwise reloads it and closes the screen
    fun requestNewInterstitial() {
        // When the ad is ready, closing is left to the dismiss callback set in onCreate; otherwise
        // a new load starts for the next visit and the screen closes right away.
        if (interstitialAd != null && interstitialAd!!.isAdLoaded) {
            interstitialAd!!.show()
        }else{
            interstitialAd!!.loadAd()
            finish()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settinglayout)
        interstitialAd = InterstitialAd(this, resources.getString(R.string.facebookintrestail))
        interstitialAd!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {}
            // Dismissing the shown ad reloads it and finishes the screen, completing the back
            // action that requestNewInterstitial began.
            override fun onInterstitialDismissed(ad: Ad) {
                interstitialAd!!.loadAd()
                finish()
            }

            override fun onError(ad: Ad, adError: AdError) {}
            override fun onAdLoaded(ad: Ad) {}
            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
        })
        // Loading starts as soon as the screen is created, so the ad has time to be ready before
        // the user presses back.
        interstitialAd!!.loadAd()

        //Back_Button_on_Click
        back = findViewById(R.id.back)
        back.setOnClickListener {
            requestNewInterstitial()
        }


        MobileAds.initialize(
            this, resources.getString(R.string.initialize))
        banner_container = findViewById<View>(R.id.banner_container) as LinearLayout
        mAdView = findViewById(R.id.adView) as com.google.android.gms.ads.AdView
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        // The Google banner starts visible and the Facebook container hidden; the failure listener
        // below reverses this.
        mAdView.setVisibility(View.VISIBLE)
        banner_container.setVisibility(View.GONE)
        mAdView.setAdListener(object : AdListener() {
            // On a Google load failure, hide its view, build a 50-high Facebook banner, show its
            // container, add the banner to it and load it.
            override fun onAdFailedToLoad(i: Int) {
                mAdView.setVisibility(View.GONE)

                adView = AdView(
                    this@Setting,
                    resources.getString(R.string.facebookbanner), AdSize.BANNER_HEIGHT_50
                )
                banner_container.setVisibility(View.VISIBLE)
                banner_container.addView(adView)
                adView!!.loadAd()
            }

            override fun onAdClosed() {}
        })
        //Other_Text_View_on_click
        txtclick1= findViewById(R.id.txtclick1)
        txtclick2= findViewById(R.id.txtclick2)
        txtclick3= findViewById(R.id.txtclick3)
        txtclick4= findViewById(R.id.txtclick4)
        txtclick5= findViewById(R.id.txtclick5)
        //txt_click1
        txtclick1.setOnClickListener {

        }
        //txt_click2
        txtclick2.setOnClickListener {

        }
        //txt_click3
        txtclick3.setOnClickListener {
            // The market scheme opens the store app directly; if no app handles it, the catch
            // opens the web page for the same package instead.
            val uri = Uri.parse("market://details?id=" + this.packageName)
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            // NO_HISTORY keeps the store screen out of the back stack once the user leaves it, and
            // NEW_DOCUMENT with MULTIPLE_TASK opens it in its own task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            try {
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.packageName)))
            }

        }
        //txt_click4
        txtclick4.setOnClickListener {
            try {
                // Same store-app-then-web fallback as the rating row, but for a publisher search.
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:Sample Publisher")))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/search?q=pub:Sample Publisher")))
            }
        }
        //txt_click5
        txtclick5.setOnClickListener {
            val sendIntent = Intent(Intent.ACTION_SEND)

            // The chooser lets the user pick the sending app, with recipient, subject and opening
            // text prefilled through the extras.
            sendIntent.type = "text/email"

            sendIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback")
            sendIntent.putExtra(Intent.EXTRA_TEXT, ("Dear ...,"))
            startActivity(Intent.createChooser(sendIntent, "Send Feedback:"))

        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Either ad may be null, for example the banner when the Google ad loaded fine, so each is
        // destroyed only if it exists.
        if (adView != null) {
            adView!!.destroy()
        }
        if (interstitialAd != null) {
            interstitialAd!!.destroy()
        }
    }
    override fun onBackPressed() {
        // The back press does not close the screen directly; requestNewInterstitial decides
        // whether it closes now or after the ad.
        requestNewInterstitial()
    }
}
