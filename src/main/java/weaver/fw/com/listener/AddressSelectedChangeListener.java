package weaver.fw.com.listener;

/**
 * 通讯录选中人数变化
 */
public interface AddressSelectedChangeListener {
	void changed(int selectedCount);
}
