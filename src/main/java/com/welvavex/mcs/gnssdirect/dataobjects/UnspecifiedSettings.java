package com.welvavex.mcs.gnssdirect.dataobjects;

/**
 * A group of receiver settings whose values are not read or written here. Its instances hold no
 * state, so a copy or any other instance of the same group is equal to it.
 */
abstract class UnspecifiedSettings implements Cloneable {

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && getClass().equals(o.getClass());
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }
}
