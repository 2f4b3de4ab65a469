/*
 * Hosts a text-sticker editor in which an optional background photo is shown through a GPUImage
 * view with a lookup-then-brightness filter chain, and StickerView layers are stacked inside
 * layoutExport. onCreate reads AppState.imagePath, sizes the export area once layout has run, and
 * setupCanvas then loads the bitmap, resets the filter and opens the style tab. Sticker callbacks
 * keep activeTypo pointing at the layer in edit mode, and the text panel writes new text back
 * through onResult. saveImage draws the visible export children into one bitmap and hands it to
 * SaveBitmapToFile. On success it may show an interstitial before opening CollectionActivity.
 */
package text.word.swag.maker.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import ads.AdEventListener
import ads.BannerAdManager
import ads.InterstitialAdManager
import ads.InterstitialCallback
import ads.RewardedAdManager
import com.google.android.gms.ads.AdView
import com.bumptech.glide.Glide
import app.rating.KeyboardHeightPopup
import app.rating.KeyboardListener
import app.rating.PreferenceStore
import app.rating.ShopFragment
import app.rating.StringCallback
import config.ConfigHolder
import androidx.appcompat.app.AppCompatActivity
import zoom.ZoomIconHandler
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageView
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import media.MediaHelper
import media.ProgressRefresher
import ui.ColorPickerPanel
import ui.FilterPanel
import panel.StylePanel
import ui.TextInputPanel
import state.AppState
import sticker.ui.DeleteIconHandler
import sticker.ui.StickerIcon
import sticker.ui.StickerStyle
import sticker.ui.StickerView
import task.SaveBitmapToFile
import task.SaveListener
import text.word.swag.maker.R
import text.word.swag.maker.export.ExportLayout
import rotate.RotateIconHandler
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File

class MainActivity : AppCompatActivity(), View.OnClickListener, StickerView.OnStickerOperationListener, KeyboardListener, StringCallback {
    /**
     * Request code checked in onRequestPermissionsResult so that saving resumes once the
     * write-permission prompt is answered.
     */
    val REQUEST_STORAGE_PERMISSION = 1000

