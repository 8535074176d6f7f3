package app.core

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The app's image requests: Glide's request builder, whose load/placeholder/override/transform/into the callers chain.
 */
object ImageManager {
    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)
}
