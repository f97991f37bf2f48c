package com.zalmevel.platform.exception;

/*
 * Thrown when a request that must not follow redirects got a 3xx answer; Location holds the target.
 */
public class RedircetException extends Exception {

    private final String location;

    public RedircetException(String message, String location) {
        super(message);
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
