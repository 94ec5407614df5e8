// Stand-in for the Vlc-sdk-lib player events (org.videolan.vlc.listener), written for this project.
// VlcVideoView calls these on the main thread.
package org.videolan.vlc.listener;

public interface MediaListenerEvent {
    void eventBuffing(int event, float buffing);

    void eventPlayInit(boolean openClose);

    void eventStop(boolean isPlayError);

    void eventError(int event, boolean show);

    void eventPlay(boolean isPlaying);
}
