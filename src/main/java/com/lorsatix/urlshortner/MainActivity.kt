/*
 * Runs the app's main screen: four tab layouts (one URL, history, favourites, a batch of pending
 * URLs) of which one is visible at a time, plus the ad banners, the navigation drawer, menus and
 * result dialogs. Taps set status to a code from "a1" to "a7" and call displayIntrestial, which
 * runs that action itself or leaves it to MainActivityAdListener.onAdClosed when an interstitial
 * is shown. Shortening sends a GET query to is.gd, v.gd or u.nu through HttpTask or HttpTask2 and,
 * back on the main thread, writes the returned short URL through DatabaseHelper into the data,
 * history and favourites tables. Results can be shared, copied or saved as a QR code JPEG.
 */
package com.lorsatix.urlshortner

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.FileProvider
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.lorsatix.urlshortner.adpater.FavShortUrlAdpater
import com.lorsatix.urlshortner.adpater.ShortUrlAdpater
import com.lorsatix.urlshortner.adpater.UrlAddAdpater
import com.lorsatix.urlshortner.adpater.UrlHistoryAdpater
import com.lorsatix.urlshortner.db.DatabaseHelper
import com.lorsatix.urlshortner.model.AddUrlModel
import com.lorsatix.urlshortner.model.HistoryModel
import com.lorsatix.urlshortner.model.ShorturlModel
import com.lorsatix.urlshortner.utils.ManagePermissions
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject


/**
 * Milliseconds for HttpURLConnection's connect and read timeouts in HttpTask and HttpTask2: 100 *
 * 100 = 10000, so each phase of a request may wait up to 10 seconds. A timeout throws inside the
 * task's try, and the callback then receives null. It is declared at top level so both nested task
 * classes can read it without an activity instance.
 */
val TIMEOUT: Int = 100 * 100
/**
 * Activity behind the shortening screens. displayIntrestial runs the action named by status. Every
 * third call may be taken over by an interstitial ad instead.
 */
