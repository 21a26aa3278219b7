/*
 * A SurfaceView that owns one MediaPlayer and exposes it through
 * MediaController.MediaPlayerControl. A video opens only once both a Uri (setVideoUri or
 * setVideoPath) and a live surface (surfaceCreated) exist, so whichever of the two arrives second
 * triggers openVideo. Destroying the surface releases the player. Preparation is asynchronous:
 * start and seekTo calls made before onPrepared are stored in mStartWhenPrepared and
 * mSeekWhenPrepared and applied when preparation finishes. Internal player listeners update size
 * and buffer state, then forward each event to the optional listener set through the setm
 * accessors.
 */
package com.quadatec.hd.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.MediaController;

import java.io.IOException;

public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl
{
	private static final String TAG = "VideoView";
	
	private Context mContext = null;
	private Uri mUri;
	private SurfaceHolder mSurfaceHolder = null;
	private MediaPlayer mMediaPlayer = null;
	
	private int mCurrentBufferPercentage;//当前缓冲百分比
	private boolean mIsPrepared;//播放源是否准备完毕
	/**
	 * Cached duration in milliseconds; -1 means unknown, and openVideo resets it to -1 for each
	 * new player.
	 */
	private int mDuration;
	private int mVideoWidth;//视频宽度
	private int mVideoHeight;//视频高度
	private int mSurfaceWidth;//视频渲染view宽度
	private int mSurfaceHeight;//视频渲染view高度
	
	/**
	 * Set by start before preparation and cleared by pause, setVideoUri and onPrepared.
	 */
	private boolean mStartWhenPrepared;
	/**
	 * Pending position in milliseconds. A value of 0 or less means no seek is pending, because
	 * both places that apply it require it to be greater than 0.
	 */
	private int mSeekWhenPrepared;
	
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	
	
	public int getmCurrentBufferPercentage()
	{
		return mCurrentBufferPercentage;
	}

	/**
	 * A value written here lasts only until the player reports its next buffering update.
	 */
	public void setmCurrentBufferPercentage(int mCurrentBufferPercentage)
	{
		this.mCurrentBufferPercentage = mCurrentBufferPercentage;
	}

	public MediaPlayer.OnCompletionListener getmOnCompletionListener()
	{
		return mOnCompletionListener;
	}

	public void setmOnCompletionListener(MediaPlayer.OnCompletionListener mOnCompletionListener)
	{
		this.mOnCompletionListener = mOnCompletionListener;
	}

	public MediaPlayer.OnPreparedListener getmOnPreparedListener()
	{
		return mOnPreparedListener;
	}

	public void setmOnPreparedListener(MediaPlayer.OnPreparedListener mOnPreparedListener)
	{
		this.mOnPreparedListener = mOnPreparedListener;
	}

	public MediaPlayer.OnVideoSizeChangedListener getmOnVideoSizeChangedListener() 
	{
		return mOnVideoSizeChangedListener;
	}

	public void setmOnVideoSizeChangedListener(
			MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener) 
	{
		this.mOnVideoSizeChangedListener = mOnVideoSizeChangedListener;
	}

	public MediaPlayer.OnErrorListener getmOnErrorListener()
	{
		return mOnErrorListener;
	}

	public void setmOnErrorListener(MediaPlayer.OnErrorListener mOnErrorListener)
	{
		this.mOnErrorListener = mOnErrorListener;
	}

	public MediaPlayer.OnInfoListener getmOnInfoListener()
	{
		return mOnInfoListener;
	}

	public void setmOnInfoListener(MediaPlayer.OnInfoListener mOnInfoListener)
	{
		this.mOnInfoListener = mOnInfoListener;
	}

	public MediaPlayer.OnBufferingUpdateListener getmOnBufferingUpdateListener() 
	{
		return mOnBufferingUpdateListener;
	}

	public void setmOnBufferingUpdateListener(
			MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener) 
	{
		this.mOnBufferingUpdateListener = mOnBufferingUpdateListener;
	}

	public MediaPlayer.OnSeekCompleteListener getmOnSeekCompleteListener() 
	{
		return mOnSeekCompleteListener;
	}

	public void setmOnSeekCompleteListener(
			MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener)
	{
		this.mOnSeekCompleteListener = mOnSeekCompleteListener;
	}

	public int getmSeekWhenPrepared() 
	{
		return mSeekWhenPrepared;
	}

	/**
	 * A position set after preparation is applied in surfaceChanged; one set before preparation is
	 * applied in onPrepared.
	 */
	public void setmSeekWhenPrepared(int mSeekWhenPrepared)
	{
		this.mSeekWhenPrepared = mSeekWhenPrepared;
	}

	public VideoView(Context context) 
	{
		super(context);
		// The context is kept for setDataSource and for the broadcast sent in openVideo.
		mContext = context;
		initVideoView();
	}
	
	public VideoView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		mContext = context;
		initVideoView();
	}
	
	public VideoView(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
		mContext = context;
		initVideoView();
	}
	
	/**
	 * Requires layout params to exist, meaning the view has already been added to a parent,
	 * because the returned params are written without a null check.
	 */
	public void setVideoScale(int w,int h)
	{
		ViewGroup.LayoutParams lps = getLayoutParams();
		lps.width = w;
		lps.height = h;
		setLayoutParams(lps);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{
		// View.getDefaultSize returns the spec size for EXACTLY and AT_MOST, and the video size
		// only for UNSPECIFIED. With a 640-pixel-wide video, UNSPECIFIED measures 640, while
		// AT_MOST 1080 measures 1080. Before the video size is known, UNSPECIFIED measures 0.
		int width = getDefaultSize(mVideoWidth,widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight,heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
	//初始化
	private void initVideoView()
	{
		 mVideoWidth = 0;
	     mVideoHeight = 0;
	     SurfaceHolder holder = getHolder();
	     holder.addCallback(callback);
	     // Push buffers are needed for MediaPlayer display on old Android releases; newer releases
	     // ignore this setting.
	     holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	     setFocusable(true);
	     setFocusableInTouchMode(true);
	     //获取焦点
	     requestFocus();
	}
	
	//设置播放源
	public void setVideoUri(Uri uri)
	{
		// Changing the source discards any start or seek requested for the previous one.
		mUri = uri;
		mStartWhenPrepared = false;
		mSeekWhenPrepared = 0;
		// If no surface exists yet, this returns early and surfaceCreated opens the video later.
		openVideo();
		requestLayout();
		invalidate();
	}
	
	public void setVideoPath(String path)
	{
		setVideoUri(Uri.parse(path));
	}
	
	
	
	public void stopPlayBack()
	{
		if(mMediaPlayer != null)
		{
			if(mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	private void openVideo()
	{
		// Missing either input is not an error; the later call of setVideoUri or surfaceCreated
		// retries the open.
		if(mUri == null || mSurfaceHolder == null)
			return ;
		
		// Ask the music service to pause before playing video
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command","pause");
		mContext.sendBroadcast(i);
		if(mMediaPlayer != null)
		{
			// Releases the previous player so that only one MediaPlayer instance is ever held.
			stopPlayBack();
		}
		
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setLooping(false);
		mMediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
		mMediaPlayer.setOnPreparedListener(onPreparedListener);
		mMediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
		
		// Until onPrepared fires for the new player, the prepared-gated queries return 0, false or
		// -1.
		mIsPrepared = false;
		mDuration = -1;
		
		mMediaPlayer.setOnCompletionListener(onCompletionListener);
		mMediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
		mMediaPlayer.setOnInfoListener(onInfoListener);
		mMediaPlayer.setOnErrorListener(onErrorListener);
		mCurrentBufferPercentage = 0;
		
		try 
		{
			mMediaPlayer.setDataSource(mContext,mUri);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			// Returns at once; the rest of the setup continues in onPrepared. Exceptions thrown
			// before this point are caught below and sent to onErrorListener, and the player stays
			// assigned but unprepared.
			mMediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e)
		{
			// Each catch logs the Uri and reports MEDIA_ERROR_UNKNOWN with extra 0 through the
			// same path a runtime player error would take.
			Log.i("jdoe", "not open uri " + mUri.toString() + " IllegalArgumentException");
			e.printStackTrace();
			onErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (SecurityException e)
		{
			Log.i("jdoe", "not open uri " + mUri.toString() + " SecurityException");
			e.printStackTrace();
			onErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalStateException e)
		{
			Log.i("jdoe", "not open uri " + mUri.toString() + " IllegalStateException");
			e.printStackTrace();
			onErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}catch (IOException e)
		{
			Log.i("jdoe", "not open uri " + mUri.toString() + " IOException");
			e.printStackTrace();
			onErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}
	
	/**
	 * Runs once the asynchronous prepare finishes. The caller's listener runs after mIsPrepared is
	 * set, so it may already call start or seekTo directly.
	 */
	MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener()
	{
		
		@Override
		public void onPrepared(MediaPlayer mp) 
		{
			Log.i(TAG, "OnPreparedListener");
			mIsPrepared = true;
			if(mOnPreparedListener != null)
				mOnPreparedListener.onPrepared(mp);
			// The size is read here as well as in onVideoSizeChanged, in case no size-change event
			// has arrived yet.
			mVideoWidth = mp.getVideoWidth();
		    mVideoHeight = mp.getVideoHeight();
		    // 准备前用 seekTo 记下的位置，在开始播放前补上
		    if (mSeekWhenPrepared > 0)
		    {
		    	// The seek happens before start so that playback begins at the stored position.
		    	// For example, seekTo(5000) before preparation stores 5000, which is applied here
		    	// and then cleared to 0.
		    	mp.seekTo(mSeekWhenPrepared);
		    	mSeekWhenPrepared = 0;
		    }
		       
		    if (mStartWhenPrepared) 
		    {
		    	start();
		        mStartWhenPrepared = false;
		    }
		    // The player is started here whenever it is not already playing, whether or not start
		    // was requested.
		    if(!isPlaying())
		    	start();
		}
	};
	
	MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener()
	{
		
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) 
		{
			Log.i(TAG, "OnVideoSizeChangedListener");
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			if(mOnVideoSizeChangedListener != null)
				mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
			// Skipped when the player reports a width or height of 0. Fixing the buffer to the
			// video size makes the surface report those dimensions, which meets the size check in
			// surfaceChanged.
			if (mVideoHeight != 0 && mVideoWidth != 0)
				mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
		}
	};
	
	MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() 
	{
		
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent)
		{
			Log.i(TAG, "OnBufferingUpdateListener" + percent);
			// Holds the percentage reported by the player, normally 0 to 100.
			mCurrentBufferPercentage = percent;
			if(mOnBufferingUpdateListener != null)
				mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
		}
	};
	
	
	MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() 
	{
		
		@Override
		public void onCompletion(MediaPlayer mp) 
		{
			Log.i(TAG, "OnCompletionListener");
			if(mOnCompletionListener != null)
				mOnCompletionListener.onCompletion(mp);
		}
	};
	
	MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() 
	{
		
		@Override
		public void onSeekComplete(MediaPlayer mp) 
		{
			Log.i(TAG, "OnSeekCompleteListener");
			if(mOnSeekCompleteListener != null)
				mOnSeekCompleteListener.onSeekComplete(mp);
		}
	};
	
	MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() 
	{
		
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) 
		{
			Log.i(TAG, "OnInfoListener");
			// True tells MediaPlayer the event was handled only when a caller listener exists;
			// that listener's own return value is ignored.
			boolean ret = false;
			if(mOnInfoListener != null)
			{
				mOnInfoListener.onInfo(mp, what, extra);
				ret = true;
			}
			
			return ret;
		}
	};
	
	
	MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() 
	{
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) 
		{
			Log.i(TAG, "OnErrorListener");
			// Returning false makes MediaPlayer go on to call the completion listener, so the
			// completion callback also fires after an unhandled error.
			boolean ret = false;
			if(mOnErrorListener != null)
			{
				mOnErrorListener.onError(mp,what,extra);
				ret = true;
			}
			return ret;
		}
	};
	
	
	SurfaceHolder.Callback callback = new SurfaceHolder.Callback()
	{
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) 
		{
			// The holder is cleared first so that no later openVideo binds a player to the
			// destroyed surface.
			mSurfaceHolder = null;
			stopPlayBack();
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) 
		{
			mSurfaceHolder = holder;
			openVideo();
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) 
		{
			// These stored sizes are separate from the parameters compared below.
			mSurfaceWidth = width;
			mSurfaceHeight = height;
			// Runs only when a prepared player exists and the surface size equals the video size.
			// A position stored after preparation (setmSeekWhenPrepared) is applied here; one
			// stored by seekTo before preparation is applied in onPrepared. Then playback starts.
			if (mMediaPlayer != null && mIsPrepared && mVideoWidth == width && mVideoHeight == height) 
			{
	        	Log.i(TAG,"callback-----" + mSeekWhenPrepared);
	        	{
	        		if(mSeekWhenPrepared > 0)
	        		{
	        			mMediaPlayer.seekTo(mSeekWhenPrepared);
	        			mSeekWhenPrepared = 0;
	        		}
	        		
	        	}
	        	Log.i(TAG,"callback+++++" + mSeekWhenPrepared);
	        		mMediaPlayer.start();
	        }
		}
	};


	@Override
	public void start()
	{
		// Before preparation the request is only recorded, and onPrepared acts on it.
		if(mMediaPlayer != null && mIsPrepared)
		{
			Log.i(TAG, mSeekWhenPrepared+"+start---" + mMediaPlayer.getCurrentPosition());
			mMediaPlayer.start();
			Log.i(TAG, "start+++" + mMediaPlayer.getCurrentPosition());
			mStartWhenPrepared = false;
		}
		else
			mStartWhenPrepared = true;
	}


	@Override
	public void pause() 
	{
		if (mMediaPlayer != null && mIsPrepared)
		{
	        if (isPlaying()) 
	        {
	        	mMediaPlayer.pause();
	        }
		}
		// Clears any recorded start request, whether or not the player was prepared.
		mStartWhenPrepared = false;
	}


	@Override
	public int getDuration() 
	{
		if(mMediaPlayer != null && mIsPrepared)
		{
			// Only a positive duration is cached; 0 or -1 from the player is read again on the
			// next call.
			if(mDuration > 0)
				return mDuration;
			mDuration = mMediaPlayer.getDuration();
			return mDuration;
		}
		// With no prepared player, the cache is reset so that a later prepared player is queried
		// fresh.
		mDuration = -1;
		return mDuration;
	}


	@Override
	public int getCurrentPosition() 
	{
		if(mMediaPlayer != null && mIsPrepared)
		{
			return mMediaPlayer.getCurrentPosition();
		}
		else
			return 0;
	}


	@Override
	public void seekTo(int pos) 
	{
		// Before preparation the position is only stored; a stored 0 means nothing is applied
		// later.
		if(mMediaPlayer != null && mIsPrepared)
		{
			Log.i(TAG, "seekto---" + pos);
			mMediaPlayer.seekTo(pos);
			mSeekWhenPrepared = 0;
		}
		else
			mSeekWhenPrepared = pos;
	}


	@Override
	public boolean isPlaying()
	{
		return (mMediaPlayer != null && mIsPrepared)?mMediaPlayer.isPlaying():false;
	}


	@Override
	public int getBufferPercentage()
	{
		// Gated only on the player existing, so during preparation this can report buffer progress
		// while other queries still return 0.
		return (mMediaPlayer != null)?mCurrentBufferPercentage:0;
	}


	@Override
	public boolean canPause() {
		return (mMediaPlayer != null && mIsPrepared)?isPlaying():false;
	}


	@Override
	public boolean canSeekBackward() {
		// True only when prepared and past the start; at position 0 it returns false.
		return (mMediaPlayer != null && mIsPrepared)?(getCurrentPosition() > 0):false;
	}


	@Override
	public boolean canSeekForward() 
	{
		// For example, position 3000 with duration 60000 returns true, and reaching the end
		// returns false.
		return (mMediaPlayer != null && mIsPrepared)?(getCurrentPosition() < getDuration()):false;
	}


	public boolean canSeek() 
	{
		return (mMediaPlayer != null && mIsPrepared)?true:false;
	}


	@Override
	public int getAudioSessionId()
	{
		// Returns 0 when no player exists, which includes the time before the first open and after
		// the surface is destroyed.
		return (mMediaPlayer != null)?mMediaPlayer.getAudioSessionId():0;
	}
	
}
