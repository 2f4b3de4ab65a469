/*
 * Builds a rating dialog that cannot be canceled, has a transparent background and picks its
 * message from stored purchase flags. Its two text buttons and its star bar get listener objects
 * that are constructed with this instance. disableRatingPrompt stores a rating_disable flag.
 */
package app.rating

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.Window
import android.widget.RatingBar
import android.widget.TextView
import text.word.swag.maker.R

class RatingDialog(@JvmField val context: Context, @JvmField val checkPurchases: Boolean) {
    private var dialog: Dialog? = null
    var handler: Handler? = null

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = layoutInflater.inflate(R.layout.layout_dialog_rating, null)
        dialog = Dialog(context)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(dialogView)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setCancelable(false)
        // Clears the window's default background so that only the inflated layout draws.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val content = dialogView.findViewById<TextView>(R.id.text_content)

        // With checkPurchases on, rating_mes_2 appears only when neither sku_ads nor sku_premium
        // is set. In every other case, including whenever checkPurchases is off, rating_mes_1
        // appears.
        if (checkPurchases) {
            if (!PreferenceStore.factory.getInstance(context).readFlag("sku_ads")
                && !PreferenceStore.factory.getInstance(context).readFlag("sku_premium"))
            content.text = context.getString(R.string.rating_mes_2)
            else
            content.text = context.getString(R.string.rating_mes_1)
        } else
            content.text = context.getString(R.string.rating_mes_1)

        val starRating : RatingBar = dialogView.findViewById(R.id.ratingBar)
        // The no-argument Handler binds to the calling thread's looper, so the dialog must be
        // built on a thread that has one, normally the main thread.
        handler = Handler()

        dialogView.findViewById<TextView>(R.id.tvLater).setOnClickListener(FirstButtonClickListener(this))
        dialogView.findViewById<TextView>(R.id.tvDontShow).setOnClickListener(SecondButtonClickListener(this))
        starRating.onRatingBarChangeListener = RatingBarListener(this)
    }

    fun show() {
        dialog?.show()
    }

    fun dismissDialog() {
        dialog?.dismiss()
    }

    fun disableRatingPrompt() {
        val sharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Written to the same package-named file that PreferenceStore reads; apply saves
        // asynchronously.
        editor.putBoolean("rating_disable", true)
        editor.apply()
    }
}
