package com.filter.camerafilter

import android.Manifest.permission.READ_MEDIA_IMAGES
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.*
import android.graphics.*
import android.provider.MediaStore.Images.Media
import android.view.*
import android.webkit.WebView
import android.widget.*
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.*
import com.evraria.lib_base.model.*
import com.evraria.lib_base.ui.BrowserActivity
import com.evraria.module_main.activity.*
import com.evraria.module_main.entity.TextEntity
import com.evraria.module_splash.SplaceMainActivity
import com.filter.camerafilter.mgr.SelectedImageManager
import com.filter.camerafilter.util.QFileUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*
import java.io.File
import java.time.Duration

/** The start: opens the launcher screen and saves what it shows as target/screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val screen = Robolectric.buildActivity(SplaceMainActivity::class.java).setup().get().window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 0, it) }
    }
}

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    private val main by lazy { Robolectric.buildActivity(SplaceMainActivity::class.java).setup().get() }

    private fun idle(until: () -> Boolean = { true }) =
        repeat(50) { ShadowLooper.idleMainLooper().also { if (!until()) Thread.sleep(20) } }

    private fun <T : Activity> open(type: Class<T>, intent: Intent = shadowOf(app).nextStartedActivity) =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun <V : View> Activity.view(id: Int) = findViewById<V>(id)

    private fun Activity.row(list: Int, position: Int = 0) =
        view<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.titles(list: Int) =
        (0 until view<RecyclerView>(list).adapter!!.itemCount).map { row(list, it).text(R.id.tv_title) }

    private fun textPage() = main.view<View>(R.id.navigation_text).performClick().also { idle() }

    @Test
    fun fastClickDropsAQuickSecondClick() {
        var clicks = 0
        val view = View(app).apply { setOnFastClickListener { clicks++ } }
        repeat(2) { view.performClick() }
        ShadowSystemClock.advanceBy(Duration.ofMillis(FAST_CLICK_INTERVAL))
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun textPageShowsArticlesThatOpenInTheBrowser() {
        textPage()
        assertEquals(1, main.view<ViewPager2>(R.id.vp_viewPager).currentItem)
        val row = main.row(R.id.textRV)
        val article = GsonUtils.fromJson<List<TextEntity>>(ResourceUtils.readAssets2String("text.json"),
            GsonUtils.getListType(TextEntity::class.java)).single { it.title == row.text(R.id.tv_title) }
        assertEquals(article.type + article.min_type, row.text(R.id.type) + row.text(R.id.min_type))
        idle { row.findViewById<ImageView>(R.id.iv_cover).drawable != null }
        assertNotNull(row.findViewById<ImageView>(R.id.iv_cover).drawable)
        assertEquals(9, main.view<RecyclerView>(R.id.textRV).adapter!!.itemCount)
        assertEquals(3, main.view<RecyclerView>(R.id.classifyRv).adapter!!.itemCount)
        row.performClick()
        val browser = open(BrowserActivity::class.java).view<ViewGroup>(android.R.id.content).getChildAt(0)
        assertEquals(article.wx, shadowOf(browser as WebView).lastLoadedUrl)

        main.view<ViewPager2>(R.id.vp_viewPager).currentItem = 2
        assertEquals(R.id.navigation_mine, main.view<BottomNavigationView>(R.id.nav_view).selectedItemId)
    }

    @Test
    fun categoryShowsItsTabsAndTheirArticlesOrOneEmptyTab() {
        textPage()
        main.row(R.id.classifyRv, 1).performClick()
        val details = open(ClassiftyDetailsActivity::class.java)
        val tabs = details.view<TabLayout>(R.id.tablayout)
        assertEquals("滤镜类型", details.view<Toolbar>(R.id.detail_titlebar).title)
        assertEquals(6, tabs.tabCount)
        assertEquals(listOf("减光镜与长曝光"), details.titles(R.id.RVDetails))
        tabs.getTabAt(2)!!.select()
        idle()
        assertEquals(listOf("偏振镜消除反光"), details.titles(R.id.RVDetails))

        val unknown = open(ClassiftyDetailsActivity::class.java, Intent().putExtra("title", "?"))
        assertEquals(1, unknown.view<TabLayout>(R.id.tablayout).tabCount)
        assertEquals(listOf<String>(), unknown.titles(R.id.RVDetails))
    }

    @Test
    fun homeToolLeadsThroughThePermissionAndTheGalleryToTheImageAndItsFilters() {
        main.row(R.id.home_rv).performClick()
        val permission = open(FragmentPermissionNullActivity::class.java)
        for (result in listOf(PERMISSION_DENIED, PERMISSION_GRANTED)) {
            assertFalse(permission.isFinishing)
            permission.view<View>(R.id.text).performClick()
            val request = shadowOf(permission).lastRequestedPermission
            assertArrayEquals(arrayOf(READ_MEDIA_IMAGES), request.requestedPermissions) // as Android 13 on grants
            permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        }
        assertTrue(permission.isFinishing)

        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // the gallery drops calls in the first 600 ms
        main.row(R.id.home_rv).performClick()
        idle { shadowOf(main).peekNextStartedActivityForResult() != null }
        val photo = File(app.cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, it) }
        val chosen = QFileUtil.getImageContentUri(app, photo.path)!!
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(chosen))
        idle { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(chosen.toString(), SelectedImageManager.getSelectedLocalMedia()!!.path)
        // MediaStore's own row for the file is found again.
        val path = app.contentResolver.query(chosen, arrayOf(Media.DATA), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
        assertEquals(chosen, QFileUtil.getImageContentUri(app, path))

        val selected = open(ImageSelectedActivity::class.java)
        idle { selected.view<ImageView>(R.id.iv_selected).drawable != null }
        assertNotNull(selected.view<ImageView>(R.id.iv_selected).drawable)
        selected.view<View>(R.id.tv_Edit).performClick()
        val filter = open(ImageFilterActivity::class.java)
        val image = filter.view<ImageView>(R.id.iv_filter)
        filter.view<LinearLayout>(R.id.ll_filters).getChildAt(1).performClick() // 黑白
        val matrix = ColorMatrix().also { (image.colorFilter as ColorMatrixColorFilter).getColorMatrix(it) }
        assertArrayEquals(ColorMatrix().apply { setSaturation(0f) }.array, matrix.array, 0f)
        filter.view<LinearLayout>(R.id.ll_filters).getChildAt(0).performClick() // 原图
        assertNull(image.colorFilter)
        selected.view<View>(R.id.iv_back).performClick()
        assertTrue(selected.isFinishing)
    }
}
