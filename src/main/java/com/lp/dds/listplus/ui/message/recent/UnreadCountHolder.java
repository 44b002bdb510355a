/*
 * Single shared holder for an unread count, set under a lock.
 */
package com.lp.dds.listplus.ui.message.recent;

public class UnreadCountHolder {
	private static UnreadCountHolder instance = new UnreadCountHolder();
	private int count = 0;
	public  static UnreadCountHolder getInstance(){
		return  instance;
	}
	public synchronized void setCount(int count) {
		this.count = count;
	}
}
