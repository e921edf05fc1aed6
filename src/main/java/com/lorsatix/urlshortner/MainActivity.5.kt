package com.lorsatix.urlshortner

import android.content.ActivityNotFoundException
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.lorsatix.urlshortner.adpater.FavShortUrlAdpater
import com.lorsatix.urlshortner.adpater.ShortUrlAdpater
import com.lorsatix.urlshortner.adpater.UrlAddAdpater
import com.lorsatix.urlshortner.adpater.UrlHistoryAdpater
import com.lorsatix.urlshortner.db.DatabaseHelper
import com.lorsatix.urlshortner.model.AddUrlModel
import com.lorsatix.urlshortner.model.HistoryModel
import com.lorsatix.urlshortner.model.ShorturlModel
import com.lorsatix.urlshortner.utils.ManagePermissions
import java.io.IOException

// Part 4 of 5 of the MainActivity class. It holds the permission callback,
// the setup of the add-URL and main-URL screens, the popup menu, the list loaders and the QR code entry point.
// Members used here and declared in other parts of the class:
//   domain_type, domain_type2, adapter5, displayIntrestial()
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    lateinit var url_edit: TextInputEditText
    lateinit var create_url_btn: AppCompatButton
    lateinit var create_url_btn2: AppCompatButton
    lateinit var addnew: AppCompatButton
    lateinit var option: Spinner
    lateinit var option2: Spinner
    var spinnerlist = ArrayList<String>() //spinner 1
    lateinit var urllist: RecyclerView
    lateinit var favlist: RecyclerView
    lateinit var historylist: RecyclerView
    lateinit var addurllist: RecyclerView
    private var urlmodellist = ArrayList<ShorturlModel>()
    private var urlfavmodellist = ArrayList<ShorturlModel>()
    private var urlhistoryllist = ArrayList<HistoryModel>()
    var addurllistmodel = ArrayList<AddUrlModel>()
    var spinnerlist2 = ArrayList<String>() // spinner 2
    lateinit var progress: ProgressBar
    lateinit var progress2: ProgressBar
    lateinit var fav_check: AppCompatCheckBox
    private val PermissionsRequestCode = 0
    var status: String? = null
    private var str: String? = null
    private lateinit var managePermissions: ManagePermissions
    lateinit var copylayout: RelativeLayout
    internal var bitmap: Bitmap? = null
    private var adView: AdView? = null // Facebook Ads

    override fun onDestroy() {
        super.onDestroy()
        // Closes the shared database when the activity is destroyed, so the list loaders below
        // must not run after this point.
        DatabaseHelper.closeDatabase()
        // The ad view is destroyed only if one was created, since adView stays null until then.
        if (adView != null) {
            adView!!.destroy()
        }
    }

    override fun onBackPressed() {
        val drawerLayout = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        // Back closes an open navigation drawer first and leaves the activity only once the drawer
        // is shut.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {

        // Only results for PermissionsRequestCode (0) reach managePermissions; results for any
        // other request code are dropped here.
        if (requestCode == PermissionsRequestCode) {
            managePermissions.processPermissionsResult(requestCode, permissions, grantResults)
        }
    }


    fun AddUrl() {
        option2 = findViewById(R.id.option2)

        create_url_btn2 = findViewById(R.id.create_url_btn2)

        addnew = findViewById(R.id.addnew)

        addurllist = findViewById(R.id.addurllist)

        progress2 = findViewById(R.id.progress2)

        addurllist.visibility = View.VISIBLE

        addurllist.layoutManager = LinearLayoutManager(this@MainActivity, RecyclerView.VERTICAL, false)
        val adapter = ArrayAdapter(this@MainActivity,R.layout.spinner_item, spinnerlist2)
        adapter.setDropDownViewResource(R.layout.drop_down_spinner_item)
        option2.adapter = adapter

        option2.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Child 0 is the view the closed spinner shows, so its colour and size are reset on
            // every selection.
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                (parent.getChildAt(0) as TextView).setTextColor(resources.getColor(R.color.colorPrimary))
                (parent.getChildAt(0) as TextView).textSize = 10f
                // The stored domain comes from spinnerlist2, the list that backs this spinner's
                // adapter, so the position always matches.
                domain_type2 = spinnerlist2[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

        addnew.setOnClickListener {
            // New rows are accepted while the list holds five or fewer, so it can grow to six
            // entries before the limit toast shows.
            if (addurllistmodel.size <= 5) {
                val addUrlModel = AddUrlModel("", false)
                addurllistmodel.add(addUrlModel)
                // A fresh adapter is built over the same list on each tap, so the RecyclerView
                // redraws every row, including the new blank one.
                adapter5 = UrlAddAdpater(addurllistmodel, applicationContext)
                addurllist.adapter = adapter5
            } else {
                Toast.makeText(applicationContext, "Limit Completed", Toast.LENGTH_LONG).show()
            }

        }

        create_url_btn2.setOnClickListener {
            // status is assigned before displayIntrestial() so it already holds this button's code
            // when that call runs.
            status = "a5"
            displayIntrestial()
        }
    }


    fun MainUrlUi() {
        copylayout = findViewById(R.id.copylayout)
        fav_check = findViewById(R.id.fav_check)
        option = findViewById(R.id.option)
        create_url_btn = findViewById(R.id.create_url_btn)
        progress = findViewById(R.id.progress)

        // url_edit is not looked up in this method, so it must already be assigned before this
        // layout can be tapped.
        copylayout.setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
            val abc = clipboard?.primaryClip?.getItemAt(0)
            url_edit.setText(abc?.text.toString())
            Toast.makeText(applicationContext, "url paste", Toast.LENGTH_SHORT).show()
        }


        create_url_btn.setOnClickListener {
            status = "a6"
            displayIntrestial()
        }
        // add data to spinner
        val adapter = ArrayAdapter(this@MainActivity, R.layout.spinner_item, spinnerlist)
        adapter.setDropDownViewResource(R.layout.drop_down_spinner_item)
        option.adapter = adapter
        option.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                (parent.getChildAt(0) as TextView).setTextColor(resources.getColor(R.color.colorPrimary))
                // Set the font size
                (parent.getChildAt(0) as TextView).textSize = 10f
                domain_type = spinnerlist[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

    }

    fun ShowPopMenu(v: View) {
        val popup = PopupMenu(this@MainActivity, v)
        popup.inflate(R.menu.options_menu)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.theme -> return@setOnMenuItemClickListener true
                R.id.feedback -> {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.setType("text/email")
                    intent.putExtra(
                        Intent.EXTRA_EMAIL,
                        arrayOf("feedback@shortener.example")
                    )
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback")
                    intent.putExtra(Intent.EXTRA_TEXT, "Dear ...,")
                    // A chooser lets the user pick the mail app instead of relying on a saved
                    // default.
                    startActivity(Intent.createChooser(intent, "Send Feedback:"))
                    return@setOnMenuItemClickListener true
                }

                R.id.moreapps -> {
                    // The market: scheme needs a store app; without one, ActivityNotFoundException
                    // sends the same search to the web store.
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://search?q=pub:Example Studio")
                            )
                        )
                    } catch (e: ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/search?q=pub:Example Studio")
                            )
                        )
                    }

                    return@setOnMenuItemClickListener true
                }
                R.id.setting -> {
                    val intent = Intent(applicationContext, Setting::class.java)
                    startActivity(intent)
                    return@setOnMenuItemClickListener true
                }

                R.id.rate_us -> {
                    val uri = Uri.parse("market://details?id=$packageName")
                    val gotoMarket = Intent(Intent.ACTION_VIEW, uri)
                    // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with
                    // MULTIPLE_TASK opens it in a task of its own.
                    gotoMarket.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY or
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    )
                    // Falls back to the web listing when no app handles market: links.
                    try {
                        startActivity(gotoMarket)
                    } catch (e: ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                            )
                        )
                    }

                    return@setOnMenuItemClickListener true
                }

                R.id.share -> {

                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Title Url Shortener:\nhttp://play.google.com/store/apps/details?id=$packageName"
                    )

                    this@MainActivity.startActivity(
                        Intent.createChooser(shareIntent, "Send Via ")
                    )

                }
            }
            false
        }
        popup.show()

    }

    fun getList() {
        try {
            // The list is replaced with fresh database rows and gets a new adapter on every call;
            // on IOException the view keeps its previous adapter.
            urlmodellist = DatabaseHelper.allData
            urllist = findViewById(R.id.urllist)
            urllist.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            val adpater = ShortUrlAdpater(urlmodellist, this)
            urllist.adapter = adpater
        } catch (e: IOException) {

        }
    }

    fun getfavList() {
        try {
            urlfavmodellist = DatabaseHelper.allDataFav
            // favlist is not looked up here, so it must already be assigned before this method is
            // called.
            favlist.visibility = View.VISIBLE
            favlist.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            val adpater = FavShortUrlAdpater(urlfavmodellist, this)
            favlist.adapter = adpater
        } catch (e: IOException) {

        }
    }

    fun gethistoryList() {
        try {
            // The history list is reloaded from the database each time, so entries added since the
            // last call appear.
            urlhistoryllist = DatabaseHelper.allHistory
            historylist = findViewById(R.id.historylist)
            historylist.visibility = View.VISIBLE
            historylist.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            val adpater = UrlHistoryAdpater(urlhistoryllist, this)
            historylist.adapter = adpater
        } catch (e: IOException) {

        }
    }


    /**
     * status and str are both set before displayIntrestial() so the QR text and its code are in
     * place when that call runs.
     */
    fun QRCode(etqr: String) {
        status = "a7"
        str = etqr
        displayIntrestial()
    }


}
