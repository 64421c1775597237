/*
 * Wraps one Android MediaPlayer that plays a single audio source at a time, taken from app assets,
 * a local file or an http address. The host Context must implement the completion, buffering, info
 * and prepared listener interfaces, because the constructor casts it to each one and every new
 * player reports to it. setSource builds a player through createPlayer, which sets the data
 * source, applies the stored volume and starts asynchronous preparation. The private PlayState
 * value, not the player itself, decides whether pause, resume and play(false) act.
 */
package com.VelraNex.FullScene360.Util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.util.Log;

import com.VelraNex.FullScene360.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/*
 * 播放音频
 */
public class AudioPlayer {
    private final static String LOG_TAG = AudioPlayer.class.getSimpleName();
    public MediaPlayer player;
    public String sourcePath;
    private final Context context;
    /* 播放完成侦听器 */
    private final OnCompletionListener completionListener;
    /* 缓冲侦听器 */
    private final OnBufferingUpdateListener bufferingListener;
    /* 音频信息侦听器 */
    private final OnInfoListener infoListener;
    /* 异步准备完成侦听器 */
    private final OnPreparedListener preparedListener;
    /* 播放音量 */
    private float leftVolume, rightVolume;
    /* 播放时的资源访问标识 , MS_NONE->MS_PLAY<->MS_PAUSE->MS_STOP */
    private PlayState state = PlayState.MS_NONE;
    /* 是否对音频资源进行解密 */
    private boolean decryptEnabled;
    /* 解密过的音频被临时写成文件 */
    private String tempFilePrefix = "FSTemp123";

    /**
     * Passing a Context that lacks any of the four listener interfaces throws ClassCastException
     * here. A null prefix keeps "FSTemp123". Decryption starts enabled, and reset() sets both
     * volumes to 1.0 with an empty sourcePath.
     */
    public AudioPlayer(Context context, String tempFilePrefix) {
        this.context = context;
        this.completionListener = (OnCompletionListener) context;
        this.bufferingListener = (OnBufferingUpdateListener) context;
        this.infoListener = (OnInfoListener) context;
        this.preparedListener = (OnPreparedListener) context;
        if (tempFilePrefix != null)
            this.tempFilePrefix = tempFilePrefix;
        decryptEnabled = true;
        reset();
    }

