package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * 工作台显示方式设置中的一行：一个公司，及其工作台是否以门户网页显示
 */
public class TenantBean implements Serializable {
	private static final long serialVersionUID = 1560212994409851207L;
	public Tenantlist tenant;
	public boolean portalView;

	public TenantBean(Tenantlist tenant, boolean portalView) {
		this.tenant = tenant;
		this.portalView = portalView;
	}
}
