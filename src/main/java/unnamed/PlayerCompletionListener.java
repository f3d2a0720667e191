package unnamed;

import android.media.MediaPlayer;

/**
 * Releases the player when playback ends so it is not reused.
 */
class PlayerCompletionListener implements MediaPlayer.OnCompletionListener
{
	final DeviceController owner;

	PlayerCompletionListener(DeviceController devicecontroller)
	{
		owner = devicecontroller;
	}

	@Override
	public void onCompletion(MediaPlayer mediaplayer)
	{
		mediaplayer.release();
	}
}
