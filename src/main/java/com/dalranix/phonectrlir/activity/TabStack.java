/*
 * Keeps page-name strings in an ArrayList used as a stack whose top is the list's end. push
 * appends, pop and popSome remove from the end, and getObject reads the top without removing it.
 * Lookups compare with equals and use the first matching entry.
 */
package com.dalranix.phonectrlir.activity;

import java.util.ArrayList;

/**
 *
 * 自定义的一个类，这个类的作用就是保存点击的数据，就相当于一个数组一样
 * 用来保存点击的Activity类
 * 针对的问题是，Activity之间跳转的时候，我会向一个String类型的实体每次都添加进来，在返回上一个页面时，
 * 获取上一个页面的实体，根据这个实体使用Intent来跳转到相应的页面
 *
 */
public class TabStack {
	private ArrayList<String> stack;

	public TabStack() {
		stack = new ArrayList<String>();
	}

    /**
     * 判断当前数组是否为空
     * @return
     */
	public boolean isEmpty() {
		if (stack == null) return true;
		if (stack.size() == 0) return true;

		return false;
	}

    /**
     * 向栈中添加数据
     * @param object
     */
	public void push(String object) {
		stack.add(object);
	}

    /**
     * 弹出栈中最后一个数据
     */
	public void pop() {
		// On an empty stack index is -1 and remove throws, so callers check isEmpty first.
		int index = stack.size() - 1; // 最后一层的索引
		stack.remove(index); // 删除最上层
	}

    /**
     * 获取栈顶保存的对象，栈为空时返回null
     * @return
     */
	public String getObject() {
		String object = null;

		if (stack.size() > 0) {
			object = stack.get(stack.size() - 1);
		}

		return object;
	}

    /**
     * 当前栈中保存的数据的个数
     * @return
     */
	public int size(){
		return stack.size();
	}

	/**
	 * 获取String所处的位置 即前面运行多少步数才能到此
	 * @param object
	 * @return
	 */
	public int getTheSumToPop(String object){
		// Returns the first matching index, which is the number of entries below it, or -1 when
		// absent.
		return stack.indexOf(object);
	}

	/**
	 * 弹出几个，去掉体处于栈中的数据，直到销毁index
	 * @param index
	 */
	public void popSome(String index) {

		int k = stack.indexOf(index);//获取弹出几个
		int j = stack.size() - 1;

		if (k != -1) {
			// Removes from the top down, so lower indices stay valid. For [A,B,C,D], popSome("B")
			// removes D, C and B, leaving [A].
			for (int i = j; i >= k; i--) {
				stack.remove(i);
			}
		}

	}
}
