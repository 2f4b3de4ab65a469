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
import f7.d_2
import f7.e_2
import java.io.IOException
import jp.co.cyberagent.android.gpuimage.b_2
import media.MediaHelper
import text.word.swag.maker.R
import text.word.swag.maker.activity.MainActivity
import text.word.swag.maker.other.LinearLayoutManagerWithSmoothScroller

class FilterPanel(private val activity: MainActivity, view: View) : FilterSelectListener, SeekBar.OnSeekBarChangeListener {
    private val filters = ArrayList<ImageCard>()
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
        Handler().post { LoadFiltersTask().execute(activity.sourceBitmap) }
        brightnessBar.setOnSeekBarChangeListener(this)
    }

    override fun onItemSelected(position: Int) {
        if (selectedFilter != position) {
            selectedFilter = position
            val size = filters.size
            for (i in 0 until size) {
                filters[i].loaded = i == position
            }
            filterAdapter.notifyDataSetChanged()
            MediaHelper.instance.scrollToNeighbor(filterList, position)
            if (position > -1 && position < filters.size) {
                activity.applyFilter(filters[position].subtitle)
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            activity.mGpuImageBrightnessFilter.j((progress - 50) / 50.0f)
            activity.mGPUImageFilterGroup.l()
            activity.gpuImageView.setFilter(activity.mGPUImageFilterGroup)
            activity.gpuImageView.a()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }

    // Each card is handed to the main thread, which adds it to the adapter's list.
    @SuppressLint("StaticFieldLeak")
    private inner class LoadFiltersTask : AsyncTask<Bitmap, ImageCard, Void?>() {
        private lateinit var filterGroup: d_2
        private lateinit var lookupFilter: e_2
        override fun doInBackground(vararg bitmap: Bitmap): Void? {
            val originalFilter = bitmap[0]
            val image = ImageCard()
            image.subtitle = "normal"
            image.image = originalFilter
            image.title = "Normal"
            image.loaded = true
            publishProgress(image)
            var i = 1
            while (i < 21) {
                val card = ImageCard()
                val gpuImage = b_2(activity)
                try {
                    val image1: Bitmap = activity.assets.open("app/filter/F$i.png").use { BitmapFactory.decodeStream(it) }
                    lookupFilter.k(1f)
                    lookupFilter.j(image1)
                    filterGroup.l()
                    gpuImage.f = filterGroup
                    gpuImage.b.e(e7.d_2(gpuImage.b, filterGroup))
                    gpuImage.b()
                    val result = gpuImage.a(originalFilter)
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
            filters.clear()
            filterGroup = d_2()
            lookupFilter = e_2()
            filterGroup.j(lookupFilter)
        }

        override fun onProgressUpdate(vararg progress: ImageCard) {
            super.onProgressUpdate(*progress)
            filters.addAll(progress)
            filterAdapter.notifyDataSetChanged()
        }
    }
}
