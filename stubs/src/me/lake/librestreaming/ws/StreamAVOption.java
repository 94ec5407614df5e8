// Stand-in for librestreaming and its "ws" wrapper (me.lake.librestreaming), written for this project.
// The stream options MainCam sets.
package me.lake.librestreaming.ws;

public class StreamAVOption {
    public String streamUrl;
    public int videoWidth;
    public int videoHeight;
}
