package weaver.fw.com.listener;

import io.rong.imlib.model.Node;

/**
 * 组织架构节点的展开与收起
 */
public interface ItemDataClickListener {
	void onExpandChildren(Node node, int position);

	void onHideChildren(Node node, int position);
}
