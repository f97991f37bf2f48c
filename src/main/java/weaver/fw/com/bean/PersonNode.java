package weaver.fw.com.bean;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Node;

/**
 * 组织架构中的人员节点（叶子节点），带名片信息
 */
public class PersonNode extends Node implements Cloneable {
	private static final long serialVersionUID = -6232145678430994817L;
	public String userId;
	public String userName;
	public String baseUserId;
	public String baseUserName;
	public String main_base_user_id;
	public String main_base_user_name;
	public String englishName;
	public String simplePinYinName;
	public String pinYinName;
	public String avatar;
	public String telephone;// 手机
	public String landline;// 座机
	public String otherphone;
	public String email;
	public String department;
	public String subName;// 分部
	public String topSubAndDept;
	public String manager_name;
	public String workcode;
	public String tenantId;
	public String tenantName;
	public boolean canSendMsg = true;
	public List<ExtraBean> extralist;

	public PersonNode() {
		isLeaf = true;
	}

	/**
	 * 浅复制，扩展字段列表另建一份；失败时返回自身
	 */
	@Override
	public Object clone() {
		try {
			PersonNode copy = (PersonNode) super.clone();
			if (extralist != null) {
				copy.extralist = new ArrayList<ExtraBean>(extralist);
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			return this;
		}
	}
}
