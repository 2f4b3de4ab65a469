/*
 * Shows the images found in the app's save directory as a three-column grid, lets the user open
 * one full-screen to share it, and offers a selection mode for marking images to delete. onCreate
 * builds the grid and calls loadCollection once storage permission is held; if the permission is
 * missing, it asks and onRequestPermissionsResult loads instead. loadCollection reads the
 * directory off the main thread and appends to galleryItems on the main thread. Taps from the
 * adapter arrive in onItemClick and onItemLongClick, which share selectedCount and the adapter's
 * selectMode with toggleSelectAll and the delete button. The detail overlay is driven by
 * showingDetail and selectedPath, set in showDetail and cleared in handleBack.
 */
package text.word.swag.maker.activity

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.adapter.CollectionAdapter
import app.adapter.ItemListener
import app.dialog.CollectionExitClickListener
import app.dialog.CollectionFinishClickListener
import app.dialog.DeleteOrRateClickListener
import app.model.UriSelection
import app.rating.DescendingComparator
import app.rating.PreferenceStore
import app.rating.RatingDialog
import ads.BannerAdManager
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdView
import media.MediaHelper
import media.GalleryFileFilter
import runner.RatingDialogTask
import task.LoadListener
import text.word.swag.maker.R
import java.io.File
import java.util.Collections

/**
 * Registers itself as the click listener for its buttons and as the adapter's item listener, so
 * every user event in this screen is routed through the methods below.
 */
