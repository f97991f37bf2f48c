package com.zalmevel.teams.utils;

public class CommonUtils {
    public static int compare(long x, long y) {
        return x < y ? -1 : (x == y ? 0 : 1);
    }
}
