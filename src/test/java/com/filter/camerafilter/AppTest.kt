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
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    private val main by lazy { Robolectric.buildActivity(SplaceMainActivity::class.java).setup().get() }
    private val articles = GsonUtils.fromJson<List<TextEntity>>(
        ResourceUtils.readAssets2String("text.json"), GsonUtils.getListType(TextEntity::class.java))

    private fun idle(until: () -> Boolean = { true }) =
        repeat(50) { ShadowLooper.idleMainLooper().also { if (!until()) Thread.sleep(20) } }

    private fun <T : Activity> open(type: Class<T>, intent: Intent = shadowOf(app).nextStartedActivity) =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun started() = shadowOf(app).nextStartedActivity.component!!.className

    private fun View.text(id: Int) = findViewById<TextView>(id).text

    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun textPage(id: Int) = main.findViewById<RecyclerView>(id).also {
        main.findViewById<View>(R.id.navigation_text).performClick()
        idle()
    }

    private fun browsed() = shadowOf(open(BrowserActivity::class.java)
        .findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView).lastLoadedUrl

    private fun photo() = File(app.cacheDir, "photo.png").apply {
        outputStream().use { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, it) }
    }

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
    fun navigationAndPagerFollowEachOther() {
        val pager = main.findViewById<ViewPager2>(R.id.vp_viewPager)
        main.findViewById<View>(R.id.navigation_mine).performClick()
        assertEquals(2, pager.currentItem)
        pager.currentItem = 1
        assertEquals(R.id.navigation_text, main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
    }

    @Test
    fun textPageShowsNineArticlesAndThreeCategories() {
        val list = textPage(R.id.textRV)
        val row = list.row(0)
        val article = articles.single { it.title == row.text(R.id.tv_title) }
        assertEquals(article.type + article.min_type, "${row.text(R.id.type)}${row.text(R.id.min_type)}")
        idle { row.findViewById<ImageView>(R.id.iv_cover).drawable != null }
        assertNotNull(row.findViewById<ImageView>(R.id.iv_cover).drawable)
        assertEquals(9, list.adapter!!.itemCount)
        assertEquals(3, main.findViewById<RecyclerView>(R.id.classifyRv).adapter!!.itemCount)
    }

    @Test
    fun categoryShowsItsTabsAndTheirArticles() {
        textPage(R.id.classifyRv).row(1).performClick()
        val details = open(ClassiftyDetailsActivity::class.java)
        val tabs = details.findViewById<TabLayout>(R.id.tablayout)
        val list = details.findViewById<RecyclerView>(R.id.RVDetails)
        assertEquals("滤镜类型", details.findViewById<Toolbar>(R.id.detail_titlebar).title)
        assertEquals(articles.filter { it.type == "滤镜类型" }.map { it.min_type }, (0..5).map { tabs.getTabAt(it)!!.text })
        for (tab in listOf(0, 2)) {
            tabs.getTabAt(tab)!!.select()
            idle()
            assertEquals(1, list.adapter!!.itemCount)
            assertEquals(tabs.getTabAt(tab)!!.text, articles.single { it.title == list.row(0).text(R.id.tv_title) }.min_type)
        }
        list.row(0).performClick()
        assertEquals(articles.single { it.min_type == "偏振镜" }.wx, browsed())
    }

    @Test
    fun unknownCategoryKeepsOneEmptyTab() {
        val details = open(ClassiftyDetailsActivity::class.java, Intent().putExtra("title", "?"))
        assertEquals(1, details.findViewById<TabLayout>(R.id.tablayout).tabCount)
        assertEquals(0, details.findViewById<RecyclerView>(R.id.RVDetails).adapter!!.itemCount)
    }

    @Test
    fun articleOpensInTheBrowser() {
        val row = textPage(R.id.textRV).row(0)
        row.performClick()
        assertEquals(articles.single { it.title == row.text(R.id.tv_title) }.wx, browsed())
    }

    @Test
    fun homeToolAsksForThePermissionOrOpensTheGalleryAndTheChosenImage() {
        SelectedImageManager.setSelectedLocalMedia(null)
        val tool = main.findViewById<RecyclerView>(R.id.home_rv).row(0)
        tool.performClick()
        assertEquals(FragmentPermissionNullActivity::class.java.name, started())
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // the gallery drops calls in the first 600 ms
        tool.performClick()
        idle { shadowOf(main).peekNextStartedActivityForResult() != null }
        val chosen = QFileUtil.getImageContentUri(app, photo().path)
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(chosen))
        idle { SelectedImageManager.getSelectedLocalMedia() != null }
        assertEquals(chosen.toString(), SelectedImageManager.getSelectedLocalMedia()!!.path)
        assertEquals(ImageSelectedActivity::class.java.name, started())
    }

    @Test
    fun permissionScreenClosesOnlyOnceGranted() {
        val screen = open(FragmentPermissionNullActivity::class.java, Intent())
        for (result in listOf(PERMISSION_DENIED, PERMISSION_GRANTED)) {
            assertFalse(screen.isFinishing)
            screen.findViewById<View>(R.id.text).performClick()
            val request = shadowOf(screen).lastRequestedPermission
            // Android 13 and later grant READ_MEDIA_IMAGES, and WRITE_EXTERNAL_STORAGE no longer.
            assertArrayEquals(arrayOf(READ_MEDIA_IMAGES), request.requestedPermissions)
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun selectedImageShowsAndLeadsToTheFilters() {
        SelectedImageManager.setSelectedLocalMedia(LocalMedia().apply { realPath = photo().path })
        val screen = open(ImageSelectedActivity::class.java, Intent())
        idle { screen.findViewById<ImageView>(R.id.iv_selected).drawable != null }
        assertNotNull(screen.findViewById<ImageView>(R.id.iv_selected).drawable)
        screen.findViewById<View>(R.id.tv_Edit).performClick()
        assertEquals(ImageFilterActivity::class.java.name, started())
        screen.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun filterScreenShowsTheChosenFilter() {
        val screen = open(ImageFilterActivity::class.java, Intent())
        val image = screen.findViewById<ImageView>(R.id.iv_filter)
        val filters = screen.findViewById<LinearLayout>(R.id.ll_filters)
        filters.getChildAt(1).performClick() // 黑白
        val matrix = ColorMatrix().also { (image.colorFilter as ColorMatrixColorFilter).getColorMatrix(it) }
        assertArrayEquals(ColorMatrix().apply { setSaturation(0f) }.array, matrix.array, 0f)
        filters.getChildAt(0).performClick() // 原图
        assertNull(image.colorFilter)
    }

    @Test
    fun qFileUtilInsertsARowForANewImageAndFindsItAfterwards() {
        val file = photo()
        val inserted = QFileUtil.getImageContentUri(app, file.path)!!
        assertArrayEquals(file.readBytes(), app.contentResolver.openInputStream(inserted)!!.readBytes())
        val path = app.contentResolver.query(inserted, arrayOf(Media.DATA), null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) }
        assertEquals(inserted, QFileUtil.getImageContentUri(app, path))
    }
}
