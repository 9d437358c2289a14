// Stand-in for BigImageViewer's pie progress indicator. Drawing the download progress is a
// renderer's work and is not rebuilt: the view shows the thumbnail while the image loads.
package com.github.piasy.biv.indicator.progresspie;

public class ProgressPieIndicator {
}