    companion object {
        const val NO_MODE  = 0

        /**
         * 打开素材收藏中心，并且扫描刚刚保存的图片
         */
        fun openCollectionAndScan(activity : MainActivity, uri : Uri?) {
            // A null Uri does nothing, with no scan and no navigation. Below API 29 the legacy
            // scan broadcast is sent. From 29 on, MediaScannerConnection gets the Uri's path with
            // no MIME type and no completion callback.
            uri?.apply {
                if (Build.VERSION.SDK_INT < 29) {
                    val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    scanIntent.data = uri
                    activity.sendBroadcast(scanIntent)
                } else {
                    MediaScannerConnection.scanFile(activity, arrayOf(uri.path), null, null)
                }

                // The saved Uri travels as a string extra under "path", and the slide animations
                // replace the default activity transition.
                val intent = Intent(activity, CollectionActivity::class.java)
                intent.putExtra("path", uri.toString())
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
    }

    /**
     * Decoded background photo. It stays null when no image path was given, and setupCanvas hands
     * it to the GPU view either way.
     */
    var sourceBitmap  : Bitmap? = null

    lateinit var btnAdd : View
    lateinit var btnShop : ImageView
    var stylePanel : StylePanel? = null
    var colorPanel : ColorPickerPanel? = null
    var filterPanel : FilterPanel? = null

    /**
     * Banner taken from BannerAdManager, paused, resumed and destroyed along with this activity's
     * lifecycle.
     */
    var adView : AdView? = null
    /**
     * Keyboard height popup whose listener is attached only between onResume and onPause.
     */
    var watermarkDialog : KeyboardHeightPopup? = null

    lateinit var layoutExport : ExportLayout

    lateinit var gpuImageView : GPUImageView
    /**
     * The group runs the lookup filter first and the brightness filter second. applyFilter changes
     * only the lookup part.
     */
    lateinit var mGPUImageFilterGroup : GPUImageFilterGroup
    lateinit var mGPUImageLookupFilter : GPUImageLookupFilter
    lateinit var mGpuImageBrightnessFilter : GPUImageBrightnessFilter

    lateinit var tabStyle : View
    lateinit var tabColor : View
    lateinit var tabFilter : View
    lateinit var tabStyleContent : View
    lateinit var tabColorContent : View
    lateinit var tabFilterContent : View

    lateinit var layoutLoading : View

    lateinit var imgBackground : ImageView
    lateinit var imgWatermark : ImageView
    lateinit var imgTransparent : ImageView
    lateinit var layoutContainer : View

    lateinit var tabEditTextContent : View
    /**
     * True when AppState.imagePath is null. At save time it selects a .png name and a cleared
     * background so transparency survives.
     */
    var hasNoBackground : Boolean = false
    var editTextPanel : TextInputPanel? = null

    /**
     * Passed to each StickerIcon and also multiplied into its iconSize. It is given to
     * layoutExport.setScale only when there is no background.
     */
    var scaleFactor : Float = 2F
    /**
     * The sticker currently in edit mode, or null. setActiveTypo switches it, and confirmed
     * deletion clears it.
     */
    @JvmField var activeTypo : StickerView? = null

    override fun onClick(v: View?) {
        // Routes each click by view id. Ids not listed here are ignored.
        v?.apply {
            when(id) {
                R.id.btnDone -> {
                    // On API 23 and up without write permission, the save is deferred: the request
                    // is made, and onRequestPermissionsResult calls saveImage when the answer
                    // arrives.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(this@MainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this@MainActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_STORAGE_PERMISSION)
                            return@apply
                        }
                    }

                    saveImage()
                }

                R.id.btnBack -> {
                    handleBack()
                }

                R.id.btnShop -> {
                    showShop()
                }

                R.id.btnAdd -> {
                    // Uses the style chosen in the style panel. If that panel has not been built,
                    // the style is null and addTypo does nothing.
                    addTypo(stylePanel?.stickerStyle)
                }

                R.id.tabStyle -> {
                    selectStyleTab()
                }

                // Every tab branch selects exactly one tab and shows exactly one content view.
                // Each panel is built lazily the first time its tab opens and is reused
                // afterwards.
                R.id.tabColor -> {
                    tabStyle.isSelected = false
                    tabColor.isSelected = true
                    tabFilter.isSelected = false
                    tabStyleContent.visibility = View.GONE
                    tabColorContent.visibility = View.VISIBLE
                    tabFilterContent.visibility = View.GONE

                    if (colorPanel == null) {
                        colorPanel = ColorPickerPanel(this@MainActivity, tabColorContent)
                    }
                }

                R.id.tabFilter -> {
                    tabStyle.isSelected = false
                    tabColor.isSelected = false
                    tabFilter.isSelected = true
                    tabStyleContent.visibility = View.GONE
                    tabColorContent.visibility = View.GONE
                    tabFilterContent.visibility = View.VISIBLE

                    if (filterPanel == null) {
                        filterPanel = FilterPanel(this@MainActivity, tabFilterContent)
                    }
                }

                // Tapping the empty area around the canvas hides the active sticker's edit frame
                // but keeps it as activeTypo.
                R.id.layoutContainer -> {
                    activeTypo?.apply {
                        setInEditMode(false)
                        invalidate()
                    }
                }
            }
        }
    }

    /**
     * 显示商店
     */
    fun showShop() {
        // The tag lookup stops a second shop fragment from being stacked while one is already
        // showing.
        if (supportFragmentManager.findFragmentByTag("shop") == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.addToBackStack("shop")
            // Only purchase items whose type equals the character code of 'D' go to the shop. The
            // style panel must already exist, because the list is asserted non-null when it is put
            // in the bundle.
            val typeList = stylePanel?.purchaseItems?.filterTo(ArrayList()) { it.type == 'D'.toInt() }

            val bundle = Bundle()
            bundle.putParcelableArrayList("list", typeList!!)
            // Replaces the main layout and is pushed on the back stack, so handleBack pops the
            // shop before it would ever offer to exit.
            transaction.replace(R.id.layoutMain, ShopFragment().also {
                it.arguments = bundle
            },
                "shop"
            )
            transaction.commit()
        }
    }

    /**
     * 选择样式标签页
     */
    fun selectStyleTab() {
        // Same mutual exclusion as the other tabs. setupCanvas calls this to show the default tab
        // and create the style panel on first use.
        tabStyle.isSelected = true
        tabColor.isSelected = false
        tabFilter.isSelected = false
        tabStyleContent.visibility = View.VISIBLE
        tabColorContent.visibility = View.GONE
        tabFilterContent.visibility = View.GONE

        if (stylePanel == null) {
            stylePanel = StylePanel(this@MainActivity, tabStyleContent)
        }
    }

