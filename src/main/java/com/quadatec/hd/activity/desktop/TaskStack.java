/*
 * Keeps a last-in-first-out stack of string tags in a LinkedList whose head is the top. pop and
 * top return null instead of throwing when the stack is empty.
 */
package com.quadatec.hd.activity.desktop;

import java.util.LinkedList;

/**
 * 一个tab中已打开的activity的tag栈（后进先出）
 */
public class TaskStack {
	private LinkedList<String> tags = new LinkedList<String>();

	public void push(String tag) {
		tags.addFirst(tag);
	}

	public String pop() {
		return tags.isEmpty() ? null : tags.removeFirst();
	}

	/**
	 * @return 栈顶的tag，栈空时为null
	 */
	public String top() {
		return tags.isEmpty() ? null : tags.getFirst();
	}

	public int size() {
		return tags.size();
	}

	public void clear() {
		tags.clear();
	}
}
