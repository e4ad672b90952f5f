// Stand-in for com.jarvanmo.exoplayerview (not served here): the framework's VideoView does the playing;
// a back control (id exo_player_controller_back) calls the back listener, and the orientation listener is
// told when the view's orientation changes (0 landscape, 1 portrait).
package com.jarvanmo.exoplayerview.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import com.jarvanmo.exoplayerview.R
import com.jarvanmo.exoplayerview.media.SimpleMediaSource

class ExoVideoPlaybackControlView {
    interface OrientationListener {
        fun onOrientationChanged(type: Int)
    }

    fun interface ExoClickListener {
        fun onClick(view: View, isPortrait: Boolean): Boolean
    }
}

class ExoVideoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val videoView = VideoView(context)
    private var orientationListener: ExoVideoPlaybackControlView.OrientationListener? = null
    private var backListener: ExoVideoPlaybackControlView.ExoClickListener? = null

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val back = ImageView(context)
        back.id = R.id.exo_player_controller_back
        back.setImageResource(android.R.drawable.ic_menu_revert)
        back.setOnClickListener {
            backListener?.onClick(it, resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE)
        }
        addView(back, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun play(source: SimpleMediaSource) {
        videoView.setVideoURI(source.uri)
        videoView.start()
    }

    fun releasePlayer() = videoView.stopPlayback()

    fun changeWidgetVisibility(id: Int, visibility: Int) {
        findViewById<View>(id).visibility = visibility
    }

    fun setOrientationListener(listener: ExoVideoPlaybackControlView.OrientationListener) {
        orientationListener = listener
    }

    fun setBackListener(listener: ExoVideoPlaybackControlView.ExoClickListener) {
        backListener = listener
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        orientationListener?.onOrientationChanged(if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 0 else 1)
    }
}
