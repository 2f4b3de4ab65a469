/*
 * Shows one background image in a crop view and lets the user rotate it, flip it and pick an
 * aspect ratio. The user then either saves the cropped result or skips cropping and goes to
 * MainActivity. The image path and the assets flag come from the intent or from AppState, and
 * onCreate decodes them into originalBitmap. Each rotate or flip replaces originalBitmap with a
 * new bitmap and reloads the view, so edits add up. Both crop and skip leave AppState.croppedPath
 * and the chosen ratio in AppState for the next screen to read.
 */
package text.word.swag.maker.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AspectRatioAdapter
import app.dialog.SaveCallback
import app.model.ItemState
import util.FileUtils
import com.theartofdev.edmodo.cropper.CropImageView
import androidx.appcompat.app.AppCompatActivity
import state.AppState
import media.MediaHelper
import java.io.File
import java.io.FileOutputStream
import task.SaveBitmapToFile
import text.word.swag.maker.R

class CropActivity : AppCompatActivity(), View.OnClickListener, AspectRatioAdapter.AspectRatioSelectListener,
    CropImageView.OnCropImageCompleteListener
{

    // Ratio choices shown in the horizontal list; onItemSelected indexes into it by adapter
    // position, so its order must match what the adapter shows.
    private val aspectRatios = ArrayList<ItemState>()
    private lateinit var aspectRatioAdapter: AspectRatioAdapter
    private lateinit var cropImageView: CropImageView
    lateinit var loadingView: View
    // The image as currently rotated and flipped; it stays null until onCreate finds a background
    // path, and the edit buttons read it with !!, so they rely on it being set.
    private var originalBitmap: Bitmap? = null

    private fun flipBitmap(source: Bitmap, horizontal: Boolean): Bitmap
    {
        val flip = Matrix()
        if (horizontal)
        {
            // Flip horizontally
            flip.preScale(-1f, 1f)
        }
        else
        {
            // Flip vertically
            flip.preScale(1f, -1f)
        }
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, flip, false)
    }

    // Bitmap.createBitmap sizes the result to the rotated bounds, so a 90 degree turn of a 400x300
    // image gives 300x400; negative angles turn counter-clockwise.
    private fun rotateBitmap(source: Bitmap, angle: Float): Bitmap
    {
        val matrix: Matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, false)
    }

    override fun onBackPressed()
    {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onClick(view: View?)
    {
        if (view != null)
        {
            when (view.id)
            {
                R.id.btnCrop ->
                {
                    cropImageView.getCroppedImageAsync()
                }
                R.id.btnRotateLeft ->
                {
                    // Each turn applies to the already edited bitmap, so two right turns give 180
                    // degrees, and a left turn then a right turn give back the starting
                    // orientation.
                    originalBitmap = rotateBitmap(originalBitmap!!, -90f)
                    cropImageView.setImageBitmap(originalBitmap)
                }
                R.id.btnRotateRight ->
                {
                    originalBitmap = rotateBitmap(originalBitmap!!, 90f)
                    cropImageView.setImageBitmap(originalBitmap)
                }
                R.id.btnFlipHorizontal ->
                {
                    originalBitmap = flipBitmap(originalBitmap!!, true)
                    cropImageView.setImageBitmap(originalBitmap)
                }
                R.id.btnFlipVertical ->
                {
                    originalBitmap = flipBitmap(originalBitmap!!, false)
                    cropImageView.setImageBitmap(originalBitmap)
                }
                R.id.btnSkip ->
                {
                    // Skipping marks the ratio as free with -1 on both axes, the same values the
                    // Free entry stores.
                    AppState.aspectRatioX = -1
                    AppState.aspectRatioY = -1
                    // Assets live inside the app package rather than on disk, so their bytes are
                    // copied into croppedPath, which onCreate has already set; a plain file path
                    // is handed on as it is, with no copy.
                    if (AppState.isAssets)
                    {
                        val inputStream = assets.open(AppState.backgroundPath!!)
                        val outputStream = FileOutputStream(AppState.croppedPath!!)
                        FileUtils.copy(inputStream, outputStream)
                        outputStream.close()
                        inputStream.close()
                    }
                    else
                    {
                        AppState.croppedPath = AppState.backgroundPath
                    }

                    startActivity(Intent(this, MainActivity::class.java))
                    overridePendingTransition(
                        R.anim.slide_in_right, R.anim.slide_out_left
                    )
                }
                R.id.btnBack ->
                {
                    finish()
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                }
                else ->
                {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop)
        loadingView = findViewById(R.id.layoutLoading)

        if (intent != null)
        {
            // A missing or empty extra leaves the earlier AppState.backgroundPath in place, while
            // is_assets is always overwritten and falls back to false.
            val background = intent.getStringExtra("back_ground")
            if (background != null && "" != background)
            {
                AppState.backgroundPath = background
            }
            AppState.isAssets = intent.getBooleanExtra("is_assets", false)
        }
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.btnSkip).setOnClickListener(this)
        findViewById<View>(R.id.btnCrop).setOnClickListener(this)
        findViewById<View>(R.id.btnRotateLeft).setOnClickListener(this)
        findViewById<View>(R.id.btnRotateRight).setOnClickListener(this)
        findViewById<View>(R.id.btnFlipHorizontal).setOnClickListener(this)
        findViewById<View>(R.id.btnFlipVertical).setOnClickListener(this)
        aspectRatios.clear()
        // Free, at -1 by -1, is the only entry built with true in the fourth argument, which
        // matches the unfixed ratio set on the crop view below.
        aspectRatios.add(ItemState("Free", -1, -1, true, false))
        aspectRatios.add(ItemState("1:1", 1, 1, false, false))
        aspectRatios.add(ItemState("16:9", 16, 9, false, false))
        aspectRatios.add(ItemState("9:16", 9, 16, false, false))
        aspectRatios.add(ItemState("18:9", 18, 9, false, false))
        aspectRatios.add(ItemState("9:18", 9, 18, false, false))
        aspectRatios.add(ItemState("4:3", 4, 3, false, false))
        aspectRatios.add(ItemState("3:4", 3, 4, false, false))

        // From here the entries give pixel sizes rather than small ratios; the crop view only uses
        // their proportion, so 1080 by 1920 locks the same shape as 9:16.
        aspectRatios.add(ItemState("IG STORY", 1080, 1920, false, true))
        aspectRatios.add(ItemState("Facebook\nCover", 1702, 630, false, true))
        aspectRatios.add(ItemState("Faceboo\nPost", 1024, 1024, false, true))
        aspectRatios.add(ItemState("FB Event\nCover", 1000, 524, false, true))
        aspectRatios.add(ItemState("FB Page\nCover", 1640, 624, false, true))
        aspectRatios.add(ItemState("FB Group\nCover", 1640, 922, false, true))
        aspectRatios.add(ItemState("Youtube\nCover", 2560, 1440, false, true))
        aspectRatios.add(ItemState("Pinterest\nPin", 2, 3, false, true))
        aspectRatios.add(ItemState("Twitter\nHeader", 1500, 500, false, true))
        aspectRatios.add(ItemState("LinkedIn\nPersonal Image", 1584, 396, false, true))
        aspectRatios.add(ItemState("LinkedIn\nCompany Cover", 1536, 768, false, true))
        aspectRatios.add(ItemState("Tumblr\nImage Posts", 1000, 1500, false, true))

        aspectRatioAdapter = AspectRatioAdapter(this, aspectRatios)
        aspectRatioAdapter.listener = this
        val recyclerView = findViewById<RecyclerView>(R.id.rvAspectRatio)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = aspectRatioAdapter
        cropImageView = findViewById(R.id.cropImageView)
        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE)
        cropImageView.setFixedAspectRatio(false)
        cropImageView.setOnCropImageCompleteListener(this)
        // Set before any button can be pressed, because a skip from assets copies into this path.
        AppState.croppedPath = File(filesDir, "cropped.jpg").absolutePath
        val backgroundPath = AppState.backgroundPath
        if (backgroundPath != null)
        {
            // Decoded only when a path is known; without one the view stays empty and the rotate
            // and flip buttons have no bitmap to work on.
            originalBitmap = MediaHelper.instance.decodeSampledBitmap(this, backgroundPath, AppState.isAssets)
            cropImageView.setImageBitmap(originalBitmap)
        }
    }

    override fun onItemSelected(pos: Int)
    {
        // Positions outside the list are ignored, which leaves the current selection and crop mode
        // unchanged.
        if (pos > -1 && pos < aspectRatios.size)
        {
            // Exactly one item ends up selected, and the whole list is redrawn so the old
            // highlight clears.
            for ((i, item) in aspectRatios.withIndex())
            {
                item.selected = (i == pos)
            }
            aspectRatioAdapter.notifyDataSetChanged()
            val itemState = aspectRatios[pos]
            // -1 on both axes means free cropping; any other pair fixes the frame to width:height,
            // such as 16 by 9.
            if (itemState.width == -1 && itemState.height == -1)
            {
                cropImageView.setFixedAspectRatio(false)
            }
            else
            {
                cropImageView.setFixedAspectRatio(true)
                cropImageView.setAspectRatio(itemState.width, itemState.height)
            }
            // Stored even for Free, so a later screen reads -1 when no ratio is fixed.
            AppState.aspectRatioX = itemState.width
            AppState.aspectRatioY = itemState.height
        }
    }

    // The image is saved only when result.error is null. Otherwise nothing is written and
    // SaveCallback is never reached.
    override fun onCropImageComplete(view: CropImageView, result: CropImageView.CropResult)
    {
        if (result.error == null)
        {
            // A skip may have pointed croppedPath at the user's own picture: a crop never writes
            // over it.
            AppState.croppedPath = File(filesDir, "cropped.jpg").absolutePath
            val saver = SaveBitmapToFile()
            saver.listener = SaveCallback(this)
            saver.saveBitmapFile(AppState.croppedPath!!, applicationContext, result.bitmap, false, true)
        }
    }

    override fun onPause()
    {
        // Clearing the view while paused drops its hold on the image; originalBitmap keeps the
        // edits so onResume can put them back.
        cropImageView.setImageBitmap(null)
        super.onPause()
    }

    override fun onResume()
    {
        super.onResume()
        // Null when no background path was found, and in that case the view stays empty.
        if (originalBitmap != null)
        {
            cropImageView.setImageBitmap(originalBitmap)
        }
    }
}
