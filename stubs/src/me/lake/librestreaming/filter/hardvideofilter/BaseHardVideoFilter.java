// Stand-in for librestreaming and its "ws" wrapper (me.lake.librestreaming), written for this project.
// Base type of the video filters; this stand-in renders nothing, so a filter only records what it wraps.
package me.lake.librestreaming.filter.hardvideofilter;

public class BaseHardVideoFilter {
}
