/*
 * Keeps one MediaPlayer per sound id in an array, indexed by the SOUND_ constants, so that each
 * sound can be played, paused or stopped by id. createSound fills a slot lazily. start plays it,
 * gated by a music switch for the looping menu and play tracks and by an effects switch for all
 * others. After each stop the player is prepared again so it can restart. releaseAll frees every
 * slot. setLevel scales the system music volume.
 */
package renren.miao_miao_sha;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class Sound {
	
	public final static int SOUND_BOOM=0;		            		
	public final static int SOUND_BOOM2=1;							
	public final static int SOUND_CLICK=2;							
	public final static int SOUND_FAIL=3;							
	public final static int SOUND_FULL=4;	
	public final static int SOUND_MAN=5;	    					
	public final static int SOUND_MAN2=6;	    				
	public final static int SOUND_MENU=7;                   
	public final static int SOUND_PLAY=8;
	public final static int SOUND_RIGHT=9;						
	public final static int SOUND_SEND=10;							
	public final static int SOUND_SKILL=11;							
	public final static int SOUND_SKILL0=12;
	public final static int SOUND_SKILL1=13;
	public final static int SOUND_SKILL2=14;    	    	
	public final static int SOUND_SKILL3=15;                   
	public final static int SOUND_SKILL4=16;
	public final static int SOUND_SKILL5=17;						
	public final static int SOUND_SKILL6=18;							
	public final static int SOUND_SKILL7=19;							
	public final static int SOUND_WIN=20;
	public final static int SOUND_WOMAN=21;	    					
	public final static int SOUND_WOMAN2=22;	    				
	public final static int SOUND_WRONG=23;
	
	private Context context=null;
	MediaPlayer[]sound=null;
	public int soundLevel=0;//沉默声音
	boolean music=true;
	boolean effects=true;
	/**
	 * createSound does no bounds check, so maxlen must exceed every id passed to it; covering all
	 * ids here needs 24.
	 */
	public Sound(Context context,int maxlen,int soundlevel)
	{
		sound=new MediaPlayer[maxlen];
		this.context=context;
		soundLevel=soundlevel;
	}
	public void createSound(int soundid,int resId)
	{
		// Only the first player for a slot is kept; a later call with the same id and another
		// resource is ignored.
		if(sound[soundid]==null)
		sound[soundid]=MediaPlayer.create(context, resId);
	}
	
	public void start(int soundid,boolean isM,boolean isS)
	{
		if(soundid<0||soundid>=sound.length) return;
		// Menu and play are background tracks, looped and controlled by isM; every other id is an
		// effect controlled by isS.
		if(soundid==SOUND_MENU||soundid==SOUND_PLAY)
		{
			if(!isM) return;
			if(sound[soundid]!=null)
			sound[soundid].setLooping(true);//循环
		}
		else if(!isS) return;
		// An already playing sound is left alone rather than restarted.
		if(sound[soundid]!=null&&!sound[soundid].isPlaying())
		sound[soundid].start();
	}
	public void setLooping(int id)
	{
		sound[id].setLooping(true);
	}
	public void paused(int soundid)
	{
		if(sound[soundid]!=null&&sound[soundid].isPlaying())
			sound[soundid].pause();
		
	}
	public void stop(int soundid)
	{
		if(soundid<0||soundid>=sound.length) return;
		if(sound[soundid]!=null&&sound[soundid].isPlaying())
		{
			sound[soundid].stop();
			// A stopped player must be prepared again before the next start.
			try{sound[soundid].prepare();}catch(Exception e){}
		}
		
	}
	public void stopAll(int level)
	{
		for(int i=0;i<sound.length;i++)
		{
			if(sound[i]!=null&&sound[i].isPlaying()){
				sound[i].stop();
				try{sound[i].prepare();}catch(Exception e){}
			}
		}
	}
	public void releaseAll(){
		for(int i=0;i<sound.length;i++)
		{
			if(sound[i]!=null)
			{
				if(sound[i].isPlaying()){
					sound[i].stop();
					 
				}
				sound[i].release();
				// Clearing the slot lets createSound build a fresh player afterwards.
				sound[i]=null;
			}
		}
	}
	public void setLevel(int level){
		soundLevel=level;
		AudioManager mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Multiplying before dividing keeps integer precision, e.g. level 5 with max 15 gives
        // 5*15/10 = 7.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                soundLevel * mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 10, 0);
	}
	
	
}
