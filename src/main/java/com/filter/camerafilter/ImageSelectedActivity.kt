/*
 * Previews the image last stored in SelectedImageManager and offers back and edit buttons. Edit
 * opens ImageFilterActivity, which receives no extras from here.
 */
package com.filter.camerafilter

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.filter.camerafilter.mgr.SelectedImageManager
import com.filter.camerafilter.util.QFileUtil
import com.luck.picture.lib.entity.LocalMedia

class ImageSelectedActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selected_image)
        // Null when nothing was selected, and the image view is then left blank.
        val item : LocalMedia? = SelectedImageManager.getSelectedLocalMedia()
        val ivSelected = findViewById<AppCompatImageView>(R.id.iv_selected)
        // The media's realPath is turned into a content Uri by QFileUtil before Glide loads it.
        item?.let { Glide.with(this).load(QFileUtil.getImageContentUri(this, it.realPath)).into(ivSelected)
        }
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            this.finish()
        }
        findViewById<TextView>(R.id.tv_Edit).setOnClickListener {
            startActivity(Intent(this,ImageFilterActivity::class.java))
        }
    }
}
