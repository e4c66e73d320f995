/*
 * Callback that receives x and y values after a scroll change.
 */
package com.solmeno;

public interface ScrollViewListener {  

    void onScrollChanged(int x, int y);  

}
