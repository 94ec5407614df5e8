// Stand-in for librestreaming and its "ws" wrapper (me.lake.librestreaming), written for this project.
package me.lake.librestreaming.core.listener;

public interface RESConnectionListener {
    void onOpenConnectionResult(int result);

    void onWriteError(int errno);

    void onCloseConnectionResult(int result);
}
