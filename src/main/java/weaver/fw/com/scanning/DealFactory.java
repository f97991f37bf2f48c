package weaver.fw.com.scanning;

import weaver.fw.com.scanning.dealscan.AccessAddressDeal;
import weaver.fw.com.scanning.dealscan.AddCardDeal;
import weaver.fw.com.scanning.dealscan.ClientDefaultDeal;
import weaver.fw.com.scanning.dealscan.FlowContentDeal;

/**
 * 按服务器给的处理方式取处理者：1 打开地址，2 显示文字，5 名片；其他由客户端按内容判断
 */
public class DealFactory {
	public static final int CLIENT_DEFAULT = 0;
	public static final int ACCESS_ADDRESS = 1;
	public static final int FLOW_CONTENT = 2;
	public static final int ADD_CARD = 5;

	public static IScanDeal createDealAction(int actionType) {
		switch (actionType) {
			case ACCESS_ADDRESS:
				return new AccessAddressDeal();
			case FLOW_CONTENT:
				return new FlowContentDeal();
			case ADD_CARD:
				return new AddCardDeal();
			case CLIENT_DEFAULT:
			default:
				return new ClientDefaultDeal();
		}
	}
}
