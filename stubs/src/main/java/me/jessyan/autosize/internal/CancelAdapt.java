// Stand-in for AndroidAutoSize (me.jessyan:autosize, not served here): the marker an activity implements to
// keep the system's own density instead of AutoSize's. The stand-in adapts nothing, so it is an empty marker.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
