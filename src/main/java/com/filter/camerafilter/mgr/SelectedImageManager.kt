/*
 * A process-wide holder for the one picked image, set by the home screen and read by the image
 * screens.
 */
package com.filter.camerafilter.mgr

import com.luck.picture.lib.entity.LocalMedia

object SelectedImageManager {
    private var selectedLocalMedia: LocalMedia? = null

    fun getSelectedLocalMedia() = selectedLocalMedia

    fun setSelectedLocalMedia(localMedia: LocalMedia?) {
        selectedLocalMedia = localMedia
    }
}
