/*
 * Runs the action named by MainActivity's status once an interstitial is dismissed, since
 * displayIntrestial shows the ad instead of running the action. onAdClosed first asks for the next
 * ad, then handles the same codes: the tab switches call back into MainActivity, while the batch
 * and single-URL runs build their requests here and pass the replies to handler objects or inline
 * lambdas. Handlers receive this listener and the normalized URL in a Ref.ObjectRef; the QR branch
 * builds its dialog and attaches click listeners that receive the dialog and the boxed path.
 */
package com.lorsatix.urlshortner

import android.app.Dialog
import android.util.Log
import android.view.View
import android.view.Window
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.lorsatix.urlshortner.adpater.ShortUrlAdpater
import com.lorsatix.urlshortner.adpater.UrlAddAdpater
import com.lorsatix.urlshortner.db.DatabaseHelper

import org.json.JSONException
import org.json.JSONObject

import java.net.URLEncoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.jvm.internal.Ref

/**
 * Keeps a reference to the activity it was built with; onCreate sets it as the interstitial's
 * listener, and it reads and writes the activity's public fields directly.
 */
class MainActivityAdListener(private val mainActivity: MainActivity) : AdListener() {
    /**
     * Exposes the same MainActivity that was passed to the constructor.
     */
    val activity: MainActivity
        get() = mainActivity

