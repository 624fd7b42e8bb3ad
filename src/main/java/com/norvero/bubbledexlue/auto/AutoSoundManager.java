/*
 * Loads the same nine clips into a SoundPool and plays them by index, scaled to the music stream
 * volume. Unlike the other sound manager, it checks the sound-on setting of ShootBubbleActivity.
 * cleanUp releases the pool and nulls the fields, so no play call may follow it.
 */
package com.norvero.bubbledexlue.auto;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.norvero.bubbledexlue.R;
import com.norvero.bubbledexlue.ShootBubbleActivity;

public class AutoSoundManager
{
	Context context;
  private SoundPool  soundPool;
	private int[] soundIds;

	public AutoSoundManager(Context context)
	{	
		this.context = context;
		// At most four clips can play at the same time, on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundIds = new int[9];
		// Each index here is the sound number passed to playSound, from 0 to 8.
		soundIds[0] = soundPool.load(context, R.raw.applause, 1);
		soundIds[1] = soundPool.load(context, R.raw.lose, 1);
		soundIds[2] = soundPool.load(context, R.raw.launch, 1);
		soundIds[3] = soundPool.load(context, R.raw.destroy_group, 1);
		soundIds[4] = soundPool.load(context, R.raw.rebound, 1);
		soundIds[5] = soundPool.load(context, R.raw.stick, 1);
        soundIds[6] = soundPool.load(context, R.raw.hurry, 1);
        soundIds[7] = soundPool.load(context, R.raw.newroot_solo, 1);
        soundIds[8] = soundPool.load(context, R.raw.noh, 1);
        
	}

	public final void playSound(int sound)
	{
		if(ShootBubbleActivity.getSoundOn())
        {            
          AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
          float streamVolumeCurrent = audioMgr.getStreamVolume( AudioManager.STREAM_MUSIC );
          float streamVolumeMax = audioMgr.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
          // Current over maximum stream volume gives 0 to 1. For example, level 3 of 15 plays at
          // 0.2.
          float volume = streamVolumeCurrent / streamVolumeMax;
          // An out-of-range sound number throws ArrayIndexOutOfBoundsException.
          soundPool.play(soundIds[sound], volume , volume , 1, 0, 1.0f);            
    		}
	}

	public final void cleanUp()
	{
		soundIds = null;
		this.context = null;
		soundPool.release();
		soundPool = null;
	}
}
