package com.weldenex.mscl.mwt.focus;

import java.awt.event.MouseEvent;

public interface IFocusClickListener {

    /**
     * Returns true if the focus on click event should happen.
     *
     * @param e The mouse event.
     *
     * @return The flag.
     */
    public boolean acceptClick(MouseEvent e);

}
