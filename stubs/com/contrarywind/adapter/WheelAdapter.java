// Stand-in for WheelView's adapter interface (com.contrarywind.adapter): the items of a wheel.
// Written from this app's callers.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
