// Stand-in for MPAndroidChart 2.x (not served here): the y axis a data set is drawn against.
package com.github.mikephil.charting.components;

public class YAxis {
    public enum AxisDependency {
        LEFT, RIGHT
    }
}