    /**
     * 设置当前播放资源
     *
     * @param path 音频的路径
     */
    public void setSource(String path) {
        // Calling again with the current path does nothing, so the running player is kept and not
        // rebuilt.
        if (sourcePath == null || !sourcePath.equals(path)) {
            /* 有正在播放的，先停止并释放，允许动态切换播放内容*/
            if (player != null) {
                // The old player is reset and released before the new one is made, which lets the
                // source be switched while audio is playing.
                player.reset();
                player.release();
                player = null;
            }
            /* 不处于播放状态，准备播放器接收资源播放 */
            state = PlayState.MS_NONE;
            // createPlayer also assigns the player field itself and returns null when setup fails.
            player = createPlayer(path);
            if (player == null) {
                // The path is cleared on failure, so a later call with the same path tries again
                // instead of being skipped as unchanged.
                sourcePath = "";
                return;
            }
            player.setLooping(false);
            player.setOnCompletionListener(completionListener);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnBufferingUpdateListener(bufferingListener);
            player.setOnInfoListener(infoListener);
            player.setOnPreparedListener(preparedListener);
            sourcePath = path;
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // After stop, isPaused() is false, so resume() and play(false) have no effect.
        if (player != null) {
            player.stop();
            state = PlayState.MS_STOP;
        }
    }

    public void pause() {
        // Pause only acts while the MediaPlayer reports that it is playing.
        if (isPlaying()) {
            player.pause();
            state = PlayState.MS_PAUSE;
        }
    }

    public void resume() {
        // Resume acts only from MS_PAUSE, the state that pause() sets.
        if (isPaused()) {
            player.start();
            state = PlayState.MS_PLAY;
        }
    }

    public void play(boolean force) {
        // force skips the state check and is the only way to start a freshly set source, whose
        // state is still MS_NONE.
        if (isPaused() || force) {
            player.start();
            state = PlayState.MS_PLAY;
        }
    }


    public void rewind() {
        if (player != null) {
            try {
                // Seeks to the start and plays whatever the current state is; any exception, such
                // as a player in a bad state, leaves the state at MS_NONE.
                player.seekTo(0);
                player.start();
                state = PlayState.MS_PLAY;
            } catch (Exception e) {
                state = PlayState.MS_NONE;
                Log.e(LOG_TAG, "rewindMedia: error state");
            }
        }
    }

    public boolean isPlaying() {
        return this.player != null && this.player.isPlaying();
    }

    public boolean isPaused() {
        // Uses the tracked state rather than asking the player, because MediaPlayer has no paused
        // query.
        return this.player != null && state == PlayState.MS_PAUSE;
    }

    public void release() {
        if (player != null) {
            // The completion listener is detached before release, so the host gets no completion
            // callback from this player.
            player.setOnCompletionListener(null);
            player.release();
        }
        // reset() drops the player reference and empties sourcePath, so the next setSource builds
        // a new player even for the same path.
        reset();
    }

    public void setVolume(float volume) {
        if (player != null) {
            // Clamps to the range 0 to 1 and uses it for both channels, e.g. 1.5 becomes 1 and
            // -0.2 becomes 0. The stored value is reapplied by createPlayer to later sources until
            // release() resets it to 1.0.
            leftVolume = volume < 0 ? 0 : volume;
            leftVolume = leftVolume > 1 ? 1 : leftVolume;
            rightVolume = leftVolume;
            leftVolume = rightVolume;
            player.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Read only inside createPlayer, so it affects only players built by later setSource calls.
     */
    public void setDecryptEnabled(boolean enable) {
        decryptEnabled = enable;
    }

    private void reset() {
        leftVolume = 1.0f;
        rightVolume = 1.0f;
        player = null;
        state = PlayState.MS_NONE;
        sourcePath = "";
    }

    /**
     * 根据音频地址创建
     *
     * @param path 以/开头为本地路径，http为http地址，其它为程序assets路径
     */
    private MediaPlayer createPlayer(String path) {
        player = new MediaPlayer();

        // A path starting with "/" counts as a file, and one starting with "http" (which includes
        // https) as network; anything else, e.g. "music/a.mp3", is opened as an asset.
        int type = 0; //0 assets,1 file,2 http
        if (path.startsWith("/")) {
            type = 1;
        } else if (path.startsWith("http")) {
            type = 2;
        }

        // The flag is read once so the whole build uses one value.
        boolean tmpDecryptEnabled = decryptEnabled;
        try {
            if (1 == type) {
                if (!tmpDecryptEnabled) {
                    FileInputStream fis = new FileInputStream(path);
                    player.setDataSource(fis.getFD());
                    fis.close();
                } else {
                    // The file is temporarily stored after decryption
                    FileInputStream fis = new FileInputStream(path);
                    // Reads the whole file into memory and passes the bytes through
                    // MainActivity.nativeGetCodeByte. The result goes to a temp file named with
                    // tempFilePrefix and ".dat", because setDataSource needs a file descriptor
                    // here.
                    byte[] bytes = MainActivity.nativeGetCodeByte(FileUtils.readBytes(new File(path)));
                    fis.close();
                    File tempMp3 = File.createTempFile(tempFilePrefix, ".dat");
                    tempMp3.deleteOnExit();
                    try {
                        FileOutputStream fos = new FileOutputStream(tempMp3);
                        try {
                            fos.write(bytes);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // If writing fails, the temp file is removed and the exception goes to the
                        // outer catch, which releases the player and returns null.
                        tempMp3.delete();
                        throw ex;
                    }
                    FileInputStream fisTemp = new FileInputStream(tempMp3);
                    try {
                        player.setDataSource(fisTemp.getFD());
                    } finally {
                        // The stream is closed and the temp file deleted as soon as setDataSource
                        // returns, so the converted bytes do not stay on disk.
                        fisTemp.close();
                        tempMp3.delete();
                    }
                }
            } else if (2 == type) {
                /*
                 * 使用网络资源
                 */
                Uri httpUri = Uri.parse(path);
                player.setDataSource(context, httpUri);
            } else {
                AssetManager am = context.getAssets();
                AssetFileDescriptor afd = am.openFd(path);
                try {
                    // The offset and length are passed because an asset descriptor points into a
                    // slice of a larger package file.
                    player.setDataSource(afd.getFileDescriptor(),
                            afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
            }
            try {
                // A failed prepareAsync call is only printed, and the player is still returned;
                // success is reported later through preparedListener.
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.setVolume(leftVolume, rightVolume);
        } catch (Exception e) {
            // Any failure while setting the source releases the player and yields null, and
            // setSource then clears sourcePath.
            player.release();
            player = null;
            Log.e(LOG_TAG, "error: " + e.getMessage(), e);
        }
        return player;
    }

    /**
     * pause() and resume() switch between MS_PLAY and MS_PAUSE. stop() sets MS_STOP, and MS_NONE
     * marks a new source or a failed rewind.
     */
    private enum PlayState {
        MS_NONE, MS_PLAY, MS_PAUSE, MS_STOP
    }
}
