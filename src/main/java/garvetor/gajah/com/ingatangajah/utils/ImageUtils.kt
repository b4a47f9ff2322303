/*
 * Each loader hands its request to Glide, whose into() queues the load and returns at once. The
 * image appears later. The Context or View receiver decides whose lifecycle Glide ties the request
 * to. The two @JvmName functions only delegate to extension forms with the same parameters.
 * Without the rename, each would compile to the same JVM signature as its extension.
 */
package garvetor.gajah.com.ingatangajah.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/**
 * Glide loaders for the app's images: local drawables, and URLs with a placeholder or with a
 * progress bar that is shown until the image arrives or fails.
 */
fun setImage(context: Context, @DrawableRes image: Int, imageView: ImageView) {
    Glide.with(context).load(image).into(imageView)
}

fun Context.setImage(url: String, @DrawableRes placeholder: Int, imageView: ImageView) {
    // The same placeholder shows while loading and stays after a failure.
    Glide.with(this).load(url)
        .apply(RequestOptions().placeholder(placeholder).error(placeholder))
        .into(imageView)
}

@JvmName("setImageInto")
fun setImage(context: Context, url: String, @DrawableRes placeholder: Int, imageView: ImageView) {
    context.setImage(url, placeholder, imageView)
}

fun View.setImage(url: String, progressBar: ProgressBar, placeholder: Drawable?, imageView: ImageView) {
    // The bar is shown before the request starts. Each listener callback below hides it, so it
    // goes away on both success and failure.
    progressBar.visibility = View.VISIBLE
    Glide.with(this).load(url)
        .apply(RequestOptions().placeholder(placeholder).error(placeholder))
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                progressBar.visibility = View.GONE
                // Returning false lets Glide still put the error drawable into the view.
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                progressBar.visibility = View.GONE
                // Returning false again means Glide sets the loaded image into the view itself.
                return false
            }
        })
        .into(imageView)
}

fun View.setImage(url: String, progressBar: ProgressBar, imageView: ImageView) {
    // A null placeholder leaves the view with no drawable while loading or after an error.
    setImage(url, progressBar, null, imageView)
}

@JvmName("setImageInto")
fun setImage(view: View, url: String, progressBar: ProgressBar, imageView: ImageView) {
    view.setImage(url, progressBar, imageView)
}

fun View.setImage(@DrawableRes image: Int, imageView: ImageView) {
    Glide.with(this).load(image).into(imageView)
}
