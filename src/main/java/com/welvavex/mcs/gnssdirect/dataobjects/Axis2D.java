package com.welvavex.mcs.gnssdirect.dataobjects;

/**
 * Part of a receiver report that is only carried here; none of its details are read.
 */
public final class Axis2D {
}
