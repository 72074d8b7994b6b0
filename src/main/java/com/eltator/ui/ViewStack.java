/*
 * Fixed-capacity stack of NamedItem entries backed by an array. top holds the index of the last
 * entry, and -1 means empty. push and pop throw RuntimeException when full or empty. reset moves
 * top down to an earlier index without clearing the slots above it.
 */
package com.eltator.ui;

import android.util.Log;

import com.eltator.gamesdk.utils.TwLogUtils;

public class ViewStack {
    private Object[] items;
    private int capacity;
    private int top;

    public ViewStack(int capacity) {
        this.capacity = capacity;
        items = new Object[capacity];
        top = -1;
    }

    public boolean reset(int index) {
        // Example: with top 3, reset(1) leaves two entries and the next push writes slot 2;
        // reset(4) is refused and returns false.
        if (index > getTop()) {
            Log.w(getClass().getSimpleName(), "索引越界，无法重置");
            return false;
        }
        top = index;
        return true;
    }

    public <T> void push(NamedItem<T> obj) {
        if (isFull()) {
            throw new RuntimeException("栈满！不能插入！");
        }
        items[++top] = obj;
    }

    public <T> NamedItem<T> pop() {
        if (isEmpty()) {
            throw new RuntimeException("栈空！没有元素可取！");
        }
        TwLogUtils.i("ViewStack:" + top);
        // The post-decrement returns the current top entry and then lowers top; the slot keeps its
        // reference.
        return (NamedItem<T>) items[top--];
    }

    public <T> NamedItem<T> getItem(int index) {
        // index is not checked against top, so a slot above top returns whatever pop or reset left
        // there.
        return (NamedItem<T>) items[index];
    }

    public boolean isEmpty() {
        return top == -1;
    }

    public boolean isFull() {
        return top == capacity - 1;
    }

    public int getTop() {
        return top;
    }

    public <T> NamedItem<T> peek() {
        // Call only when isEmpty() is false; with top at -1, the array access throws
        // ArrayIndexOutOfBoundsException.
        return (NamedItem<T>) items[top];
    }


    public static class NamedItem<T> {
        private String alias = "";
        private String name;
        private T      value;

        public NamedItem(String name, T value) {
            this.name = name;
            this.value = value;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public T getValue() {
            return value;
        }

    }
}
