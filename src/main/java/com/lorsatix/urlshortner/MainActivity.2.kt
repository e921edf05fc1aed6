package com.lorsatix.urlshortner

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.lorsatix.urlshortner.adpater.UrlAddAdpater
import com.lorsatix.urlshortner.model.AddUrlModel
import com.lorsatix.urlshortner.model.HistoryModel
import com.lorsatix.urlshortner.model.ShorturlModel
import com.lorsatix.urlshortner.utils.ManagePermissions

class MainActivity : AppCompatActivity(),
    NavigationView.OnNavigationItemSelectedListener {
    /**
     * Accessing any lateinit view here before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progress: ProgressBar
    lateinit var url_edit: TextInputEditText
    lateinit var create_url_btn: AppCompatButton
    lateinit var create_url_btn2: AppCompatButton
    lateinit var progress2: ProgressBar
    lateinit var copylayout: RelativeLayout
    lateinit var mAdView: com.google.android.gms.ads.AdView
    lateinit var urllist: RecyclerView
    lateinit var favlist: RecyclerView
    lateinit var historylist: RecyclerView
    lateinit var homelayout: RelativeLayout
    lateinit var favlayout: RelativeLayout
    /**
     * Unlike the views around it, this ad view is nullable and starts unset, so callers must
     * handle null.
     */
    var adView: com.facebook.ads.AdView? = null
    lateinit var fav_check: AppCompatCheckBox
    lateinit var favriouts: ImageView
    lateinit var history: ImageView
    lateinit var menu_btn: ImageView
    lateinit var drawerLayout: DrawerLayout
    lateinit var navView: NavigationView
    private lateinit var mInterstitialAd: InterstitialAd
    private var bitmap: Bitmap? = null
    lateinit var option: Spinner
    var count : Int = 0
    var spinnerlist = ArrayList<String>()
    var position : Int = 0
    var domain_type  : String = ""
    private lateinit var managePermissions: ManagePermissions
    lateinit var multiplelayout: RelativeLayout
    lateinit var multiple: ImageView
    lateinit var  addurllist : RecyclerView
    lateinit var addnew : AppCompatButton
    lateinit var option2: Spinner
    lateinit var banner_container: LinearLayout
    lateinit var historylayout : RelativeLayout
    lateinit var home : ImageView
    var urlmodellist = ArrayList<ShorturlModel>()
    var urlfavmodellist = ArrayList<ShorturlModel>()
    var urlhistoryllist = ArrayList<HistoryModel>()
    var addurllistmodel = ArrayList<AddUrlModel>()
    /**
     * Kotlin initializes properties in declaration order, so addurllistmodel must stay declared
     * above this line or the adapter would receive null. The adapter is built with this activity
     * before onCreate has run.
     */
    var  adapter5 : UrlAddAdpater = UrlAddAdpater(addurllistmodel, this)
    var spinnerlist2 = ArrayList<String>()
    var domain_type2  : String = ""


    var link_obj : String = ""
    var status : String = ""

    /**
     * Android returns this code in the permission result callback so the reply can be matched to
     * this request.
     */
    private val PermissionsRequestCode = 123

    var str : String = ""


    companion object {

        // image directory name
        private var IMAGE_DIRECTORY = "/QRcodeDemonuts"

        // QR code width in pixels
        var QRcodeWidth = 500
            /**
             * Any class can read the width, but only code in this class can change it.
             */
            private set

    }

}
