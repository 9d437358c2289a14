// Stand-in for MPAndroidChart's LineDataSet (com.github.PhilJay:MPAndroidChart, not on Maven
// Central). OfflineHealthDataAdapter only declares a field of this type, so no member is needed.
package com.github.mikephil.charting.data;

public class LineDataSet {
}