class CollectionActivity : AppCompatActivity(), View.OnClickListener, LoadListener, ItemListener {
    private val permissionRequestCode = 1000
    private var galleryAdapter: CollectionAdapter? = null
    /**
     * The adapter receives this same list object in onCreate, so items appended here appear once
     * the adapter is notified; it is only changed on the main thread.
     */
    @JvmField val galleryItems: ArrayList<UriSelection> = ArrayList()
    private var selectButton: ImageView? = null
    private var deleteButton: ImageView? = null
    /**
     * Counts items currently marked selected; the delete button checks it is above zero before
     * asking for confirmation.
     */
    @JvmField var selectedCount = DEFAULT_FLAG
    private var titleView: TextView? = null
    private var detailImage: SubsamplingScaleImageView? = null
    private var detailContainer: FrameLayout? = null
    private var shareButton: TextView? = null
    /**
     * Both are set by showDetail and reset by handleBack; an empty selectedPath makes the share
     * button do nothing.
     */
    private var showingDetail = false
    private var selectedPath: String = ""
    /**
     * True when the screen was started with a non-empty "path" extra; it makes back show the
     * start-over dialog and allows the rating prompt.
     */
    @JvmField var openedFromIntent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection)
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvNoTypography).visibility = View.INVISIBLE
        val rvGallery = findViewById<RecyclerView>(R.id.rvGallery)
        rvGallery.layoutManager = GridLayoutManager(this, 3)
        // Four grid margins are taken for three columns: two outer edges and two gaps. For
        // example, 1080 px wide with a 16 px margin gives (1080 - 64) / 3 = 338 px per cell.
        val cellSize =
            (resources.displayMetrics.widthPixels - resources.getDimension(R.dimen.margin_item_grid) * 4).toInt() / 3
        galleryAdapter = CollectionAdapter(this, galleryItems, cellSize)
        // The grid starts outside selection mode, so the first tap on an item enters that mode
        // rather than toggling a mark.
        galleryAdapter!!.selectMode = false
        rvGallery.adapter = galleryAdapter
        galleryAdapter?.listener = this
        // Below Android M the permission is granted at install time, so loading starts at once;
        // otherwise loading waits for the permission result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), permissionRequestCode
                )
            } else {
                loadCollection()
            }
        } else loadCollection()
        selectButton = findViewById<ImageView>(R.id.btnSelect)
        deleteButton = findViewById<ImageView>(R.id.btnDelete)
        selectButton?.setOnClickListener(this)
        deleteButton?.setOnClickListener(this)
        selectedCount = 0
        titleView = findViewById<TextView>(R.id.tvTitle)
        detailImage = findViewById<SubsamplingScaleImageView>(R.id.imgvDetail)
        shareButton = findViewById<TextView>(R.id.btnShare)
        shareButton!!.setOnClickListener(this)
        selectedPath = ""
        showingDetail = false
        detailContainer = findViewById(R.id.flDetail)
        // A caller that passes an image uri as "path" lands directly on the detail view of that
        // image.
        if (intent != null) {
            val path = intent.getStringExtra("path")
            if (path != null && path != "") {
                openedFromIntent = true
                showDetail(path)
            }
        }
        // The banner lives in a shared manager: it is loaded the first time and only re-requested
        // afterwards, and the same AdView is reused here.
        val bannerAdManager = BannerAdManager.instance
        if (bannerAdManager.bannerView == null) {
            bannerAdManager.loadBanner(applicationContext)
        } else {
            bannerAdManager.requestAd()
        }
        adView = bannerAdManager.bannerView
        val adLayout = findViewById<FrameLayout>(R.id.forAds)
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The banner is attached only when there is active network info and neither the "sku_ads"
        // nor the "sku_premium" flag reads true; every other branch empties the ad container.
        if (connectivityManager.activeNetworkInfo != null) {
            if (PreferenceStore.instance == null) {
                PreferenceStore.instance = PreferenceStore(this)
            }
            if (!PreferenceStore.instance!!.readFlag("sku_ads")) {
                if (PreferenceStore.instance == null) {
                    PreferenceStore.instance = PreferenceStore(this)
                }
                if (!PreferenceStore.instance!!.readFlag("sku_premium")) {
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.gravity = Gravity.CENTER
                    // A view can have only one parent, so the shared AdView is detached from its
                    // previous container before being added here, or addView would throw.
                    if (adView?.parent != null) (adView?.parent as ViewGroup).removeView(adView)
                    adLayout.removeAllViews()
                    adLayout.addView(adView)
                    adView?.visibility = View.VISIBLE
                } else {
                    adLayout.removeAllViews()
                }
            } else {
                adLayout.removeAllViews()
            }
        } else {
            adLayout.removeAllViews()
        }
        // The rating prompt is considered only after arriving with a saved image, and never once
        // "rating_disable" is set.
        if (openedFromIntent) {
            val rateDialog =
                RatingDialog(this, FirebaseRemoteConfig.getInstance().getBoolean("rt_unlock"))
            val context = rateDialog.context
            val sharedPreferences =
                context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            if (!sharedPreferences.getBoolean("rating_disable", false)) {
                val editor = sharedPreferences.edit()
                // The count defaults to 1 and is stored incremented on each visit, so on a first
                // visit ratingCount is 1, the check below passes, and 2 is stored.
                val ratingCount = sharedPreferences.getInt("rating_count", 1)
                editor.putInt("rating_count", ratingCount + 1)
                editor.apply()
                if (ratingCount >= 1) {
                    // The dialog is posted on its own handler half a second later rather than
                    // shown during onCreate.
                    rateDialog.handler!!.postDelayed(RatingDialogTask(rateDialog, 2), 500L)
                }
            }
        }
    }

    private fun loadCollection() {
        val startMillis = System.currentTimeMillis()
        // Reads the saved images off the main thread, then reports back on the main thread
        CoroutineScope(Dispatchers.Default).launch {
            // Built apart from the adapter's list, which changes on the main thread only, just
            // before the notifyDataSetChanged call.
            val selections = ArrayList<UriSelection>()
            val uris = ArrayList<Uri>()
            val filePath = MediaHelper.instance.getSaveDirectory(this@CollectionActivity).absolutePath
            // From Q on the MediaStore is queried for images whose DATA path contains the save
            // directory but not one of its subfolders; with a directory /x/Saved, /x/Saved/a.png
            // is kept and /x/Saved/sub/b.png is excluded by the NOT LIKE pattern.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val saveDir = File(filePath)
                // A missing directory is created, and the list stays empty for this load.
                if (!saveDir.exists()) {
                    saveDir.mkdir()
                } else {
                    // Only the row id is read; each image becomes a content uri built from that
                    // id.
                    val proj = arrayOf(MediaStore.Images.Media._ID)
                    val selectionArgs = arrayOf("%" + saveDir.path + "%", "%" + saveDir.path + "/%/%")
                    contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        proj,
                        MediaStore.Images.Media.DATA + " LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? ",
                        selectionArgs,
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC"
                    )?.use { cursor ->
                        while (cursor.moveToNext()) {
                            val imageId =
                                cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                            val contentUri = ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                imageId
                            )
                            uris.add(contentUri)
                        }
                        cursor.close()
                    }
                }
            } else {
                // Before Q the directory is listed directly, with GalleryFileFilter choosing the
                // names, and each name becomes a file uri.
                val saveDir = File(filePath)
                if (saveDir.exists()) {
                    saveDir.list(GalleryFileFilter.INSTANCE)?.forEach { file ->
                        uris.add(Uri.fromFile(File("$filePath/$file")))
                    }
                } else {
                    if (!saveDir.exists()) {
                        saveDir.mkdirs()
                    }
                }
            }
            // Every uri is wrapped unselected, then sorted with DescendingComparator, so the final
            // order is set by that comparator rather than by the query's DATE_MODIFIED order.
            if (!uris.isEmpty()) {
                for (uri in uris) {
                    val selection = UriSelection()
                    selection.uri = uri
                    selection.selected = false
                    selections.add(selection)
                }
                if (!selections.isEmpty()) {
                    Collections.sort(selections, DescendingComparator())
                }
            }
            // The results are appended to whatever galleryItems already holds; if the list stays
            // empty, a toast is shown and the grid is left unchanged.
            withContext(Dispatchers.Main) {
                val endMillis = System.currentTimeMillis()
                galleryItems.addAll(selections)
                if (galleryItems.size > 0) onLoadSucceeded() else onLoadFailed()
            }
        }
    }

    override fun onLoadStarted() {}
    override fun onLoadSucceeded() {
        galleryAdapter?.notifyDataSetChanged()
    }

    override fun onLoadFailed() {
        val toast =
            Toast.makeText(this, getString(R.string.cannot_load_collection), Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * Only events tagged with the adapter's class name are handled.
     */
    override fun onItemClick(tag: String, position: Int) {
        if (galleryAdapter != null && tag == CollectionAdapter::class.java.name) {
            // A tap in selection mode clears every mark and leaves the mode through
            // toggleSelectAll(true), which also resets the count.
            if (galleryAdapter!!.selectMode) {
                for (selection in galleryItems) selection.selected = false
                toggleSelectAll(true)
            } else {
                // A tap outside selection mode marks that item, counts it, and enters the mode
                // with false so that count is kept.
                galleryItems[position].selected = true
                selectedCount++
                toggleSelectAll(false)
            }
        }
    }

    /**
     * A long press toggles one item's mark and adjusts the count in selection mode; outside it, it
     * opens the item full-screen.
     */
    override fun onItemLongClick(tag: String, position: Int) {
        if (galleryAdapter != null && tag == CollectionAdapter::class.java.name) {
            val selection = galleryItems[position]
            if (galleryAdapter!!.selectMode) {
                selection.selected = !selection.selected
                if (selection.selected) selectedCount++ else selectedCount--
                galleryAdapter?.notifyItemChanged(position)
            } else showDetail(selection.uri.toString())
        }
    }

    /**
     * The path is a uri string, either a content uri or a file uri. The select button is hidden so
     * selection mode cannot be toggled while the overlay is shown.
     */
    private fun showDetail(path: String) {
        val animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right)
        detailContainer?.visibility = View.VISIBLE
        detailContainer?.startAnimation(animation)
        titleView?.text = getString(R.string.share)
        selectButton?.visibility = View.INVISIBLE
        shareButton?.visibility = View.VISIBLE
        showingDetail = true
        selectedPath = path
        detailImage?.setImage(ImageSource.uri(path))
    }

    /**
     * Flips the adapter's selection mode. Passing true resets selectedCount first; passing false
     * keeps a count that the caller has just raised. Leaving the mode clears every item's mark
     * before the grid is redrawn.
     */
    fun toggleSelectAll(chained: Boolean) {
        if (chained) selectedCount = DEFAULT_FLAG
        galleryAdapter!!.selectMode = !galleryAdapter!!.selectMode
        if (galleryAdapter!!.selectMode) {
            selectButton?.setImageResource(R.drawable.ic_deselect)
            deleteButton?.visibility = View.VISIBLE
        } else {
            for (selection in galleryItems) selection.selected = false
            selectButton?.setImageResource(R.drawable.ic_select)
            deleteButton?.visibility = View.INVISIBLE
        }
        galleryAdapter?.notifyDataSetChanged()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnBack -> handleBack()
            R.id.btnSelect -> toggleSelectAll(true)
            // The confirmation message uses the singular resource for one item and the plural one
            // otherwise; confirming hands the work to DeleteOrRateClickListener.
            R.id.btnDelete -> if (selectedCount > 0) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.confirm))
                if (selectedCount == 1) builder.setMessage(
                    getString(R.string.delete) + " " + selectedCount + " " + getString(
                        R.string.file
                    ) + "?"
                ) else builder.setMessage(
                    getString(R.string.delete) + " " + selectedCount + " " + getString(
                        R.string.files
                    ) + "?"
                )
                builder.setPositiveButton(
                    getString(android.R.string.ok), DeleteOrRateClickListener(this, 0)
                )
                builder.setNegativeButton(getString(android.R.string.cancel), null)
                builder.show()
            } else {
                val toast =
                    Toast.makeText(this, getString(R.string.no_file_selected), Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
            R.id.btnShare -> {
                if (selectedPath != "") {
                    // selectedPath is a uri string: a content uri from Q on, a file uri before
                    val file = File(Uri.parse(selectedPath).path!!)
                    val shareIntent = Intent()
                    // Action and type come first: the receivers are looked up by them below.
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.type = "image/*"
                    val photoURI: Uri
                    // From Q on the path is already a MediaStore content uri: it is sent as it is
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        photoURI = Uri.parse(selectedPath)
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        photoURI = Uri.fromFile(file)
                    } else {
                        photoURI = FileProvider.getUriForFile(
                            this,
                            packageName + ".provider",
                            file
                        )
                        // A FileProvider uri is not readable by other apps on its own, so read and
                        // write access is granted to each activity that can handle this send
                        // intent.
                        val resInfoList = packageManager.queryIntentActivities(
                            shareIntent,
                            PackageManager.MATCH_DEFAULT_ONLY
                        )
                        for (resolveInfo in resInfoList) {
                            val packageName = resolveInfo.activityInfo.packageName
                            grantUriPermission(
                                packageName,
                                photoURI,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            )
                        }
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
                    startActivity(shareIntent)
                }
            }
        }
    }

    /**
     * Back first closes the detail overlay if it is open. Otherwise, a screen opened with a path
     * asks whether to start over, and any other screen finishes with a slide animation.
     */
    private fun handleBack() {
        if (showingDetail) {
            val animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_right)
            detailContainer?.visibility = View.GONE
            detailContainer?.startAnimation(animation)
            titleView?.text = getString(R.string.my_collection)
            selectButton?.visibility = View.VISIBLE
            shareButton?.visibility = View.INVISIBLE
            showingDetail = false
            selectedPath = ""
        } else if (openedFromIntent) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(null)
            builder.setMessage(getString(R.string.start_over))
            builder.setPositiveButton(
                getString(R.string.yes), CollectionExitClickListener(this)
            )
            builder.setNegativeButton(getString(R.string.no), CollectionFinishClickListener(this))
            builder.show()
        } else {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

    /**
     * Routes the system back button through the same three cases as the on-screen back button.
     */
    override fun onBackPressed() {
        handleBack()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // Only an explicit denial stops loading; a grant, or an empty result array, calls
            // loadCollection.
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT)
                    .show()
            } else {
                loadCollection()
            }
        }
    }

    //Ad
    private var adView: AdView? = null
    /**
     * The shared AdView is paused before the activity pauses and resumed after it resumes.
     */
    override fun onPause() {
        if (adView != null) adView!!.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (adView != null) adView!!.resume()
    }

    /**
     * The AdView held by the shared manager is destroyed here, before the activity itself.
     */
    override fun onDestroy() {
        if (adView != null) adView!!.destroy()
        super.onDestroy()
    }

    companion object {
        /**
         * Used as the reset value for selectedCount.
         */
        const val DEFAULT_FLAG = 0
    }
}
