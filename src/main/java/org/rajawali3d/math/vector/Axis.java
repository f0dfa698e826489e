/*
 * Names the three coordinate axes as a fixed set of enum constants.
 */
package org.rajawali3d.math.vector;

public enum Axis {
	X, Y, Z
}
