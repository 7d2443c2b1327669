/*
 * Hosts a YouTube player in a dialog fragment and cues one video whose id comes from the
 * arguments. onCreateView inflates the container layout, reads the id, finds the embedded player
 * fragment and starts initialization with this fragment as the listener. onInitializationSuccess
 * then keeps the player and cues the video, and onPause pauses it.
 */
package briralix.lyn.accentudate.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import briralix.lyn.accentudate.R;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class VideoPlayerFragment extends DialogFragment implements YouTubePlayer.OnInitializedListener {
    private static final String ARGS_ID = "ARGS_ID";
    private String videoID;
    private YouTubePlayer player;

    public static VideoPlayerFragment newInstance(String videoID) {
        VideoPlayerFragment videoPlayerFragment = new VideoPlayerFragment();
        final Bundle args = new Bundle();
        args.putString(ARGS_ID, videoID);
        videoPlayerFragment.setArguments(args);
        return videoPlayerFragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.youtube_container, container, false);
        // Read before initialize so the id is already set when onInitializationSuccess cues it.
        videoID = getArguments().getString(ARGS_ID);
        YouTubePlayerSupportFragment youTubePlayerFragment = (YouTubePlayerSupportFragment)this.getChildFragmentManager().
         findFragmentById(R.id.youtube_fragment);
        youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
        return v;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
    	player = youTubePlayer;
        // A restored player already holds its video and position, so cueing again is skipped;
        // cueVideo loads the video without starting playback.
        if (!wasRestored) {
        	player.cueVideo(videoID);
        }
        
    }

    @Override
    public void onPause() {
    	super.onPause();
    	// The player is only set once initialization has succeeded
    	if (player != null) {
    		player.pause();
    	}
    }
}
