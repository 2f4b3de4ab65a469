/*
 * Shows a strip of filter previews for the activity's source bitmap, applies the tapped one, and
 * drives a brightness seek bar. LoadFiltersTask builds the previews off the main thread by
 * rendering the source through each lookup-table asset, publishing one card at a time.
 * onProgressUpdate appends each card to the shared filters list and refreshes the adapter. A
 * selection passes the card's subtitle to applyFilter: "normal" for the untouched first card,
 * otherwise the asset URI of its lookup image.
 */
package ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Handler
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FilterAdapter
import app.adapter.FilterAdapter.FilterSelectListener
import app.model.ImageCard
import java.io.IOException
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
import media.MediaHelper
import text.word.swag.maker.R
import text.word.swag.maker.activity.MainActivity
import text.word.swag.maker.other.LinearLayoutManagerWithSmoothScroller

class FilterPanel(private val activity: MainActivity, view: View) : FilterSelectListener, SeekBar.OnSeekBarChangeListener {
    private val filters = ArrayList<ImageCard>()
    /**
     * Index of the highlighted card. It starts at 0, the Normal card, so tapping that card first
     * does nothing.
     */
    private var selectedFilter = 0
    private val filterList: RecyclerView
    private val filterAdapter: FilterAdapter
    private val brightnessBar : SeekBar
    init {
        filterList = view.findViewById(R.id.rvFilter)
        brightnessBar = view.findViewById(R.id.sbBrightness)
        filterList.layoutManager = LinearLayoutManagerWithSmoothScroller(activity)
        filterAdapter = FilterAdapter(activity, filters)
        filterAdapter.listener = this
        filterList.adapter = filterAdapter
        // Posting puts the load on the current thread's queue, so it starts only after the
        // constructor returns and the adapter and listener are wired.
        Handler().post { LoadFiltersTask().execute(activity.sourceBitmap) }
        brightnessBar.setOnSeekBarChangeListener(this)
    }

    override fun onItemSelected(position: Int) {
        if (selectedFilter != position) {
            selectedFilter = position
            val size = filters.size
            for (i in 0 until size) {
                // The loaded flag serves as the highlight: only the chosen card keeps it true.
                filters[i].loaded = i == position
            }
            filterAdapter.notifyDataSetChanged()
            MediaHelper.instance.scrollToNeighbor(filterList, position)
            // The bounds check guards only applyFilter; the highlight loop and scroll above have
            // already run for any position.
            if (position > -1 && position < filters.size) {
                activity.applyFilter(filters[position].subtitle)
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Maps progress to a brightness offset centred on 50: 0 gives -1.0, 50 gives 0.0 and
            // 75 gives 0.5.
            activity.mGpuImageBrightnessFilter.setBrightness((progress - 50) / 50.0f)
            // The group is re-merged and set on the view again so the new brightness reaches the
            // next render.
            activity.mGPUImageFilterGroup.updateMergedFilters()
            activity.gpuImageView.setFilter(activity.mGPUImageFilterGroup)
            activity.gpuImageView.requestRender()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }

    // Each card is handed to the main thread, which adds it to the adapter's list.
    @SuppressLint("StaticFieldLeak")
    private inner class LoadFiltersTask : AsyncTask<Bitmap, ImageCard, Void?>() {
        /**
         * Both are built in onPreExecute, which runs before doInBackground. One group holding a
         * single lookup filter is reused for every preview, with its lookup bitmap swapped for
         * each asset.
         */
        private lateinit var filterGroup: GPUImageFilterGroup
        private lateinit var lookupFilter: GPUImageLookupFilter
        override fun doInBackground(vararg bitmap: Bitmap): Void? {
            val originalFilter = bitmap[0]
            val image = ImageCard()
            image.subtitle = "normal"
            // The first card shows the source bitmap unfiltered and starts highlighted, matching
            // selectedFilter 0.
            image.image = originalFilter
            image.title = "Normal"
            image.loaded = true
            publishProgress(image)
            var i = 1
            // Tries F1.png through F20.png. An IOException on any asset ends the loop, so later
            // assets are skipped and the cards already published stay.
            while (i < 21) {
                val card = ImageCard()
                val gpuImage = GPUImage(activity)
                try {
                    val image1: Bitmap = activity.assets.open("app/filter/F$i.png").use { BitmapFactory.decodeStream(it) }
                    lookupFilter.setIntensity(1f)
                    lookupFilter.setBitmap(image1)
                    filterGroup.updateMergedFilters()
                    gpuImage.setFilter(filterGroup)
                    val result = gpuImage.getBitmapWithFilterApplied(originalFilter)
                    card.subtitle = "file:///android_asset/app/filter/F$i.png"

                    card.image = result
                    card.title = "F$i"
                    publishProgress(card)

                    i++
                    continue
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                break
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // Runs on the main thread before the background work, so a rerun starts from an empty
            // list instead of adding duplicates.
            filters.clear()
            filterGroup = GPUImageFilterGroup()
            lookupFilter = GPUImageLookupFilter()
            filterGroup.addFilter(lookupFilter)
        }

        override fun onProgressUpdate(vararg progress: ImageCard) {
            super.onProgressUpdate(*progress)
            filters.addAll(progress)
            filterAdapter.notifyDataSetChanged()
        }
    }
}
