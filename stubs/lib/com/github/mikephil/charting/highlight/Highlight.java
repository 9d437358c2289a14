// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), not served by Maven Central:
// only the members this app calls (none: the app only receives it).
package com.github.mikephil.charting.highlight;

/** A selected point of a chart. */
public class Highlight {
}
