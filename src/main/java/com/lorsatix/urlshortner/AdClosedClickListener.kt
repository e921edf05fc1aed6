/*
 * On click, saves the activity's bitmap, toasts the returned path, then dismisses the dialog.
 */
package com.lorsatix.urlshortner

import android.app.Dialog
import android.view.View
import android.widget.Toast

class AdClosedClickListener(private val listener: MainActivityAdListener, private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        val savedImagePath: String? = listener.activity.saveImage(listener.activity.bitmap)
        // A null path shows up as the text "null" in the message.
        val msg = "QR Code saved to -> $savedImagePath"
        Toast.makeText(listener.activity, msg, Toast.LENGTH_SHORT).show()
        dialog.dismiss()
    }
}
