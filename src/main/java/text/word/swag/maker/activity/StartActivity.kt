/*
 * Serves as the start screen: its buttons open the collection, album and more screens, or take a
 * photo that becomes the background for CropActivity. The camera path runs launchCamera, either
 * directly or after a runtime permission request. onActivityResult then stores the photo path in
 * AppState and passes it in the same extras CropActivity reads. onCreate also schedules ad layout
 * and starts an update check when a network is present, and onLoadSucceeded shows an update prompt
 * from its result. onResume clears the ad container when either stored purchase flag is set.
 */
package text.word.swag.maker.activity

import handler.TaskLauncher
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.dialog.CheckUpdateCoroutine
import app.dialog.DeleteOrRateClickListener
import app.dialog.StartDismissClickListener
import app.rating.PreferenceStore
import util.FileUtils
import androidx.appcompat.app.AppCompatActivity
import state.AppState
import task.LoadListener
import text.word.swag.maker.R
import runnable.LayoutPostRunnable
import kotlinx.coroutines.Dispatchers
import java.io.File

class StartActivity : AppCompatActivity(), View.OnClickListener, LoadListener
{
    // Request code for the camera permission; onRequestPermissionsResult ignores any other code.
    private val cameraPermissionCode = 100

    // Set in onCreate to one fixed file in the app's external files folder, so each capture writes
    // over the last one.
    private lateinit var tempCaptureFile: File
    private lateinit var adsContainer: FrameLayout

    private fun launchCamera()
    {
        if (!tempCaptureFile.exists())
        {
            tempCaptureFile.createNewFile()
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // From API 24, a file: URI handed to another app raises an exception, so a content URI
        // from the FileProvider with this authority is used; older versions take the plain file
        // URI.
        val uri: Uri = if (Build.VERSION.SDK_INT >= 24)
        {
            FileProvider.getUriForFile(
                applicationContext, "text.word.swag.maker.provider",
                tempCaptureFile
            )
        }
        else
        {
            Uri.fromFile(tempCaptureFile)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // Request code 0 is the one onActivityResult checks for.
        startActivityForResult(intent, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 0 moves on to cropping.
        if (requestCode == 0 && resultCode == RESULT_OK)
        {
            val path = tempCaptureFile.absolutePath
            if (path != null)
            {
                AppState.backgroundPath = path
                AppState.isAssets = false
                // is_assets is sent as false because the photo is a real file, so CropActivity
                // treats it as a path rather than an asset and a skip passes the same path on.
                val intent = Intent(this, CropActivity::class.java)
                intent.putExtra("back_ground", path)
                intent.putExtra("is_assets", false)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
    }

    override fun onClick(view: View?)
    {
        if (view != null)
        {
            when (view.id)
            {
                R.id.btnCollection ->
                {
                    startActivity(Intent(this, CollectionActivity::class.java))
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }
                R.id.btnAlbum ->
                {
                    startActivity(Intent(this, AlbumActivity::class.java))
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }
                R.id.btnMore ->
                {
                    startActivity(Intent(this, MoreActivity::class.java))
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }
                R.id.btnCamera ->
                {
                    // Runtime permissions exist from API 23, and below that the camera starts at
                    // once; when permission is not yet granted, the camera starts only from
                    // onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= 23)
                    {
                        if (ContextCompat.checkSelfPermission(
                                this,
                                Manifest.permission.CAMERA
                            ) != PackageManager.PERMISSION_GRANTED
                        )
                        {
                            requestPermissions(
                                arrayOf(Manifest.permission.CAMERA),
                                cameraPermissionCode
                            )
                        }
                        else
                        {
                            launchCamera()
                        }
                    }
                    else
                    {
                        launchCamera()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        tempCaptureFile = File(getExternalFilesDir(null), "background.jpg")
        findViewById<View>(R.id.btnCamera).setOnClickListener(this)
        findViewById<View>(R.id.btnAlbum).setOnClickListener(this)
        findViewById<View>(R.id.btnCollection).setOnClickListener(this)
        findViewById<View>(R.id.btnMore).setOnClickListener(this)
        try
        {
            appVersion = 1020
        }
        catch (e: PackageManager.NameNotFoundException)
        {
            e.printStackTrace()
        }
        adsContainer = findViewById(R.id.layoutForAds)
        // Posted so the runnable runs later on the main thread, not during onCreate itself.
        adsContainer.post(LayoutPostRunnable(this, 3))
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // The update check starts only when a network is reported active; onLoadSucceeded then
        // acts on what it found.
        if (cm.activeNetworkInfo != null)
        {
            TaskLauncher.launchTask(
                FileUtils.dispatcherContext(Dispatchers.IO),
                CheckUpdateCoroutine(this, null)
            )
        }
        // Ends this screen at once when the running package name differs from this id.
        if (packageName != "text.word.swag.maker")
        {
            finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    )
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == cameraPermissionCode)
        {
            // An empty result array, which a cancelled request can give, counts as a refusal.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                Toast.makeText(this, "Unable to get Camera Permission", Toast.LENGTH_SHORT).show()
            }
            else
            {
                launchCamera()
            }
        }
    }

    override fun onResume()
    {
        super.onResume()
        if (PreferenceStore.instance == null)
        {
            PreferenceStore.instance = PreferenceStore(this)
        }
        // Ads are cleared when either flag is set: with sku_ads false and sku_premium true the
        // container is still cleared, while with both false the method returns early and keeps the
        // ads.
        if (!PreferenceStore.instance!!.readFlag("sku_ads"))
        {
            if (PreferenceStore.instance == null)
            {
                PreferenceStore.instance = PreferenceStore(this)
            }
            if (!PreferenceStore.instance!!.readFlag("sku_premium")) return
        }
        adsContainer.removeAllViews()
    }

    override fun onLoadStarted()
    {

    }

    override fun onLoadSucceeded()
    {
        if (!AppState.adsHidden) adsContainer.removeAllViews()
        // isFinishing is checked so that no dialog is shown on an activity that is closing.
        if (AppState.updateAvailable && !isFinishing)
        {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(null)
            builder.setMessage(getString(R.string.new_version))
            builder.setPositiveButton(getString(R.string.update_now), DeleteOrRateClickListener(this, 1))
            builder.setNegativeButton(getString(R.string.later), StartDismissClickListener.INSTANCE)
            builder.show()
        }
    }

    override fun onLoadFailed()
    {

    }

    companion object
    {
        // Starts at 1 and is overwritten in onCreate.
        var appVersion = 1
    }
}
