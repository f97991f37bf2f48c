/*
 * Wraps a string and an index so the pair can be passed wherever a CharSequence is expected. A
 * null string acts as an empty sequence for length and toString.
 */
package weaver.fw.com.bean;

import androidx.annotation.NonNull;

public class MapSelect implements CharSequence {

    public String str;
    public int index = - 1;


    public MapSelect(String str,int index) {
        super();
        this.str = str;
        this.index = index;
    }

    @Override
    public int length() {
        if(str != null){
            return  str.length();
        }
        return  0;
    }

    @Override
    public char charAt(int index) {
        if(str != null){
            return str.charAt(index);
        }
        // With a null str, length is 0, so no index is valid, and '\0' is returned instead of
        // throwing.
        return  '\0';
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        if(str != null){
            return  str.substring(start, end);
        }
        // Unlike toString, a null str gives null here rather than an empty sequence.
        return  null;
    }
    @NonNull
    @Override
    public String toString() {
        if(str != null){
            return  str;
        }
        return  "";
    }
}
