package com.dorbelia.tma.autoload;

/**
 * Used by a pull view to decide whether a pull down or pull up gesture may begin.
 */
public interface Pullable {
	/**
	 * 判断是否可以下拉
	 * 
	 * @return true如果可以下拉否则返回false
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉
	 * 
	 * @return true如果可以上拉否则返回false
	 */
	boolean canPullUp();
}
