package com.zaltero.gsdk.pdf;

/**
 * A value for RenderContext.setOption; the option type given with it tells the native renderer
 * how to read it.
 */
public class RenderOption {
}
