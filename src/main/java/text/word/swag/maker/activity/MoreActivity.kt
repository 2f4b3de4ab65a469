/*
 * Lists apps in a vertical list that a background load fills. onCreate shows the loading view and
 * starts LoadAppsCoroutine on an IO dispatcher. The LoadListener callbacks then hide the loading
 * view and either refresh the list or show a toast. A long press opens an app's store page, while
 * a plain tap does nothing.
 */
package text.word.swag.maker.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AppListAdapter
import app.adapter.ItemListener
import app.dialog.LoadAppsCoroutine
import app.model.AppInfo
import app.rating.AboutDialog
import handler.TaskLauncher
import util.FileUtils
import androidx.appcompat.app.AppCompatActivity
import task.LoadListener
import text.word.swag.maker.R
import kotlinx.coroutines.Dispatchers

class MoreActivity : AppCompatActivity(), View.OnClickListener, ItemListener, LoadListener
{

    private var appsAdapter: AppListAdapter? = null
    // Shared with the adapter, which is built over this same list, so anything added to it appears
    // after notifyDataSetChanged in onLoadSucceeded.
    val appList = ArrayList<AppInfo>()
    private var loadingView: View? = null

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
                R.id.btnAbout -> AboutDialog(this).dialog.show()
                R.id.btnBack ->
                {
                    finish()
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                }
            }
        }
    }

    override fun onItemClick(tag: String, position: Int)
    {

    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more)
        findViewById<View>(R.id.btnBack).setOnClickListener(this)
        findViewById<View>(R.id.btnAbout).setOnClickListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.rvApps)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        appsAdapter = AppListAdapter(this, appList)
        recyclerView.adapter = appsAdapter
        appsAdapter?.listener = this
        loadingView = findViewById(R.id.layoutLoading)
        // The start time is taken just before the load is launched and is handed to the coroutine
        // along with this activity.
        val timeStart = System.currentTimeMillis()
        loadingView?.visibility = View.VISIBLE
        TaskLauncher.launchTask(
            FileUtils.dispatcherContext(Dispatchers.IO),
            LoadAppsCoroutine(this, timeStart, null)
        )

    }

    override fun onLoadStarted()
    {
        loadingView?.visibility = View.VISIBLE
    }

    override fun onLoadSucceeded()
    {
        loadingView?.visibility = View.INVISIBLE
        // Items are only redrawn here; a failed load leaves the list as it was.
        appsAdapter?.notifyDataSetChanged()
    }

    override fun onLoadFailed()
    {
        loadingView?.visibility = View.INVISIBLE
        val toast = Toast.makeText(this, getString(R.string.load_failed), Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    override fun onItemLongClick(tag: String, position: Int)
    {
        // Matches only long presses tagged with the adapter's class name; while the adapter is
        // null the tag is compared with null, which a String never equals.
        if (tag == (if (appsAdapter != null) AppListAdapter::class.java.name else null))
        {
            // The package id goes into both store links.
            val packageName = appList[position].packageName
            // An installed store app opens market: links; if no app can handle them, startActivity
            // throws ActivityNotFoundException and the web page for the same id opens instead.
            try
            {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                )
            }
            catch (anfe: ActivityNotFoundException)
            {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }
        }
    }

    override fun onDestroy()
    {
        super.onDestroy()
    }
}
