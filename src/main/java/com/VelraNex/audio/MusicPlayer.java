package com.VelraNex.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one music track at a time (background music or a hit sound of a scene) from a local file
 * or a web address. The context, when it is a MediaPlayer.OnCompletionListener, hears the end of
 * each track; it can compare the player with the public player field.
 */
public class MusicPlayer {
    private static final String TAG = MusicPlayer.class.getSimpleName();

    public MediaPlayer player;
    /** The track now loaded; null before the first setSource. */
    public String sourcePath;

    private final Context context;
    private float volume = 1.0f;
    private boolean paused = false;

    public MusicPlayer(Context context) {
        this.context = context;
    }

    /**
     * Makes path the current track, dropping the one loaded before. The same path again keeps the
     * player as it is.
     */
    public void setSource(String path) {
        if (path == null || (path.equals(sourcePath) && player != null)) {
            return;
        }
        release();
        sourcePath = path;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (context instanceof MediaPlayer.OnCompletionListener) {
            player.setOnCompletionListener((MediaPlayer.OnCompletionListener) context);
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp == player && !paused) {
                    mp.start();
                }
            }
        });
    }

    /**
     * Plays path from its start, making it the current track first. The track starts as soon as
     * it is loaded.
     */
    public void play(String path, boolean looping) {
        setSource(path);
        if (player == null) {
            return;
        }
        paused = false;
        try {
            player.reset();
            player.setDataSource(path);
            player.setLooping(looping);
            player.setVolume(volume, volume);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + path, e);
        }
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public boolean isPaused() {
        return player != null && paused;
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public void resume() {
        if (isPaused()) {
            player.start();
            paused = false;
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            paused = false;
        }
    }

    /**
     * Frees the player; setSource or play loads a new one.
     */
    public void release() {
        if (player != null) {
            player.setOnCompletionListener(null);
            player.release();
            player = null;
        }
        paused = false;
    }

    /**
     * Volume from 0 to 1 for this and every later track; values outside are clamped.
     */
    public void setVolume(float volume) {
        this.volume = volume < 0 ? 0 : (volume > 1 ? 1 : volume);
        if (player != null) {
            player.setVolume(this.volume, this.volume);
        }
    }
}
