// Stand-in for io.rong.imlib.model.Node of this app's customised IMLib (not served; no stock
// counterpart): one node of the organisation tree (a department or a person) shown by the pickers.
package io.rong.imlib.model;

import java.io.Serializable;
import java.util.List;

public class Node implements Serializable {
    public String id;
    public String name;
    public String value;
    public String deptId;
    public String parentId;
    public String corpid;
    public String media_id;
    public String aDefault;
    public String position;
    public String realyShowName;
    public String show_color;
    public String show_name;
    public String total_count;
    /** 0, 1 or 2: how the node is shown inline in the list. */
    public int inline;
    public int inline_count;
    public boolean isChecked;
    public boolean isExpand;
    public boolean isLeaf;
    public boolean forbidCancle;
    public Node parent;
    public List<Node> children;

    public Node() {
    }

    public List<Node> getChildren() {
        return children;
    }

    public String getValue() {
        return value;
    }

    /** Depth in the tree: 0 for a root. */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
