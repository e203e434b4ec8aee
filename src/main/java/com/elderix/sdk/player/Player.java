/*
 * Defines the playback calls the SDK uses, mirroring MediaPlayer's operations with SDK-level
 * listener types; NativePlayer implements it by queuing each call onto its own thread.
 */
package com.elderix.sdk.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;

public interface Player {
	public void play();
	public void pause();
	public void setVolume(float leftVolume, float rightVolume);
	public void stop();
	public void reset();
	public void release();
	public void seekTo(int msec);
	public void setDataSource(String path);
	public void setDataSource(FileDescriptor fd);
	public void prepareAsync();
	public void setSurface(Surface surface);
    public void setDisplay(SurfaceHolder sh);
    public void setAudioStreamType(int streamtype);
    public void setLooping(boolean looping);
    public void setOnPreparedListener(PreparedListener listener);
	public void setOnCompletionListener(CompletionListener listener);
	public void setOnErrorListener(ErrorListener listener);
	/**
	 * In NativePlayer this is the last requested state rather than the engine's.
	 */
	public boolean isPlaying();
	public int getDuration();
	public int getCurrentPosition();
	public boolean isReady();
}
