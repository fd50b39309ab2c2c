/*
 * Shows the image held by SelectedImageManager with a row of text buttons, each of which sets a
 * color filter on it. The image path is turned into a MediaStore content URI before Glide loads
 * it. With no picked image the view stays empty, but the buttons still work.
 */
package com.filter.camerafilter

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.filter.camerafilter.mgr.SelectedImageManager
import com.filter.camerafilter.util.QFileUtil

class ImageFilterActivity : AppCompatActivity() {
    /**
     * Pairs of label and filter, where null means no filter, so choosing it clears the filter.
     * setScale(1, 0.85, 0.6, 1) keeps red, cuts green to 85% and blue to 60%, and leaves alpha as
     * it is.
     */
    private val filters = listOf(
        "原图" to null,
        "黑白" to ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }),
        "怀旧" to ColorMatrixColorFilter(ColorMatrix().apply { setScale(1f, 0.85f, 0.6f, 1f) })
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_filter)
        val ivFilter = findViewById<AppCompatImageView>(R.id.iv_filter)
        SelectedImageManager.getSelectedLocalMedia()?.let {
            Glide.with(this).load(QFileUtil.getImageContentUri(this, it.realPath)).into(ivFilter)
        }
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { finish() }
        val llFilters = findViewById<LinearLayout>(R.id.ll_filters)
        for ((name, filter) in filters) {
            llFilters.addView(TextView(this).apply {
                text = name
                setPadding(32, 24, 32, 24)
                setOnClickListener { ivFilter.colorFilter = filter }
            })
        }
    }
}
