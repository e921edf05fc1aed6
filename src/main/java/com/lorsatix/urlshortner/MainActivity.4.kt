package com.lorsatix.urlshortner

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.lorsatix.urlshortner.db.DatabaseHelper
import com.lorsatix.urlshortner.utils.ManagePermissions

// Main screen: the activity's views and their setup, the ad wiring,
// and the navigation menu handling.
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Width 500 is reachable only through the read-only qRcodeWidth getter.
     */
    companion object {
        private val QRcodeWidth = 500
        val qRcodeWidth: Int
            get() = QRcodeWidth
    }

    lateinit var url_edit: TextInputEditText
    lateinit var home: ImageView
    lateinit var favriouts: ImageView
    lateinit var multiple: ImageView
    lateinit var history: ImageView
    lateinit var homelayout: RelativeLayout
    lateinit var historylayout: RelativeLayout
    lateinit var favlayout: RelativeLayout
    lateinit var multiplelayout: RelativeLayout
    lateinit var menu_btn: ImageView
    lateinit var favlist: RecyclerView
    lateinit var drawerLayout: DrawerLayout
    lateinit var navView: NavigationView
    /**
     * Stays "" unless onCreate receives an ACTION_SEND text/plain intent.
     */
    private var link_obj: String = ""
    lateinit var mInterstitialAd: InterstitialAd
    lateinit var mAdView: com.google.android.gms.ads.AdView
    var adView: AdView? = null
    lateinit var banner_container: LinearLayout
    private lateinit var managePermissions: ManagePermissions
    private var spinnerlist = ArrayList<String>()
    private var spinnerlist2 = ArrayList<String>()
    private val PermissionsRequestCode = 123

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_dashboard)
        MobileAds.initialize(this, resources.getString(R.string.initialize))

        banner_container = findViewById(R.id.banner_container)



        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        mAdView.visibility = View.VISIBLE
        banner_container.visibility = View.GONE

        // The AdMob banner is tried first. Only when it fails is it hidden, the Facebook banner
        // container shown, and a Facebook banner built and loaded into it. The container stays
        // GONE until then.
        mAdView.adListener = object : com.google.android.gms.ads.AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                mAdView.visibility = View.GONE
                banner_container.visibility = View.VISIBLE
                adView = AdView(this@MainActivity, resources.getString(R.string.facebookbanner), AdSize.BANNER_HEIGHT_50)
                banner_container.addView(adView)
                adView!!.loadAd()
            }

            override fun onAdClosed() {
            }
        }

        // A page shared into the app as plain text pre-fills the URL field.
        val intent = intent
        val action = intent.action
        val type = intent.type
        if (Intent.ACTION_SEND == action && type != null) {
            if ("text/plain" == type) {
                // The !! throws if a text/plain share carries no EXTRA_TEXT.
                val url = intent.getStringExtra(Intent.EXTRA_TEXT)!!
                Log.e("Avery", url)
                link_obj = url
            }
        }

        url_edit = findViewById(R.id.url_edit)

        // An empty link_obj means nothing was shared, so the field keeps its layout text.
        if (link_obj != "") {

            url_edit.setText(link_obj)
        }


        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = resources.getString(R.string.interstil)
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        // Tab clicks do not switch tabs directly. They set status and call displayIntrestial, and
        // the switch is applied here once the interstitial closes.
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                // A new interstitial is requested right away so the next tab click has one ready.
                mInterstitialAd.loadAd(AdRequest.Builder().build())
                // status values map to tabs: "a1" home, "a2" history, "a3" favourites, "a4"
                // multiple. In each branch the chosen tab's icon gets its "2" drawable and the
                // others get "1".
                if (status == "a1") {
                    if (sharedPref.isMultiple) {
                        // This local multiplelayout exists only inside this branch. The
                        // multiplelayout hidden below is the field, not this RecyclerView.
                        val multiplelayout = findViewById<RecyclerView>(R.id.multiple_recycle_view)
                        multiplelayout.visibility = View.VISIBLE
                        homelayout.visibility = View.GONE
                    } else {
                        homelayout.visibility = View.VISIBLE
                    }

                    historylayout.visibility = View.GONE
                    favlayout.visibility = View.GONE
                    multiplelayout.visibility = View.GONE
                    val it = AlphaAnimation(1f, .8f)
                    home.startAnimation(it)
                    home.setImageResource(R.drawable.home2)
                    history.setImageResource(R.drawable.history1)
                    favriouts.setImageResource(R.drawable.star1)
                    multiple.setImageResource(R.drawable.multiple1)
                }
                if (status == "a2") {
                    getList()
                    historylayout.visibility = View.VISIBLE
                    homelayout.visibility = View.GONE
                    favlayout.visibility = View.GONE
                    multiplelayout.visibility = View.GONE
                    val it = AlphaAnimation(1f, .8f)
                    history.startAnimation(it)
                    home.setImageResource(R.drawable.home1)
                    history.setImageResource(R.drawable.history2)
                    favriouts.setImageResource(R.drawable.star1)
                    multiple.setImageResource(R.drawable.multiple1)
                }
                if (status == "a3") {
                    getfavList()
                    favlayout.visibility = View.VISIBLE
                    historylayout.visibility = View.GONE
                    homelayout.visibility = View.GONE
                    multiplelayout.visibility = View.GONE
                    val it = AlphaAnimation(1f, .8f)
                    favriouts.startAnimation(it)
                    home.setImageResource(R.drawable.home1)
                    history.setImageResource(R.drawable.history1)
                    favriouts.setImageResource(R.drawable.star2)
                    multiple.setImageResource(R.drawable.multiple1)
                }


                if (status == "a4") {
                    multiplelayout.visibility = View.VISIBLE
                    favlayout.visibility = View.GONE
                    historylayout.visibility = View.GONE
                    homelayout.visibility = View.GONE
                    val it = AlphaAnimation(1f, .8f)
                    multiple.startAnimation(it)
                    home.setImageResource(R.drawable.home1)
                    history.setImageResource(R.drawable.history1)
                    favriouts.setImageResource(R.drawable.star1)
                    multiple.setImageResource(R.drawable.multiple2)
                }
            }
        }


        // The database is set up before MainUrlUi and getList run at the end of onCreate.
        DatabaseHelper.initDatabaseInstance(this)


        // Both lists hold the same three shortening services in the same order.
        spinnerlist.add("is.gd")
        spinnerlist.add("v.gd")
        spinnerlist.add("u.nu")

        spinnerlist2.add("is.gd")
        spinnerlist2.add("v.gd")
        spinnerlist2.add("u.nu")

        val permissions = listOf<String>(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        // Code 123 identifies this storage request when the permission result comes back.
        managePermissions = ManagePermissions(this, permissions, PermissionsRequestCode)
        managePermissions.checkPermissions()


        // These lookups are nullable, so each listener is attached only if the view exists in
        // main_dashboard.
        val rate: ImageView ? = findViewById(R.id.rate_btm)
        val setting: ImageView ? = findViewById(R.id.setting_btm)
        val more: ImageView ? = findViewById(R.id.more_btm)

        rate?.setOnClickListener(object: View.OnClickListener {

            override fun onClick(p0: View?) {
                val uri = Uri.parse("market://details?id=" + packageName)
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                try
                {
                    startActivity(goToMarket)
                }
                catch (e: ActivityNotFoundException)
                {
                }
            }
        })

        setting?.setOnClickListener(object: View.OnClickListener {

            override fun onClick(p0: View?) {
                val i = Intent(applicationContext, Setting::class.java)
                startActivity(i)
            }
        })

        more?.setOnClickListener(object: View.OnClickListener {

            override fun onClick(p0: View?) {

                // more is non-null here, because this listener was set through more?. and is only
                // reachable if more exists.
                ShowPopMenu(more!!)
            }
        })

        menu_btn = findViewById(R.id.menu_btn)
        drawerLayout = findViewById(R.id.drawer_layout)

        navView = findViewById(R.id.nav_view)
        navView.setNavigationItemSelectedListener(this)
        menu_btn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                drawerLayout.openDrawer(Gravity.LEFT)
            }

        })

        home = findViewById(R.id.home)
        history = findViewById(R.id.history)
        favriouts = findViewById(R.id.favriouts)
        multiple = findViewById(R.id.multiple)
        homelayout = findViewById(R.id.homelayout)
        historylayout = findViewById(R.id.historylayout)
        favlayout = findViewById(R.id.favlayout)
        multiplelayout = findViewById(R.id.multiplelayout)
        // On start the home tab is shown and selected, with the same layout and icon state as
        // status "a1" without the isMultiple check.
        homelayout.visibility = View.VISIBLE
        historylayout.visibility = View.GONE
        favlayout.visibility = View.GONE
        multiplelayout.visibility = View.GONE
        val it = AlphaAnimation(1f, .8f)
        favlist = findViewById(R.id.favlist)
        home.startAnimation(it)
        home.setImageResource(R.drawable.home2)
        history.setImageResource(R.drawable.history1)
        favriouts.setImageResource(R.drawable.star1)
        multiple.setImageResource(R.drawable.multiple1)

        // Each tab click stores its status code first, because onAdClosed reads status to pick the
        // tab.
        home.setOnClickListener {
            status = "a1"
            displayIntrestial()
        }

        history.setOnClickListener {
            status = "a2"
            displayIntrestial()
        }

        favriouts.setOnClickListener {
            status = "a3"
            displayIntrestial()

        }


        multiple.setOnClickListener {

            status ="a4"
            displayIntrestial()

        }


        // Runs after every view field is assigned, so code that reads the lateinit fields finds
        // them set.
        MainUrlUi()
        getList()
    }

    /**
     * Drawer Home and Favourites switch tabs straight away, without an interstitial. The drawer is
     * always closed and true returned, whatever the item.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.home -> {
                MainUrlUi()

                getList()
                homelayout.visibility = View.VISIBLE
                historylayout.visibility = View.GONE
                favlayout.visibility = View.GONE
                multiplelayout.visibility = View.GONE
                val it = AlphaAnimation(1f, .8f)
                home.startAnimation(it)
                home.setImageResource(R.drawable.home2)
                history.setImageResource(R.drawable.history1)
                favriouts.setImageResource(R.drawable.star1)
                multiple.setImageResource(R.drawable.multiple1)
            }

            R.id.favriouts -> {
                getfavList()
                homelayout.visibility = View.GONE
                historylayout.visibility = View.GONE
                favlayout.visibility = View.VISIBLE
                multiplelayout.visibility = View.GONE
                val it = AlphaAnimation(1f, .8f)
                favriouts.startAnimation(it)
                home.setImageResource(R.drawable.home1)
                history.setImageResource(R.drawable.history1)
                favriouts.setImageResource(R.drawable.star2)
                multiple.setImageResource(R.drawable.multiple1)
            }

            R.id.moreapps -> {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Apps Studio")))
                } catch (anfe: android.content.ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example Apps Studio")))
                }
            }
            R.id.rate_us -> {
                val uri = Uri.parse("market://details?id=$packageName")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // Open the store page in its own task and keep it out of the history.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                try {
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    // Web fallback for the same details page when no store app is installed.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
                }
            }

            R.id.setting -> {
                startActivity(Intent(applicationContext, Setting::class.java))
            }
        }
        drawerLayout.closeDrawer(GravityCompat.START)
        return true

    }

}
