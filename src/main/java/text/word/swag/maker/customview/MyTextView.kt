/*
 * Text view that always draws in the ayuenda font from the app's assets, loading it again for each
 * new view.
 */
package text.word.swag.maker.customview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MyTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {
    init {
        // Typeface.createFromAsset throws if this asset path is missing.
        val font = "app/ayuenda.ttf"
        val typeface = Typeface.createFromAsset(context.assets, font)

        setTypeface(typeface)
    }
}
