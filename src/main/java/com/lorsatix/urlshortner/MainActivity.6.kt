package com.lorsatix.urlshortner

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.Window
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.lorsatix.urlshortner.adpater.UrlAddAdpater
import com.lorsatix.urlshortner.db.DatabaseHelper
import com.lorsatix.urlshortner.model.AddUrlModel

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
import java.util.ArrayList
import java.util.Calendar

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    lateinit var addurllist: RecyclerView
    lateinit var favlayout: RelativeLayout
    lateinit var favriouts: ImageView
    lateinit var history: ImageView
    lateinit var historylayout: RelativeLayout
    lateinit var home: ImageView
    lateinit var homelayout: RelativeLayout
    lateinit var multiple: ImageView
    lateinit var multiplelayout: RelativeLayout
    lateinit var url_edit: TextInputEditText

    private var addurllistmodel: ArrayList<AddUrlModel> = ArrayList()
    /**
     * The adapter wraps the same list object, so removals in DeleteUrl change what it shows.
     */
    private var adapter5 = UrlAddAdpater(addurllistmodel, this)
    fun saveImage(myBitmap: Bitmap?): String {

        val bytes = ByteArrayOutputStream()
        // A null bitmap throws here. The JPEG (quality 90) is built in memory before any file
        // exists.
        myBitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        val wallpaperDirectory = File(
            (Environment.getExternalStorageDirectory().toString() + IMAGE_DIRECTORY)
        )
        // have the object build the directory structure, if needed.
        if (!wallpaperDirectory.exists()) {
            Log.d("dirrrrrr", "" + wallpaperDirectory.mkdirs())
            wallpaperDirectory.mkdirs()
        }
        try {
            // The name is the current time in milliseconds, e.g. 12345 gives "12345.jpg". Two
            // saves in the same millisecond write to the same file.
            val imagetype: String = "" + Calendar.getInstance().getTimeInMillis() + ".jpg"
            val f = File(wallpaperDirectory, imagetype)
            // Returns false when the file already exists; the stream below then overwrites it.
            f.createNewFile()
            val fo = FileOutputStream(f)
            fo.write(bytes.toByteArray())
            // Registers the new file with the media scanner so gallery apps can list it.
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
        // An empty string signals that writing failed; on success the absolute path is returned.
        return ""
    }
@Throws(WriterException::class)
    internal fun TextToImageEncode(Value: String): Bitmap? {
        val bitMatrix: BitMatrix
        try {
            // An input the writer rejects with IllegalArgumentException gives a null bitmap. A
            // WriterException is not caught here and reaches the caller.
            bitMatrix = MultiFormatWriter().encode(
                Value,
                BarcodeFormat.QR_CODE, QRcodeWidth, QRcodeWidth, null
            )

        } catch (Illegalargumentexception: IllegalArgumentException) {
            return null
        }

        val bitMatrixWidth = bitMatrix.getWidth()
        val bitMatrixHeight = bitMatrix.getHeight()
        // Pixels are stored row by row, so (x, y) sits at y * width + x. With width 500, (3, 2)
        // lands at index 1003.
        val pixels = IntArray(bitMatrixWidth * bitMatrixHeight)
        for (y in 0 until bitMatrixHeight) {
            val offset = y * bitMatrixWidth
            for (x in 0 until bitMatrixWidth) {
                pixels[offset + x] = if (bitMatrix.get(x, y))
                    // The colour is looked up again for every module. The result only ever holds
                    // these two colours.
                    resources.getColor(R.color.black)
                else
                    resources.getColor(R.color.white)
            }
        }
        // ARGB_4444 uses 2 bytes per pixel, which is enough for a black and white image.
        val bitmap = Bitmap.createBitmap(
            bitMatrixWidth, bitMatrixHeight,
            Bitmap.Config.ARGB_4444
        )
        // Row stride is fixed at 500 pixels, independent of bitMatrixWidth.
        bitmap.setPixels(pixels, 0, 500, 0, 0, bitMatrixWidth, bitMatrixHeight)
        return bitmap
    }

    public fun Load(url: String) {
        MainUrlUi()
        getList()
        // Only the home panel stays visible, and its icon uses the selected drawable while the
        // others use the plain one.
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
        // The URL is set after the UI and list are rebuilt, so it is what the field shows at the
        // end.
        url_edit?.setText(url)

    }

fun DeleteUrl(indes: Int) {
        Log.e("morgan", "" + indes)

        // indes must be a valid index into addurllistmodel, or removeAt throws.
        addurllistmodel.removeAt(indes);


        // A new adapter is attached rather than notifying the old one, so the whole list is
        // rebound.
        adapter5 = UrlAddAdpater(addurllistmodel, applicationContext);
        addurllist.adapter = adapter5;
    }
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
        icon1?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                QRCode(shorturl1)
                myDialog.dismiss();
            }
        })
        icon2?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {

                val sendIntent: Intent = Intent()
                sendIntent.setAction(Intent.ACTION_SEND)
                sendIntent.setType("text/plain")
                // Share text format: "Title :\n<title>\nShort Url :\n<short url>". The long URL is
                // left out.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Title :\n" + title1 + "\nShort Url :\n" + shorturl1);
                startActivity(Intent.createChooser(sendIntent, "Send Via "));

                myDialog.dismiss();
            }
        })
        icon3?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {

                 val clipboard =
                    getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
                var stGender = "Title :\n" + title1 + "\nShort Url :\n" + shorturl1

                val clip = ClipData.newPlainText("text", stGender)
                // If the clipboard service is unavailable, nothing is copied but the toast still
                // shows.
                clipboard?.setPrimaryClip(clip)

                Toast.makeText(applicationContext, "Text Copied", Toast.LENGTH_SHORT).show()

                myDialog.dismiss();
            }
        })

        myDialog.show()
    }
    public fun insertHistory(title: String, url1: String, formatted: String) {
        DatabaseHelper.insertHistory(title, url1, formatted)
    }
    public fun insertFavriouts(title: String, shorturl: String, url1: String, formatted: String, ana: String) {
        DatabaseHelper.insertDatafav(title, shorturl, url1, formatted, ana)
    }
    /**
     * A nested class with no link to the activity. The caller supplies method, URL and optional
     * body, and receives the body text or null.
     */
    class HttpTask(var callback: ((String?) -> Unit)) : AsyncTask<String, Unit, String?>() {

        // params: [0] request method, [1] url, [2] JSON body sent for POST
        override fun doInBackground(vararg params: String?): String? {
            with(URL(params[1]).openConnection() as HttpURLConnection) {
                readTimeout = TIMEOUT
                connectTimeout = TIMEOUT
                requestMethod = params[0]
                params[0]?.let {
                    if(it == "POST") {
                        // Redirects are not followed for POST, so a 3xx reply ends up as null.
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
                            // The connection is opened and the body written before responseCode is
                            // read, because reading the code sends the request.
                            connect()
                            val os: OutputStream = getOutputStream()
                            val bufferedWriter: BufferedWriter = BufferedWriter(OutputStreamWriter(os, "UTF-8"))
                            // A null body still sends a POST, just with no content.
                            params[2]?.let { it1 -> bufferedWriter.write(it1) }
                            bufferedWriter.flush()
                            bufferedWriter.close()
                            os.close()
                        }
                    }
                    // Only 200 counts as success. Every other code, including other 2xx codes,
                    // reaches the callback as null.
                    when (responseCode) {
                        HttpURLConnection.HTTP_OK -> {
                            val responseText = readStream(inputStream = BufferedInputStream(inputStream))
                            Log.e("Morgan", responseText)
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
                    // The connection is released on every path, including early returns and
                    // exceptions.
                    disconnect()
                }
            }
        }

        fun readStream(inputStream: BufferedInputStream): String {
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val stringBuilder = StringBuilder()
            // forEachLine drops line terminators, so "a\nb" comes back as "ab". Bytes are decoded
            // with the platform default charset.
            bufferedReader.forEachLine { stringBuilder.append(it) }
            return stringBuilder.toString()
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // onPostExecute runs on the main thread, so the callback may touch views.
            callback.invoke(result)
        }
    }

    /**
     * Same flow as HttpTask; only the log tag differs.
     */
    class HttpTask2(var callback: ((String?) -> Unit)) : AsyncTask<String, Unit, String?>() {

        // params: [0] request method, [1] url, [2] JSON body sent for POST
        override fun doInBackground(vararg params: String?): String? {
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
                    when (responseCode) {
                        HttpURLConnection.HTTP_OK -> {
                            val responseText = readStream(inputStream = BufferedInputStream(inputStream))
                            Log.e("Morgan2", responseText)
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
                    disconnect()
                }
            }
        }

        fun readStream(inputStream: BufferedInputStream): String {
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val stringBuilder = StringBuilder()
            bufferedReader.forEachLine { stringBuilder.append(it) }
            return stringBuilder.toString()
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            callback.invoke(result)
        }
    }

    companion object {
       private var IMAGE_DIRECTORY: String? = null
        var QRcodeWidth = 0
            private set
    }
}
