/*
 * Sets the default Glide request options for the whole app: centre-cropped images, a gray drawable
 * while loading, on error and for null models, full disk caching, and memory caching on.
 */
package text.word.swag.maker.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

@GlideModule
class MyAppGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // The signature is the number of whole days since the epoch in UTC, read once when Glide
        // starts. A process started on a later day therefore uses new cache keys and loads from
        // source instead of reusing earlier disk entries.
        var requestOptions = RequestOptions()
            .signature(ObjectKey(System.currentTimeMillis() / 86400000))
            .centerCrop()
            .placeholder(ColorDrawable(Color.GRAY))
            .error(ColorDrawable(Color.GRAY))
            .fallback(ColorDrawable(Color.GRAY))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(false)
        builder.setDefaultRequestOptions(requestOptions)
    }
}
