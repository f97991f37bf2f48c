package com.zaltero.gsdk;

/**
 * The application handler that listens to the library's global events; registered with
 * PDFLibrary.setAppHandler and called back by the native library.
 */
public interface IApp {
}
