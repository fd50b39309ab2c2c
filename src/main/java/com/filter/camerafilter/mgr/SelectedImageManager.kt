package com.filter.camerafilter.mgr

import com.luck.picture.lib.entity.LocalMedia

/** Holds the image chosen in the gallery for the screens that show it. */
object SelectedImageManager {
    private var selectedLocalMedia: LocalMedia? = null

    fun getSelectedLocalMedia() = selectedLocalMedia

    fun setSelectedLocalMedia(localMedia: LocalMedia?) {
        selectedLocalMedia = localMedia
    }
}
