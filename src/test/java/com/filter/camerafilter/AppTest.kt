package com.filter.camerafilter

import android.Manifest.permission.READ_MEDIA_IMAGES
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.*
import android.provider.MediaStore
import android.view.*
import android.webkit.WebView
import android.widget.*
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.*
import com.evraria.lib_base.ui.BrowserActivity
import com.evraria.module_main.activity.*
import com.evraria.module_main.entity.TextEntity
import com.evraria.module_main.fragment.*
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

/** Each job of the app, from its start. */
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

    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)

    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun RecyclerView.text(position: Int, id: Int = R.id.tv_title) =
        row(position).findViewById<TextView>(id).text.toString()

    private fun textPage() = main.apply { findViewById<View>(R.id.navigation_text).performClick() }.also { idle() }

    private fun browsed() = shadowOf(open(BrowserActivity::class.java)
        .findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView).lastLoadedUrl

    /** A PNG file of one pixel that no MediaStore row names yet. */
    private fun photo() = File(app.cacheDir, "photo.png").apply {
        outputStream().use { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, it) }
    }

    @Test
    fun navigationShowsEachPageAndFollowsThePager() {
        val pager = main.findViewById<ViewPager2>(R.id.vp_viewPager)
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        // FragmentStateAdapter tags each page's fragment "f" and its position.
        fun shown() = main.supportFragmentManager.findFragmentByTag("f" + pager.currentItem)!!::class
        assertEquals(MainHomeFragment::class, shown())
        for ((item, page) in listOf(R.id.navigation_text to MainTextFragment::class, R.id.navigation_mine to MainMineFragment::class)) {
            nav.findViewById<View>(item).performClick()
            idle()
            assertEquals(page, shown())
        }
        pager.currentItem = 1
        assertEquals(R.id.navigation_text, nav.selectedItemId)
    }

    @Test
    fun textPageShowsNineArticlesAndTheCategories() {
        val list = textPage().list(R.id.textRV)
        assertEquals(9, list.adapter!!.itemCount)
        val article = articles.single { it.title == list.text(0) }
        assertEquals(listOf(article.type, article.min_type), listOf(list.text(0, R.id.type), list.text(0, R.id.min_type)))
        val cover = list.row(0).findViewById<ImageView>(R.id.iv_cover)
        idle { cover.drawable != null }
        assertNotNull(cover.drawable)
        assertEquals(listOf("拍摄场景", "滤镜类型", "其他文章"), (0..2).map { main.list(R.id.classifyRv).text(it, R.id.title) })
    }

    @Test
    fun categoryShowsItsTabsAndEachTabsArticles() {
        textPage().list(R.id.classifyRv).row(1).performClick()
        val details = open(ClassiftyDetailsActivity::class.java)
        assertEquals("滤镜类型", details.findViewById<Toolbar>(R.id.detail_titlebar).title)
        val tabs = details.findViewById<TabLayout>(R.id.tablayout)
        val labels = articles.filter { it.type == "滤镜类型" }.map { it.min_type }
        assertEquals(labels, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        val list = details.list(R.id.RVDetails)
        for (tab in listOf(0, 2)) {
            tabs.getTabAt(tab)!!.select()
            idle()
            val titles = articles.filter { it.min_type == labels[tab] }.map { it.title }
            assertEquals(titles, (0 until list.adapter!!.itemCount).map { list.text(it) })
        }
        list.row(0).performClick()
        assertEquals(articles.single { it.min_type == labels[2] }.wx, browsed())
    }

    @Test
    fun unknownCategoryKeepsOneEmptyTab() {
        val details = open(ClassiftyDetailsActivity::class.java, Intent().putExtra("title", "?"))
        assertEquals(1, details.findViewById<TabLayout>(R.id.tablayout).tabCount)
        assertEquals(0, details.list(R.id.RVDetails).adapter!!.itemCount)
    }

    @Test
    fun articleOpensItsPageInTheBrowser() {
        val list = textPage().list(R.id.textRV)
        val article = articles.single { it.title == list.text(0) }
        list.row(0).performClick()
        assertEquals(article.wx, browsed())
    }

    @Test
    fun homeToolOpensThePermissionScreenOrTheGalleryAndThenTheSelectedImage() {
        val tool = main.list(R.id.home_rv).row(0)
        tool.performClick()
        assertEquals(FragmentPermissionNullActivity::class.java.name, started())
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES)
        // The gallery takes a call within 600 ms of the device's start for a double click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        tool.performClick()
        idle { shadowOf(main).peekNextStartedActivityForResult() != null }
        val gallery = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, gallery.action)
        val chosen = QFileUtil.getImageContentUri(app, photo().path)
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(chosen))
        idle { SelectedImageManager.getSelectedLocalMedia() != null }
        assertEquals(chosen.toString(), SelectedImageManager.getSelectedLocalMedia()!!.path)
        assertEquals(ImageSelectedActivity::class.java.name, started())
    }

    @Test
    fun permissionScreenClosesOnceGrantedAndStaysWhenDenied() {
        val screen = open(FragmentPermissionNullActivity::class.java, Intent())
        for (result in listOf(PERMISSION_DENIED, PERMISSION_GRANTED)) {
            assertFalse(screen.isFinishing)
            screen.findViewById<View>(R.id.text).performClick()
            val request = shadowOf(screen).lastRequestedPermission
            // WRITE_EXTERNAL_STORAGE is not granted from Android 13 on, so it is not asked for.
            assertEquals(listOf(READ_MEDIA_IMAGES), request.requestedPermissions.toList())
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun selectedImageShowsThroughItsContentUriAndLeadsToTheFilters() {
        SelectedImageManager.setSelectedLocalMedia(LocalMedia().apply { realPath = photo().path })
        val screen = open(ImageSelectedActivity::class.java, Intent())
        val image = screen.findViewById<ImageView>(R.id.iv_selected)
        idle { image.drawable != null }
        assertNotNull(image.drawable)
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
        fun choose(name: String) = (0 until filters.childCount).map { filters.getChildAt(it) as TextView }
            .single { it.text == name }.performClick()
        choose("黑白")
        val matrix = ColorMatrix()
        (image.colorFilter as ColorMatrixColorFilter).getColorMatrix(matrix)
        assertArrayEquals(ColorMatrix().apply { setSaturation(0f) }.array, matrix.array, 0f)
        choose("原图")
        assertNull(image.colorFilter)
    }

    @Test
    fun qFileUtilInsertsARowForANewImageAndFindsItAfterwards() {
        val file = photo()
        val inserted = QFileUtil.getImageContentUri(app, file.path)!!
        assertArrayEquals(file.readBytes(), app.contentResolver.openInputStream(inserted)!!.readBytes())
        val path = app.contentResolver.query(inserted, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) }
        assertEquals(inserted, QFileUtil.getImageContentUri(app, path))
    }
}
