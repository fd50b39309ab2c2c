/*
 * Robolectric tests that drive the app from its launch screen through its main flows: the
 * fast-click guard, the text list opening an article in the browser, the category tabs, and the
 * home tool path through permission, gallery, selected image and filters. AppStart renders the
 * launch screen to a PNG. The helpers share one pattern: idle pumps the main looper until a
 * condition holds, open builds the activity that was started last, and row and titles read
 * laid-out RecyclerView rows.
 */
package com.filter.camerafilter

import android.Manifest.permission.READ_MEDIA_IMAGES
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.*
import android.graphics.*
import android.view.*
import android.webkit.WebView
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.*
import com.evraria.lib_base.model.*
import com.evraria.lib_base.ui.BrowserActivity
import com.evraria.module_main.activity.*
import com.evraria.module_main.entity.TextEntity
import com.evraria.module_splash.SplaceMainActivity
import com.filter.camerafilter.mgr.SelectedImageManager
import com.filter.camerafilter.util.QFileUtil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*
import java.io.File
import java.time.Duration

/** The start: saves the launcher screen as target/screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        // After setup the decor view has been laid out, so its width and height give the bitmap
        // its size.
        val screen = Robolectric.buildActivity(SplaceMainActivity::class.java).setup().get().window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // PNG compression ignores the quality argument, so 0 loses nothing.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 0, it) }
    }
}

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so only the tests that use it start the launcher activity.
     */
    private val main by lazy { Robolectric.buildActivity(SplaceMainActivity::class.java).setup().get() }

    private fun idle(until: () -> Boolean = { true }): Boolean {
        // Up to 50 rounds: each drains the main looper and, while the condition fails, sleeps 20
        // ms so that background work such as image loading can finish, which gives about one
        // second at most.
        repeat(50) { ShadowLooper.idleMainLooper().also { if (!until()) Thread.sleep(20) } }
        return until()
    }

    /**
     * By default this takes the last intent the app started and consumes it, so call it right
     * after the click that starts the activity.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = shadowOf(app).nextStartedActivity) =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)

    /**
     * Finds only rows that are laid out; for a row off screen the !! throws.
     */
    private fun RecyclerView.row(position: Int = 0) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun RecyclerView.titles() = (0 until adapter!!.itemCount).map { row(it).text(R.id.tv_title) }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun fastClickDropsAQuickSecondClick() {
        var clicks = 0
        val view = View(app).apply { setOnFastClickListener { clicks++ } }
        // The second click comes at the same clock time and is dropped. After the clock moves
        // exactly FAST_CLICK_INTERVAL, the third click passes because the check is >=, which makes
        // 2 clicks.
        repeat(2) { view.performClick() }
        ShadowSystemClock.advanceBy(Duration.ofMillis(FAST_CLICK_INTERVAL))
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun textPageShowsArticlesThatOpenInTheBrowser() {
        main.findViewById<View>(R.id.navigation_text).performClick()
        // The text tab maps to page 1 of the pager.
        assertEquals(1, main.binding.vpViewPager.currentItem)
        idle()
        val row = main.list(R.id.textRV).row()
        // The row's title must match exactly one article in text.json, and that article supplies
        // the expected labels and link.
        val article = GsonUtils.fromJson<List<TextEntity>>(ResourceUtils.readAssets2String("text.json"),
            GsonUtils.getListType(TextEntity::class.java)).single { it.title == row.text(R.id.tv_title) }
        assertEquals(article.type + article.min_type, row.text(R.id.type) + row.text(R.id.min_type))
        // The cover loads asynchronously, so the test waits for a drawable.
        assertTrue(idle { row.findViewById<ImageView>(R.id.iv_cover).drawable != null })
        assertEquals(9, main.list(R.id.textRV).adapter!!.itemCount)
        row.performClick()
        val browser = open(BrowserActivity::class.java).findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        // Tapping the row opens BrowserActivity with the article's wx link as its url.
        assertEquals(article.wx, shadowOf(browser as WebView).lastLoadedUrl)

        // Moving the pager to page 2 must select the mine item, so the pager and the bottom bar
        // stay in step.
        main.binding.vpViewPager.currentItem = 2
        assertEquals(R.id.navigation_mine, main.binding.navView.selectedItemId)
    }

    @Test
    fun categoryShowsItsTabsAndTheirArticlesOrOneEmptyTab() {
        // Row 1 of the category list opens the category whose title is checked below.
        main.list(R.id.classifyRv).row(1).performClick()
        val details = open(ClassifyDetailsActivity::class.java).binding
        assertEquals("滤镜类型", details.detailTitlebar.title)
        // Six tabs, one per label in that set, and the first tab's articles are listed before any
        // selection.
        assertEquals(6, details.tablayout.tabCount)
        assertEquals(listOf("减光镜与长曝光"), details.RVDetails.titles())
        // Selecting tab 2 refilters the list through the tab listener.
        details.tablayout.getTabAt(2)!!.select()
        idle()
        assertEquals(listOf("偏振镜去反光"), details.RVDetails.titles())

        // An unknown title falls back to the single empty label, which matches no article, so one
        // tab shows an empty list.
        val unknown = open(ClassifyDetailsActivity::class.java, Intent().putExtra("title", "?")).binding
        assertEquals(1, unknown.tablayout.tabCount)
        assertEquals(listOf<String>(), unknown.RVDetails.titles())
    }

    @Test
    fun homeToolLeadsThroughThePermissionAndTheGalleryToTheImageAndItsFilters() {
        // Without the permission, this tap leads to FragmentPermissionNullActivity.
        main.list(R.id.home_rv).row().performClick()
        val permission = open(FragmentPermissionNullActivity::class.java)
        // A denial keeps the screen open so the user can ask again, and a grant finishes it. Only
        // READ_MEDIA_IMAGES is requested, because missingPermissions drops the other one.
        for (result in listOf(PERMISSION_DENIED, PERMISSION_GRANTED)) {
            assertFalse(permission.isFinishing)
            permission.binding.text.performClick()
            val request = shadowOf(permission).lastRequestedPermission
            assertArrayEquals(arrayOf(READ_MEDIA_IMAGES), request.requestedPermissions)
            permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        }
        assertTrue(permission.isFinishing)

        // The permission is now granted, so the next home tap goes straight to the gallery.
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // the gallery drops calls in the first 600 ms
        main.list(R.id.home_rv).row().performClick()
        idle { shadowOf(main).peekNextStartedActivityForResult() != null }
        // Copies a packaged image into a file and registers it in MediaStore, so it can be
        // returned as the gallery's pick.
        val photo = File(app.cacheDir, "photo.png").apply { writeBytes(app.assets.open("cover.png").readBytes()) }
        val chosen = QFileUtil.getImageContentUri(app, photo.path)!!
        // Answers the gallery intent the way the system picker would, with the content URI as
        // data.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(chosen))
        idle { shadowOf(app).peekNextStartedActivity() != null }
        val media = SelectedImageManager.getSelectedLocalMedia()!!
        // The stored media's path is the content URI, and its realPath maps back to the same
        // MediaStore row.
        assertEquals(chosen.toString(), media.path)
        assertEquals(chosen, QFileUtil.getImageContentUri(app, media.realPath))

        val selected = open(ImageSelectedActivity::class.java)
        // Waits for the selected image to finish loading asynchronously.
        assertTrue(idle { selected.findViewById<ImageView>(R.id.iv_selected).drawable != null })
        selected.findViewById<View>(R.id.tv_Edit).performClick()
        val filter = open(ImageFilterActivity::class.java)
        val image = filter.findViewById<ImageView>(R.id.iv_filter)
        // Child 1 is the second button, and its filter must equal a zero-saturation matrix.
        filter.findViewById<LinearLayout>(R.id.ll_filters).getChildAt(1).performClick() // 黑白
        val matrix = ColorMatrix().also { (image.colorFilter as ColorMatrixColorFilter).getColorMatrix(it) }
        assertEquals(ColorMatrix().apply { setSaturation(0f) }, matrix)
        filter.findViewById<LinearLayout>(R.id.ll_filters).getChildAt(0).performClick() // 原图
        // The first button carries a null filter, so the image is left unfiltered.
        assertNull(image.colorFilter)
        selected.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(selected.isFinishing)
    }
}
