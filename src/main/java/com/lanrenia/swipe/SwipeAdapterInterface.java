/*
 * Lets an adapter report, for each row position, the resource id of that row's swipe layout.
 */
package com.lanrenia.swipe;

public interface SwipeAdapterInterface {

	/** 该方法需要你去重写这方法找到需要的布局文件
	 * Return the swipe Layout resource id, int the view item.
	 *
	 * @param position the position you need get resource id.
	 * @return SwipeLayout resource id, indicates different specific Layout.
	 */
	public int getSwipeLayoutResourceId(int position);

}
