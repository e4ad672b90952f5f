// Stand-in for com.jarvanmo.exoplayerview (not served here): the media source is the URI to play.
package com.jarvanmo.exoplayerview.media

import android.net.Uri

class SimpleMediaSource(val uri: Uri)