// Main screen: the activity's views and their setup, the ad wiring,
// and the navigation menu handling.
class MainActivity : AppCompatActivity(),
    NavigationView.OnNavigationItemSelectedListener {
    /**
     * Accessing any lateinit view here before it is assigned throws
     * UninitializedPropertyAccessException.
     *
     * Spinner for the single-URL request. It is shown when the request starts and hidden from its
     * callback.
     */
    lateinit var progress: ProgressBar
    /**
     * Single-URL input. It is bound in onCreate before MainUrlUi or any tab action runs. Text
     * reaches it from a shared intent in onCreate, from the clipboard through copylayout, and from
     * Load. The a6 action reads it when that action runs, either directly or after the
     * interstitial closes.
     */
    lateinit var url_edit: TextInputEditText
    /**
     * Bound again on every MainUrlUi call. Its click sets status to "a6", the single-URL
     * shortening, and goes through displayIntrestial, so it counts toward the interstitial like a
     * tab tap.
     */
    lateinit var create_url_btn: AppCompatButton
    /**
     * Batch start button, bound in AddUrl. Each started batch request hides it, and each batch
     * callback shows it again, so it reappears with the first reply.
     */
    lateinit var create_url_btn2: AppCompatButton
    /**
     * Batch spinner, also bound in AddUrl. Every batch callback sets it INVISIBLE, so it
     * disappears as soon as any one reply arrives, even when other rows are still waiting for
     * theirs.
     */
    lateinit var progress2: ProgressBar
    /**
     * Paste area of the home tab. It is hidden while the single request runs and shown again by
     * the callback, whether the reply is a result or null.
     */
    lateinit var copylayout: RelativeLayout
    /**
     * AdMob banner from the layout, requested in onCreate. When it reports a load failure, it is
     * hidden and a Facebook banner inside banner_container is shown in its place.
     */
    lateinit var mAdView: com.google.android.gms.ads.AdView
    /**
     * Of the three lists, urllist and historylist are looked up again on every getList or
     * gethistoryList call, while favlist is bound once in onCreate and only reused afterwards.
     */
    lateinit var urllist: RecyclerView
    lateinit var favlist: RecyclerView
    lateinit var historylist: RecyclerView
    /**
     * The four tab layouts: every tab action shows exactly one and sets the other three to
     * GONE.
     */
    lateinit var homelayout: RelativeLayout
    lateinit var favlayout: RelativeLayout
    /**
     * Stays null unless the AdMob banner failed to load. The failure callback creates and loads
     * it, and onDestroy destroys it only when it is set.
     */
    var adView: com.facebook.ads.AdView? = null // Facebook Ads
    /**
     * Read inside the a6 callback. Its state when the reply arrives, not when the button was
     * tapped, decides whether a favourites row is written for the single URL.
     */
    lateinit var fav_check: AppCompatCheckBox
    lateinit var favriouts: ImageView
    lateinit var history: ImageView
    lateinit var menu_btn: ImageView
    lateinit var drawerLayout: DrawerLayout
    lateinit var navView: NavigationView
    /**
     * Created and first loaded in onCreate. displayIntrestial checks isLoaded on each ad turn, and
     * MainActivityAdListener requests the next ad after one closes.
     */
    lateinit var mInterstitialAd: InterstitialAd
    /**
     * Last QR code rendered by the a7 action. The dialog's save button encodes nothing new; it
     * writes this bitmap to disk again.
     */
    internal var bitmap: Bitmap? = null
    lateinit var option: Spinner
    /**
     * Calls to displayIntrestial since the last ad turn. Direct actions leave it at 1 and 2, the
     * ad turn raises it to 3 and resets it to 0, so the cycle repeats every three calls. Drawer
     * items and Load do not touch it.
     */
    var count : Int = 0
    /**
     * Service names for the home spinner, filled in onCreate. Each entry must equal one of the
     * strings compared in the a6 branches; a name matching none of them would send no request.
     */
    var spinnerlist = ArrayList<String>() //spinner 1
    var position : Int = 0
    /**
     * Service picked on the home spinner, written only by its onItemSelected listener in
     * MainUrlUi. A value matching none of "is.gd", "v.gd" and "u.nu" makes the a6 action send
     * nothing.
     */
    var domain_type  : String = ""
    /**
     * Created in onCreate with the two storage permissions and PermissionsRequestCode.
     * onRequestPermissionsResult hands back matching results.
     */
    private lateinit var managePermissions: ManagePermissions
    lateinit var multiplelayout: RelativeLayout
    lateinit var multiple: ImageView
    lateinit var  addurllist : RecyclerView
    /**
     * Appends an empty row to addurllistmodel (see AddUrl). It is hidden together with
     * create_url_btn2 while batch requests run and shown again by the callbacks.
     */
    lateinit var addnew : AppCompatButton
    lateinit var option2: Spinner
    /**
     * Holds the Facebook banner. It stays GONE until the AdMob banner reports a load failure, and
     * only then is a view added to it.
     */
    lateinit var banner_container: LinearLayout
    lateinit var historylayout : RelativeLayout
    lateinit var home : ImageView
    /**
     * Rows from DatabaseHelper.allData that are shown after a batch ("a5") has been started.
     */
    var urlmodellist = ArrayList<ShorturlModel>()
    /**
     * Favourites rows, replaced by a new list from DatabaseHelper.allDataFav on each getfavList
     * call.
     */
    var urlfavmodellist = ArrayList<ShorturlModel>()
    /**
     * History rows, replaced by a new list from DatabaseHelper.allHistory on each gethistoryList
     * call.
     */
    var urlhistoryllist = ArrayList<HistoryModel>()
    /**
     * Pending URLs for the batch action. Each entry's fav decides whether its result also
     * goes to the favourites table. The list is emptied as soon as every request of the batch has
     * been started.
     */
    var addurllistmodel = ArrayList<AddUrlModel>()
    /**
     * Kotlin initializes properties in declaration order, so addurllistmodel must stay declared
     * above this line or the adapter would receive null. The adapter is built with this activity
     * before onCreate has run.
     *
     * Built when the activity object is constructed, with the activity as context. After each
     * batch it is replaced by a new adapter over the same, now empty, list.
     *
     * The adapter wraps the same list object, so removals in DeleteUrl change what it shows.
     */
    var  adapter5 : UrlAddAdpater = UrlAddAdpater(addurllistmodel, this)
    /**
     * Service names for the batch spinner, filled in onCreate with the same three entries as
     * spinnerlist, in the same order.
     */
    var spinnerlist2 = ArrayList<String>() // spinner 2
    /**
     * Service for the whole batch: every pending URL in one run goes to this single service. It is
     * read when the a5 action runs, not when rows are added.
     */
    var domain_type2  : String = ""


    /**
     * Text received through an ACTION_SEND text/plain intent. onCreate copies it into url_edit
     * only when it is not empty.
     */
    var link_obj : String = ""
    /**
     * Action code read by displayIntrestial and, after an interstitial closes, by
     * MainActivityAdListener. Callers set it before calling displayIntrestial: "a1" home, "a2"
     * history, "a3" favourites, "a4" batch tab, "a5" batch run, "a6" single URL, "a7" QR dialog.
     */
    var status:String?=null

    /**
     * Request code handed to ManagePermissions. onRequestPermissionsResult forwards only results
     * that carry this value.
     */
    private val PermissionsRequestCode = 123

    /**
     * Text that the a7 action encodes as a QR code. QRCode sets it right before calling
     * displayIntrestial, and the ad listener reads the same field after the ad closes.
     */
    var str:String?=null

    // Every third call shows the interstitial ad if it is loaded; otherwise the ad is
    // requested again and the action selected by status runs.
    fun displayIntrestial(){

            // count runs 1, 2, 3. The first two calls fail the test below and run their action in
            // the else branch; the third enters the ad branch, which ends by setting count back to
            // 0.
            count++
            if(count>=3) {
                // isLoaded is false while no ad has finished loading, for example while a request
                // is still in flight or after one failed. The turn is then not skipped: a new load
                // is requested and the action runs right here.
                if (mInterstitialAd.isLoaded) {
                    // Only the ad is shown on this path. The action for status runs later in
                    // MainActivityAdListener.onAdClosed, and count is still reset at the end of
                    // this branch.
                    mInterstitialAd.show()
                } else {
                    // A fresh request replaces the one that did not finish, so a later ad turn may
                    // find an ad ready.
                    mInterstitialAd.loadAd(AdRequest.Builder().build())
                    // Home tab: MainUrlUi rebinds the home views and their listeners, then getList
                    // reloads every data row, before the home layout is made visible.
                    if (status=="a1")
                    {
                        MainUrlUi()
                        getList()
                        homelayout.visibility=View.VISIBLE
                        historylayout.visibility=View.GONE
                        favlayout.visibility=View.GONE
                        multiplelayout.visibility=View.GONE


                    // Same pattern in every tab branch: the tapped icon gets a short alpha
                    // animation, the active tab shows its ...2 drawable (star2 for favourites) and
                    // the other three their ...1 drawable.
                    val animation1: Animation = AlphaAnimation(1.0f, 0.8f)
                    home.startAnimation(animation1)
                    home.setImageResource(R.drawable.home2)
                    history.setImageResource(R.drawable.history1)
                    favriouts.setImageResource(R.drawable.star1)
                    multiple.setImageResource(R.drawable.multiple1)
                    }
                    else if(status=="a2")
                    {
                        // History tab: gethistoryList reloads the history rows before the history
                        // layout is shown.
                        gethistoryList()
                        homelayout.visibility=View.GONE
                        historylayout.visibility=View.VISIBLE
                        favlayout.visibility=View.GONE
                        multiplelayout.visibility=View.GONE


                        val animation1: Animation = AlphaAnimation(1.0f, 0.8f)
                        history.startAnimation(animation1)
                        home.setImageResource(R.drawable.home1)
                        history.setImageResource(R.drawable.history2)
                        favriouts.setImageResource(R.drawable.star1)
                        multiple.setImageResource(R.drawable.multiple1)
                    }
                    else if(status=="a3")
                    {
                        // Favourites tab: getfavList reloads favourite rows into favlist, which
                        // onCreate already bound.
                        getfavList()
                        homelayout.visibility=View.GONE
                        historylayout.visibility=View.GONE
                        favlayout.visibility=View.VISIBLE
                        multiplelayout.visibility=View.GONE


                        val animation1: Animation = AlphaAnimation(1.0f, 0.8f)
                        favriouts.startAnimation(animation1)
                        home.setImageResource(R.drawable.home1)
                        history.setImageResource(R.drawable.history1)
                        favriouts.setImageResource(R.drawable.star2)
                        multiple.setImageResource(R.drawable.multiple1)
                    }
                    else if(status=="a4")
                    {
                        // Batch tab: AddUrl binds progress2, addnew, create_url_btn2 and
                        // addurllist and sets their listeners. The a5 action uses those views and
                        // is only reachable from create_url_btn2, so they are bound by the time it
                        // runs.
                        AddUrl()
                        homelayout.visibility=View.GONE
                        historylayout.visibility=View.GONE
                        favlayout.visibility=View.GONE
                        multiplelayout.visibility=View.VISIBLE


                        val animation1: Animation = AlphaAnimation(1.0f, 0.8f)
                        multiple.startAnimation(animation1)
                        home.setImageResource(R.drawable.home1)
                        history.setImageResource(R.drawable.history1)
                        favriouts.setImageResource(R.drawable.star1)
                        multiple.setImageResource(R.drawable.multiple2)
                    }

                    else if(status=="a5")
                    {
                                   // One request per pending URL. With an empty list the range
                                   // 0..-1 is empty and nothing is sent, but the list and adapters
                                   // below are still reset.
                                   for (i in 0..addurllistmodel.size-1)
                                   {
                                       // fav, set per row, decides whether the stored result also
                                       // goes to the favourites table; the service is the same for
                                       // all rows of the run.
                                       if(addurllistmodel[i].fav)
                                       {
                                        // A domain_type2 that matches none of the three names
                                        // sends no request for this row, and the row is still
                                        // dropped when the list is cleared.
                                        if(domain_type2=="is.gd")
                                        {
                                            // url is never null, so the !! calls below throw
                                            // nothing.
                                            var url=addurllistmodel.get(i).url

                                            if (!url!!.contains("https://") && !url!!.contains("http://"))
                                                url= "http://"+url
                                            if(!url!!.split("//")[1].split("/")[0].contains("."))
                                                url=url+".com"

                                            // Shows the spinner and hides both batch buttons for
                                            // each row sent; the callbacks reverse this.
                                            progress2.visibility=View.VISIBLE
                                            addnew.visibility=View.GONE
                                            create_url_btn2.visibility=View.GONE


                                            val param="?format=json&url="+URLEncoder.encode(url, "UTF-8")

                                            // Even indexes go through HttpTask, odd ones through
                                            // HttpTask2. The two classes differ only in their log
                                            // tag and line reader, so both paths store the same
                                            // rows for the same reply.
                                            if (i%2==0)
                                            {
                                                // An anonymous fun, not a lambda, so each bare
                                                // return inside leaves only this callback. AsyncTask
                                                // calls it from onPostExecute on the main thread,
                                                // which lets it change views directly.
                                                HttpTask(fun(result: String?) {
                                                    // Every batch callback restores the spinner and
                                                    // buttons, so the first reply to arrive, even a
                                                    // failed one, ends the spinner while other rows may
                                                    // still be pending.
                                                    progress2.visibility=View.INVISIBLE
                                                    addnew.visibility=View.VISIBLE
                                                    create_url_btn2.visibility=View.VISIBLE
                                                    // null stands for a non-200 status, any exception
                                                    // during the request, or a body that is not a JSON
                                                    // object; in each of these cases nothing is stored
                                                    // for this row.
                                                    if(result!=null) {
                                                        // Only a missing "shorturl" key is turned into "". A
                                                        // body that is not JSON makes the JSONObject
                                                        // constructor throw JSONException, which is not
                                                        // caught here.
                                                        // HttpTask, though, hands such a body on as null.
                                                        val obj = JSONObject(result)
                                                        val shorturl = try {
                                                            obj.getString("shorturl")
                                                        } catch (e: JSONException) {
                                                            ""
                                                        }
                                                        // A reply without a shorturl value stores nothing
                                                        // for this row.
                                                        if (shorturl.isEmpty()) return

                                                        // One minute-precision local timestamp is made per
                                                        // reply and goes into both the history row and the
                                                        // data (and favourites) row, so they match.
                                                        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                                        val formatted = LocalDateTime.now().format(dtf)

                                                        val domin = url!!.split("//")[1].split(".")
                                                        var id = shorturl.split("/")

                                                        // History stores only title, long URL and time; the
                                                        // short URL goes into the data row below.
                                                        insertHistory(domin[0],url,formatted)

                                                        Log.e("Doe",id.toString())
                                                        // Data row: title, short URL, long URL, time, and
                                                        // the service's stats page address built from the
                                                        // short code.
                                                        DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                                        // Favourites row with the same five values as the
                                                        // data row; only the fav branches write it.
                                                        DatabaseHelper.insertDatafav(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                                    }


                                                }).execute("GET", "https://is.gd/create.php${param}")
                                            }
                                            else{
                                                // Odd index: the same parsing and inserts as the
                                                // even branch, through HttpTask2.
                                                HttpTask2(fun(result: String?) {
                                                    progress2.visibility=View.INVISIBLE
                                                    addnew.visibility=View.VISIBLE
                                                    create_url_btn2.visibility=View.VISIBLE
                                                    if(result!=null) {
                                                        val obj = JSONObject(result)
                                                        val shorturl = try {
                                                            obj.getString("shorturl")
                                                        } catch (e: JSONException) {
                                                            ""
                                                        }
                                                        if (shorturl.isEmpty()) return

                                                        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                                        val formatted = LocalDateTime.now().format(dtf)

                                                        val domin = url!!.split("//")[1].split(".")
                                                        var id = shorturl.split("/")

                                                        insertHistory(domin[0],url,formatted)

                                                        DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                                        DatabaseHelper.insertDatafav(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                                    }


                                                }).execute("GET", "https://is.gd/create.php${param}")
                                            }

                                        }
                                        else if(domain_type2=="v.gd")
                                        {
                                            // v.gd branch: the same steps as is.gd, with v.gd as
                                            // both the request host and the stats page host.
                                            var url=addurllistmodel.get(i).url

                                            if (!url!!.contains("https://") && !url!!.contains("http://"))
                                                url= "http://"+url
                                            if(!url!!.split("//")[1].split("/")[0].contains("."))
                                                url=url+".com"

                                            progress2.visibility=View.VISIBLE
                                            addnew.visibility=View.GONE
                                            create_url_btn2.visibility=View.GONE

                                            val param="?format=json&url="+URLEncoder.encode(url, "UTF-8")
                                            if(i % 2 == 0)
                                            {
                                                HttpTask(fun(result: String?) {
                                                    progress2.visibility=View.INVISIBLE
                                                    addnew.visibility=View.VISIBLE
                                                    create_url_btn2.visibility=View.VISIBLE
                                                    if(result!=null) {
                                                        val obj = JSONObject(result)
                                                        val shorturl = try {
                                                            obj.getString("shorturl")
                                                        } catch (e: JSONException) {
                                                            ""
                                                        }
                                                        if (shorturl.isEmpty()) return

                                                        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                                        val formatted = LocalDateTime.now().format(dtf)

                                                        val domin = url!!.split("//")[1].split(".")
                                                        var id = shorturl.split("/")

                                                        insertHistory(domin[0],url,formatted)

                                                        DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://v.gd/stats.php?url="+id[id.size-1])
                                                        DatabaseHelper.insertDatafav(domin[0],shorturl,url,formatted,"https://v.gd/stats.php?url="+id[id.size-1])
                                                    }


                                                }).execute("GET", "https://v.gd/create.php${param}")
                                            }
                                            else {
                                                HttpTask2(fun(result: String?) {

                                                    progress2.visibility=View.INVISIBLE
                                                    addnew.visibility=View.VISIBLE
                                                    create_url_btn2.visibility=View.VISIBLE
                                                    if(result!=null) {
                                                        val obj = JSONObject(result)
                                                        val shorturl = try {
                                                            obj.getString("shorturl")
                                                        } catch (e: JSONException) {
                                                            ""
                                                        }
                                                        if (shorturl.isEmpty()) return

                                                        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                                        val formatted = LocalDateTime.now().format(dtf)

                                                        val domin = url!!.split("//")[1].split(".")
                                                        var id = shorturl.split("/")

                                                        insertHistory(domin[0],url,formatted)

                                                        DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://v.gd/stats.php?url="+id[id.size-1])
                                                        DatabaseHelper.insertDatafav(domin[0],shorturl,url,formatted,"https://v.gd/stats.php?url="+id[id.size-1])
                                                    }


                                                }).execute("GET", "https://v.gd/create.php${param}")
                                            }
                                        }
                                        else if(domain_type2=="u.nu")
                                        {
                                            // u.nu branch: same URL normalization, but a different
                                            // query and a different fifth field.
                                            var url=addurllistmodel.get(i).url

                                            if (!url!!.contains("https://") && !url!!.contains("http://"))
                                                url= "http://"+url
                                            if(!url!!.split("//")[1].split("/")[0].contains("."))
                                                url=url+".com"

                                            progress2.visibility=View.VISIBLE
                                            addnew.visibility=View.GONE
                                            create_url_btn2.visibility=View.GONE

                                            // u.nu receives action=shorturl besides format=json
                                            // and the encoded url; the callback expects a JSON
                                            // object with a shorturl key, like the other services.
                                            val param="?action=shorturl&format=json&url=${URLEncoder.encode(url, "UTF-8")}"
                                            if(i % 2 == 0){
                                                HttpTask(fun(result: String?) {
                                                    progress2.visibility=View.INVISIBLE
                                                    addnew.visibility=View.VISIBLE
                                                    create_url_btn2.visibility=View.VISIBLE
                                                    if(result!=null) {
                                                        val obj = JSONObject(result)
                                                        val shorturl = try {
                                                            obj.getString("shorturl")
                                                        } catch (e: JSONException) {
                                                            ""
                                                        }
                                                        if (shorturl.isEmpty()) return


                                                        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                                        val formatted = LocalDateTime.now().format(dtf)

                                                        val domin = url!!.split("//")[1].split(".")
                                                        var id = shorturl.split("/")
                                                        insertHistory(domin[0],url,formatted)
                                                        // For u.nu the fifth field is only the last segment
                                                        // of the short URL, with no stats page address
                                                        // around it.
                                                        DatabaseHelper.insertData(domin[0],shorturl,url,formatted,id[id.size-1])
                                                        DatabaseHelper.insertDatafav(domin[0],shorturl,url,formatted,id[id.size-1])
                                                    }
                                                }).execute("GET", "https://u.nu/api.php${param}")
                                            }
                                            else{
                                                HttpTask2(fun(result: String?) {
                                                    progress2.visibility=View.INVISIBLE
                                                    addnew.visibility=View.VISIBLE
                                                    create_url_btn2.visibility=View.VISIBLE
                                                    if(result!=null) {
                                                        val obj = JSONObject(result)
                                                        val shorturl = try {
                                                            obj.getString("shorturl")
                                                        } catch (e: JSONException) {
                                                            ""
                                                        }
                                                        if (shorturl.isEmpty()) return


                                                        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                                        val formatted = LocalDateTime.now().format(dtf)

                                                        val domin = url!!.split("//")[1].split(".")
                                                        var id = shorturl.split("/")
                                                        insertHistory(domin[0],url,formatted)
                                                        DatabaseHelper.insertData(domin[0],shorturl,url,formatted,id[id.size-1])
                                                        DatabaseHelper.insertDatafav(domin[0],shorturl,url,formatted,id[id.size-1])
                                                    }
                                                }).execute("GET", "https://u.nu/api.php${param}")
                                            }
                                        }
                                       }
                                       else
                                       {
                                           // Rows not marked fav: the same requests per service,
                                           // but each callback writes history and data rows only,
                                           // never favourites.
                                           if(domain_type2=="is.gd")
                                           {
                                               var url=addurllistmodel.get(i).url

                                               if (!url!!.contains("https://") && !url!!.contains("http://"))
                                                   url= "http://"+url
                                               if(!url!!.split("//")[1].split("/")[0].contains("."))
                                                   url=url+".com"

                                               progress2.visibility=View.VISIBLE
                                               addnew.visibility=View.GONE
                                               create_url_btn2.visibility=View.GONE


                                               val param="?format=json&url="+URLEncoder.encode(url, "UTF-8")

                                              // Same even/odd split as above; the Even and Odd log
                                              // lines only record which task class was used.
                                              if (i%2==0){
                                                  Log.e("Even","Even")
                                                  HttpTask(fun(result: String?) {
                                                      progress2.visibility=View.INVISIBLE
                                                      addnew.visibility=View.VISIBLE
                                                      create_url_btn2.visibility=View.VISIBLE
                                                      if(result!=null) {
                                                          val obj = JSONObject(result)
                                                          val shorturl = try {
                                                              obj.getString("shorturl")
                                                          } catch (e: JSONException) {
                                                              ""
                                                          }
                                                          if (shorturl.isEmpty()) return

                                                          val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                                          val formatted = LocalDateTime.now().format(dtf)

                                                          val domin = url!!.split("//")[1].split(".")
                                                          var id = shorturl.split("/")

                                                          insertHistory(domin[0],url,formatted)
                                                          DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                                      }


                                                  }).execute("GET", "https://is.gd/create.php${param}")
                                              }
                                              else {
                                                  Log.e("Odd","Odd")
                                                  HttpTask2(fun(result: String?) {
                                                      progress2.visibility=View.INVISIBLE
                                                      addnew.visibility=View.VISIBLE
                                                      create_url_btn2.visibility=View.VISIBLE
                                                      if(result!=null) {
                                                          val obj = JSONObject(result)
                                                          val shorturl = try {
                                                              obj.getString("shorturl")
                                                          } catch (e: JSONException) {
                                                              ""
                                                          }
                                                          if (shorturl.isEmpty()) return

                                                          val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                                          val formatted = LocalDateTime.now().format(dtf)

                                                          val domin = url!!.split("//")[1].split(".")
                                                          var id = shorturl.split("/")

                                                          insertHistory(domin[0],url,formatted)
                                                          DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                                      }


                                                  }).execute("GET", "https://is.gd/create.php${param}")
                                              }

                                           }
                                           else if(domain_type2=="v.gd")
                                           {
                                               var url=addurllistmodel.get(i).url

                                               if (!url!!.contains("https://") && !url!!.contains("http://"))
                                                   url= "http://"+url
                                               if(!url!!.split("//")[1].split("/")[0].contains("."))
                                                   url=url+".com"

                                               progress2.visibility=View.VISIBLE
                                               addnew.visibility=View.GONE
                                               create_url_btn2.visibility=View.GONE

                                               val param="?format=json&url="+URLEncoder.encode(url, "UTF-8")
                                               if(i % 2 == 0)
                                               {
                                                   HttpTask(fun(result: String?) {
                                                       progress2.visibility=View.INVISIBLE
                                                       addnew.visibility=View.VISIBLE
                                                       create_url_btn2.visibility=View.VISIBLE
                                                      if(result!=null) {
                                                          val obj = JSONObject(result)
                                                          val shorturl = try {
                                                              obj.getString("shorturl")
                                                          } catch (e: JSONException) {
                                                              ""
                                                          }
                                                          if (shorturl.isEmpty()) return

                                                          val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                                          val formatted = LocalDateTime.now().format(dtf)

                                                          val domin = url!!.split("//")[1].split(".")
                                                          var id = shorturl.split("/")
                                                          insertHistory(domin[0],url,formatted)

                                                          DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://v.gd/stats.php?url="+id[id.size-1])
                                                      }


                                                   }).execute("GET", "https://v.gd/create.php${param}")
                                               }
                                               else {
                                                   HttpTask2(fun(result: String?) {

                                                       progress2.visibility=View.INVISIBLE
                                                       addnew.visibility=View.VISIBLE
                                                       create_url_btn2.visibility=View.VISIBLE
                                                       if(result!=null) {
                                                           val obj = JSONObject(result)
                                                           val shorturl = try {
                                                               obj.getString("shorturl")
                                                           } catch (e: JSONException) {
                                                               ""
                                                           }
                                                           if (shorturl.isEmpty()) return

                                                           val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                                           val formatted = LocalDateTime.now().format(dtf)

                                                           val domin = url!!.split("//")[1].split(".")
                                                           var id = shorturl.split("/")
                                                           insertHistory(domin[0],url,formatted)

                                                           DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://v.gd/stats.php?url="+id[id.size-1])
                                                       }


                                                   }).execute("GET", "https://v.gd/create.php${param}")
                                               }
                                           }
                                           else if(domain_type2=="u.nu")
                                           {
                                               var url=addurllistmodel.get(i).url

                                               if (!url!!.contains("https://") && !url!!.contains("http://"))
                                                   url= "http://"+url
                                               if(!url!!.split("//")[1].split("/")[0].contains("."))
                                                   url=url+".com"

                                               progress2.visibility=View.VISIBLE
                                               addnew.visibility=View.GONE
                                               create_url_btn2.visibility=View.GONE

                                               val param="?action=shorturl&format=json&url=${URLEncoder.encode(url, "UTF-8")}"

                                               if(i % 2 == 0){
                                                   Log.e("Even","Even")
                                                   HttpTask(fun(result: String?) {
                                                       progress2.visibility=View.INVISIBLE
                                                       addnew.visibility=View.VISIBLE
                                                       create_url_btn2.visibility=View.VISIBLE
                                                       if(result!=null) {
                                                           val obj = JSONObject(result)
                                                           val shorturl = try {
                                                               obj.getString("shorturl")
                                                           } catch (e: JSONException) {
                                                               ""
                                                           }
                                                           if (shorturl.isEmpty()) return


                                                           val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                                           val formatted = LocalDateTime.now().format(dtf)

                                                           val domin = url!!.split("//")[1].split(".")
                                                           var id = shorturl.split("/")
                                                           insertHistory(domin[0],url,formatted)
                                                           DatabaseHelper.insertData(domin[0],shorturl,url,formatted,id[id.size-1])
                                                       }
                                                   }).execute("GET", "https://u.nu/api.php${param}")
                                               }
                                               else{
                                                   Log.e("Odd","Odd")
                                                   HttpTask2(fun(result: String?) {
                                                       progress2.visibility=View.INVISIBLE
                                                       addnew.visibility=View.VISIBLE
                                                       create_url_btn2.visibility=View.VISIBLE
                                                       if(result!=null) {
                                                           val obj = JSONObject(result)
                                                           val shorturl = try {
                                                               obj.getString("shorturl")
                                                           } catch (e: JSONException) {
                                                               ""
                                                           }
                                                           if (shorturl.isEmpty()) return


                                                           val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                                           val formatted = LocalDateTime.now().format(dtf)

                                                           val domin = url!!.split("//")[1].split(".")
                                                           var id = shorturl.split("/")
                                                           insertHistory(domin[0],url,formatted)
                                                           DatabaseHelper.insertData(domin[0],shorturl,url,formatted,id[id.size-1])
                                                       }
                                                   }).execute("GET", "https://u.nu/api.php${param}")
                                               }
                                           }
                                       }
                                   }
                        // Each pending callback captured its own url local, so emptying the shared
                        // list here does not change what those callbacks store later.
                        addurllistmodel.clear()
                        // A new adapter over the emptied list; it is set on addurllist and
                        // replaced again two lines further down.
                        adapter5= UrlAddAdpater(addurllistmodel,this)
                        addurllist.adapter=adapter5

                        // allData is read while the batch requests have only just been started, so
                        // the rows listed here are the ones stored before those callbacks insert
                        // new rows.
                        urlmodellist=DatabaseHelper.allData
                        val adpater=ShortUrlAdpater(urlmodellist,this)
                        // addurllist now lists stored short URLs through ShortUrlAdpater, until an
                        // addnew click or DeleteUrl sets a UrlAddAdpater on it again.
                        addurllist.adapter=adpater

                    }
                    else if (status=="a6")
                    {
                            // a6: shorten the single URL from url_edit with the service chosen on
                            // the home spinner, always through HttpTask.
                            if (domain_type=="is.gd"){
                                var url=url_edit.text.toString()

                                if (!url!!.contains("https://") && !url!!.contains("http://"))
                                    url= "http://"+url
                                if(!url!!.split("//")[1].split("/")[0].contains("."))
                                    url=url+".com"

                                // progress and copylayout are bound by MainUrlUi, which onCreate
                                // calls, so they exist before a6 can run.
                                progress.visibility=View.VISIBLE
                                copylayout.visibility=View.GONE


                                val param="?format=json&url="+URLEncoder.encode(url, "UTF-8")
                                // Only one request is made here, so there is no even/odd
                                // alternation; HttpTask is used every time.
                                HttpTask(fun(result: String?) {
                                    progress.visibility=View.INVISIBLE
                                    copylayout.visibility=View.VISIBLE
                                        // A null reply only restores the spinner and paste area;
                                        // no dialog and no message appears.
                                        if(result!=null) {
                                            val obj = JSONObject(result)
                                            val shorturl = try {
                                                obj.getString("shorturl")
                                            } catch (e: JSONException) {
                                                ""
                                            }
                                            // Missing shorturl: the return ends the callback, so
                                            // no row, list reload or dialog follows.
                                            if (shorturl.isEmpty()) return


                                            val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                            val formatted = LocalDateTime.now().format(dtf)

                                            val domin = url!!.split("//")[1].split(".")
                                            var id = shorturl.split("/")

                                            insertHistory(domin[0],url,formatted)

                                            Log.e("Doe",id.toString())

                                            // Data row first, then getList so the new row is
                                            // listed, then the result dialog for this URL.
                                            DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                            getList()
                                            dialog(domin[0],shorturl,url)
                                            // Favourites row only when the checkbox is ticked as
                                            // the reply arrives; it carries the same five values
                                            // as the data row.
                                            if (fav_check.isChecked)
                                            {
                                                insertFavriouts(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                            }
                                        }

                                }).execute("GET", "https://is.gd/create.php${param}")
                            }
                            else if(domain_type=="v.gd"){
                                // v.gd: same flow as is.gd with the v.gd request and stats hosts.
                                var url=url_edit.text.toString()

                                if (!url!!.contains("https://") && !url!!.contains("http://"))
                                    url= "http://"+url
                                if(!url!!.split("//")[1].split("/")[0].contains("."))
                                    url=url+".com"

                                progress.visibility=View.VISIBLE
                                copylayout.visibility=View.GONE


                                val param="?format=json&url="+URLEncoder.encode(url, "UTF-8")
                                HttpTask(fun(result: String?) {
                                    progress.visibility=View.INVISIBLE
                                    copylayout.visibility=View.VISIBLE
                                    if(result!=null) {
                                        val obj = JSONObject(result)
                                        val shorturl = try {
                                            obj.getString("shorturl")
                                        } catch (e: JSONException) {
                                            ""
                                        }
                                        if (shorturl.isEmpty()) return


                                        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                        val formatted = LocalDateTime.now().format(dtf)

                                        val domin = url!!.split("//")[1].split(".")
                                        var id = shorturl.split("/")
                                        insertHistory(domin[0],url,formatted)

                                        Log.e("Doe",id.toString())

                                        DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://v.gd/stats.php?url="+id[id.size-1])
                                        getList()
                                        dialog(domin[0],shorturl,url)
                                        if (fav_check.isChecked)
                                        {
                                            insertFavriouts(domin[0],shorturl,url,formatted,"https://v.gd/stats.php?url="+id[id.size-1])
                                        }
                                    }

                                }).execute("GET", "https://v.gd/create.php${param}")
                            }
                            else if(domain_type=="u.nu"){
                                // u.nu: same normalization, the u.nu api query, and the bare short
                                // code as fifth field.
                                var url=url_edit.text.toString()

                                if (!url!!.contains("https://") && !url!!.contains("http://"))
                                    url= "http://"+url
                                if(!url!!.split("//")[1].split("/")[0].contains("."))
                                    url=url+".com"

                                progress.visibility=View.VISIBLE
                                copylayout.visibility=View.GONE


                                val param="?action=shorturl&format=json&url=${URLEncoder.encode(url, "UTF-8")}"
                                HttpTask(fun(result: String?) {
                                    progress.visibility=View.INVISIBLE
                                    copylayout.visibility=View.VISIBLE
                                    if(result!=null) {
                                        val obj = JSONObject(result)
                                        val shorturl = try {
                                            obj.getString("shorturl")
                                        } catch (e: JSONException) {
                                            ""
                                        }
                                        if (shorturl.isEmpty()) return


                                        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                        val formatted = LocalDateTime.now().format(dtf)

                                        val domin = url!!.split("//")[1].split(".")
                                        var id = shorturl.split("/")
                                        insertHistory(domin[0],url,formatted)


                                        DatabaseHelper.insertData(domin[0],shorturl,url,formatted,id[id.size-1])

                                        // Here the favourites insert comes before getList and the
                                        // dialog; the stored rows are the same as with the other
                                        // services.
                                        if (fav_check.isChecked)
                                        {
                                            insertFavriouts(domin[0],shorturl,url,formatted,id[id.size-1])
                                        }
                                        getList()
                                        dialog(domin[0],shorturl,url)
                                    }
                                }).execute("GET", "https://u.nu/api.php${param}")
                            }
                    }
                    else if(status=="a7"){

                                // a7: QR dialog for str. pro_layout and its spinner are shown
                                // first and qr_layout stays hidden until the code has been
                                // rendered.
                                val mDialog = Dialog(this)
                                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                mDialog.setCancelable(true)
                                mDialog.setContentView(R.layout.qrcode)

                                val pro_layout=mDialog.findViewById<RelativeLayout>(R.id.pro_layout)
                                pro_layout.visibility=View.VISIBLE
                                val progress22=mDialog.findViewById<ProgressBar>(R.id.progress22)
                                progress22.visibility=View.VISIBLE
                                val qr_layout=mDialog.findViewById<RelativeLayout>(R.id.qr_layout)
                                qr_layout.visibility=View.GONE
                                val qr_img=mDialog.findViewById<ImageView>(R.id.qr_img)
                                val save=mDialog.findViewById<ImageView>(R.id.gallery)
                                val share=mDialog.findViewById<ImageView>(R.id.share)

                                // Path of the JPEG written below. It stays "" if rendering or
                                // saving fails, and the share button reads whatever it holds.
                                var path:String=""
                                 try {
                                 // str.toString() turns a null str into the text "null".
                                 // TextToImageEncode returns null when ZXing rejects the input;
                                 // saveImage's !! then throws inside this try, so no image is set
                                 // and path stays "".
                                 bitmap= TextToImageEncode(str.toString())
                                 qr_layout.visibility=View.VISIBLE
                                 save.visibility=View.VISIBLE
                                 share.visibility=View.VISIBLE
                                 // Opening the dialog already writes the QR JPEG to external
                                 // storage; path keeps its location for the share button.
                                 path=saveImage(bitmap)
                                 qr_img.setImageBitmap(bitmap)
                                 }
                                 catch (e: Exception){
                                 e.printStackTrace()
                                 }



                                 // Save writes the current bitmap again under a new time-based
                                 // name, so each tap adds another file; it then shows the path and
                                 // closes the dialog.
                                 save?.setOnClickListener {
                                 var url=saveImage(bitmap)
                                 Toast.makeText(this,"QR Code saved to -> "+url, Toast.LENGTH_SHORT).show()
                                 mDialog.dismiss()
                                 }

                                 share?.setOnClickListener {

                                 // Wraps the path saved when the dialog opened; sharing does not
                                 // write a new file.
                                 val bmpUri = File(path)

                                     Log.e("doe",path)
                                     Log.e("doe2",bmpUri.absolutePath.toString())

                                 // The authority string must match a FileProvider declared in the
                                 // manifest and the file must lie under one of its configured
                                 // paths, otherwise getUriForFile throws IllegalArgumentException.
                                 val uri = FileProvider.getUriForFile(
                                 applicationContext,
                                 "com.lorsatix.urlshortner.fileprovider", bmpUri
                                 )

                                 val shareIntent = android.content.Intent()
                                 shareIntent.action = Intent.ACTION_SEND
                                 shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                                 shareIntent.type = "image/jpeg"
                                 // Grants the receiving app read access to the content URI, which
                                 // it could not open without it.
                                 shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                 startActivity(
                                 Intent.createChooser(
                                 shareIntent,
                                 resources.getText(R.string.send_to)
                                 )
                                 )
                                 mDialog.dismiss()
                                 }


                                // Shown only after rendering and saving, both of which run on the
                                // main thread before the dialog appears.
                                mDialog.show()
                                }





                        }
                // Reached whether the ad was shown or not, so the next two calls run their actions
                // directly.
                count=0
            }
        else{
            // count is 1 or 2 here, so the action runs at once. The bodies below repeat the ad
            // branch's fallback actions step for step.
            if (status=="a1")
            {
                MainUrlUi()
                getList()
                homelayout.visibility=View.VISIBLE
                historylayout.visibility=View.GONE
                favlayout.visibility=View.GONE
                multiplelayout.visibility=View.GONE


                val animation1: Animation = AlphaAnimation(1.0f, 0.8f)
                home.startAnimation(animation1)
                home.setImageResource(R.drawable.home2)
                history.setImageResource(R.drawable.history1)
                favriouts.setImageResource(R.drawable.star1)
                multiple.setImageResource(R.drawable.multiple1)
            }
            else if(status=="a2")
            {
                gethistoryList()
                homelayout.visibility=View.GONE
                historylayout.visibility=View.VISIBLE
                favlayout.visibility=View.GONE
                multiplelayout.visibility=View.GONE


                val animation1: Animation = AlphaAnimation(1.0f, 0.8f)
                history.startAnimation(animation1)
                home.setImageResource(R.drawable.home1)
                history.setImageResource(R.drawable.history2)
                favriouts.setImageResource(R.drawable.star1)
                multiple.setImageResource(R.drawable.multiple1)
            }
            else if(status=="a3")
            {
                getfavList()
                homelayout.visibility=View.GONE
                historylayout.visibility=View.GONE
                favlayout.visibility=View.VISIBLE
                multiplelayout.visibility=View.GONE


                val animation1: Animation = AlphaAnimation(1.0f, 0.8f)
                favriouts.startAnimation(animation1)
                home.setImageResource(R.drawable.home1)
                history.setImageResource(R.drawable.history1)
                favriouts.setImageResource(R.drawable.star2)
                multiple.setImageResource(R.drawable.multiple1)
            }
            else if(status=="a4")
            {
                AddUrl()

                homelayout.visibility=View.GONE
                historylayout.visibility=View.GONE
                favlayout.visibility=View.GONE
                multiplelayout.visibility=View.VISIBLE


                val animation1: Animation = AlphaAnimation(1.0f, 0.8f)
                multiple.startAnimation(animation1)
                home.setImageResource(R.drawable.home1)
                history.setImageResource(R.drawable.history1)
                favriouts.setImageResource(R.drawable.star1)
                multiple.setImageResource(R.drawable.multiple2)
            }
            else if(status=="a5")
            {
                       // Batch run without an ad: one request per row, all to the service in
                       // domain_type2.
                       for (i in 0..addurllistmodel.size-1)
                       {

                           // Row marked as favourite: on success data, history and favourites rows
                           // are written.
                           if(addurllistmodel[i].fav)
                           {
                               if(domain_type2=="is.gd")
                               {
                                   var url=addurllistmodel.get(i).url

                                   if (!url!!.contains("https://") && !url!!.contains("http://"))
                                       url= "http://"+url
                                   if(!url!!.split("//")[1].split("/")[0].contains("."))
                                       url=url+".com"

                                   progress2.visibility=View.VISIBLE
                                   addnew.visibility=View.GONE
                                   create_url_btn2.visibility=View.GONE


                                   // The query value is URL-encoded as UTF-8, so non-ASCII
                                   // characters become percent-encoded bytes and spaces become
                                   // "+".
                                   val param="?format=json&url="+URLEncoder.encode(url, "UTF-8")

                                   // Index parity only picks the task class: rows 0, 2 and 4 use
                                   // HttpTask, rows 1, 3 and 5 use HttpTask2.
                                   if (i%2==0)
                                   {
                                       HttpTask(fun(result: String?) {
                                           progress2.visibility=View.INVISIBLE
                                           addnew.visibility=View.VISIBLE
                                           create_url_btn2.visibility=View.VISIBLE
                                           if(result!=null) {
                                               // A non-JSON body throws JSONException here; only a
                                               // missing key falls back to "".
                                               // HttpTask, though, hands such a body on as null.
                                               val obj = JSONObject(result)
                                               val shorturl = try {
                                                   obj.getString("shorturl")
                                               } catch (e: JSONException) {
                                                   ""
                                               }
                                               // return leaves only this anonymous callback, not
                                               // displayIntrestial, which returned long before the
                                               // reply arrived.
                                               if (shorturl.isEmpty()) return

                                               val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                               val formatted = LocalDateTime.now().format(dtf)

                                               // url here is the normalized string captured for
                                               // this row; the title is its first dot-separated
                                               // piece after "//".
                                               val domin = url!!.split("//")[1].split(".")
                                               var id = shorturl.split("/")

                                               insertHistory(domin[0],url,formatted)

                                               Log.e("Doe",id.toString())
                                               // Both tables receive the same title, short URL,
                                               // long URL, timestamp and stats address.
                                               DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                               DatabaseHelper.insertDatafav(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                           }


                                       }).execute("GET", "https://is.gd/create.php${param}")
                                   }
                                   else{
                                       // HttpTask2 path for odd rows; replies are handled exactly
                                       // as for even rows.
                                       HttpTask2(fun(result: String?) {
                                           progress2.visibility=View.INVISIBLE
                                           addnew.visibility=View.VISIBLE
                                           create_url_btn2.visibility=View.VISIBLE
                                           if(result!=null) {
                                               val obj = JSONObject(result)
                                               val shorturl = try {
                                                   obj.getString("shorturl")
                                               } catch (e: JSONException) {
                                                   ""
                                               }
                                               if (shorturl.isEmpty()) return

                                               val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                               val formatted = LocalDateTime.now().format(dtf)

                                               val domin = url!!.split("//")[1].split(".")
                                               var id = shorturl.split("/")

                                               insertHistory(domin[0],url,formatted)

                                               DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                               DatabaseHelper.insertDatafav(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                           }


                                       }).execute("GET", "https://is.gd/create.php${param}")
                                   }

                               }
                               else if(domain_type2=="v.gd")
                               {
                                   // v.gd favourite rows: as for is.gd, with v.gd hosts.
                                   var url=addurllistmodel.get(i).url

                                   if (!url!!.contains("https://") && !url!!.contains("http://"))
                                       url= "http://"+url
                                   if(!url!!.split("//")[1].split("/")[0].contains("."))
                                       url=url+".com"

                                   progress2.visibility=View.VISIBLE
                                   addnew.visibility=View.GONE
                                   create_url_btn2.visibility=View.GONE

                                   val param="?format=json&url="+URLEncoder.encode(url, "UTF-8")
                                   if(i % 2 == 0)
                                   {
                                       HttpTask(fun(result: String?) {
                                           progress2.visibility=View.INVISIBLE
                                           addnew.visibility=View.VISIBLE
                                           create_url_btn2.visibility=View.VISIBLE
                                           if(result!=null) {
                                               val obj = JSONObject(result)
                                               val shorturl = try {
                                                   obj.getString("shorturl")
                                               } catch (e: JSONException) {
                                                   ""
                                               }
                                               if (shorturl.isEmpty()) return

                                               val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                               val formatted = LocalDateTime.now().format(dtf)

                                               val domin = url!!.split("//")[1].split(".")
                                               var id = shorturl.split("/")

                                               insertHistory(domin[0],url,formatted)

                                               DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://v.gd/stats.php?url="+id[id.size-1])
                                               DatabaseHelper.insertDatafav(domin[0],shorturl,url,formatted,"https://v.gd/stats.php?url="+id[id.size-1])
                                           }


                                       }).execute("GET", "https://v.gd/create.php${param}")
                                   }
                                   else {
                                       HttpTask2(fun(result: String?) {

                                           progress2.visibility=View.INVISIBLE
                                           addnew.visibility=View.VISIBLE
                                           create_url_btn2.visibility=View.VISIBLE
                                           if(result!=null) {
                                               val obj = JSONObject(result)
                                               val shorturl = try {
                                                   obj.getString("shorturl")
                                               } catch (e: JSONException) {
                                                   ""
                                               }
                                               if (shorturl.isEmpty()) return

                                               val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                               val formatted = LocalDateTime.now().format(dtf)

                                               val domin = url!!.split("//")[1].split(".")
                                               var id = shorturl.split("/")
                                               insertHistory(domin[0],url,formatted)

                                               DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://v.gd/stats.php?url="+id[id.size-1])
                                               DatabaseHelper.insertDatafav(domin[0],shorturl,url,formatted,"https://v.gd/stats.php?url="+id[id.size-1])
                                           }


                                       }).execute("GET", "https://v.gd/create.php${param}")
                                   }
                               }
                               else if(domain_type2=="u.nu")
                               {
                                   // u.nu favourite rows: u.nu query, and the bare short code as
                                   // last field.
                                   var url=addurllistmodel.get(i).url

                                   if (!url!!.contains("https://") && !url!!.contains("http://"))
                                       url= "http://"+url
                                   if(!url!!.split("//")[1].split("/")[0].contains("."))
                                       url=url+".com"

                                   progress2.visibility=View.VISIBLE
                                   addnew.visibility=View.GONE
                                   create_url_btn2.visibility=View.GONE

                                   // The query carries action=shorturl, format=json and the
                                   // encoded url; the callback expects a JSON object with a
                                   // shorturl key.
                                   val param="?action=shorturl&format=json&url=${URLEncoder.encode(url, "UTF-8")}"
                                   if(i % 2 == 0){
                                       HttpTask(fun(result: String?) {
                                           progress2.visibility=View.INVISIBLE
                                           addnew.visibility=View.VISIBLE
                                           create_url_btn2.visibility=View.VISIBLE
                                           if(result!=null) {
                                               val obj = JSONObject(result)
                                               val shorturl = try {
                                                   obj.getString("shorturl")
                                               } catch (e: JSONException) {
                                                   ""
                                               }
                                               if (shorturl.isEmpty()) return


                                               val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                               val formatted = LocalDateTime.now().format(dtf)

                                               val domin = url!!.split("//")[1].split(".")
                                               var id = shorturl.split("/")
                                               insertHistory(domin[0],url,formatted)
                                               // Same five values in data and favourites, the fifth
                                               // being the last segment of the short URL.
                                               DatabaseHelper.insertData(domin[0],shorturl,url,formatted,id[id.size-1])
                                               DatabaseHelper.insertDatafav(domin[0],shorturl,url,formatted,id[id.size-1])
                                           }
                                       }).execute("GET", "https://u.nu/api.php${param}")
                                   }
                                   else{
                                       HttpTask2(fun(result: String?) {
                                           progress2.visibility=View.INVISIBLE
                                           addnew.visibility=View.VISIBLE
                                           create_url_btn2.visibility=View.VISIBLE
                                           if(result!=null) {
                                               val obj = JSONObject(result)
                                               val shorturl = try {
                                                   obj.getString("shorturl")
                                               } catch (e: JSONException) {
                                                   ""
                                               }
                                               if (shorturl.isEmpty()) return


                                               val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                               val formatted = LocalDateTime.now().format(dtf)

                                               val domin = url!!.split("//")[1].split(".")
                                               var id = shorturl.split("/")
                                               insertHistory(domin[0],url,formatted)
                                               DatabaseHelper.insertData(domin[0],shorturl,url,formatted,id[id.size-1])
                                               DatabaseHelper.insertDatafav(domin[0],shorturl,url,formatted,id[id.size-1])
                                           }
                                       }).execute("GET", "https://u.nu/api.php${param}")
                                   }
                               }
                           }
                           else
                           {
                               // Rows not marked fav: history and data rows only.
                               if(domain_type2=="is.gd")
                               {
                                   var url=addurllistmodel.get(i).url

                                   if (!url!!.contains("https://") && !url!!.contains("http://"))
                                       url= "http://"+url
                                   if(!url!!.split("//")[1].split("/")[0].contains("."))
                                       url=url+".com"

                                   progress2.visibility=View.VISIBLE
                                   addnew.visibility=View.GONE
                                   create_url_btn2.visibility=View.GONE


                                   val param="?format=json&url="+URLEncoder.encode(url, "UTF-8")

                                   if (i%2==0){
                                       Log.e("Even","Even")
                                       HttpTask(fun(result: String?) {
                                           progress2.visibility=View.INVISIBLE
                                           addnew.visibility=View.VISIBLE
                                           create_url_btn2.visibility=View.VISIBLE
                                           if(result!=null) {
                                               val obj = JSONObject(result)
                                               val shorturl = try {
                                                   obj.getString("shorturl")
                                               } catch (e: JSONException) {
                                                   ""
                                               }
                                               if (shorturl.isEmpty()) return

                                               val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                               val formatted = LocalDateTime.now().format(dtf)

                                               val domin = url!!.split("//")[1].split(".")
                                               var id = shorturl.split("/")

                                               insertHistory(domin[0],url,formatted)
                                               // No favourites insert on this path whatever
                                               // fav_check shows; in a batch only the row's own fav
                                               // flag decides.
                                               DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                           }


                                       }).execute("GET", "https://is.gd/create.php${param}")
                                   }
                                   else {
                                       Log.e("Odd","Odd")
                                       HttpTask2(fun(result: String?) {
                                           progress2.visibility=View.INVISIBLE
                                           addnew.visibility=View.VISIBLE
                                           create_url_btn2.visibility=View.VISIBLE
                                           if(result!=null) {
                                               val obj = JSONObject(result)
                                               val shorturl = try {
                                                   obj.getString("shorturl")
                                               } catch (e: JSONException) {
                                                   ""
                                               }
                                               if (shorturl.isEmpty()) return

                                               val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                               val formatted = LocalDateTime.now().format(dtf)

                                               val domin = url!!.split("//")[1].split(".")
                                               var id = shorturl.split("/")

                                               insertHistory(domin[0],url,formatted)
                                               DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                           }


                                       }).execute("GET", "https://is.gd/create.php${param}")
                                   }

                               }
                               else if(domain_type2=="v.gd")
                               {
                                   // v.gd rows not marked fav, with the v.gd stats address.
                                   var url=addurllistmodel.get(i).url

                                   if (!url!!.contains("https://") && !url!!.contains("http://"))
                                       url= "http://"+url
                                   if(!url!!.split("//")[1].split("/")[0].contains("."))
                                       url=url+".com"

                                   progress2.visibility=View.VISIBLE
                                   addnew.visibility=View.GONE
                                   create_url_btn2.visibility=View.GONE

                                   val param="?format=json&url="+URLEncoder.encode(url, "UTF-8")
                                   if(i % 2 == 0)
                                   {
                                       HttpTask(fun(result: String?) {
                                           progress2.visibility=View.INVISIBLE
                                           addnew.visibility=View.VISIBLE
                                           create_url_btn2.visibility=View.VISIBLE
                                           if(result!=null) {
                                               val obj = JSONObject(result)
                                               val shorturl = try {
                                                   obj.getString("shorturl")
                                               } catch (e: JSONException) {
                                                   ""
                                               }
                                               if (shorturl.isEmpty()) return

                                               val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                               val formatted = LocalDateTime.now().format(dtf)

                                               val domin = url!!.split("//")[1].split(".")
                                               var id = shorturl.split("/")
                                               insertHistory(domin[0],url,formatted)

                                               DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://v.gd/stats.php?url="+id[id.size-1])
                                           }


                                       }).execute("GET", "https://v.gd/create.php${param}")
                                   }
                                   else {
                                       HttpTask2(fun(result: String?) {

                                           progress2.visibility=View.INVISIBLE
                                           addnew.visibility=View.VISIBLE
                                           create_url_btn2.visibility=View.VISIBLE
                                           if(result!=null) {
                                               val obj = JSONObject(result)
                                               val shorturl = try {
                                                   obj.getString("shorturl")
                                               } catch (e: JSONException) {
                                                   ""
                                               }
                                               if (shorturl.isEmpty()) return

                                               val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                               val formatted = LocalDateTime.now().format(dtf)

                                               val domin = url!!.split("//")[1].split(".")
                                               var id = shorturl.split("/")
                                               insertHistory(domin[0],url,formatted)

                                               DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://v.gd/stats.php?url="+id[id.size-1])
                                           }


                                       }).execute("GET", "https://v.gd/create.php${param}")
                                   }
                               }
                               else if(domain_type2=="u.nu")
                               {
                                   // u.nu rows not marked fav, with the bare short code as fifth
                                   // field.
                                   var url=addurllistmodel.get(i).url

                                   if (!url!!.contains("https://") && !url!!.contains("http://"))
                                       url= "http://"+url
                                   if(!url!!.split("//")[1].split("/")[0].contains("."))
                                       url=url+".com"

                                   progress2.visibility=View.VISIBLE
                                   addnew.visibility=View.GONE
                                   create_url_btn2.visibility=View.GONE

                                   val param="?action=shorturl&format=json&url=${URLEncoder.encode(url, "UTF-8")}"

                                   if(i % 2 == 0){
                                       Log.e("Even","Even")
                                       HttpTask(fun(result: String?) {
                                           progress2.visibility=View.INVISIBLE
                                           addnew.visibility=View.VISIBLE
                                           create_url_btn2.visibility=View.VISIBLE
                                           if(result!=null) {
                                               val obj = JSONObject(result)
                                               val shorturl = try {
                                                   obj.getString("shorturl")
                                               } catch (e: JSONException) {
                                                   ""
                                               }
                                               if (shorturl.isEmpty()) return


                                               val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                               val formatted = LocalDateTime.now().format(dtf)

                                               val domin = url!!.split("//")[1].split(".")
                                               var id = shorturl.split("/")
                                               insertHistory(domin[0],url,formatted)
                                               DatabaseHelper.insertData(domin[0],shorturl,url,formatted,id[id.size-1])
                                           }
                                       }).execute("GET", "https://u.nu/api.php${param}")
                                   }
                                   else{
                                       Log.e("Odd","Odd")
                                       HttpTask2(fun(result: String?) {
                                           progress2.visibility=View.INVISIBLE
                                           addnew.visibility=View.VISIBLE
                                           create_url_btn2.visibility=View.VISIBLE
                                           if(result!=null) {
                                               val obj = JSONObject(result)
                                               val shorturl = try {
                                                   obj.getString("shorturl")
                                               } catch (e: JSONException) {
                                                   ""
                                               }
                                               if (shorturl.isEmpty()) return


                                               val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                               val formatted = LocalDateTime.now().format(dtf)

                                               val domin = url!!.split("//")[1].split(".")
                                               var id = shorturl.split("/")
                                               insertHistory(domin[0],url,formatted)
                                               DatabaseHelper.insertData(domin[0],shorturl,url,formatted,id[id.size-1])
                                           }
                                       }).execute("GET", "https://u.nu/api.php${param}")
                                   }
                               }
                           }
                       }
                // Same reset as after the ad-branch loop: the list is emptied, a UrlAddAdpater is
                // set, and it is then replaced by a ShortUrlAdpater over allData.
                addurllistmodel.clear()
                adapter5= UrlAddAdpater(addurllistmodel,this)
                addurllist.adapter=adapter5

                // A new list is fetched and replaces urlmodellist; getList on the home tab fetches
                // its own copy when it runs.
                urlmodellist=DatabaseHelper.allData
                val adpater=ShortUrlAdpater(urlmodellist,this)
                addurllist.adapter=adpater


            }
            else if (status=="a6")
            {
                // Direct single-URL run for is.gd; url_edit is read now, while the tap is being
                // handled.
                if (domain_type=="is.gd"){
                    var url:String=url_edit.text.toString()

                    if (!url.contains("https://") && !url.contains("http://"))
                        url= "http://"+url
                    if(!url.split("//")[1].split("/")[0].contains("."))
                        url=url+".com"

                    // Spinner on and paste area off until the callback returns.
                    progress.visibility=View.VISIBLE
                    copylayout.visibility=View.GONE


                    val param="?format=json&url="+URLEncoder.encode(url, "UTF-8")
                    // One request, always HttpTask; only its callback changes progress and
                    // copylayout back.
                    HttpTask(fun(result: String?) {
                        progress.visibility=View.INVISIBLE
                        copylayout.visibility=View.VISIBLE
                        if(result!=null) {
                            val obj = JSONObject(result)
                            val shorturl = try {
                                obj.getString("shorturl")
                            } catch (e: JSONException) {
                                ""
                            }
                            // A missing shorturl leaves the spinner hidden and the paste area
                            // shown, with nothing stored and no dialog.
                            if (shorturl.isEmpty()) return


                            val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                            val formatted = LocalDateTime.now().format(dtf)

                            val domin = url!!.split("//")[1].split(".")
                            var id = shorturl.split("/")

                            insertHistory(domin[0],url,formatted)

                            Log.e("Doe",id.toString())

                            // Insert, reload, dialog, then the optional favourite: the dialog is
                            // already shown before the favourites row exists.
                            DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                            getList()
                            dialog(domin[0],shorturl,url)
                            // For the single URL, fav_check decides about favourites; there is no
                            // per-row flag here.
                            if (fav_check.isChecked)
                            {
                                insertFavriouts(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                            }
                        }

                    }).execute("GET", "https://is.gd/create.php${param}")
                }
                else if(domain_type=="v.gd"){
                    // v.gd: identical flow with the v.gd hosts.
                    var url:String=url_edit.text.toString()

                    if (!url.contains("https://") && !url.contains("http://"))
                        url= "http://"+url
                    if(!url.split("//")[1].split("/")[0].contains("."))
                        url=url+".com"

                    progress.visibility=View.VISIBLE
                    copylayout.visibility=View.GONE


                    val param="?format=json&url="+URLEncoder.encode(url, "UTF-8")
                    HttpTask(fun(result: String?) {
                        progress.visibility=View.INVISIBLE
                        copylayout.visibility=View.VISIBLE
                        if(result!=null) {
                            val obj = JSONObject(result)
                            val shorturl = try {
                                obj.getString("shorturl")
                            } catch (e: JSONException) {
                                ""
                            }
                            if (shorturl.isEmpty()) return


                            val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                            val formatted = LocalDateTime.now().format(dtf)

                            val domin = url!!.split("//")[1].split(".")
                            var id = shorturl.split("/")
                            insertHistory(domin[0],url,formatted)

                            Log.e("Doe",id.toString())

                            DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://v.gd/stats.php?url="+id[id.size-1])
                            getList()
                            dialog(domin[0],shorturl,url)
                            if (fav_check.isChecked)
                            {
                                insertFavriouts(domin[0],shorturl,url,formatted,"https://v.gd/stats.php?url="+id[id.size-1])
                            }
                        }

                    }).execute("GET", "https://v.gd/create.php${param}")
                }
                else if(domain_type=="u.nu"){
                    // u.nu: identical flow except for the query, the fifth field and the place of
                    // the favourites insert.
                    var url:String=url_edit.text.toString()

                    if (!url.contains("https://") && !url.contains("http://"))
                        url= "http://"+url
                    if(!url.split("//")[1].split("/")[0].contains("."))
                        url=url+".com"

                    progress.visibility=View.VISIBLE
                    copylayout.visibility=View.GONE


                    // Same query text as the other u.nu branches, built by string concatenation.
                    val param="?action=shorturl&format=json&url="+URLEncoder.encode(url, "UTF-8")
                    HttpTask(fun(result: String?) {
                        progress.visibility=View.INVISIBLE
                        copylayout.visibility=View.VISIBLE
                        if(result!=null) {
                            val obj = JSONObject(result)
                            val shorturl = try {
                                obj.getString("shorturl")
                            } catch (e: JSONException) {
                                ""
                            }
                            if (shorturl.isEmpty()) return


                            val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                            val formatted = LocalDateTime.now().format(dtf)

                            val domin = url!!.split("//")[1].split(".")
                            var id = shorturl.split("/")
                            insertHistory(domin[0],url,formatted)


                            // The fifth field is the bare short code, e.g. "abc" for a short URL
                            // ending in "/abc".
                            DatabaseHelper.insertData(domin[0],shorturl,url,formatted,id[id.size-1])

                            if (fav_check.isChecked)
                            {
                                insertFavriouts(domin[0],shorturl,url,formatted,id[id.size-1])
                            }
                            getList()
                            dialog(domin[0],shorturl,url)
                        }
                    }).execute("GET", "https://u.nu/api.php${param}")
                }
            }
            else if(status=="a7"){

                // Direct a7: the same QR dialog as on the ad branch's fallback path.
                val mDialog = Dialog(this)
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                mDialog.setCancelable(true)
                mDialog.setContentView(R.layout.qrcode)

                val pro_layout=mDialog.findViewById<RelativeLayout>(R.id.pro_layout)
                pro_layout.visibility=View.VISIBLE
                val progress22=mDialog.findViewById<ProgressBar>(R.id.progress22)
                progress22.visibility=View.VISIBLE
                val qr_layout=mDialog.findViewById<RelativeLayout>(R.id.qr_layout)
                qr_layout.visibility=View.GONE
                val qr_img=mDialog.findViewById<ImageView>(R.id.qr_img)
                val save=mDialog.findViewById<ImageView>(R.id.gallery)
                val share=mDialog.findViewById<ImageView>(R.id.share)

                var path:String=""
                try {
                    // Encoding, saving and showing the bitmap all run on the main thread;
                    // TextToImageEncode builds the 500 × 500 code pixel by pixel.
                    bitmap= TextToImageEncode(str.toString())
                    qr_layout.visibility=View.VISIBLE
                    save.visibility=View.VISIBLE
                    share.visibility=View.VISIBLE
                    // Saved before it is shown, so the JPEG exists on disk as soon as the dialog
                    // opens.
                    path=saveImage(bitmap)
                    qr_img.setImageBitmap(bitmap)
                }
                catch (e: Exception){
                    e.printStackTrace()
                }



                // Each tap writes a further JPEG under a new millisecond name, then closes the
                // dialog.
                save?.setOnClickListener {
                    var url=saveImage(bitmap)
                    Toast.makeText(this,"QR Code saved to -> "+url,Toast.LENGTH_SHORT).show()
                    mDialog.dismiss()
                }

                share?.setOnClickListener {

                    // Uses the path from the first save when the dialog opened, not any file
                    // written by the save button.
                    val bmpUri = File(path)

                    Log.e("doe",path)
                    Log.e("doe2",bmpUri.absolutePath.toString())

                    // The authority must equal the manifest's FileProvider authority for a content
                    // URI to be returned.
                    val uri = FileProvider.getUriForFile(applicationContext, "com.lorsatix.urlshortner.fileprovider", bmpUri)

                    val shareIntent = android.content.Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    shareIntent.type = "image/jpeg"
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // The chooser lets the user pick the receiving app; the dialog closes right
                    // after it starts.
                    startActivity(
                        Intent.createChooser(
                            shareIntent,
                            resources.getText(R.string.send_to)
                        )
                    )
                    mDialog.dismiss()
                }


                // The dialog can be dismissed by back or outside touch because setCancelable(true)
                // was set above.
                mDialog.show()
            }
        }

    }

    /**
     * Builds the screen in order: ads, shared-text intake, interstitial, database, spinner names,
     * permissions, bottom buttons, drawer and tab icons, then the home tab. Later steps rely on
     * earlier ones: url_edit is bound before the shared text goes in, and DatabaseHelper and
     * spinnerlist are ready before MainUrlUi and getList.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_dashboard)
        // Initializes the Mobile Ads SDK with the app id from resources before any ad is requested
        // below.
        MobileAds.initialize(this, resources.getString(R.string.initialize))

        banner_container = findViewById(R.id.banner_container)



        // The AdMob banner is requested first; the Facebook container stays hidden unless this
        // banner fails.
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        mAdView.visibility = View.VISIBLE
        banner_container.visibility = View.GONE

        // On a load failure the AdMob banner is hidden and a Facebook banner, 50 dp high, is
        // created, added to banner_container and loaded; adView keeps it so onDestroy can release
        // it.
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

        val intent = intent
        val action = intent.action
        val type = intent.type
        // Handles a share into the app: only ACTION_SEND with type text/plain is taken. The !!
        // throws NullPointerException if such an intent carries no EXTRA_TEXT.
        if (Intent.ACTION_SEND == action && type != null) {
            if ("text/plain" == type) {
                val url = intent.getStringExtra(Intent.EXTRA_TEXT)!!
                Log.e("Avery", url)
                link_obj = url
            }
        }

        // Bound here, before MainUrlUi, because both the shared text below and the a6 action read
        // it.
        url_edit = findViewById(R.id.url_edit)

        // link_obj is only filled by the shared-intent branch above, so the field is set only when
        // text was shared in.
        if (link_obj != "") {

            url_edit.setText(link_obj)
        }


        // The interstitial is created and first requested here. count starts at 0, so the first ad
        // turn is the third counted tap, which gives this load time to finish.
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = resources.getString(R.string.interstil)
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        // When an interstitial takes the place of an action, MainActivityAdListener runs the
        // action of status once the ad closes.
        mInterstitialAd.adListener = MainActivityAdListener(this)


        // Opens the database before getList at the end of onCreate reads DatabaseHelper.allData;
        // onDestroy closes it again.
        DatabaseHelper.initDatabaseInstance(this)


        // Filled before MainUrlUi builds the home spinner's adapter over this list at the end of
        // onCreate.
        spinnerlist.add("is.gd")
        spinnerlist.add("v.gd")
        spinnerlist.add("u.nu")

        // Filled here, while AddUrl, which builds the batch spinner over this list, only runs when
        // the batch tab opens.
        spinnerlist2.add("is.gd")
        spinnerlist2.add("v.gd")
        spinnerlist2.add("u.nu")

        // Storage permissions requested for saveImage, which writes QR JPEGs under the external
        // storage root.
        val permissions = listOf<String>(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        // Checked on every onCreate; the answer comes back through onRequestPermissionsResult with
        // code 123.
        managePermissions = ManagePermissions(this, permissions, PermissionsRequestCode)
        managePermissions.checkPermissions()


        // The bottom buttons are looked up as nullable, so a layout without them just skips
        // setting their listeners.
        val rate: ImageView ? = findViewById(R.id.rate_btm)
        val setting: ImageView ? = findViewById(R.id.setting_btm)
        val more: ImageView ? = findViewById(R.id.more_btm)

        rate?.setOnClickListener(object: View.OnClickListener {

            override fun onClick(p0: View?) {
                // Opens this package's store page. Without an app for the market: scheme the
                // ActivityNotFoundException is caught and nothing else happens; the drawer's rate
                // item has a web fallback instead.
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
                // Opens Setting as a new activity on top of this one.
                val i = Intent(applicationContext, Setting::class.java)
                startActivity(i)
            }
        })

        more?.setOnClickListener(object: View.OnClickListener {

            override fun onClick(p0: View?) {

                // more cannot be null here, because this listener was only set through more?.
                ShowPopMenu(more!!)
            }
        })

        menu_btn = findViewById(R.id.menu_btn)
        drawerLayout = findViewById(R.id.drawer_layout)

        navView = findViewById(R.id.nav_view)
        navView.setNavigationItemSelectedListener(this)
        // Opens the drawer from the left edge; onBackPressed closes it before the activity can be
        // left.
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
        // Initial state matches the a1 branch: home layout visible and the home icon marked
        // active.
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

        // Each tab tap sets its code first, because displayIntrestial and, after an ad,
        // MainActivityAdListener read status to choose the action.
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


        // Opens the home tab directly, without displayIntrestial, so count stays unchanged.
        MainUrlUi()
        getList()
    }

    /**
     * Drawer items act at once and never count toward the interstitial. Home and favourites repeat
     * the a1 and a3 tab switches.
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

            // Store search first; the web search opens when no app handles the market: scheme.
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
                // Same store page as the rate button, but with a web fallback when no store app is
                // installed.
                try {
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
                }
            }

            R.id.setting -> {
                startActivity(Intent(applicationContext, Setting::class.java))
            }
        }
        // Every item, unknown ids included, closes the drawer and is reported as handled.
        drawerLayout.closeDrawer(GravityCompat.START)
        return true

    }

    /**
     * Closes the database opened in onCreate and releases the Facebook banner if one was created.
     */
    override fun onDestroy() {
        super.onDestroy()
        DatabaseHelper.closeDatabase()
        if (adView != null) {
            adView!!.destroy()
        }
    }

    /**
     * Back first closes an open drawer; only a press with the drawer shut leaves the activity.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewById<View>(R.id.drawer_layout) as DrawerLayout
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

        // Only results for PermissionsRequestCode (123) reach managePermissions; results for any
        // other request code are dropped here.
        if (requestCode == PermissionsRequestCode) {
            managePermissions.processPermissionsResult(requestCode, permissions, grantResults)
        }
    }


    /**
     * Prepares the batch tab each time it opens: binds its views, sets the service spinner, and
     * sets the add and start listeners. Calling it again replaces those listeners and the spinner
     * adapter.
     */
    fun AddUrl() {
        option2 = findViewById(R.id.option2)

        create_url_btn2 = findViewById(R.id.create_url_btn2)

        addnew = findViewById(R.id.addnew)

        addurllist = findViewById(R.id.addurllist)

        progress2 = findViewById(R.id.progress2)

        addurllist.visibility = View.VISIBLE

        // A new layout manager each time; the adapter itself is set by addnew, DeleteUrl or a
        // batch run.
        addurllist.layoutManager = LinearLayoutManager(this@MainActivity, RecyclerView.VERTICAL, false)
        val adapter = ArrayAdapter(this@MainActivity,R.layout.spinner_item, spinnerlist2)
        adapter.setDropDownViewResource(R.layout.drop_down_spinner_item)
        option2.adapter = adapter

        option2.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Styles the selected view (primary colour, 10 sp) and stores the chosen name;
            // position indexes spinnerlist2, the same list the adapter shows.
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                (parent.getChildAt(0) as TextView).setTextColor(resources.getColor(R.color.colorPrimary))
                (parent.getChildAt(0) as TextView).textSize = 10f
                domain_type2 = spinnerlist2[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

        addnew.setOnClickListener {
            // size <= 5 lets an add through at sizes 0 to 5, so the list holds at most 6 rows; at
            // 6 the toast appears instead.
            if (addurllistmodel.size <= 5) {
                // A new row starts with an empty url and fav false; the adapter is rebuilt over
                // the same list instead of being notified.
                val addUrlModel = AddUrlModel("", false)
                addurllistmodel.add(addUrlModel)
                adapter5 = UrlAddAdpater(addurllistmodel, this)
                addurllist.adapter = adapter5
            } else {
                Toast.makeText(applicationContext, "Limit Completed", Toast.LENGTH_LONG).show()
            }

        }

        // Sets "a5" so that the batch runs over the rows present when the action actually
        // executes, which after an ad is when the ad closes.
        create_url_btn2.setOnClickListener {
            status = "a5"
            displayIntrestial()
        }
    }


    /**
     * Binds the home tab views and sets the paste, create and spinner listeners. onCreate calls it
     * once; the a1 path, the drawer home item and Load call it again and rebind the same views.
     */
    fun MainUrlUi() {
        copylayout = findViewById(R.id.copylayout)
        fav_check = findViewById(R.id.fav_check)
        option = findViewById(R.id.option)
        create_url_btn = findViewById(R.id.create_url_btn)
        progress = findViewById(R.id.progress)

        // Pastes the first clipboard item into url_edit and confirms with a toast.
        copylayout.setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
            val abc = clipboard?.primaryClip?.getItemAt(0)
            url_edit.setText(abc?.text.toString())
            Toast.makeText(applicationContext, "url paste", Toast.LENGTH_SHORT).show()
        }


        // Sets "a6" before the call, since displayIntrestial picks the single-URL action from
        // status.
        create_url_btn.setOnClickListener {
            status = "a6"
            displayIntrestial()
        }
        // add data to spinner
        val adapter = ArrayAdapter(this@MainActivity, R.layout.spinner_item, spinnerlist)
        adapter.setDropDownViewResource(R.layout.drop_down_spinner_item)
        // The adapter wraps spinnerlist itself, so onItemSelected below maps the position back
        // into that list.
        option.adapter = adapter
        option.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                (parent.getChildAt(0) as TextView).setTextColor(resources.getColor(R.color.colorPrimary))
                // Set the font size
                (parent.getChildAt(0) as TextView).textSize = 10f
                // The only place domain_type changes; the a6 action reads it when it runs.
                domain_type = spinnerlist[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

    }

    /**
     * Shows the overflow menu anchored on the more button. Handled items return true; share and
     * unknown ids fall through to false.
     */
    fun ShowPopMenu(v: View) {
        val popup = PopupMenu(this@MainActivity, v)
        popup.inflate(R.menu.options_menu)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // theme is consumed without any action.
                R.id.theme -> return@setOnMenuItemClickListener true
                R.id.feedback -> {
                    // Feedback mail: type text/email with a fixed recipient, subject and opening
                    // line, sent through a chooser.
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.setType("text/email")
                    intent.putExtra(
                        Intent.EXTRA_EMAIL,
                        arrayOf("feedback@shortener.example")
                    )
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback")
                    intent.putExtra(Intent.EXTRA_TEXT, "Dear ...,")
                    startActivity(Intent.createChooser(intent, "Send Feedback:"))
                    return@setOnMenuItemClickListener true
                }

                R.id.moreapps -> {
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

                // Store page in its own document task, kept out of history, with a web fallback
                // when no store app exists.
                R.id.rate_us -> {
                    val uri = Uri.parse("market://details?id=$packageName")
                    val gotoMarket = Intent(Intent.ACTION_VIEW, uri)
                    gotoMarket.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY or
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    )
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

                // Shares a text with the app's store page link. This branch has no return@, so
                // after starting the chooser the listener reports false.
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
            // Default result for items not handled above: the click is not consumed.
            false
        }
        popup.show()

    }

    /**
     * Reloads all data rows into urllist with a new ShortUrlAdpater. Only IOException is caught
     * and ignored; any other exception from DatabaseHelper propagates to the caller.
     */
    fun getList() {
        try {
            urlmodellist = DatabaseHelper.allData
            urllist = findViewById(R.id.urllist)
            urllist.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            val adpater = ShortUrlAdpater(urlmodellist, this)
            urllist.adapter = adpater
        } catch (e: IOException) {

        }
    }

    /**
     * Reloads favourites into favlist, which onCreate must have bound before this runs.
     */
    fun getfavList() {
        try {
            urlfavmodellist = DatabaseHelper.allDataFav
            favlist.visibility = View.VISIBLE
            favlist.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            val adpater = FavShortUrlAdpater(urlfavmodellist, this)
            favlist.adapter = adpater
        } catch (e: IOException) {

        }
    }

    /**
     * Reloads history rows into historylist, which is looked up again on each call.
     */
    fun gethistoryList() {
        try {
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
     * Entry point for the result dialog's QR icon: str must be set before displayIntrestial, since
     * the a7 action, direct or after an ad, reads it.
     */
    fun QRCode(etqr: String) {
        status = "a7"
        str = etqr
        displayIntrestial()
    }



    /**
     * Writes the bitmap as a JPEG under external storage and returns its absolute path, or "" if
     * writing fails. A null bitmap makes the !! throw NullPointerException before anything is
     * written.
     */
    fun saveImage(myBitmap: Bitmap?): String {

        val bytes = ByteArrayOutputStream()
        // Quality 90 of 100; the whole JPEG is built in memory before any file is opened.
        myBitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // IMAGE_DIRECTORY starts with "/", so the folder sits directly under the external storage
        // root.
        val wallpaperDirectory = File(
            (Environment.getExternalStorageDirectory().toString() + IMAGE_DIRECTORY)
        )
        // have the object build the directory structure, if needed.
        if (!wallpaperDirectory.exists()) {
            // mkdirs already runs inside this log call; the second call finds the folder in place
            // and returns false.
            Log.d("dirrrrrr", "" + wallpaperDirectory.mkdirs())
            wallpaperDirectory.mkdirs()
        }
        try {
            // The file name is the current time in milliseconds plus ".jpg"; two saves in the same
            // millisecond get the same name, and the second overwrites the first.
            val imagetype: String = "" + Calendar.getInstance().getTimeInMillis() + ".jpg"
            val f = File(wallpaperDirectory, imagetype)
            f.createNewFile()
            val fo = FileOutputStream(f)
            fo.write(bytes.toByteArray())
            // Asks the media scanner to index the new file as image/jpeg so galleries can list it;
            // no completion callback is passed.
            MediaScannerConnection.scanFile(
                this,
                arrayOf(f.getPath()),
                arrayOf("image/jpeg"), null
            )
            fo.close()
            Log.d("TAG", "File Saved::--->" + f.getAbsolutePath())

            return f.getAbsolutePath()
        } catch (e1: IOException) {
            e1.printStackTrace()
        }
        // Reached only after an IOException; callers then get "" as the path.
        return ""
    }
@Throws(WriterException::class)
    internal fun TextToImageEncode(Value: String): Bitmap? {
        val bitMatrix: BitMatrix
        try {
            // Asks ZXing for a QR_CODE matrix of QRcodeWidth by QRcodeWidth (500 × 500) with no
            // encoding hints.
            bitMatrix = MultiFormatWriter().encode(
                Value,
                BarcodeFormat.QR_CODE, QRcodeWidth, QRcodeWidth, null
            )

        } catch (Illegalargumentexception: IllegalArgumentException) {
            return null
        }

        val bitMatrixWidth = bitMatrix.getWidth()
        val bitMatrixHeight = bitMatrix.getHeight()
        // Row-major pixel buffer: module (x, y) lands at y*width + x, e.g. (3, 2) at 2*500 + 3 =
        // 1003.
        val pixels = IntArray(bitMatrixWidth * bitMatrixHeight)
        for (y in 0 until bitMatrixHeight) {
            val offset = y * bitMatrixWidth
            for (x in 0 until bitMatrixWidth) {
                // Set modules get the black colour resource and unset ones the white; both are
                // looked up from resources for every pixel.
                pixels[offset + x] = if (bitMatrix.get(x, y))
                    resources.getColor(R.color.black)
                else
                    resources.getColor(R.color.white)
            }
        }
        // ARGB_4444 uses 2 bytes per pixel, so a 500 × 500 bitmap holds 500000 bytes of pixel
        // data.
        val bitmap = Bitmap.createBitmap(
            bitMatrixWidth, bitMatrixHeight,
            Bitmap.Config.ARGB_4444
        )
        // Copies the buffer in starting at the top-left corner, with QRcodeWidth as the row
        // stride.
        bitmap.setPixels(pixels, 0, QRcodeWidth, 0, 0, bitMatrixWidth, bitMatrixHeight)
        return bitmap
    }

    /**
     * Public; opens the home tab like a1, without counting toward the interstitial, and then puts
     * url into the input field.
     */
    public fun Load(url: String) {
        MainUrlUi()
        getList()
        homelayout.setVisibility(View.VISIBLE)
        historylayout.setVisibility(View.GONE)
        favlayout.setVisibility(View.GONE)
        multiplelayout.setVisibility(View.GONE)

        val anim = AlphaAnimation(1.0f, 0.8f)
        home.startAnimation(anim)
        home.setImageResource(R.drawable.home2)
        history.setImageResource(R.drawable.history1)
        favriouts.setImageResource(R.drawable.star1)
        multiple.setImageResource(R.drawable.multiple1)
        url_edit?.setText(url)

    }

/**
 * Removes the pending row at indes from the shared batch list and rebuilds adapter5 over it; an
 * index outside 0..size-1 makes removeAt throw IndexOutOfBoundsException.
 */
fun DeleteUrl(indes: Int) {
        Log.e("morgan", "" + indes)

        addurllistmodel.removeAt(indes);


        adapter5 = UrlAddAdpater(addurllistmodel, this);
        addurllist.adapter = adapter5;
    }
    /**
     * Result dialog for one shortening: shows title, short and long URL and wires the three icons;
     * each icon action closes the dialog.
     */
    fun dialog(title1: String, shorturl1: String, url1: String) {

        val myDialog = Dialog(this)

        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        myDialog.setCancelable(true)
        myDialog.setContentView(R.layout.resultdialog)
        val title = myDialog.findViewById<View>(com.lorsatix.urlshortner.R.id.title) as TextView
        val shorturl = myDialog.findViewById<View>(com.lorsatix.urlshortner.R.id.shorturl) as TextView
        val url = myDialog.findViewById<View>(com.lorsatix.urlshortner.R.id.url) as TextView
        title.setText(title1)
        shorturl.setText(shorturl1)
        url.setText(url1)

        val icon1 = myDialog.findViewById<View>(R.id.icon1) as ImageView
        val icon2 = myDialog.findViewById<View>(R.id.icon2) as ImageView
        val icon3 = myDialog.findViewById<View>(R.id.icon3) as ImageView
        // QR icon: goes through QRCode, so this tap also counts toward the interstitial.
        icon1?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                QRCode(shorturl1)
                myDialog.dismiss();
            }
        })
        // Share icon: sends title and short URL as plain text through a chooser.
        icon2?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {

                val sendIntent: Intent = Intent()
                sendIntent.setAction(Intent.ACTION_SEND)
                sendIntent.setType("text/plain")
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Title :\n" + title1 + "\nShort Url :\n" + shorturl1);
                startActivity(Intent.createChooser(sendIntent, "Send Via "));

                myDialog.dismiss();
            }
        })
        // Copy icon: puts the same text as the share icon on the clipboard under the label "text".
        icon3?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {

                 val clipboard =
                    getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
                var stGender = "Title :\n" + title1 + "\nShort Url :\n" + shorturl1

                val clip = ClipData.newPlainText("text", stGender)
                clipboard?.setPrimaryClip(clip)

                Toast.makeText(applicationContext, "Text Copied", Toast.LENGTH_SHORT).show()

                myDialog.dismiss();
            }
        })

        myDialog.show()
    }
    /**
     * History rows hold only title, long URL and time.
     */
    public fun insertHistory(title: String, url1: String, formatted: String) {
        DatabaseHelper.insertHistory(title, url1, formatted)
    }
    /**
     * Favourites insert; its five values mirror the data row written for the same result.
     */
    public fun insertFavriouts(title: String, shorturl: String, url1: String, formatted: String, ana: String) {
        DatabaseHelper.insertDatafav(title, shorturl, url1, formatted, ana)
    }
    /**
     * Runs one HTTP request on a background thread and passes the body, or null, to callback on
     * the main thread. execute takes the method, the URL and, for POST, a body.
     */
    class HttpTask(var callback: ((String?) -> Unit)) : AsyncTask<String, Unit, String?>() {

        // params: [0] request method, [1] url, [2] JSON body sent for POST
        override fun doInBackground(vararg params: String?): String? {
            // URL and openConnection run before the try, so a malformed URL throws out of
            // doInBackground instead of being turned into null like the failures inside the try.
            with(URL(params[1]).openConnection() as HttpURLConnection) {
                readTimeout = TIMEOUT
                connectTimeout = TIMEOUT
                requestMethod = params[0]
                params[0]?.let {
                    // POST only: no redirects, output enabled, caches off, JSON content type. GET
                    // requests keep the connection's defaults.
                    if(it == "POST") {
                        instanceFollowRedirects = false
                        doOutput = true
                        doInput = true
                        useCaches = false

                        setRequestProperty("Content-Type","application/json; charset=utf-8");
                    }
                }

                try {
                    params[0]?.let {
                        if(it == "POST") {
                            // POST: connect, write params[2] as UTF-8 if given, then close the
                            // stream before the status is read.
                            connect()
                            val os: OutputStream = getOutputStream()
                            val bufferedWriter: BufferedWriter = BufferedWriter(OutputStreamWriter(os, "UTF-8"))
                            params[2]?.let { it1 -> bufferedWriter.write(it1) }
                            bufferedWriter.flush()
                            bufferedWriter.close()
                            os.close()
                        }
                    }
                    // Reading responseCode sends the request and waits for the status line; only
                    // 200 yields a body, any other status yields null.
                    when (responseCode) {
                        HttpURLConnection.HTTP_OK -> {
                            val responseText = readStream(inputStream = BufferedInputStream(inputStream))
                            Log.e("Morgan", responseText)
                            // A body that is no JSON object, such as an error page, throws here
                            // and so reaches the callback as null, like any other failed reply.
                            JSONObject(responseText)
                            return responseText
                        }
                        else -> {
                            return  null
                        }
                    }

                } catch (e: Exception) {
                    // Any exception, timeouts and the JSON check above included, ends here and
                    // becomes null.
                    e.printStackTrace()
                    return null
                } finally {
                    // finally runs after every return above, so the connection is released on each
                    // path.
                    disconnect()
                }
            }
        }

        /**
         * Reads the body line by line; each line is handed to HttpTaskReadStreamLine together with
         * the shared StringBuilder, whose content is returned.
         */
        fun readStream(inputStream: BufferedInputStream): String {
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val stringBuilder = StringBuilder()
            bufferedReader.forEachLine(HttpTaskReadStreamLine(stringBuilder))
            return stringBuilder.toString()
        }

        /**
         * Runs on the main thread after doInBackground; the callback receives that same value,
         * null included.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            callback.invoke(result)
        }
    }

    /**
     * Same as HttpTask step for step except for the log tag and the line reader class; the batch
     * runs send odd rows through it.
     */
    class HttpTask2(var callback: ((String?) -> Unit)) : AsyncTask<String, Unit, String?>() {

        // params: [0] request method, [1] url, [2] JSON body sent for POST
        override fun doInBackground(vararg params: String?): String? {
            // Same timeouts, POST setup and method handling as HttpTask; a malformed URL again
            // throws before the try.
            with(URL(params[1]).openConnection() as HttpURLConnection) {
                readTimeout = TIMEOUT
                connectTimeout = TIMEOUT
                requestMethod = params[0]
                params[0]?.let {
                    if(it == "POST") {
                        instanceFollowRedirects = false
                        doOutput = true
                        doInput = true
                        useCaches = false

                        setRequestProperty("Content-Type","application/json; charset=utf-8");
                    }
                }

                try {
                    params[0]?.let {
                        if(it == "POST") {
                            connect()
                            val os: OutputStream = getOutputStream()
                            val bufferedWriter: BufferedWriter = BufferedWriter(OutputStreamWriter(os, "UTF-8"))
                            params[2]?.let { it1 -> bufferedWriter.write(it1) }
                            bufferedWriter.flush()
                            bufferedWriter.close()
                            os.close()
                        }
                    }
                    // Only status 200 gives a body here as well; the JSON check after reading
                    // turns a non-object body into null.
                    when (responseCode) {
                        HttpURLConnection.HTTP_OK -> {
                            val responseText = readStream(inputStream = BufferedInputStream(inputStream))
                            Log.e("Morgan2", responseText)
                            // A body that is no JSON object, such as an error page, throws here
                            // and so reaches the callback as null, like any other failed reply.
                            JSONObject(responseText)
                            return responseText
                        }
                        else -> {
                            return  null
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                } finally {
                    // Disconnects on every path, as in HttpTask.
                    disconnect()
                }
            }
        }

        /**
         * Same line reading as HttpTask, but each line goes to HttpTask2ReadStreamLine with the
         * builder.
         */
        fun readStream(inputStream: BufferedInputStream): String {
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val stringBuilder = StringBuilder()
            bufferedReader.forEachLine(HttpTask2ReadStreamLine(stringBuilder))
            return stringBuilder.toString()
        }

        /**
         * Main-thread delivery of the result to the callback, as in HttpTask.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            callback.invoke(result)
        }
    }
    /**
     * Shared by all instances; saveImage appends IMAGE_DIRECTORY to the external storage root.
     */
    companion object {

        // image directory name
        private var IMAGE_DIRECTORY = "/QRcodeDemonuts"

        // QR code width in pixels
        var QRcodeWidth = 500
            /**
             * Readable from outside, settable only inside the class; TextToImageEncode uses it as
             * the requested size and the row stride.
             */
            private set

    }
}
