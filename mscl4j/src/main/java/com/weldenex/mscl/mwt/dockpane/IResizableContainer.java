/*
 * A container that can be resized by a width and height change and reports its size.
 */
package com.weldenex.mscl.mwt.dockpane;

interface IResizableContainer {
    void resizeContainer(int xChange, int yChange);

    int getWidth();

    int getHeight();
}