    /**
     * The only place where the action of a shown ad turn runs: displayIntrestial showed the ad and
     * reset count without running it.
     */
    override fun onAdClosed() {
        // Requests the next interstitial before anything else, so one can be loaded by the next ad
        // turn.
        mainActivity.mInterstitialAd.loadAd(AdRequest.Builder().build())
        // Tab codes a1 to a4 mirror displayIntrestial: rebuild the tab content, show one layout,
        // mark its icon.
        if (mainActivity.status == "a1") {
            mainActivity.MainUrlUi()
            mainActivity.getList()
            mainActivity.homelayout.visibility = View.VISIBLE
            mainActivity.historylayout.visibility = View.GONE
            mainActivity.favlayout.visibility = View.GONE
            mainActivity.multiplelayout.visibility = View.GONE
            val animation = AlphaAnimation(1.0f, 0.8f)
            mainActivity.home.startAnimation(animation)
            mainActivity.home.setImageResource(R.drawable.home2)
            mainActivity.history.setImageResource(R.drawable.history1)
            mainActivity.favriouts.setImageResource(R.drawable.star1)
            mainActivity.multiple.setImageResource(R.drawable.multiple1)
        } else if (mainActivity.status == "a2") {
            // History tab: history rows reloaded before the layout switch.
            mainActivity.gethistoryList()
            mainActivity.homelayout.visibility = View.GONE
            mainActivity.historylayout.visibility = View.VISIBLE
            mainActivity.favlayout.visibility = View.GONE
            mainActivity.multiplelayout.visibility = View.GONE
            val animation = AlphaAnimation(1.0f, 0.8f)
            mainActivity.history.startAnimation(animation)
            mainActivity.home.setImageResource(R.drawable.home1)
            mainActivity.history.setImageResource(R.drawable.history2)
            mainActivity.favriouts.setImageResource(R.drawable.star1)
            mainActivity.multiple.setImageResource(R.drawable.multiple1)
        } else if (mainActivity.status == "a3") {
            // Favourites tab: getfavList reuses favlist, bound in onCreate.
            mainActivity.getfavList()
            mainActivity.homelayout.visibility = View.GONE
            mainActivity.historylayout.visibility = View.GONE
            mainActivity.favlayout.visibility = View.VISIBLE
            mainActivity.multiplelayout.visibility = View.GONE
            val animation = AlphaAnimation(1.0f, 0.8f)
            mainActivity.favriouts.startAnimation(animation)
            mainActivity.home.setImageResource(R.drawable.home1)
            mainActivity.history.setImageResource(R.drawable.history1)
            mainActivity.favriouts.setImageResource(R.drawable.star2)
            mainActivity.multiple.setImageResource(R.drawable.multiple1)
        } else if (mainActivity.status == "a4") {
            // Batch tab: AddUrl binds the views that the a5 branch below uses.
            mainActivity.AddUrl()
            mainActivity.homelayout.visibility = View.GONE
            mainActivity.historylayout.visibility = View.GONE
            mainActivity.favlayout.visibility = View.GONE
            mainActivity.multiplelayout.visibility = View.VISIBLE
            val animation = AlphaAnimation(1.0f, 0.8f)
            mainActivity.multiple.startAnimation(animation)
            mainActivity.home.setImageResource(R.drawable.home1)
            mainActivity.history.setImageResource(R.drawable.history1)
            mainActivity.favriouts.setImageResource(R.drawable.star1)
            mainActivity.multiple.setImageResource(R.drawable.multiple2)
        } else if (mainActivity.status == "a5") {
            // size is read once; the list is only emptied after the loop, so every index stays
            // valid while requests are started.
            val size = mainActivity.addurllistmodel.size
            for (i in 0 until size) {
                if (mainActivity.addurllistmodel[i].fav) {
                    if (mainActivity.domain_type2 == "is.gd") {
                        var my_url = mainActivity.addurllistmodel[i].url
                        if (!my_url.contains("https://") && !my_url.contains("http://")) my_url =
                            "http://$my_url"
                        if (!my_url.split("//")[1].split("/")[0].contains(".")) my_url = "$my_url.com"
                        mainActivity.progress2.visibility = View.VISIBLE
                        mainActivity.addnew.visibility = View.GONE
                        mainActivity.create_url_btn2.visibility = View.GONE
                        // is.gd query: format=json plus the long URL encoded as UTF-8, so its own
                        // slashes and question marks stay inside one value.
                        val str = "?format=json&url=${URLEncoder.encode(my_url, "UTF-8")}"
                        // Ref.ObjectRef boxes the normalized URL so the handler object can read it
                        // when the reply arrives.
                        val url1 = Ref.ObjectRef<String>()
                        url1.element = my_url
                        if (i % 2 == 0) {
                            // Even rows: HttpTask with IsGdFavoriteHandlerAlt; odd rows: HttpTask2
                            // with IsGdFavoriteHandler. Both handlers serve as the (String?) ->
                            // Unit callback and are built with this listener and the URL box.
                            MainActivity.HttpTask(IsGdFavoriteHandlerAlt(this, url1)).execute("GET", "https://is.gd/create.php$str")
                        } else {
                            MainActivity.HttpTask2(IsGdFavoriteHandler(this, url1)).execute("GET", "https://is.gd/create.php$str")
                        }
                    } else if (mainActivity.domain_type2 == "v.gd") {
                        var my_url = mainActivity.addurllistmodel[i].url
                        if (!my_url.contains("https://") && !my_url.contains("http://")) my_url =
                            "http://$my_url"
                        if (!my_url.split("//")[1].split("/")[0].contains(".")) my_url = "$my_url.com"
                        mainActivity.progress2.visibility = View.VISIBLE
                        mainActivity.addnew.visibility = View.GONE
                        mainActivity.create_url_btn2.visibility = View.GONE
                        val str = "?format=json&url=${URLEncoder.encode(my_url, "UTF-8")}"
                        val url1 = Ref.ObjectRef<String>()
                        url1.element = my_url
                        if (i % 2 == 0) {
                            // v.gd favourite rows: VGdFavoriteHandler for even indexes,
                            // VGdFavoriteHandlerAlt for odd ones, each with this listener and the
                            // URL box.
                            MainActivity.HttpTask(VGdFavoriteHandler(this, url1)).execute("GET", "https://v.gd/create.php$str")
                        } else {
                            MainActivity.HttpTask2(VGdFavoriteHandlerAlt(this, url1)).execute("GET", "https://v.gd/create.php$str")
                        }
                    } else if (mainActivity.domain_type2 == "u.nu") {
                        var my_url = mainActivity.addurllistmodel[i].url
                        if (!my_url.contains("https://") && !my_url.contains("http://")) my_url =
                            "http://$my_url"
                        if (!my_url.split("//")[1].split("/")[0].contains(".")) my_url = "$my_url.com"
                        mainActivity.progress2.visibility = View.VISIBLE
                        mainActivity.addnew.visibility = View.GONE
                        mainActivity.create_url_btn2.visibility = View.GONE
                        val str = "?action=shorturl&format=json&url=${URLEncoder.encode(my_url, "UTF-8")}"
                        val url1 = Ref.ObjectRef<String>()
                        url1.element = my_url
                        if (i % 2 == 0) {
                            // u.nu favourite rows go to PlainFavoriteHandler for even indexes and
                            // PlainFavoriteHandlerAlt for odd ones.
                            MainActivity.HttpTask(PlainFavoriteHandler(this, url1)).execute("GET", "https://u.nu/api.php$str")
                        } else {
                            MainActivity.HttpTask2(PlainFavoriteHandlerAlt(this, url1)).execute("GET", "https://u.nu/api.php$str")
                        }
                    }
                } else {
                    // Rows not marked fav are handled inline: history plus data row, no favourites
                    // row.
                    if (mainActivity.domain_type2 == "is.gd") {
                        var my_url = mainActivity.addurllistmodel[i].url
                        if (!my_url.contains("https://") && !my_url.contains("http://")) my_url =
                            "http://$my_url"
                        if (!my_url.split("//")[1].split("/")[0].contains(".")) my_url = "$my_url.com"
                        mainActivity.progress2.visibility = View.VISIBLE
                        mainActivity.addnew.visibility = View.GONE
                        mainActivity.create_url_btn2.visibility = View.GONE

                        val str = "?format=json&url=${URLEncoder.encode(my_url, "UTF-8")}"
                        if (i % 2 == 0) {
                            Log.e("Even", "Even")
                            // Lambda passed as the callback; it captures my_url, which no longer
                            // changes once this row is normalized.
                            MainActivity.HttpTask {
                                mainActivity.progress2.visibility = View.INVISIBLE
                                mainActivity.addnew.visibility = View.VISIBLE
                                mainActivity.create_url_btn2.visibility = View.VISIBLE
                                // it is the reply body or null; null only restores the spinner and
                                // the buttons.
                                if (it != null) {
                                    var shorturl = ""
                                    try {
                                        // JSONObject(it) and getString both sit in this try, so a
                                        // body that is not a JSON object and a missing key both
                                        // leave shorturl as "".
                                        shorturl = JSONObject(it).getString("shorturl")
                                    } catch (e: JSONException) {
                                    }
                                    // return@HttpTask leaves only this lambda; nothing is stored
                                    // for this row.
                                    if (shorturl.isEmpty()) return@HttpTask
                                    val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                    val now = LocalDateTime.now()
                                    val date = dtf.format(now)
                                    val spli = my_url.split("//").toTypedArray()
                                    val sp2 = spli[1].split(".").toTypedArray()
                                    val shortarray = shorturl.split("/").toTypedArray()
                                    // History row first, then the data row with the is.gd stats
                                    // page address as fifth field.
                                    mainActivity.insertHistory(sp2[0], my_url, date)
                                    DatabaseHelper.insertData(
                                        sp2[0],
                                        shorturl,
                                        my_url,
                                        date,
                                        "https://is.gd/stats.php?url=" + shortarray[shortarray.size - 1]
                                    )
                                }
                            }.execute("GET", "https://is.gd/create.php$str")
                        } else {
                            Log.e("Odd", "Odd")
                            // Odd rows: same handling through HttpTask2.
                            MainActivity.HttpTask2 {
                                mainActivity.progress2.visibility = View.INVISIBLE
                                mainActivity.addnew.visibility = View.VISIBLE
                                mainActivity.create_url_btn2.visibility = View.VISIBLE
                                if (it != null) {
                                    var shorturl = ""
                                    try {
                                        shorturl = JSONObject(it).getString("shorturl")
                                    } catch (e: JSONException) {
                                    }
                                    if (shorturl.isEmpty()) return@HttpTask2
                                    val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                    val now = LocalDateTime.now()
                                    val date = dtf.format(now)
                                    val spli = my_url.split("//").toTypedArray()
                                    val sp2 = spli[1].split(".").toTypedArray()
                                    val shortarray = shorturl.split("/").toTypedArray()
                                    mainActivity.insertHistory(sp2[0], my_url, date)
                                    DatabaseHelper.insertData(
                                        sp2[0],
                                        shorturl,
                                        my_url,
                                        date,
                                        "https://is.gd/stats.php?url=" + shortarray[shortarray.size - 1]
                                    )
                                }
                            }.execute("GET", "https://is.gd/create.php$str")
                        }
                    } else if (mainActivity.domain_type2 == "v.gd") {
                        var my_url = mainActivity.addurllistmodel[i].url
                        if (!my_url.contains("https://") && !my_url.contains("http://")) my_url =
                            "http://$my_url"
                        if (!my_url.split("//")[1].split("/")[0].contains(".")) my_url = "$my_url.com"
                        mainActivity.progress2.visibility = View.VISIBLE
                        mainActivity.addnew.visibility = View.GONE
                        mainActivity.create_url_btn2.visibility = View.GONE

                        val str = "?format=json&url=${URLEncoder.encode(my_url, "UTF-8")}"
                        if (i % 2 == 0) {
                            // v.gd rows not marked fav: same steps, with the v.gd stats page
                            // address.
                            MainActivity.HttpTask {
                                mainActivity.progress2.visibility = View.INVISIBLE
                                mainActivity.addnew.visibility = View.VISIBLE
                                mainActivity.create_url_btn2.visibility = View.VISIBLE
                                if (it != null) {
                                    var shorturl = ""
                                    try {
                                        shorturl = JSONObject(it).getString("shorturl")
                                    } catch (e: JSONException) {
                                    }
                                    if (shorturl.isEmpty()) return@HttpTask
                                    val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                    val now = LocalDateTime.now()
                                    val date = dtf.format(now)
                                    // Lists instead of arrays here; indexing gives the same
                                    // pieces.
                                    val spli = my_url.split("//")
                                    val sp2 = spli[1].split(".")
                                    val shortarray = shorturl.split("/")
                                    mainActivity.insertHistory(sp2[0], my_url, date)
                                    DatabaseHelper.insertData(
                                        sp2[0],
                                        shorturl,
                                        my_url,
                                        date,
                                        "https://v.gd/stats.php?url=" + shortarray[shortarray.size - 1]
                                    )
                                }
                            }.execute("GET", "https://v.gd/create.php$str")
                        } else {
                            MainActivity.HttpTask2 {
                                mainActivity.progress2.visibility = View.INVISIBLE
                                mainActivity.addnew.visibility = View.VISIBLE
                                mainActivity.create_url_btn2.visibility = View.VISIBLE
                                if (it != null) {
                                    var shorturl = ""
                                    try {
                                        shorturl = JSONObject(it).getString("shorturl")
                                    } catch (e: JSONException) {
                                    }
                                    if (shorturl.isEmpty()) return@HttpTask2
                                    val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                    val now = LocalDateTime.now()
                                    val date = dtf.format(now)
                                    val spli = my_url.split("//").toTypedArray()
                                    val sp2 = spli[1].split(".").toTypedArray()
                                    val shortarray = shorturl.split("/").toTypedArray()
                                    mainActivity.insertHistory(sp2[0], my_url, date)
                                    DatabaseHelper.insertData(
                                        sp2[0],
                                        shorturl,
                                        my_url,
                                        date,
                                        "https://v.gd/stats.php?url=" + shortarray[shortarray.size - 1]
                                    )
                                }
                            }.execute("GET", "https://v.gd/create.php$str")
                        }
                    } else if (mainActivity.domain_type2 == "u.nu") {
                        var my_url = mainActivity.addurllistmodel[i].url
                        if (!my_url.contains("https://") && !my_url.contains("http://")) my_url =
                            "http://$my_url"
                        if (!my_url.split("//")[1].split("/")[0].contains(".")) my_url = "$my_url.com"
                        mainActivity.progress2.visibility = View.VISIBLE
                        mainActivity.addnew.visibility = View.GONE
                        mainActivity.create_url_btn2.visibility = View.GONE

                        val str = "?action=shorturl&format=json&url=${URLEncoder.encode(my_url, "UTF-8")}"
                        if (i % 2 == 0) {
                            Log.e("Even", "Even")
                            // u.nu rows not marked fav: same steps with the u.nu api query.
                            MainActivity.HttpTask {
                                mainActivity.progress2.visibility = View.INVISIBLE
                                mainActivity.addnew.visibility = View.VISIBLE
                                mainActivity.create_url_btn2.visibility = View.VISIBLE
                                if (it != null) {
                                    var shorturl = ""
                                    try {
                                        shorturl = JSONObject(it).getString("shorturl")
                                    } catch (e: JSONException) {
                                    }
                                    if (shorturl.isEmpty()) return@HttpTask
                                    val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                    val now = LocalDateTime.now()
                                    val date = dtf.format(now)
                                    val spli = my_url.split("//").toTypedArray()
                                    val sp2 = spli[1].split(".").toTypedArray()
                                    val shortarray = shorturl.split("/").toTypedArray()
                                    mainActivity.insertHistory(sp2[0], my_url, date)
                                    // For u.nu here the fifth field is the u.nu info page address,
                                    // with the last short URL segment as its hash value.
                                    DatabaseHelper.insertData(
                                        sp2[0],
                                        shorturl,
                                        my_url,
                                        date,
                                        "https://u.nu/?a=info&hash=" + shortarray[shortarray.size - 1]
                                    )
                                }
                            }.execute("GET", "https://u.nu/api.php$str")
                        } else {
                            Log.e("Odd", "Odd")
                            MainActivity.HttpTask2 {
                                mainActivity.progress2.visibility = View.INVISIBLE
                                mainActivity.addnew.visibility = View.VISIBLE
                                mainActivity.create_url_btn2.visibility = View.VISIBLE
                                if (it != null) {
                                    var shorturl = ""
                                    try {
                                        shorturl = JSONObject(it).getString("shorturl")
                                    } catch (e: JSONException) {
                                    }
                                    if (shorturl.isEmpty()) return@HttpTask2
                                    val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                    val now = LocalDateTime.now()
                                    val date = dtf.format(now)
                                    val spli = my_url.split("//").toTypedArray()
                                    val sp2 = spli[1].split(".").toTypedArray()
                                    val shortarray = shorturl.split("/").toTypedArray()
                                    mainActivity.insertHistory(sp2[0], my_url, date)
                                    DatabaseHelper.insertData(
                                        sp2[0],
                                        shorturl,
                                        my_url,
                                        date,
                                        "https://u.nu/?a=info&hash=" + shortarray[shortarray.size - 1]
                                    )
                                }
                            }.execute("GET", "https://u.nu/api.php$str")
                        }
                    }
                }
            }
            // After all requests are started: empty the batch list, reset adapter5, then list
            // stored rows, as displayIntrestial does.
            mainActivity.addurllistmodel.clear()
            mainActivity.adapter5 =
                UrlAddAdpater(mainActivity.addurllistmodel, mainActivity)
            mainActivity.addurllist.adapter = mainActivity.adapter5
            // allData is read before the callbacks just started have inserted their rows.
            mainActivity.urlmodellist = DatabaseHelper.allData
            val adpaterdata =
                ShortUrlAdpater(mainActivity.urlmodellist, mainActivity)
            // This adapter replaces adapter5 on addurllist right after it was set.
            mainActivity.addurllist.setAdapter(adpaterdata)
        } else if (mainActivity.status == "a6") {
            // Single URL from url_edit, read when the ad closes; one HttpTask per service, each
            // with its own handler class.
            if (mainActivity.domain_type == "is.gd") {
                var my_url = mainActivity.url_edit.text.toString()
                if (!my_url.contains("https://") && !my_url.contains("http://")) my_url =
                    "http://$my_url"
                if (!my_url.split("//")[1].split("/")[0].contains(".")) my_url = "$my_url.com"
                mainActivity.progress.visibility = View.VISIBLE
                mainActivity.copylayout.visibility = View.GONE
                val str = "?format=json&url=${URLEncoder.encode(my_url, "UTF-8")}"
                val url1 = Ref.ObjectRef<String>()
                url1.element = my_url
                // IsGdSingleUrlHandler receives this listener and the URL box; spinner and paste
                // area keep the state set above until the reply arrives.
                MainActivity.HttpTask(IsGdSingleUrlHandler(this, url1)).execute("GET", "https://is.gd/create.php$str")
            } else if (mainActivity.domain_type == "v.gd") {
                var my_url = mainActivity.url_edit.text.toString()
                if (!my_url.contains("https://") && !my_url.contains("http://")) my_url =
                    "http://$my_url"
                if (!my_url.split("//")[1].split("/")[0].contains(".")) my_url = "$my_url.com"
                mainActivity.progress.visibility = View.VISIBLE
                mainActivity.copylayout.visibility = View.GONE
                val str = "?format=json&url=${URLEncoder.encode(my_url, "UTF-8")}"
                val url1 = Ref.ObjectRef<String>()
                url1.element = my_url
                // v.gd single URL: VGdSingleUrlHandler with the same inputs.
                MainActivity.HttpTask(VGdSingleUrlHandler(this, url1)).execute("GET", "https://v.gd/create.php$str")
            } else if (mainActivity.domain_type == "u.nu") {
                var my_url = mainActivity.url_edit.text.toString()
                if (!my_url.contains("https://") && !my_url.contains("http://")) my_url =
                    "http://$my_url"
                if (!my_url.split("//")[1].split("/")[0].contains(".")) my_url = "$my_url.com"
                mainActivity.progress.visibility = View.VISIBLE
                mainActivity.copylayout.visibility = View.GONE
                val str = "?action=shorturl&format=json&url=${URLEncoder.encode(my_url, "UTF-8")}"
                val url1 = Ref.ObjectRef<String>()
                url1.element = my_url
                // u.nu single URL: PlainSingleUrlHandler with the u.nu api query.
                MainActivity.HttpTask(PlainSingleUrlHandler(this, url1)).execute("GET", "https://u.nu/api.php$str")
            }
        } else if (mainActivity.status == "a7") {
            // QR dialog for mainActivity.str with the qrcode layout; the progress parts are shown
            // first and qr_layout stays hidden until rendering.
            val dialog = Dialog(mainActivity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.qrcode)
            val no_internet = dialog.findViewById(R.id.pro_layout) as RelativeLayout
            no_internet.visibility = View.VISIBLE
            val progressBar =
                dialog.findViewById(R.id.progress22) as ProgressBar
            progressBar.visibility = View.VISIBLE
            val qrlayout = dialog.findViewById(R.id.qr_layout) as RelativeLayout
            qrlayout.visibility = View.GONE
            // The image view here is looked up under img2.
            val iv =
                dialog.findViewById(R.id.img2) as ImageView
            val gallery =
                dialog.findViewById(R.id.gallery) as ImageView
            val share =
                dialog.findViewById(R.id.share) as ImageView
            // Boxed path so ShareOnClickListener reads the saved location when it is tapped.
            val path = Ref.ObjectRef<String>()
            path.element = ""
            try {
                // A null bitmap from TextToImageEncode makes saveImage throw; the catch below
                // takes it, path stays "" and no image is set.
                mainActivity.bitmap = mainActivity.TextToImageEncode(mainActivity.str.toString())
                qrlayout.visibility = View.VISIBLE
                gallery.visibility = View.VISIBLE
                share.visibility = View.VISIBLE
                // The QR JPEG is written as soon as the dialog is built, before it is shown.
                path.element = mainActivity.saveImage(mainActivity.bitmap)
                iv.setImageBitmap(mainActivity.bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The save button's listener receives this listener and the dialog.
            if (gallery != null) {
                gallery.setOnClickListener(AdClosedClickListener(this, dialog))
            }
            if (share != null) {
                // The share button's listener receives the path box and the dialog.
                share.setOnClickListener(ShareOnClickListener(this, path, dialog))
            }
            // Shown after rendering and saving, which run before on the main thread.
            dialog.show()
        }
    }
}
