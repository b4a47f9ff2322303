// Stand-in for the esafirm image picker (com.esafirm.imagepicker.features.ImagePicker), written for
// this project's calls only. Instead of the library's own gallery screen it opens the system picker.
package com.esafirm.imagepicker.features

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.util.Log
import android.webkit.MimeTypeMap
import com.esafirm.imagepicker.model.Image
import java.io.File
import java.io.IOException

/**
 * Builder made by [create]. [start] opens the system picker for one image of any image type
 * (ACTION_GET_CONTENT, or ACTION_PICK on the gallery when nothing handles that) for a result
 * delivered to the fragment's onActivityResult, which passes it to [shouldHandle] and
 * [getFirstImageOrNull].
 *
 * Options of the library's own screen have no counterpart in the system picker and are accepted
 * without effect: returnMode, folderMode, toolbarFolderTitle, toolbarArrowColor. showCamera and
 * imageDirectory (where camera shots go) have no effect either: no camera entry is offered.
 * includeVideo is accepted but only images are offered, since the pick is read back as an Image.
 * toolbarImageTitle becomes the title of the app chooser; enableLog logs the steps under "ImagePicker".
 */
@Suppress("UNUSED_PARAMETER")
class ImagePicker private constructor(private val fragment: Fragment) {

    private var imageTitle: String? = null
    private var logEnabled = false

    fun returnMode(mode: ReturnMode): ImagePicker = this

    fun folderMode(folderMode: Boolean): ImagePicker = this

    fun toolbarFolderTitle(title: String): ImagePicker = this

    fun toolbarImageTitle(title: String): ImagePicker {
        imageTitle = title
        return this
    }

    fun toolbarArrowColor(color: Int): ImagePicker = this

    fun includeVideo(includeVideo: Boolean): ImagePicker = this

    /** One image per pick; the picker intent never asks for several. */
    fun single(): ImagePicker = this

    fun showCamera(showCamera: Boolean): ImagePicker = this

    fun imageDirectory(directory: String): ImagePicker = this

    fun enableLog(enableLog: Boolean): ImagePicker {
        logEnabled = enableLog
        return this
    }

    /** Opens the picker from the fragment; the fragment must be attached. */
    fun start() {
        val context = fragment.requireContext()
        appContext = context.applicationContext
        logging = logEnabled
        var intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
        if (intent.resolveActivity(context.packageManager) == null) {
            intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        }
        val title = imageTitle
        if (title != null) intent = Intent.createChooser(intent, title)
        log("starting ${intent.action} for request $REQUEST_CODE")
        fragment.startActivityForResult(intent, REQUEST_CODE)
    }

    companion object {
        private const val TAG = "ImagePicker"

        /** Fits in the 16 bits a support Fragment allows for request codes. */
        private const val REQUEST_CODE = 0x1E5A

        /** Kept from [start] so [getFirstImageOrNull] can read content Uris; result callbacks get no Context. */
        @Volatile
        private var appContext: Context? = null

        @Volatile
        private var logging = false

        @JvmStatic
        fun create(fragment: Fragment): ImagePicker = ImagePicker(fragment)

        /** True for the result of this picker's request when an image was chosen. */
        @JvmStatic
        fun shouldHandle(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
            requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data?.data != null

        /**
         * The chosen image as a readable file: a file:// Uri gives its own path, any other Uri
         * (content://) is copied into the app's cache directory. Call it only after [shouldHandle]
         * returned true: the return type is non-null because callers keep the result in a non-null
         * property, so a result without an image throws IllegalArgumentException, and a content Uri
         * that cannot be read throws IOException.
         */
        @JvmStatic
        fun getFirstImageOrNull(data: Intent?): Image {
            val uri = data?.data ?: throw IllegalArgumentException("the picker result holds no image")
            if (uri.scheme == "file") {
                val path = uri.path ?: throw IllegalArgumentException("file Uri without a path: $uri")
                log("picked file $path")
                return Image(path)
            }
            val context = appContext
                ?: throw IOException("cannot read $uri: no picker was started in this process")
            return Image(copyToCache(context, uri).absolutePath)
        }

        private fun copyToCache(context: Context, uri: Uri): File {
            val resolver = context.contentResolver
            val extension = resolver.getType(uri)
                ?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
            val dir = File(context.cacheDir, "image_picker")
            if (!dir.isDirectory && !dir.mkdirs()) throw IOException("cannot create $dir")
            // Only the newest pick is kept: earlier copies are no longer referenced by a new result.
            dir.listFiles()?.forEach { it.delete() }
            val name = "picked_" + System.currentTimeMillis() + (extension?.let { ".$it" } ?: "")
            val file = File(dir, name)
            val input = resolver.openInputStream(uri) ?: throw IOException("cannot open $uri")
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            log("copied $uri to $file (${file.length()} bytes)")
            return file
        }

        private fun log(message: String) {
            if (logging) Log.d(TAG, message)
        }
    }
}
