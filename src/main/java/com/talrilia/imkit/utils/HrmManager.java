package com.talrilia.imkit.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Node;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.util.HrmUtil;

/**
 * 选人时的已选数据：已选的人员（id → 节点，按选择先后）和整体选中的部门（id → 部门节点）。
 * 选择有变化时 isDataChanged 为 true，由界面刷新后清除。
 */
public class HrmManager {
    private static HrmManager manager;

    private final LinkedHashMap<String, Node> data = new LinkedHashMap<>();
    private final LinkedHashMap<String, Node> selectedParentNode = new LinkedHashMap<>();
    private boolean dataChanged;

    public static synchronized HrmManager getManager() {
        if (manager == null) {
            manager = new HrmManager();
        }
        return manager;
    }

    /** The selected people, in the order they were picked. */
    public Map<String, Node> getData() {
        return data;
    }

    public void add(String id, Node node) {
        data.put(id, node);
        dataChanged = true;
    }

    public void remove(String id) {
        if (data.remove(id) != null) {
            dataChanged = true;
        }
    }

    /** Forgets the selected people. */
    public void clear() {
        data.clear();
        dataChanged = true;
    }

    /** Forgets the selected people and departments. */
    public void clearSelectedAll() {
        data.clear();
        selectedParentNode.clear();
        dataChanged = true;
    }

    /** Departments selected as a whole. */
    public Map<String, Node> getSelectedParentNode() {
        return selectedParentNode;
    }

    public void addParentNode(String id, Node node) {
        selectedParentNode.put(id, node);
        dataChanged = true;
    }

    public void removeParentNode(String id) {
        if (selectedParentNode.remove(id) != null) {
            dataChanged = true;
        }
    }

    /** The selected people plus the people of the departments selected as a whole. */
    public int getSelectCount() {
        int count = data.size();
        for (Node dept : selectedParentNode.values()) {
            try {
                count += Integer.parseInt(dept.total_count == null ? "0" : dept.total_count.trim());
            } catch (NumberFormatException e) {
                // a department without a count adds nobody
            }
        }
        return count;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setIsDataChanged(boolean changed) {
        this.dataChanged = changed;
    }

    /**
     * Loads, off the main thread, every person under a department (sub-departments included) from
     * the contacts store, and gives them (id → node) to the callback on the main thread.
     */
    public void getParentNodeDatas(Context context, final Node dept, final CommonRequestCallback<Map<String, Node>, Throwable> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Node> people = new LinkedHashMap<>();
                try {
                    collect(dept, people);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(people);
                        }
                    });
                } catch (final Throwable t) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(t);
                        }
                    });
                }
            }
        }).start();
    }

    private void collect(Node dept, Map<String, Node> people) {
        List<Node> persons = HrmUtil.getInstance().getHrmData(dept, dept.corpid, true, false);
        if (persons != null) {
            for (Node p : persons) {
                if (p.isLeaf) {
                    people.put(p.id, p);
                }
            }
        }
        List<Node> depts = HrmUtil.getInstance().getHrmData(dept, dept.corpid, false, false);
        if (depts != null) {
            for (Node d : depts) {
                if (!d.isLeaf && d != dept && (d.id == null || !d.id.equals(dept.id))) {
                    collect(d, people);
                }
            }
        }
    }
}
