/* Stand-in for the Oneway SDK's video player state. */
package mobi.oneway.sdk.port;

import mobi.oneway.sdk.views.VideoPlayerView;

public class Player {
    private static int state;
    private static VideoPlayerView videoPlayerView;

    public static void setState(int newState) {
        state = newState;
    }

    public static VideoPlayerView getVideoPlayerView() {
        return videoPlayerView;
    }

    public static void setVideoPlayerView(VideoPlayerView view) {
        videoPlayerView = view;
    }
}
