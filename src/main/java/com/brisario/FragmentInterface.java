package com.brisario;

/**
 * The contract a host uses to submit and redraw its fragments.
 */
public interface FragmentInterface {
	/**
	 * 处理提交事件
	 * 
	 * @return 如果返回true,则跳转,否则不跳转
	 */
	public abstract boolean commitData();

	/**
	 * 刷新所有控件
	 */
	public abstract void refreshViews();
}
