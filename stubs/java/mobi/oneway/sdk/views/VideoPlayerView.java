/* Stand-in for the Oneway SDK's video player: a video view over a plain dark placeholder. */
package mobi.oneway.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.VideoView;

public class VideoPlayerView extends VideoView {

    public VideoPlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(38, 50, 56));
    }

    public void release() {
        suspend();
    }
}
