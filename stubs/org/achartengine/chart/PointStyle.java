// Stand-in of the charting library (not served here): the shapes a point can be drawn as.
package org.achartengine.chart;

public enum PointStyle {
    POINT, CIRCLE
}
