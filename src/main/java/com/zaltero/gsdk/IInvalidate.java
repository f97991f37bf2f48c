package com.zaltero.gsdk;

/**
 * Told which area to redraw after a PSI (pressure ink) change; passed to PSI.invalidateRect and
 * called back by the native library.
 */
public interface IInvalidate {
}
