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
     * Orders by type ascending, then by name. When this item's name is null it sorts after the
     * other.
     */
    @Override
    public int compareTo(UISearchSessionItem another) {
        if (this.type != another.type) {
            return this.type - another.type;
        } else {
            if (name == null) {
                return 1;
            } else {
                return name.compareTo(another.name);
            }
        }
    }

    /**
     * equals and hashCode use chatTarget and type only. chatTarget must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof UISearchSessionItem){
            return chatTarget.equals(((UISearchSessionItem) o).chatTarget)&&this.type==((UISearchSessionItem) o).type;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return chatTarget.hashCode()+type*31;
    }
}
