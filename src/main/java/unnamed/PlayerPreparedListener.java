package unnamed;

import android.media.MediaPlayer;

/**
 * Starts playback as soon as the player finishes preparing.
 */
class PlayerPreparedListener implements MediaPlayer.OnPreparedListener{
	final DeviceController owner;
	
	PlayerPreparedListener(DeviceController devicecontroller)
	{
		owner = devicecontroller;
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer)
	{
		mediaplayer.start();
	}

}
