/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): a COM interface of the M*Modal editor control (an ActiveX control reached through the ezjcom bridge);
 * without Windows COM no control exists to give one.
 */
package com.mmodal.anymodaleditctrl2;

public interface IAudioPlayer {

    void LoadAudio(String path);

    void AudioStreamingComplete();

    boolean CanPlayback();

    void PlaybackStart();

    void PlaybackStop();

    boolean IsPlaying();

    int GetPlaybackPos();

    void SetPlaybackPos(int milliseconds);

    int GetPlaybackLengthDownloaded();

    float getPlaybackVolume();

    void setPlaybackVolume(float volume);

    void setPlaybackSpeed(float speed);

    void setRewindPlayback(boolean rewind);
}
