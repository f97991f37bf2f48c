/*
 * Represents one session match in a search result list. Sorting uses type and then name, while
 * equals and hashCode use chatTarget and type. So two items with the same target and type are
 * equal whatever their names, and sort position does not decide equality.
 */
package com.zalmevel.teams.domain;

public class UISearchSessionItem implements Comparable<UISearchSessionItem> {
    public String name;
    public String icon;
    public int type;
    public String corpName;
    public String ext;
    public String mobile;
    public ChatTarget chatTarget;

    /**
     * Orders by type ascending, then by name. A null name sorts after a non-null name; two null
     * names are equal.
     */
    @Override
    public int compareTo(UISearchSessionItem another) {
        if (this.type != another.type) {
            // For example, type 3 against type 5 gives -2.
            return this.type - another.type;
        } else {
            if (name == null) {
                return another.name == null ? 0 : 1;
            } else if (another.name == null) {
                return -1;
            } else {
                return name.compareTo(another.name);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof UISearchSessionItem){
            return chatTarget.equals(((UISearchSessionItem) o).chatTarget)&&this.type==((UISearchSessionItem) o).type;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines both fields that equals compares. For example, type 2 adds 62 to the target's
        // hash.
        return chatTarget.hashCode()+type*31;
    }
}