    override fun onBackPressed() {
        // While the text panel is showing, back only hides it. Otherwise the shop-pop or
        // exit-confirmation path in handleBack runs.
        if (tabEditTextContent.isShown) {
            hideEditText()
        }
        else {
            handleBack()
        }
    }

    fun handleBack() {
        // A back-stack entry is popped first. Only with an empty stack is the yes/no prompt shown,
        // and yes finishes the activity.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        }
        else {
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.warning))
                .setMessage(getString(R.string.back_message))
                .setPositiveButton(getString(android.R.string.yes)) { _, _ -> finish() }
                .setNegativeButton(getString(android.R.string.no)) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        layoutLoading = bindView(R.id.layoutLoading)
        bindView<View>(R.id.btnBack).setOnClickListener(this)
        bindView<View>(R.id.btnDone).setOnClickListener(this)

        btnAdd = bindView(R.id.btnAdd)
        btnAdd.setOnClickListener(this)
        imgBackground = bindView(R.id.imgBackground)
        imgTransparent = bindView(R.id.imgTransparent)

        layoutExport = bindView(R.id.layoutExport)
        layoutContainer = bindView(R.id.layoutContainer)

        // 底部标签页
        tabStyle = bindView(R.id.tabStyle)
        tabColor = bindView(R.id.tabColor)
        tabFilter = bindView(R.id.tabFilter)
        // Style starts selected, matching setupCanvas opening that tab once the canvas is sized.
        tabStyle.isSelected = true
        tabStyle.setOnClickListener(this)
        tabColor.setOnClickListener(this)
        tabFilter.setOnClickListener(this)

        tabStyleContent = bindView(R.id.tabStyleContent)
        tabColorContent = bindView(R.id.tabColorContent)
        tabFilterContent = bindView(R.id.tabFilterContent)

        // 水印
        imgWatermark = bindView(R.id.imgWatermark)
        btnShop = bindView(R.id.btnShop)
        btnShop.setOnClickListener(this)
        val pref = PreferenceStore.factory.getInstance(this@MainActivity)
        // Premium owners never see the shop button.
        if (pref.readFlag("sku_premium")) {
            btnShop.visibility = View.GONE
        }

        // 画布
        gpuImageView = bindView(R.id.gpuImage)

