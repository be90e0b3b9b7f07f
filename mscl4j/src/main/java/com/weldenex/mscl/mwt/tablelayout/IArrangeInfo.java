/*
 * Sizing contract through which layout rows get expanded into free height or shrunk.
 */
package com.weldenex.mscl.mwt.tablelayout;

interface IArrangeInfo {
	int getMinimumSize();
	int getCurrentSize();
	void setSize(int iNewSize);
}
