package com.lorsatix.urlshortner

import android.app.Dialog
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.core.content.FileProvider
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Shares the file at path.element through the chooser, then closes the dialog. The path is read at
 * click time, so it reflects the latest value in the ref.
 */
internal class ShareOnClickListener(private val adListener: MainActivityAdListener, private val path: Ref.ObjectRef<String>, private val dialog: Dialog) : View.OnClickListener {

        override fun onClick(v: View) {
          val imagePath = File(path.element)
            Log.e("khan", path.element)
            Log.e("khan2", imagePath.absolutePath.toString())
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths; the dialog then stays open.
            val uri = FileProvider.getUriForFile(
                adListener.activity.applicationContext,
                "com.lorsatix.urlshortner.fileprovider",
                imagePath
            )
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // add the image
            shareIntent.putExtra(Intent.EXTRA_STREAM,uri)

            // Because you are sharing an image URI we set the mime type as an image
            shareIntent.type = "image/jpeg"

            // Don't forget to open the image URI so that it can be read by
            // the application you are sharing with
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // start the sharing activity
            adListener.activity.startActivity(
                Intent.createChooser(
                    shareIntent,
                    adListener.activity.resources.getText(R.string.send_to)
                )
            )
            // Runs only after the chooser has been started.
            dialog.dismiss()
        }
    }