        mGPUImageFilterGroup = GPUImageFilterGroup()
        mGPUImageLookupFilter = GPUImageLookupFilter()
        mGpuImageBrightnessFilter = GPUImageBrightnessFilter()
        mGPUImageFilterGroup.addFilter(mGPUImageLookupFilter)
        mGPUImageFilterGroup.addFilter(mGpuImageBrightnessFilter)

        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_CROP)

        // 没有背景时，底下显示透明区域
        val imagePath = AppState.imagePath
        // Without a background, the transparent view is shown, the filter tab is disabled and the
        // export area gets a 1:1 ratio.
        hasNoBackground = imagePath == null

        imagePath?.apply {
            sourceBitmap = MediaHelper.instance.decodeSampledBitmap(this@MainActivity, this, false)
            // The export area takes the picture's width:height ratio.
            sourceBitmap?.let { layoutExport.setLayoutRatio(it.width.toFloat() / it.height) }
            imgTransparent.visibility = View.GONE
            tabFilter.isEnabled = true

            // Posted so the container has been measured before use. The export area is resized to
            // calculateSize's result for the container, and the GPU view is then matched to it.
            layoutContainer.post {
                val sizes = layoutExport.calculateSize(layoutContainer.width, layoutContainer.height)
                val finalLayoutParams = layoutExport.layoutParams
                finalLayoutParams.width = sizes[0]
                finalLayoutParams.height = sizes[1]
                layoutExport.layoutParams = finalLayoutParams
                setupCanvas(finalLayoutParams.width, finalLayoutParams.height)
            }
        } ?: kotlin.run {
            imgWatermark.visibility = View.INVISIBLE
            imgTransparent.visibility = View.VISIBLE
            gpuImageView.visibility = View.INVISIBLE
            tabFilter.isEnabled = false

            layoutExport.setScale(scaleFactor)
            layoutExport.setLayoutRatio(1.0f)

            layoutExport.post {
                // In this branch the size comes from the export layout's own measured size, after
                // setScale and the 1:1 ratio have been applied.
                val sizes = layoutExport.calculateSize(layoutExport.width, layoutExport.height)
                val finalLayoutParams = layoutExport.layoutParams
                finalLayoutParams.width = sizes[0]
                finalLayoutParams.height = sizes[1]
                layoutExport.layoutParams = finalLayoutParams
                setupCanvas(finalLayoutParams.width, finalLayoutParams.height)
            }
        }

        // 键盘弹出监听
        watermarkDialog = KeyboardHeightPopup(this@MainActivity)

        // Posted so the popup refresh runs after the main layout has been laid out.
        bindView<View>(R.id.layoutMain).post { watermarkDialog?.refresh(Color.TRANSPARENT) }

        // 文字编辑面板
        tabEditTextContent = bindView(R.id.layoutEditTextRoot)
        layoutContainer.setOnClickListener(this)

        // 广告
        val bannerManager = BannerAdManager.instance
        val context = applicationContext
        // A banner is loaded only when none exists yet. Otherwise the existing view is asked for a
        // new ad.
        if (bannerManager.bannerView == null) {
            bannerManager.loadBanner(context)
        } else {
            bannerManager.requestAd()
        }

        adView = bannerManager.bannerView

        val layoutAds = bindView<FrameLayout>(R.id.forAds)
        // Ads run only when AppState enables them and neither the "sku_ads" nor the "sku_premium"
        // flag is set. Otherwise the ad slot is emptied.
        if (AppState.adsEnabled && !pref.readFlag("sku_ads") && !pref.readFlag("sku_premium")) {
            InterstitialAdManager.instance.start(this)

            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER

            // The shared banner may still sit in an earlier parent, and a View can have only one
            // parent, so it is detached before being added here.
            adView?.parent?.apply { (this as ViewGroup).removeView(adView) }
            layoutAds.removeAllViews()
            layoutAds.addView(adView)
            adView?.visibility = View.VISIBLE

            val rewardedAdManager = RewardedAdManager.instance
            rewardedAdManager.interval = 30L
            rewardedAdManager.loadAd(this)

            // The loading view shown while saving carries today's tip and the native ad.
            layoutLoading.post(ProgressRefresher(layoutLoading as FrameLayout))
        }
        else {
            layoutAds.removeAllViews()
        }

    }

    /**
     * Sizes the GPU view to the computed export size and loads the background into it, which may
     * be null. It then resets to no lookup filter, points ConfigHolder.path at a config folder
     * under app-specific external storage, and creates that folder if it is missing.
     */
    fun setupCanvas(wWidth : Int, wHeight : Int) {
        val layoutParams = gpuImageView.layoutParams
        layoutParams.width = wWidth
        layoutParams.height = wHeight
        gpuImageView.layoutParams = layoutParams
        gpuImageView.setImage(sourceBitmap)

        applyFilter("normal")

        val configPath = StringBuilder()
            .append(getExternalFilesDir(null)?.path)
            .append(File.separator)
            .append("config")
            .toString()
        ConfigHolder.path = configPath

        val configFolder = File(configPath)
        if (!configFolder.exists()) {
            configFolder.mkdirs()
        }

        // 显示默认标签
        selectStyleTab()
    }

    override fun onPause() {
        super.onPause()
        adView?.pause()
        // Dropping the listener while paused keeps keyboard events away from a backgrounded
        // activity. onResume attaches it again.
        watermarkDialog?.listener = null
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
        watermarkDialog?.listener = this
    }

    override fun onDestroy() {
        adView?.destroy()
        watermarkDialog?.apply {
            listener = null
            dismiss()
        }
        super.onDestroy()
    }

    /**
     * Required by KeyboardListener. This activity takes no action on keyboard changes.
     */
    override fun onKeyboardStateChanged() {

    }

    /**
     * 保存图片
     */
    fun saveImage() {
        // The name is TS_ followed by the current epoch milliseconds. Backgroundless images get
        // .png to keep alpha, and photos get .jpg.
        val fileName = "TS_${System.currentTimeMillis()}${if (hasNoBackground) ".png" else ".jpg"}"
        val folderLib = MediaHelper.instance.getSaveDirectory(this@MainActivity).absolutePath
        val savePath = "$folderLib${File.separator}${fileName}"

        // 取消编辑框，否则边框也会被截取
        activeTypo?.apply {
            setInEditMode(false)
            invalidate()
        }

        // The child loop below draws views onto a plain Canvas, so the filtered GL frame is first
        // copied into the ordinary imgBackground view via capture(). With no background that view
        // is cleared so the output stays transparent.
        if (hasNoBackground) {
            imgBackground.setImageBitmap(null)
        }
        else {
            // 在GL线程上同步截取滤镜后的图像
            imgBackground.setImageBitmap(gpuImageView.capture())
        }

        val pref = PreferenceStore.factory.getInstance(this@MainActivity)
        // The watermark shows unless the "five" preference is true or either purchase flag is set.
        if (!pref.preferences.getBoolean("five", false) && !pref.readFlag("sku_ads") && !pref.readFlag("sku_premium")) {
            imgWatermark.visibility = View.VISIBLE
        }
        else {
            imgWatermark.visibility = View.GONE
        }

        // 导出图像
        val sizes = layoutExport.calculateSize(layoutExport.width, layoutExport.height)
        val bitmap = Bitmap.createBitmap(sizes[0], sizes[1], Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (i in 0 until layoutExport.childCount) {
            val child = layoutExport.getChildAt(i)
            if (child.visibility == View.VISIBLE) {
                child.draw(canvas)
            }
        }


        if (bitmap != null) {
            val task = SaveBitmapToFile()
            // The loading overlay appears on start and is hidden on either outcome. Both outcomes
            // also clear the captured background and hide the watermark again.
            task.listener = object : SaveListener {
                override fun onSaveStarted() {
                    layoutLoading.visibility = View.VISIBLE
                }

                override fun onSaveSucceeded(savedPath: Uri?) {
                    layoutLoading.visibility = View.GONE
                    imgBackground.setImageBitmap(null)
                    imgWatermark.visibility = View.INVISIBLE

                    val pref = PreferenceStore.factory.getInstance(this@MainActivity)
                    // Users with either purchase flag go straight to the collection. Everyone else
                    // continues to the network and rating checks.
                    if (!pref.readFlag("sku_ads") && !pref.readFlag("sku_premium")) {
                        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
                        // Any active network counts as connected, and its connected state is not
                        // examined further.
                        val isConnected: Boolean = activeNetwork != null

                        // 有网络才显示广告
                        if (isConnected) {
                            // The interstitial path needs "rating_disable" set to true in the
                            // package-named preferences. When it is false, the collection opens at
                            // once.
                            val prefs = getSharedPreferences(packageName, Context.MODE_PRIVATE)
                            val isDisabled = prefs.getBoolean("rating_disable", false)

                            if (isDisabled) {
                                Toast.makeText(this@MainActivity, "Save successfully! After saving, an ad may appear before you can review the results.", Toast.LENGTH_SHORT).apply {
                                    setGravity(Gravity.CENTER, 0, 0)
                                    show()
                                }
                                // 展示插页广告
                                val interstitialAdManager = InterstitialAdManager.instance
                                // onAdFinished opens the collection. The ad-less branches below
                                // call it directly, and the ad path hands it to the manager as its
                                // callback.
                                val callback = object : AdEventListener {
                                    override fun onAdFinished() {
                                        openCollectionAndScan(this@MainActivity, savedPath)
                                    }
                                }
                                // If the manager holds no ad, it is started so that one can be
                                // loaded.
                                if (interstitialAdManager.interstitialAd == null) {
                                    interstitialAdManager.start(this@MainActivity)
                                }
                                interstitialAdManager.callback = callback
                                interstitialAdManager.interstitialAd?.setFullScreenContentCallback(
                                    InterstitialCallback(interstitialAdManager, this@MainActivity)
                                )

                                // 距上次展示不足间隔秒数时不展示广告
                                val now = System.currentTimeMillis() / 1000
                                // Times are compared in seconds. If the interval were 60 and the
                                // last show were at 1000, an ad could show only from 1060 on.
                                // Before then, or with no ad loaded, the collection opens
                                // directly.
                                if (now - interstitialAdManager.lastShownTime >= interstitialAdManager.interval) {
                                    val interstitialAd = interstitialAdManager.interstitialAd
                                    if (interstitialAd != null) {
                                        // adLoaded is cleared and the show time recorded before
                                        // showing, so the next save measures its gap from this
                                        // moment.
                                        interstitialAdManager.adLoaded = false
                                        interstitialAdManager.lastShownTime = now
                                        interstitialAd.show(this@MainActivity)
                                        return
                                    }
                                    callback.onAdFinished()
                                    return
                                }
                                callback.onAdFinished()
                                return
                            }
                            openCollectionAndScan(this@MainActivity, savedPath)
                            return
                        }
                    }

                    // 直接打开素材收藏中心
                    openCollectionAndScan(this@MainActivity, savedPath)
                }

                // On failure the user stays in the editor and sees a toast. No navigation happens.
                override fun onSaveFailed() {
                    layoutLoading.visibility = View.GONE
                    imgBackground.setImageBitmap(null)
                    imgWatermark.visibility = View.INVISIBLE
                    Toast.makeText(this@MainActivity, getString(R.string.save_failed), Toast.LENGTH_SHORT).apply {
                        setGravity(Gravity.CENTER, 0, 0)
                        show()
                    }
                }

            }

            task.saveBitmapFile(fileName, applicationContext, bitmap, hasNoBackground, false)
        }
    }

    /**
     * 添加文字图层
     */
    fun addTypo(style : StickerStyle?) {
        // A null style adds nothing. Each new sticker gets its own delete, zoom and rotate
        // handles, each with its own touch handler.
        style?.apply {
            val delIcon = StickerIcon(ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_st_delete), 1, scaleFactor)
            delIcon.touchListener = DeleteIconHandler()

            val zoomIcon = StickerIcon(ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_st_zoom), 3, scaleFactor)
            zoomIcon.touchListener = ZoomIconHandler()

            val rotateIcon = StickerIcon(ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_st_rotate), 2, scaleFactor)
            rotateIcon.touchListener = RotateIconHandler()

            // Each icon already received scaleFactor when it was constructed, and its size is
            // multiplied by it again here.
            delIcon.iconSize *= scaleFactor
            zoomIcon.iconSize *= scaleFactor
            rotateIcon.iconSize *= scaleFactor

            val typo = StickerView(this@MainActivity)
            typo.setIcons(listOf(delIcon, zoomIcon, rotateIcon))
            typo.setStyleAndText(this, "Double tap here to edit text".uppercase())

            val exportWidth = layoutExport.width
            val exportHeight = layoutExport.height

            // 将文字块居中
            val dx = exportWidth - typo.stWidth
            val dy = (exportHeight - typo.stHeight) / 2F
            typo.displayMatrix.postTranslate(dx / 2F, dy)

            // 缩放到可用空间的一半
            val scaleX = exportWidth.toFloat() / typo.stWidth
            val scaleY = exportHeight.toFloat() / typo.stHeight
            // Taking the smaller ratio keeps the whole block inside both dimensions.
            val scale = if (scaleX > scaleY) scaleY else scaleX
            typo.displayMatrix.postScale(scale / 2F, scale / 2F, (exportWidth / 2).toFloat(), (exportHeight / 2).toFloat())

            // 默认颜色
            typo.setColor(Color.WHITE)
            typo.listener = this@MainActivity
            typo.invalidate()

            // Match-parent lets the sticker's own display matrix, rather than layout params, place
            // it anywhere over the export area. The new sticker then becomes the active one.
            layoutExport.addView(typo, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            typo.startAnimation(AnimationUtils.loadAnimation(this@MainActivity, R.anim.fall_in))
            setActiveTypo(typo)
        }
    }

    /**
     * 更新商店可见性
     */
    fun updateShopVisibility() {
        // This only hides the button and never shows it again. The style list is refreshed if the
        // panel has been built.
        val pref = PreferenceStore.factory.getInstance(this@MainActivity)
        if (pref.readFlag("sku_premium")) {
            btnShop.visibility = View.GONE
        }

        stylePanel?.styleAdapter?.refresh()
    }

    /**
     * 激活文字图层
     */
    fun setActiveTypo(typo : StickerView) {
        // The previous sticker leaves edit mode first, so at most one edit frame is shown.
        // Selecting the same sticker again leaves it in edit mode.
        activeTypo?.setInEditMode(false)
        activeTypo?.invalidate()
        typo.setInEditMode(true)
        typo.invalidate()

        activeTypo = typo
    }

    /**
     * 文字图层删除
     */
    override fun onStickerRemoved(typoView: StickerView) {
        // On confirmation, the current activeTypo is removed from the export layout and cleared.
        // The typoView argument itself is not used.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.confirm))
            .setMessage(getString(R.string.delete_message))
            .setPositiveButton(getString(android.R.string.yes)) { _, _ ->
                activeTypo?.let { layoutExport.removeView(it) }
                activeTypo = null
            }
            .setNegativeButton(getString(android.R.string.no)) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * 双击贴纸时的处理方法
     */
    override fun onStickerDoubleTapped(typoView: StickerView) {
        // Slides the text panel in from the bottom. The panel is built once, with this activity as
        // its result callback.
        tabEditTextContent.visibility = View.VISIBLE
        tabEditTextContent.startAnimation(AnimationUtils.loadAnimation(this@MainActivity, R.anim.in_from_bottom))

        if (editTextPanel == null) {
            editTextPanel = TextInputPanel(this, tabEditTextContent)
            editTextPanel?.callback = this
        }

        editTextPanel?.apply {
            // 弹出软键盘
            val input = inputField!!
            if (input.requestFocus()) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
            }

            Handler(Looper.getMainLooper()).postDelayed({ inputField?.requestFocus() }, 300L)
        }
        // The field is filled with the tapped sticker's current text.
        editTextPanel?.inputField?.setText(typoView.text)
    }

    /**
     * 文字选定时的处理方法
     */
    override fun onStickerTouched(typoView: StickerView) {
        setActiveTypo(typoView)
    }

    /**
     * 完成时的处理方法
     */
    override fun onResult(result: String?) {
        // Text equal to the current text is ignored. New text is rewrapped and rebuilt, then
        // colored from the color panel if it was ever opened, otherwise white. Reactivating after
        // 200 ms redraws its edit frame.
        activeTypo?.apply {
            if (text != result) {
                text = result
                wrapText()
                buildItems()

                if (colorPanel != null) {
                    setColor(colorPanel!!.selectedColor!!)
                    setAlpha(colorPanel?.alpha!!)
                }
                else {
                    setColor(Color.WHITE)
                }

                Handler().postDelayed({ setActiveTypo(this) }, 200)
            }
        }
    }

    /**
     * 应用滤镜
     */
    fun applyFilter(filter : String) {
        // "normal" turns the lookup off with intensity 0 and no table. Any other value is loaded
        // by Glide as a lookup-table bitmap and applied at full intensity once it is ready. Both
        // paths re-merge the group and request a redraw, and a failed load leaves the current
        // filter in place.
        if (filter == "normal") {
            mGPUImageLookupFilter.setIntensity(0F)
            mGPUImageLookupFilter.setBitmap(null)
            mGPUImageFilterGroup.updateMergedFilters()
            gpuImageView.setFilter(mGPUImageFilterGroup)
            gpuImageView.requestRender()
        }
        else {
            val requestBuilder = Glide.with(this)
                .asBitmap()
                .load(filter)

            requestBuilder.into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(errorDrawable: Drawable?) {

                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    mGPUImageLookupFilter.setIntensity(1F)
                    mGPUImageLookupFilter.setBitmap(resource)
                    mGPUImageFilterGroup.updateMergedFilters()
                    gpuImageView.setFilter(mGPUImageFilterGroup)
                    gpuImageView.requestRender()
                }
            })
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results go to the shop fragment when it is present, before normal handling runs.
        val shopFragment = supportFragmentManager.findFragmentByTag("shop")
        shopFragment?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun hideEditText() {
        tabEditTextContent.visibility = View.GONE
        tabEditTextContent.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_to_bottom))
    }

    /**
     * 请求存储空间权限结果
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // Only an explicit denial shows the toast. A grant, or an empty result array, goes on
            // to saveImage.
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show()
            }
            else {
                saveImage()
            }
        }
    }

    fun setTypoColor(color : Int) {
        // Applies the picked color to the active sticker using the color panel's alpha. The panel
        // must exist here, because its alpha is asserted non-null.
        activeTypo?.apply {
            setColor(color)
            setAlpha(colorPanel?.alpha!!)
            invalidate()
        }
    }

    /**
     * Typed findViewById shortcut that returns whatever view the id finds in the current content
     * view.
     */
    fun <T : View> Activity.bindView(res: Int): T = findViewById(res)

    override fun onLowMemory() {
        super.onLowMemory()
    }
}
