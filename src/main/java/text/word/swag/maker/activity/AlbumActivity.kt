/*
 * Shows a three-column grid of bundled background images plus a gallery picker, and sends the
 * chosen image on to a crop screen. Tapping grid position 0 clears AppState.imagePath and opens
 * MainActivity, while any other position passes that item's asset path to openCrop. The library
 * button opens the system picker, first asking for storage read permission on API 23 and up. A
 * picked image is copied into a private file, and that file's path goes to openCrop. Each time the
 * screen resumes, AppState.cachedBitmap is cleared.
 */
package text.word.swag.maker.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BackgroundAdapter
import app.model.BackgroundItem
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.io.FileOutputStream
import state.AppState
import text.word.swag.maker.R
import util.FileUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class AlbumActivity : AppCompatActivity(), View.OnClickListener, BackgroundAdapter.BackgroundSelectListener {

    lateinit var backgroundList: RecyclerView
    /**
     * Assets are numbered 1 to 58, so the list holds 58 items at indices 0 to 57. Index 0 holds
     * background/1.jpg, but onItemSelected never crops that entry.
     */
    val backgroundCount = 58
    var adapter: BackgroundAdapter? = null
    val backgrounds: ArrayList<BackgroundItem> = ArrayList()
    /**
     * Assigned in onCreate and reused for every pick, so each new gallery image overwrites the
     * previous copy.
     */
    lateinit var tempFile: File

    /**
     * Must match the check in onRequestPermissionsResult, or the gallery would never open after a
     * grant.
     */
    val PERMISSION_REQUEST_CODE = 1001

    override fun onClick(view: View?) {
        if (view != null) {
            when (view.id) {
                R.id.btnBack -> {
                    finish()
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                }

                R.id.btnLibrary -> {
                    // Runtime permission prompts exist only from API 23, so older devices go
                    // straight to the picker.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val permissionCheck =
                            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(
                                this,
                                arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE),
                                PERMISSION_REQUEST_CODE
                            );
                        } else {
                            openGallery();
                        }
                    } else {
                        openGallery();
                    }
                }
            }
        }
    }

    fun openGallery() {
        val openGalleryIntent = Intent(
            Intent.ACTION_GET_CONTENT
        )
        openGalleryIntent.type = "image/*"
        // Request code 0 is the value onActivityResult tests for.
        startActivityForResult(
            openGalleryIntent,
            0
        )
    }

    /**
     * A null path is silently ignored. The path and asset flag are written to AppState as well as
     * to the intent extras, so CropActivity can read them either way.
     */
    fun openCrop(path: String?, isAssets: Boolean) {
        if (path != null) {
            AppState.backgroundPath = path
            AppState.isAssets = isAssets
            val intent = Intent(this, CropActivity::class.java)
            intent.putExtra("back_ground", path)
            intent.putExtra("is_assets", isAssets)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    override fun onItemSelected(pos: Int) {
        // Positions outside the list are ignored.
        if (pos < backgrounds.size) {
            // For example, pos 5 crops background/6.jpg, but pos 0 clears imagePath and goes
            // straight to MainActivity.
            if (pos == 0) {
                AppState.imagePath = null
                startActivity(Intent(this, MainActivity::class.java))
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            } else {
                openCrop(backgrounds[pos].path, backgrounds[pos].isAsset)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks and other request codes do nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                if (data != null) {
                    data?.data?.also {
                        val inputStream = contentResolver.openInputStream(it)
                        // Opening the stream truncates any earlier copy. The finally block closes
                        // both streams even if the copy throws.
                        val outputStream = FileOutputStream(tempFile)
                        try {
                            if (inputStream != null) {
                                FileUtils.copy(inputStream, outputStream)
                            }
                        } finally {
                            outputStream.close()
                            inputStream?.close()
                        }
                        // isAssets is false because the image now lives in app storage rather than
                        // in the bundled assets.
                        openCrop(
                            tempFile.absolutePath,
                            false
                        )
                    }
                }
            }
        }
    }

    /**
     * Uses the same finish and reverse slide animation as the back button.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_abum)
        findView<View>(R.id.btnBack).setOnClickListener(this)
        findView<View>(R.id.btnLibrary).setOnClickListener(this)
        backgroundList = findView(R.id.rvBackground)
        backgroundList.layoutManager = GridLayoutManager(this, 3)
        backgrounds.clear()
        for (i in 1..backgroundCount) {
            val item = BackgroundItem()
            item.uri = "file:///android_asset/background/" + i + ".jpg"
            item.path = "background/" + i + ".jpg"
            item.isAsset = true
            backgrounds.add(item)
        }
        adapter = BackgroundAdapter(this, backgrounds)
        // Without this, taps in the grid never reach onItemSelected.
        adapter!!.listener = this
        backgroundList.adapter = adapter
        // The file lives in app-private storage, so writing it needs no permission.
        tempFile = File(filesDir, "background.jpg")
    }

    override fun onResume() {
        super.onResume()
        AppState.cachedBitmap = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray,
    ) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array, as from an interrupted request, falls through to the else
            // branch and opens the gallery. Only an explicit denial shows the toast.
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(
                    this,
                    "Permission Denied! App need permission to browse file.",
                    Toast.LENGTH_SHORT,
                ).show();
            } else {
                openGallery();
            }
        }
    }

    // Looks up a view by id and casts it to the requested view type.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> Activity.findView(res: Int): T {
        // The cast is unchecked because of type erasure, so a wrong T only fails with
        // ClassCastException where the result is used as that type.
        val view: View = findViewById(res)
        return view as T
    }
}
