package com.lorsatix.urlshortner

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.view.Window
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.lorsatix.urlshortner.adpater.ShortUrlAdpater
import com.lorsatix.urlshortner.adpater.UrlAddAdpater
import com.lorsatix.urlshortner.db.DatabaseHelper
import com.lorsatix.urlshortner.model.AddUrlModel
import com.lorsatix.urlshortner.model.ShorturlModel
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.json.JSONException
import org.json.JSONObject

/**
 * Activity behind the shortening screens. displayIntrestial runs the action named by status. Every
 * third call may be taken over by an interstitial ad instead.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Must be assigned before displayIntrestial reaches its third call, because that is the first
     * place it is read. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mInterstitialAd: InterstitialAd
    /**
     * Counts displayIntrestial calls since the last ad check. It goes 1, 2, 3 and is set back to 0
     * on the third call, whether or not an ad was shown.
     */
    var count=0;

    /**
     * Text encoded into the QR code by the "a7" action.
     */
    private var str:String?=null

    lateinit var url_edit:TextInputEditText

    lateinit var addnew:AppCompatButton
    lateinit var addurllist:RecyclerView

    /**
     * Shortener used for the single URL typed in url_edit ("a6"). Only "is.gd", "v.gd" and "u.nu"
     * start a request; any other value sends nothing.
     */
    private var domain_type:String=""
    /**
     * Rows from DatabaseHelper.getAllData() that are shown after a batch ("a5") has been started.
     */
    private var urlmodellist=ArrayList<ShorturlModel>()

    /**
     * Pending URLs for the batch action. Each entry's getFav() decides whether its result also
     * goes to the favourites table. The list is emptied as soon as every request of the batch has
     * been started.
     */
    private var addurllistmodel=ArrayList<AddUrlModel>()
    /**
     * Built when the activity object is constructed, with the activity as context. After each
     * batch it is replaced by a new adapter over the same, now empty, list.
     */
    private var adapter5=UrlAddAdpater(addurllistmodel,this)
    /**
     * Shortener for the batch action ("a5"). It accepts the same three values as domain_type; any
     * other value makes the batch loop skip every entry.
     */
    private var domain_type2:String=""

    /**
     * Selects what displayIntrestial does: "a1" home, "a2" history, "a3" favourites, "a4"
     * multiple-URL screen, "a5" shorten the pending batch, "a6" shorten the single URL, "a7" show
     * the QR dialog. Any other value only advances the ad counter.
     */
    private var status:String?=null

    lateinit var create_url_btn2:AppCompatButton

    /**
     * Spinner for the single-URL request. It is shown when the request starts and hidden from its
     * callback.
     */
    lateinit var progress:ProgressBar
    /**
     * Spinner for batch requests. Every finished batch request hides it, so the first response
     * hides it even if others are still pending.
     */
    lateinit var progress2:ProgressBar

    // Every third call shows the interstitial ad if it is loaded; otherwise the ad is
    // requested again and the action selected by status runs.
    fun displayIntrestial(){

            // Incremented before the test, so calls one and two run the action directly and the
            // third call is the one that checks the ad.
            count++
            if(count>=3) {
                // When the ad is ready it is shown and the selected action does not run on this
                // call.
                if (mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                } else {
                    // No ad is ready: request a fresh one for a later third call, then run the
                    // action as calls one and two do.
                    mInterstitialAd.loadAd(AdRequest.Builder().build())
                    if (status=="a1")
                    {
                        // Home tab: rebuild the single-URL screen and reload its list, then show
                        // only homelayout.
                        MainUrlUi()
                        getList()
                        homelayout.visibility=View.VISIBLE
                        historylayout.visibility=View.GONE
                        favlayout.visibility=View.GONE
                        multiplelayout.visibility=View.GONE


                    // Fades the tapped icon from full to 80% opacity. The tapped tab then gets its
                    // "2" drawable and the other three get their "1" drawable.
                    val animation1: Animation = AlphaAnimation(1.0f, 0.8f)
                    home.startAnimation(animation1)
                    home.setImageResource(R.drawable.home2)
                    history.setImageResource(R.drawable.history1)
                    favriouts.setImageResource(R.drawable.star1)
                    multiple.setImageResource(R.drawable.multiple1)
                    }
                    else if(status=="a2")
                    {
                        // History tab: reload the history list and show only historylayout.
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
                        // Favourites tab: reload the favourites list and show only favlayout.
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
                        // Multiple-URL tab: set up the batch screen and show only multiplelayout.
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
                                   // Indexes run from 0 to size-1. An empty list gives the range
                                   // 0..-1, which has no elements, so no request is sent. The loop
                                   // never waits for a response; every request is only started
                                   // here.
                                   for (i in 0..addurllistmodel.size-1)
                                   {
                                       // Favourite entries are written to the history table
                                       // (insertData) and the favourites table (insertDatafav).
                                       // Other entries go only to insertData.
                                       if(addurllistmodel[i].getFav())
                                       {
                                        if(domain_type2=="is.gd")
                                        {
                                            // getUrl() may return null. The !! below then throws
                                            // NullPointerException, which stops the loop before
                                            // the list is cleared.
                                            var url=addurllistmodel.get(i).getUrl()

                                            if (!url!!.contains("https://") && !url!!.contains("http://"))
                                                url= "http://"+url
                                            if(!url!!.contains(".com"))
                                                url=url+".com"

                                            // Hide the buttons while the request runs. Every
                                            // callback shows them again, so the first response to
                                            // arrive restores them even while other requests of
                                            // the batch are outstanding.
                                            progress2.visibility=View.VISIBLE
                                            addnew.visibility=View.GONE
                                            create_url_btn2.visibility=View.GONE


                                            // format=json asks for a JSON reply; the callback
                                            // reads its "shorturl" field.
                                            val param="?format=json&url="+url

                                            // Even indexes go through HttpTask and odd ones
                                            // through HttpTask2, so the requests of one batch
                                            // alternate between the two.
                                            if (i%2==0)
                                            {
                                                // Runs once per request. url is the value normalised
                                                // above for this index and is captured per
                                                // iteration, so emptying addurllistmodel after the
                                                // loop does not change what is stored.
                                                HttpTask(fun(result: String?) {
                                                    progress2.visibility=View.INVISIBLE
                                                    addnew.visibility=View.VISIBLE
                                                    create_url_btn2.visibility=View.VISIBLE
                                                    // A null result stores nothing. The buttons and
                                                    // spinner have already been reset above.
                                                    if(result!=null) {
                                                        // Only a missing "shorturl" key is turned into "". A
                                                        // body that is not JSON makes the JSONObject
                                                        // constructor throw JSONException, which is not
                                                        // caught here.
                                                        val obj = JSONObject(result)
                                                        val shorturl = try {
                                                            obj.getString("shorturl")
                                                        } catch (e: JSONException) {
                                                            ""
                                                        }

                                                        // Timestamp with minute precision on a 24-hour
                                                        // clock, in the device's local time.
                                                        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                                        val formatted = LocalDateTime.now().format(dtf)

                                                        val domin = url!!.split("//")[1].split(".")
                                                        var id = shorturl.split("/")

                                                        // The history row is written before the two table
                                                        // rows below.
                                                        insertHistory(domin[0],url,formatted)

                                                        Log.e("Doe",id.toString())
                                                        // The fifth column holds the service's stats page
                                                        // for this code.
                                                        DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                                        DatabaseHelper.insertDatafav(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                                    }


                                                }).execute("GET", "https://is.gd/create.php${param}")
                                            }
                                            else{
                                                // Odd index: the same steps as the even branch, sent
                                                // through HttpTask2.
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
                                            // v.gd: the same normalisation, parsing and storing as
                                            // is.gd, but with the v.gd create and stats endpoints.
                                            var url=addurllistmodel.get(i).getUrl()

                                            if (!url!!.contains("https://") && !url!!.contains("http://"))
                                                url= "http://"+url
                                            if(!url!!.contains(".com"))
                                                url=url+".com"

                                            progress2.visibility=View.VISIBLE
                                            addnew.visibility=View.GONE
                                            create_url_btn2.visibility=View.GONE

                                            val param="?format=json&url="+url
                                            if(i % 2 == 0)
                                            {
                                                // Even index through HttpTask, with the same
                                                // callback steps as the is.gd branch.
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
                                                // Odd index through HttpTask2.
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
                                            // u.nu: the same normalisation as the other services.
                                            var url=addurllistmodel.get(i).getUrl()

                                            if (!url!!.contains("https://") && !url!!.contains("http://"))
                                                url= "http://"+url
                                            if(!url!!.contains(".com"))
                                                url=url+".com"

                                            progress2.visibility=View.VISIBLE
                                            addnew.visibility=View.GONE
                                            create_url_btn2.visibility=View.GONE

                                            // u.nu takes action=shorturl on api.php. Its reply is
                                            // read through the same "shorturl" field.
                                            val param="?action=shorturl&format=json&url=$url"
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


                                                        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                                        val formatted = LocalDateTime.now().format(dtf)

                                                        val domin = url!!.split("//")[1].split(".")
                                                        var id = shorturl.split("/")
                                                        insertHistory(domin[0],url,formatted)
                                                        // For u.nu the fifth column gets only the bare code,
                                                        // for example "abc", not a stats link.
                                                        DatabaseHelper.insertData(domin[0],shorturl,url,formatted,id[id.size-1])
                                                        DatabaseHelper.insertDatafav(domin[0],shorturl,url,formatted,id[id.size-1])
                                                    }
                                                }).execute("GET", "https://u.nu/api.php${param}")
                                            }
                                            else{
                                                // Odd index through HttpTask2, storing the same
                                                // values as the even branch.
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
                                           // Not a favourite: the same requests as above, but only
                                           // insertData is called.
                                           if(domain_type2=="is.gd")
                                           {
                                               var url=addurllistmodel.get(i).getUrl()

                                               if (!url!!.contains("https://") && !url!!.contains("http://"))
                                                   url= "http://"+url
                                               if(!url!!.contains(".com"))
                                                   url=url+".com"

                                               progress2.visibility=View.VISIBLE
                                               addnew.visibility=View.GONE
                                               create_url_btn2.visibility=View.GONE


                                               val param="?format=json&url="+url

                                              // Even and odd indexes alternate between HttpTask
                                              // and HttpTask2 here as well.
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

                                                          val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                                          val formatted = LocalDateTime.now().format(dtf)

                                                          val domin = url!!.split("//")[1].split(".")
                                                          var id = shorturl.split("/")

                                                          insertHistory(domin[0],url,formatted)
                                                          // Only the history table receives this row; nothing
                                                          // is written to the favourites table.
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
                                               // v.gd, not a favourite: only insertData with the
                                               // v.gd stats link.
                                               var url=addurllistmodel.get(i).getUrl()

                                               if (!url!!.contains("https://") && !url!!.contains("http://"))
                                                   url= "http://"+url
                                               if(!url!!.contains(".com"))
                                                   url=url+".com"

                                               progress2.visibility=View.VISIBLE
                                               addnew.visibility=View.GONE
                                               create_url_btn2.visibility=View.GONE

                                               val param="?format=json&url="+url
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
                                               // u.nu, not a favourite: only insertData with the
                                               // bare code.
                                               var url=addurllistmodel.get(i).getUrl()

                                               if (!url!!.contains("https://") && !url!!.contains("http://"))
                                                   url= "http://"+url
                                               if(!url!!.contains(".com"))
                                                   url=url+".com"

                                               progress2.visibility=View.VISIBLE
                                               addnew.visibility=View.GONE
                                               create_url_btn2.visibility=View.GONE

                                               val param="?action=shorturl&format=json&url=$url"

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
                        // Runs right after the requests are started, before any of them has
                        // answered.
                        addurllistmodel.clear()
                        adapter5= UrlAddAdpater(addurllistmodel,applicationContext)
                        // Attaches a fresh adapter over the now empty pending list.
                        addurllist.adapter=adapter5

                        // Read before any response of this batch has arrived, so this snapshot
                        // does not include the rows the batch adds. The ShortUrlAdpater then
                        // replaces adapter5 on the same RecyclerView.
                        urlmodellist=DatabaseHelper.getAllData()
                        val adpater=ShortUrlAdpater(urlmodellist,applicationContext)
                        addurllist.adapter=adpater

                    }
                    else if (status=="a6")
                    {
                            // Single URL, is.gd, after the ad check fell through.
                            if (domain_type=="is.gd"){
                                // The text of url_edit is never null, so the !! calls below throw
                                // nothing.
                                var url=url_edit.text.toString()

                                if (!url!!.contains("https://") && !url!!.contains("http://"))
                                    url= "http://"+url
                                if(!url!!.contains(".com"))
                                    url=url+".com"

                                progress.visibility=View.VISIBLE
                                // The result area stays hidden until the response arrives.
                                copylayout.visibility=View.GONE


                                val param="?format=json&url="+url
                                // The single request always goes through HttpTask.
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


                                            val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                            val formatted = LocalDateTime.now().format(dtf)

                                            val domin = url!!.split("//")[1].split(".")
                                            var id = shorturl.split("/")

                                            insertHistory(domin[0],url,formatted)

                                            Log.e("Doe",id.toString())

                                            DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                            // Reload the list, then show the result dialog.
                                            // fav_check is read when the response arrives, not
                                            // when the request was sent.
                                            getList()
                                            dialog(domin[0],shorturl,url)
                                            if (fav_check.isChecked)
                                            {
                                                insertFavriouts(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                            }
                                        }

                                }).execute("GET", "https://is.gd/create.php${param}")
                            }
                            else if(domain_type=="v.gd"){
                                // v.gd: the same steps as is.gd with v.gd endpoints.
                                var url=url_edit.text.toString()

                                if (!url!!.contains("https://") && !url!!.contains("http://"))
                                    url= "http://"+url
                                if(!url!!.contains(".com"))
                                    url=url+".com"

                                progress.visibility=View.VISIBLE
                                copylayout.visibility=View.GONE


                                val param="?format=json&url="+url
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
                                // u.nu: the same normalisation. The stored fifth value is the bare
                                // code.
                                var url=url_edit.text.toString()

                                if (!url!!.contains("https://") && !url!!.contains("http://"))
                                    url= "http://"+url
                                if(!url!!.contains(".com"))
                                    url=url+".com"

                                progress.visibility=View.VISIBLE
                                copylayout.visibility=View.GONE


                                val param="?action=shorturl&format=json&url=$url"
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


                                        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                        val formatted = LocalDateTime.now().format(dtf)

                                        val domin = url!!.split("//")[1].split(".")
                                        var id = shorturl.split("/")
                                        insertHistory(domin[0],url,formatted)


                                        DatabaseHelper.insertData(domin[0],shorturl,url,formatted,id[id.size-1])

                                        // Here the favourite is inserted before getList and
                                        // dialog, the reverse of the is.gd and v.gd order.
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

                                // A Dialog needs the activity as context, because it opens its own
                                // window.
                                val mDialog = Dialog(this)
                                // Must be called before setContentView; Android throws if window
                                // features are requested after content is added.
                                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                mDialog.setCancelable(true)
                                mDialog.setContentView(R.layout.qrcode)

                                // Initial state: the spinner is visible and the QR area stays
                                // hidden until encoding succeeds.
                                val pro_layout=mDialog.findViewById<RelativeLayout>(R.id.pro_layout)
                                pro_layout.visibility=View.VISIBLE
                                val progress22=mDialog.findViewById<ProgressBar>(R.id.progress22)
                                progress22.visibility=View.VISIBLE
                                val qr_layout=mDialog.findViewById<RelativeLayout>(R.id.qr_layout)
                                qr_layout.visibility=View.GONE
                                val qr_img=mDialog.findViewById<ImageView>(R.id.qr_img)
                                val save=mDialog.findViewById<ImageView>(R.id.gallery)
                                val share=mDialog.findViewById<ImageView>(R.id.share)

                                // Stays "" when encoding or saving fails, and the share button
                                // then builds File("").
                                var path:String=""
                                 try {
                                 // str.toString() turns a null str into the text "null", which is
                                 // then encoded.
                                 bitmap= TextToImageEncode(str.toString())
                                 qr_layout.visibility=View.VISIBLE
                                 save.visibility=View.VISIBLE
                                 share.visibility=View.VISIBLE
                                 // The image file is written as soon as the code is encoded, so
                                 // share has a path without the user pressing save.
                                 path=saveImage(bitmap)
                                 qr_img.setImageBitmap(bitmap)
                                 }
                                 catch (e: Exception){
                                 // Any failure in encoding or saving is only logged. qr_layout
                                 // stays hidden and the dialog still opens.
                                 e.printStackTrace()
                                 }



                                 save?.setOnClickListener {
                                 // Calls saveImage again with the current bitmap and shows the
                                 // path it returns.
                                 var url=saveImage(bitmap)
                                 Toast.makeText(this,"QR Code saved to -> "+url, Toast.LENGTH_SHORT).show()
                                 mDialog.dismiss()
                                 }

                                 share?.setOnClickListener {

                                 // Uses the path written when the dialog was built, not a new
                                 // save.
                                 val bmpUri = File(path)

                                     Log.e("doe",path)
                                     Log.e("doe2",bmpUri.absolutePath.toString())

                                 // The authority must match a FileProvider declared in the
                                 // manifest, and the file must lie under one of its configured
                                 // paths. Otherwise getUriForFile throws IllegalArgumentException.
                                 val uri = FileProvider.getUriForFile(
                                 applicationContext,
                                 "com.lorsatix.urlshortner.fileprovider", bmpUri
                                 )

                                 val shareIntent = android.content.Intent()
                                 shareIntent.action = Intent.ACTION_SEND
                                 shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                                 // The MIME type passed to the receiving app.
                                 shareIntent.type = "image/jpeg"
                                 shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                 startActivity(
                                 Intent.createChooser(
                                 shareIntent,
                                 resources.getText(R.string.send_to)
                                 )
                                 )
                                 mDialog.dismiss()
                                 }


                                // Shown whether or not encoding succeeded.
                                mDialog.show()
                                }





                        }
                // Reset after every third call, whatever happened, so the next ad check is three
                // calls away.
                count=0
            }
        else{
            // Calls one and two: run the selected action without touching the ad. The branches
            // below repeat the ones above.
            if (status=="a1")
            {
                // Home tab, as above.
                MainUrlUi()
                getList()
                homelayout.visibility=View.VISIBLE
                historylayout.visibility=View.GONE
                favlayout.visibility=View.GONE
                multiplelayout.visibility=View.GONE


                // Fades the tapped icon and switches it to its "2" drawable; the others get their
                // "1" drawable.
                val animation1: Animation = AlphaAnimation(1.0f, 0.8f)
                home.startAnimation(animation1)
                home.setImageResource(R.drawable.home2)
                history.setImageResource(R.drawable.history1)
                favriouts.setImageResource(R.drawable.star1)
                multiple.setImageResource(R.drawable.multiple1)
            }
            else if(status=="a2")
            {
                // History tab, as above.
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
                // Favourites tab, as above.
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
                // Multiple-URL tab, as above.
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
                       // Empty list: the range 0..-1 has no elements, so no request is sent. Each
                       // iteration only starts a request.
                       for (i in 0..addurllistmodel.size-1)
                       {

                           // Favourites go to both insertData and insertDatafav; other entries go
                           // only to insertData.
                           if(addurllistmodel[i].getFav())
                           {
                               if(domain_type2=="is.gd")
                               {
                                   var url=addurllistmodel.get(i).getUrl()

                                   if (!url!!.contains("https://") && !url!!.contains("http://"))
                                       url= "http://"+url
                                   if(!url!!.contains(".com"))
                                       url=url+".com"

                                   // Every callback restores these views, so the first response to
                                   // arrive re-enables the buttons.
                                   progress2.visibility=View.VISIBLE
                                   addnew.visibility=View.GONE
                                   create_url_btn2.visibility=View.GONE


                                   val param="?format=json&url="+url

                                   // Even indexes go through HttpTask and odd ones through
                                   // HttpTask2.
                                   if (i%2==0)
                                   {
                                       HttpTask(fun(result: String?) {
                                           progress2.visibility=View.INVISIBLE
                                           addnew.visibility=View.VISIBLE
                                           create_url_btn2.visibility=View.VISIBLE
                                           if(result!=null) {
                                               // A non-JSON body throws JSONException here; only a
                                               // missing key falls back to "".
                                               val obj = JSONObject(result)
                                               val shorturl = try {
                                                   obj.getString("shorturl")
                                               } catch (e: JSONException) {
                                                   ""
                                               }

                                               val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                               val formatted = LocalDateTime.now().format(dtf)

                                               val domin = url!!.split("//")[1].split(".")
                                               var id = shorturl.split("/")

                                               insertHistory(domin[0],url,formatted)

                                               Log.e("Doe",id.toString())
                                               DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                               DatabaseHelper.insertDatafav(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                                           }


                                       }).execute("GET", "https://is.gd/create.php${param}")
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
                                   // v.gd: the same steps with v.gd endpoints.
                                   var url=addurllistmodel.get(i).getUrl()

                                   if (!url!!.contains("https://") && !url!!.contains("http://"))
                                       url= "http://"+url
                                   if(!url!!.contains(".com"))
                                       url=url+".com"

                                   progress2.visibility=View.VISIBLE
                                   addnew.visibility=View.GONE
                                   create_url_btn2.visibility=View.GONE

                                   val param="?format=json&url="+url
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
                                   // u.nu: api.php with action=shorturl. The bare code is stored
                                   // instead of a stats link.
                                   var url=addurllistmodel.get(i).getUrl()

                                   if (!url!!.contains("https://") && !url!!.contains("http://"))
                                       url= "http://"+url
                                   if(!url!!.contains(".com"))
                                       url=url+".com"

                                   progress2.visibility=View.VISIBLE
                                   addnew.visibility=View.GONE
                                   create_url_btn2.visibility=View.GONE

                                   val param="?action=shorturl&format=json&url=$url"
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


                                               val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                               val formatted = LocalDateTime.now().format(dtf)

                                               val domin = url!!.split("//")[1].split(".")
                                               var id = shorturl.split("/")
                                               insertHistory(domin[0],url,formatted)
                                               // The bare code goes into the fifth column for both
                                               // tables.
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
                               // Not a favourite: only insertData, alternating HttpTask and
                               // HttpTask2 as above.
                               if(domain_type2=="is.gd")
                               {
                                   var url=addurllistmodel.get(i).getUrl()

                                   if (!url!!.contains("https://") && !url!!.contains("http://"))
                                       url= "http://"+url
                                   if(!url!!.contains(".com"))
                                       url=url+".com"

                                   progress2.visibility=View.VISIBLE
                                   addnew.visibility=View.GONE
                                   create_url_btn2.visibility=View.GONE


                                   val param="?format=json&url="+url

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

                                               val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                                               val formatted = LocalDateTime.now().format(dtf)

                                               val domin = url!!.split("//")[1].split(".")
                                               var id = shorturl.split("/")

                                               insertHistory(domin[0],url,formatted)
                                               // History table only.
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
                                   // v.gd, not a favourite: only insertData with the v.gd stats
                                   // link.
                                   var url=addurllistmodel.get(i).getUrl()

                                   if (!url!!.contains("https://") && !url!!.contains("http://"))
                                       url= "http://"+url
                                   if(!url!!.contains(".com"))
                                       url=url+".com"

                                   progress2.visibility=View.VISIBLE
                                   addnew.visibility=View.GONE
                                   create_url_btn2.visibility=View.GONE

                                   val param="?format=json&url="+url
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
                                   // u.nu, not a favourite: only insertData with the bare code.
                                   var url=addurllistmodel.get(i).getUrl()

                                   if (!url!!.contains("https://") && !url!!.contains("http://"))
                                       url= "http://"+url
                                   if(!url!!.contains(".com"))
                                       url=url+".com"

                                   progress2.visibility=View.VISIBLE
                                   addnew.visibility=View.GONE
                                   create_url_btn2.visibility=View.GONE

                                   val param="?action=shorturl&format=json&url=$url"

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
                // Emptied as soon as every request is started. Each callback keeps its own url, so
                // this does not change what is stored.
                addurllistmodel.clear()
                adapter5= UrlAddAdpater(addurllistmodel,applicationContext)
                addurllist.adapter=adapter5

                // This snapshot is taken before the batch's responses arrive, so their rows appear
                // only on a later reload.
                urlmodellist=DatabaseHelper.getAllData()
                val adpater=ShortUrlAdpater(urlmodellist,applicationContext)
                addurllist.adapter=adpater


            }
            else if (status=="a6")
            {
                if (domain_type=="is.gd"){
                    // Typed as String here, so the !! calls in the callback throw nothing.
                    var url:String=url_edit.text.toString()

                    if (!url.contains("https://") && !url.contains("http://"))
                        url= "http://"+url
                    if(!url.contains(".com"))
                        url=url+".com"

                    progress.visibility=View.VISIBLE
                    // The result area stays hidden until the response arrives.
                    copylayout.visibility=View.GONE


                    val param="?format=json&url="+url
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


                            val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                            val formatted = LocalDateTime.now().format(dtf)

                            val domin = url!!.split("//")[1].split(".")
                            var id = shorturl.split("/")

                            insertHistory(domin[0],url,formatted)

                            Log.e("Doe",id.toString())

                            DatabaseHelper.insertData(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                            // Reload, then show the dialog. fav_check is read when the response
                            // arrives.
                            getList()
                            dialog(domin[0],shorturl,url)
                            if (fav_check.isChecked)
                            {
                                insertFavriouts(domin[0],shorturl,url,formatted,"https://is.gd/stats.php?url="+id[id.size-1])
                            }
                        }

                    }).execute("GET", "https://is.gd/create.php${param}")
                }
                else if(domain_type=="v.gd"){
                    // v.gd: the same steps as is.gd with v.gd endpoints.
                    var url:String=url_edit.text.toString()

                    if (!url.contains("https://") && !url.contains("http://"))
                        url= "http://"+url
                    if(!url.contains(".com"))
                        url=url+".com"

                    progress.visibility=View.VISIBLE
                    copylayout.visibility=View.GONE


                    val param="?format=json&url="+url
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
                    // u.nu: the bare code is stored instead of a stats link.
                    var url:String=url_edit.text.toString()

                    if (!url.contains("https://") && !url.contains("http://"))
                        url= "http://"+url
                    if(!url.contains(".com"))
                        url=url+".com"

                    progress.visibility=View.VISIBLE
                    copylayout.visibility=View.GONE


                    val param="?action=shorturl&format=json&url="+url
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


                            val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                            val formatted = LocalDateTime.now().format(dtf)

                            val domin = url!!.split("//")[1].split(".")
                            var id = shorturl.split("/")
                            insertHistory(domin[0],url,formatted)


                            DatabaseHelper.insertData(domin[0],shorturl,url,formatted,id[id.size-1])

                            // Here the favourite is inserted before getList and dialog.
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

                // Same QR dialog as above; requestWindowFeature has to come before setContentView.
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

                // Stays "" if encoding or saving throws.
                var path:String=""
                try {
                    // A null str is encoded as the text "null".
                    bitmap= TextToImageEncode(str.toString())
                    qr_layout.visibility=View.VISIBLE
                    save.visibility=View.VISIBLE
                    share.visibility=View.VISIBLE
                    // Saved right away so that share has a file to point at.
                    path=saveImage(bitmap)
                    qr_img.setImageBitmap(bitmap)
                }
                catch (e: Exception){
                    e.printStackTrace()
                }



                save?.setOnClickListener {
                    // Saves the current bitmap again and shows the returned path.
                    var url=saveImage(bitmap)
                    Toast.makeText(this,"QR Code saved to -> "+url,Toast.LENGTH_SHORT).show()
                    mDialog.dismiss()
                }

                share?.setOnClickListener {

                    val bmpUri = File(path)

                    Log.e("doe",path)
                    Log.e("doe2",bmpUri.absolutePath.toString())

                    // The authority must match the manifest's FileProvider, and the file must lie
                    // under its configured paths.
                    val uri = FileProvider.getUriForFile(applicationContext, "com.lorsatix.urlshortner.fileprovider", bmpUri)

                    val shareIntent = android.content.Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    shareIntent.type = "image/jpeg"
                    // Grants the receiving app read access to this URI only.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(
                        Intent.createChooser(
                            shareIntent,
                            resources.getText(R.string.send_to)
                        )
                    )
                    mDialog.dismiss()
                }


                mDialog.show()
            }
        }

    }

    /**
     * The last successfully encoded QR image. It is null until the first encode, and a failed
     * encode leaves the previous image in place, so save can write an earlier code.
     */
    internal var bitmap: Bitmap? = null

    /**
     * Result area of the single-URL screen. It is hidden while an "a6" request runs.
     */
    lateinit var copylayout: RelativeLayout

    /**
     * The four tab layouts below: every tab action shows exactly one and sets the other three to
     * GONE.
     */
    lateinit var favlayout: RelativeLayout
    lateinit var favriouts: ImageView

    lateinit var historylayout: RelativeLayout
    lateinit var history: ImageView

    lateinit var homelayout: RelativeLayout
    lateinit var home: ImageView

    lateinit var multiplelayout: RelativeLayout
    lateinit var multiple: ImageView


}
