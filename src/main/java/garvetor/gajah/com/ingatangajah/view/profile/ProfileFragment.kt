/*
 * Shows the user's stored profile and lets them pick, compress and upload a new avatar, sign out,
 * or open the update, password and statistic screens. initIntent creates the DisposableManager and
 * ProfilePresenter and asks the presenter for the credential and tournament flag. Results come
 * back through the ProfileView callbacks. A tap on the avatar opens the picker, whose result
 * reaches onActivityResult. That method compresses the image and hands a multipart request to the
 * presenter, and showAvatar then draws the picked file.
 */
package garvetor.gajah.com.ingatangajah.view.profile

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment

import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.features.ReturnMode
import com.esafirm.imagepicker.model.Image

import id.zelory.compressor.Compressor

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseFragment
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.repository.request.PostAvatarRequest
import garvetor.gajah.com.ingatangajah.repository.response.Data
import garvetor.gajah.com.ingatangajah.repository.response.PostAvatar
import garvetor.gajah.com.ingatangajah.utils.gone
import garvetor.gajah.com.ingatangajah.utils.setImage
import garvetor.gajah.com.ingatangajah.view.membership.changepassword.ChangePasswordActivity
import garvetor.gajah.com.ingatangajah.view.membership.updateprofile.UpdateProfileActivity
import garvetor.gajah.com.ingatangajah.view.splash.SplashScreenActivity
import garvetor.gajah.com.ingatangajah.view.statistic.StatisticActivity

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.fragment_profile.view.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.jetbrains.anko.support.v4.browse
import org.jetbrains.anko.support.v4.startActivity

class ProfileFragment : BaseFragment(), ProfileView {

    /**
     * Created in initIntent and passed to the presenter, which adds each request subscription to
     * it; onPause disposes it.
     */
    private lateinit var disposableManager: DisposableManager
    private lateinit var presenter: ProfilePresenter
    /**
     * Assigned only in onActivityResult, so showAvatar depends on a pick having happened before
     * the upload response arrives.
     */
    private lateinit var avatarImg: Image
    /**
     * Written by compressImage and read right after by postCompressedImageFile.
     */
    private lateinit var compressedAvatar: File

    companion object {
        fun newInstance() = ProfileFragment()
    }

    override fun getLayoutResource() = R.layout.fragment_profile

    override fun initLib() {

    }

    /**
     * The click listeners wired in initAction call presenter, so it has to be assigned before any
     * of them fires.
     */
    override fun initIntent() {
        disposableManager = DisposableManager()
        presenter = ProfilePresenter(this, disposableManager, context)
        presenter.getCredential()
        presenter.getTournamentModeStatus()
    }

    /**
     * The button is hidden, though initAction still attaches its click listener.
     */
    override fun initUI() {
        // Hide manage subscription button
        view!!.btnSubscriptionManager.gone()
    }

    override fun initProcess() {

    }

    override fun initAction() {
        view!!.btnSignOut.setOnClickListener {
            presenter.signout()
        }

        view!!.imgProfile.setOnClickListener {
            // Picks a single image, with camera allowed and videos left out. ReturnMode.ALL
            // returns as soon as an image is chosen or taken, and the result arrives in
            // onActivityResult.
            ImagePicker.create(this)
                    .returnMode(ReturnMode.ALL)
                    .folderMode(true)
                    .toolbarFolderTitle("Folder")
                    .toolbarImageTitle("Tap to select")
                    .toolbarArrowColor(Color.BLACK)
                    .includeVideo(false)
                    .single()
                    .showCamera(true)
                    .imageDirectory("Camera")
                    .enableLog(true)
                    .start()
        }

        view!!.btnUpdateProfile.setOnClickListener {
            startActivity<UpdateProfileActivity>()
        }

        view!!.btnChangePassword.setOnClickListener {
            startActivity<ChangePasswordActivity>()
        }

        view!!.btnStatistic.setOnClickListener {
            startActivity<StatisticActivity>()
        }

        view!!.btnSubscriptionManager.setOnClickListener {
            // The subscription page address is built from this package name and opened with
            // browse.
            val AppPackageName: String = "garvetor.gajah.com.ingatangajah"
            browse("https://play.google.com/store/account/subscriptions?package=$AppPackageName")
        }
    }

    override fun showUserCredential(userCredential: Data) {
        // Fields come from the Data built in ProfilePresenter.getCredential; a null profile leaves
        // name and email blank.
        context!!.setImage(userCredential.profile?.avatar
                ?: "", R.drawable.icons_garvetor_gajah, view!!.imgProfile)
        view!!.tvName.text = userCredential.profile?.username
        view!!.tvEmail.text = userCredential.profile?.email
    }

    override fun goToSplash() {
        startActivity<SplashScreenActivity>()
        // finishAffinity also finishes the activities below this one in the task with the same
        // affinity, so going back after sign-out does not land on the profile.
        activity?.finishAffinity()
    }

    override fun showAvatarLoading() {
    }

    override fun hideAvatarLoading() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // shouldHandle filters out results that do not belong to the picker; all results still
        // reach super below.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            avatarImg = ImagePicker.getFirstImageOrNull(data)
            compressImage(avatarImg.path)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun compressImage(imagePath: String) {
        val actualImage = File(imagePath)

        // On IOException from either pass the trace is printed and no upload is started.
        try {
            Compressor(context)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES
                            ).absolutePath
                    )
                    .compressToFile(actualImage)

            // The file from this call is the one that gets uploaded.
            compressedAvatar = Compressor(context).compressToFile(actualImage)
            postCompressedImageFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun postCompressedImageFile() {
        // The compressed file goes out as a multipart part named avatar with type image/jpeg,
        // keeping the file's own name.
        val requestFile = RequestBody.create(MediaType.parse("image/jpeg"), compressedAvatar)
        val avatar = MultipartBody.Part.createFormData("avatar", compressedAvatar.name, requestFile)

        val postAvatarRequest = PostAvatarRequest(avatar)

        presenter.uploadAvatar(postAvatarRequest)
    }

    override fun showAvatar(body: PostAvatar) {
        // Draws the locally picked file, not the URL in body. The presenter has already saved the
        // new URL in the stored credential.
        context!!.setImage(avatarImg.path, R.drawable.icons_garvetor_gajah, view!!.imgProfile)
    }

    override fun showTournamentModeStatus(tournamentMode: Boolean) {

    }

    /**
     * Errors reported by the presenter are not shown to the user.
     */
    override fun error(message: String?) {
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause; this is the same manager the presenter adds its profile and upload
        // subscriptions to.
        disposableManager.dispose()
    }


}
