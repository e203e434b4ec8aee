/*
 * Adapts Android's MediaPlayer to the Player interface by posting nearly every command to a
 * background HandlerThread, so calls return at once and run one at a time, in call order, on that
 * thread. The playing flag is set on the caller's thread when play, pause, stop, reset or release
 * is requested, so isPlaying reports the last request rather than the MediaPlayer's own state.
 * getDuration and getCurrentPosition instead query the MediaPlayer directly from the caller's
 * thread. MediaPlayer callbacks are wrapped so listeners receive this Player.
 */
package com.elderix.sdk.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.elderix.sdk.core.PlayerHandler;
import com.elderix.sdk.util.Logger;

import java.io.FileDescriptor;
import java.io.IOException;

import org.json.JSONObject;

public class NativePlayer implements Player {
	private MediaPlayer mediaPlayer = null;
	private Handler handler = null;
	private HandlerThread handlerThread = null;
	private boolean playing = false;

	public NativePlayer() {
		mediaPlayer = new MediaPlayer();
		handlerThread = new HandlerThread("nativePlayerThread", Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		// The handler is bound to the thread's looper, so everything posted through it runs on
		// that background thread.
		handler = new PlayerHandler(handlerThread.getLooper());
	}

	@Override
	public void play() {
		playing = true;

		handler.post(new Runnable() {
			public void run() {
				// Start is skipped when already playing, so a repeated play does not call start
				// again.
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
				}
			}
		});
	}

	@Override
	public void pause() {
		playing = false;

		handler.post(new Runnable() {
			public void run() {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			}
		});
	}

	@Override
	public void stop() {
		playing = false;

		handler.post(new Runnable() {
			public void run() {
				// Stop is only called while playing, so a paused player is left paused rather than
				// stopped.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			}
		});
	}

	@Override
	public void reset() {
		playing = false;

		handler.post(new Runnable() {
			public void run() {
				mediaPlayer.reset();
			}
		});
	}

	/**
	 * Frees the media player and ends the command thread; no command may follow.
	 */
	@Override
	public void release() {
		playing = false;

		handler.post(new Runnable() {
			public void run() {
				mediaPlayer.release();
				// Quitting in the same task as the release lets commands posted earlier run first;
				// once the looper has quit, later posts are not run.
				handlerThread.quit();
			}
		});
	}

	@Override
	public void seekTo(final int position) {
		handler.post(new Runnable() {
			public void run() {
				mediaPlayer.seekTo(position);
			}
		});
	}

	@Override
	public void setDataSource(final String path) {
		handler.post(new Runnable() {
			public void run() {
				try {
					mediaPlayer.setDataSource(path);
				} catch (IOException e) {
					// Only IOException is caught; it is logged on the player thread and the caller
					// is not told.
					Logger.log(e);
				}
			}
		});
	}

	@Override
	public void setDataSource(final FileDescriptor fd) {
		handler.post(new Runnable() {
			public void run() {
				try {
					mediaPlayer.setDataSource(fd);
				} catch (Exception e) {
					Logger.log(e);
				}
			}
		});
	}

	@Override
	public boolean isReady() {
		// Always true; readiness is not tracked here.
		return true;
	}

	@Override
	public void prepareAsync() {
		handler.post(new Runnable() {
			public void run() {
				mediaPlayer.prepareAsync();
			}
		});
	}

	@Override
	public void setSurface(final Surface surface) {
		handler.post(new Runnable() {
			public void run() {
				mediaPlayer.setSurface(surface);
			}
		});
	}

	@Override
	public void setVolume(final float left, final float right) {
		handler.post(new Runnable() {
			public void run() {
				mediaPlayer.setVolume(left, right);
			}
		});
	}

	@Override
	public void setDisplay(final SurfaceHolder mSurface) {
		handler.post(new Runnable() {
			public void run() {
				mediaPlayer.setDisplay(mSurface);
			}
		});
	}

	@Override
	public void setLooping(final boolean looping) {
		handler.post(new Runnable() {
			public void run() {
				mediaPlayer.setLooping(looping);
			}
		});
	}

	@Override
	public void setAudioStreamType(final int stream) {
		handler.post(new Runnable() {
			public void run() {
				mediaPlayer.setAudioStreamType(stream);
			}
		});
	}

	@Override
	public void setOnErrorListener(final ErrorListener listener) {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						public boolean onError(final MediaPlayer mp, int arg1, int arg2) {
							boolean handleError = true;
							// An error resyncs the flag with the MediaPlayer; if it still reports
							// playing, a second check is queued so the flag is read again after
							// pending commands.
							playing = mp != null ? mp.isPlaying() : false;
							if (playing) {
								handler.post(new Runnable() {
									public void run() {
										playing = mp != null ? mp.isPlaying() : false;
									}
								});
							}
							try {
								JSONObject errorMsg = new JSONObject();
								errorMsg.put("what", arg1);
								errorMsg.put("extra", arg2);
								// The error codes reach the listener as a JSON object with keys
								// what and extra; a listener that throws counts as handled.
								// Returning true tells MediaPlayer the error was handled, so it
								// does not go on to call the completion listener.
								handleError = listener.onError(NativePlayer.this, errorMsg);
							} catch (Exception e) {
								Logger.log(e);
								handleError = true;
							}
							return handleError;
						}
					});
				} else {
					// A null listener clears the MediaPlayer's callback instead of wrapping it.
					mediaPlayer.setOnErrorListener(null);
				}
			}
		});
	}

	@Override
	public void setOnCompletionListener(final CompletionListener listener) {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer arg0) {
							listener.onCompletion(NativePlayer.this);
						}
					});
				} else {
					mediaPlayer.setOnCompletionListener(null);
				}
			}
		});
	}

	@Override
	public void setOnPreparedListener(final PreparedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer arg0) {
							listener.onPrepared(NativePlayer.this);
						}
					});
				} else {
					mediaPlayer.setOnPreparedListener(null);
				}
			}
		});
	}

	@Override
	public int getDuration() {
		// Runs on the caller's thread, outside the queue, so it may run before earlier posted
		// commands such as setDataSource.
		return mediaPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}
}
