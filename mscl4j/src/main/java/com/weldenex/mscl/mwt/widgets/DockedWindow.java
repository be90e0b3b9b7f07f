package com.weldenex.mscl.mwt.widgets;

import com.weldenex.mscl.mwt.mouse.CMouseMotionManager;
import com.weldenex.mscl.mwt.mouse.IMouseMotionManagerListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * Window which provides functionality of docking into the borders of the screen.
 * This class is implemented upon a JWindow.
 */
public class DockedWindow
{
  /** Enumerates the different screen borders. */
  public enum DockingBorder
  {
    LEFT, RIGHT, TOP, BOTTOM
  }

  /** The app frame class which have to be created once and can then be shown and hidden. */
  private final WindowImpl m_window;


  /**
   * Default constructor.
   *
   * @param content   content of this window.
   * @param dockInto  at which border of the screen the window has to dock in.
   * @param windowStrip  size of the strip which stays visible while the window is hidden.
   */
  public DockedWindow(Component content, DockingBorder dockInto, Dimension windowStrip)
  {
    /* Create frame where the window listeners will be connected. */
    this.m_window = new WindowImpl(content, dockInto, windowStrip);
  }

  public Component getContent()
  {
    return this.m_window.getContent();
  }

  /** Sets the docking border where the window is docked. */
  public void setDockingBorder(DockingBorder dockInto)
  {
    this.m_window.setDockBorder(dockInto);
  }

  /** Returns the border of the screen where the window is docked into. */
  public DockingBorder getDockingBorder()
  {
    return this.m_window.getDockBorder();
  }

  /**
   * Returns true if the window is currently unfolded and shown.
   * This function especially only works during the components visibility.
   */
  public boolean isCurrentlyShowing()
  {
    return this.m_window.isWindowShowing();
  }

  public boolean isVisible()
  {
    return this.m_window.isVisible();
  }

  public void setVisible(boolean visible)
  {
    this.m_window.setVisible(visible);
  }


  /** Implements the internal docked window. */
  private static class WindowImpl extends JWindow
      implements ActionListener, IMouseMotionManagerListener
  {
    /***************************************************************************
     * Constants
     **************************************************************************/

    private static final int SNAP_IN_TOLERANCE = 15; // tolerance to allow the content to be
                                                     // realigned (in px)


    /***************************************************************************
     * Members
     **************************************************************************/

    /** Timer for automatic hide and show on mouse over the corner of the screen. */
    private final Timer mf_oMouseTimer = new Timer(/* delay */50, /* listener */this);

    /** Dimension of the screen. */
    public final Dimension m_screenSize = new Dimension();

    /** Dimension of the screen insets. */
    public final Insets m_screenInsets = new Insets(0, 0, 0, 0);

    /** reference to the content component. */
    private final Component m_oContent;

    /** Definition of the amount of pixels to display when window is hidden. */
    public final Dimension m_visibleBorderSize = new Dimension();

    /** Defines at which border of the window the window is docked into. */
    private DockingBorder m_dockingBorder;

    /** States at which state this window is currently. */
    private boolean m_bIsWindowShowing = false;

    /** Last position of mouse when it was dragged last. */
    private Point m_oLastDraggedPoint = null;




    /***************************************************************************
     * Functions
     **************************************************************************/

    /** Default constructor. */
    public WindowImpl(Component content, DockingBorder dockInto,
        Dimension windowStrip)
    {
      super();
      this.m_oContent = content;

      /* Update values. */
      this.m_visibleBorderSize.width = windowStrip.width;
      this.m_visibleBorderSize.height = windowStrip.height;
      // Screen size and insets must be read before setDockBorder below, because hideWindow
      // positions the strip from them; with the zeroed initial values the strip would land at the
      // wrong place.
      this.updateScreenInformation();

      /* Build up frame hierarchy. */
      this.getLayeredPane().add(content);

      /* Attach the motion manager to the window itself for window dragging. */
      new CMouseMotionManager(this, this).setDragMouseButtons(true, false, false);
      /* Attach the motion manager to the content as well. */
      new CMouseMotionManager(content, this).setDragMouseButtons(true, false, false);

      /* Correctly set window position. */
      this.setDockBorder(dockInto);

      /* Display the window. */
      this.setVisible(true);
      // The window is shown collapsed, since setDockBorder already called hideWindow.
      this.setAlwaysOnTop(true);
      // Polls the pointer every 50 ms through actionPerformed; the Swing timer fires on the event
      // dispatch thread.
      this.mf_oMouseTimer.start();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isFocused()
    {
      // Report the window as focused while the tooltip manager shows a tip window.
      if (TooltipHack.useHack())
      {
        // Only a call that arrives from the tooltip manager's showTipWindow sees the window as
        // focused; every other caller gets the real focus state.
        return true;
      }
      return super.isFocused();
    }

    /** Returns the content of the window. */
    public Component getContent()
    {
      return this.m_oContent;
    }

    /** Sets at which border the window is docked into. */
    public void setDockBorder(DockingBorder dockInto)
    {
      this.m_dockingBorder = dockInto;
      // Every border change collapses the window to its strip at the new edge and leaves it
      // reported as not showing.
      this.hideWindow();
    }

    /** Returns at which border of the screen the window is docked. */
    public DockingBorder getDockBorder()
    {
      return this.m_dockingBorder;
    }

    /** Returns true if the window is currently visible on the screen. */
    public boolean isWindowShowing()
    {
      return this.m_bIsWindowShowing;
    }

    /**
     * Gets information about screen size and screen insets (*-Panels, *-Taskbars, ...).
     */
    void updateScreenInformation()
    {
      /* Getting screen information. */
      Dimension oDim = Toolkit.getDefaultToolkit().getScreenSize();
      // All positions in this class assume the default screen with its origin at 0,0.
      this.m_screenSize.width = oDim.width;
      this.m_screenSize.height = oDim.height;

      Insets oInsets = Toolkit.getDefaultToolkit().getScreenInsets(
          GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
              .getDefaultConfiguration());
      // Copied field by field so the final m_screenInsets instance stays the same object.
      this.m_screenInsets.left = oInsets.left;
      this.m_screenInsets.right = oInsets.right;
      this.m_screenInsets.top = oInsets.top;
      this.m_screenInsets.bottom = oInsets.bottom;
    }

    /** Shows the window, for example if mouse cursor is over window. */
    public void showWindow()
    {
      /* Shortcut values. */
      Rectangle centerRect = this._getCenterRect();

      /*
       * Reference a new centered window and set the correct position depending on the window
       * border.
       */
      switch (this.m_dockingBorder)
      {
        // Only the axis toward the border is changed; the other axis keeps the centered value from
        // _getCenterRect.
        case LEFT:
        {
          /* Left from screen. */
          centerRect.x = this.m_screenInsets.left;
          break;
        }

        // E.g. screen width 1920, right inset 0, content width 300: x = 1620.
        case RIGHT:
        {
          /* Right from screen. */
          centerRect.x = this.m_screenSize.width - this.m_screenInsets.right - centerRect.width;
          break;
        }

        case TOP:
        {
          /* Top from screen. */
          centerRect.y = this.m_screenInsets.top;
          break;
        }

        case BOTTOM:
        {
          /* Bottom from screen. */
          centerRect.y = this.m_screenSize.height - this.m_screenInsets.bottom - centerRect.height;
          break;
        }
      }

      /* Update values. */
      this.setBounds(centerRect);
      // The content sits in the layered pane without a layout, so both panes and the content are
      // sized by hand; the content goes back to 0,0 to undo the negative offset set by hideWindow.
      this.getRootPane().setSize(centerRect.width, centerRect.height);
      this.getLayeredPane().setSize(centerRect.width, centerRect.height);
      this.m_oContent.setBounds(/* x */0, /* y */0, centerRect.width, centerRect.height);
      this.m_bIsWindowShowing = true;
    }

    /** Hides the window and now only allows to show a specified size of the window. */
    public void hideWindow()
    {
      /* Shortcut values. */
      Rectangle centerRect = this._getCenterRect();

      /*
       * Update content bounds so that the window appears at corner and normally shows the amount
       * of pixels set in the visible border size.
       */
      this.m_oContent.setSize(centerRect.width, centerRect.height);
      this.m_oContent.setLocation(/* x */0, /* y */0);

      /*
       * Reference a new centered window and set the correct position depending on the window
       * border.
       */
      switch (this.m_dockingBorder)
      {
        // The content keeps its full preferred size and is shifted left so only its inner edge
        // shows in the strip. E.g. content 300 wide, strip 10: content x = -290, window width 10,
        // content columns 290 to 299 visible.
        case LEFT:
        {
          /* Left from screen. */
          this.m_oContent.setLocation(this.m_visibleBorderSize.width - centerRect.width, /* y */0);
          centerRect.x = this.m_screenInsets.left;
          centerRect.width = this.m_visibleBorderSize.width;
          break;
        }

        // No content shift is needed here: the content at 0,0 already shows its left edge, which
        // faces the screen interior.
        case RIGHT:
        {
          /* Right from screen. */
          centerRect.x = this.m_screenSize.width - this.m_screenInsets.right
              - this.m_visibleBorderSize.width;
          centerRect.width = this.m_visibleBorderSize.width;
          break;
        }

        case TOP:
        {
          /* Top from screen. */
          this.m_oContent.setLocation(/* x */0, this.m_visibleBorderSize.height - centerRect.height);
          centerRect.y = this.m_screenInsets.top;
          centerRect.height = this.m_visibleBorderSize.height;
          break;
        }

        case BOTTOM:
        {
          /* Bottom from screen. */
          centerRect.y = this.m_screenSize.height - this.m_screenInsets.bottom
              - this.m_visibleBorderSize.height;
          centerRect.height = this.m_visibleBorderSize.height;
          break;
        }
      }

      /* Update values. */
      this.setBounds(centerRect);
      // Must stay in step with the bounds just set, since actionPerformed uses it to decide
      // between showing and hiding.
      this.m_bIsWindowShowing = false;
    }

    /**
     * Returns a new rectangle with the preferred size of the content, centered on the screen.
     */
    private Rectangle _getCenterRect()
    {
      /* Get preferred size of window content. */
      Dimension oDim = this.m_oContent.getPreferredSize();

      /* Return new rectangle, which is created as a visually centered component. */
      return new Rectangle(/* x */(this.m_screenSize.width - oDim.width) / 2,
          /* y */(this.m_screenSize.height - oDim.height) / 2, oDim.width, oDim.height);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent arg0)
    {
      /* Do not check what to do when window is hidden or drag-event occurred. */
      if (!this.isVisible() || this.m_oLastDraggedPoint != null)
      {
        // While a drag is running the poll neither shows nor hides, so the window is not collapsed
        // under the pointer.
        return;
      }

      /* Get last location of mouse on the screen. */
      PointerInfo pointerInfo = MouseInfo.getPointerInfo();
      // Without pointer information the state is left as it is until the next tick.
      if (pointerInfo == null)
      {
        /* Can not read values. */
        return;
      }

      /* Get actual information about screen. */
      this.updateScreenInformation();

      /* Gain mouse position. */
      Point curMousePos = pointerInfo.getLocation();

      /* Handle the situation depending on the border of the window. */
      boolean moveIn = false;
      switch (this.getDockBorder())
      {
        // With no inset on this side the trigger zone is just the strip width; with an inset, such
        // as a taskbar, it reaches inset + strip + 15 px. E.g. inset 40, strip 5: x < 60.
        case LEFT:
          /* Check if mouse is at the left side of the screen. */
          if (this.m_screenInsets.left == 0)
          {
            moveIn = curMousePos.x < this.m_visibleBorderSize.width;
          }
          else
          {
            moveIn = curMousePos.x < this.m_screenInsets.left + this.m_visibleBorderSize.width + 15;
          }

          // The pointer must also lie within the screen height, both ends included.
          moveIn &= curMousePos.y >= 0 && curMousePos.y <= this.m_screenSize.height;
          break;

        case RIGHT:
          /* Check if mouse is at the right side of the screen. */
          if (this.m_screenInsets.right == 0)
          {
            // E.g. width 1920, strip 5, no inset: x > 1915.
            moveIn = curMousePos.x > this.m_screenSize.width - this.m_visibleBorderSize.width;
          }
          else
          {
            moveIn = curMousePos.x > this.m_screenSize.width - this.m_screenInsets.right
                - this.m_visibleBorderSize.width - 15;
          }

          /* Check if mouse is at the vertical bounds of the screen. */
          moveIn &= curMousePos.y >= 0 && curMousePos.y <= this.m_screenSize.height;
          break;

        case TOP:
          /* Check if mouse is at the top side of the screen. */
          if (this.m_screenInsets.top == 0)
          {
            moveIn = curMousePos.y < this.m_visibleBorderSize.height;
          }
          else
          {
            moveIn = curMousePos.y < this.m_screenInsets.top + this.m_visibleBorderSize.height + 15;
          }

          /* Check if mouse is at the horizontal bounds of the screen. */
          moveIn &= curMousePos.x >= 0 && curMousePos.x <= this.m_screenSize.width;
          break;

        case BOTTOM:
          /* Check if mouse is at the bottom side of the screen. */
          if (this.m_screenInsets.bottom == 0)
          {
            moveIn = curMousePos.y > this.m_screenSize.height - this.m_visibleBorderSize.height;
          }
          else
          {
            moveIn = curMousePos.y > this.m_screenSize.height - this.m_screenInsets.bottom
                - this.m_visibleBorderSize.height - 15;
          }

          /* Check if mouse is at the horizontal bounds of the screen. */
          moveIn &= curMousePos.x >= 0 && curMousePos.x <= this.m_screenSize.width;
          break;
      }

      /* Check if the mouse is currently over the component itself. */
      if (!moveIn)
        moveIn = this.getBounds().contains(curMousePos);
      // Once shown, the window has its full bounds, so the pointer resting anywhere over it keeps
      // it open; it collapses only when the pointer leaves both the zone and the window.
      if (moveIn && !this.isWindowShowing())
      {
        this.showWindow();
        this.toFront();
      }
      else if (!moveIn && this.isWindowShowing())
      {
        this.hideWindow();
      }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beginDrag(Point pressedPoint)
    {
      // A non-null point marks a drag in progress and blocks the timer; it is taken as the press
      // offset inside the window and subtracted from the screen pointer position while dragging.
      this.m_oLastDraggedPoint = pressedPoint;

      /* Reveal the window. */
      this.showWindow();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endDrag()
    {
      /* Restriction of drag events ended. */
      if (this.m_oLastDraggedPoint == null)
      {
        // No drag in progress, so there is nothing to dock.
        return;
      }

      /* Get screen position of the window. */
      Point curMousePos = new Point(MouseInfo.getPointerInfo().getLocation());
      Dimension curWindowSize = this.getSize();
      curMousePos.x -= this.m_oLastDraggedPoint.x;
      curMousePos.y -= this.m_oLastDraggedPoint.y;

      /* Check if we need to move in into at maximum edge position. */
      if (curMousePos.x <= this.m_screenInsets.left + SNAP_IN_TOLERANCE)
      {
        /* Left. */
        this.m_dockingBorder = DockingBorder.LEFT;
      }
      else if (curMousePos.x + curWindowSize.width >= this.m_screenSize.width
          - this.m_screenInsets.right - SNAP_IN_TOLERANCE)
      {
        /* Right. */
        this.m_dockingBorder = DockingBorder.RIGHT;
      }
      else if (curMousePos.y <= this.m_screenInsets.top + SNAP_IN_TOLERANCE)
      {
        /* Top. */
        this.m_dockingBorder = DockingBorder.TOP;
      }
      else if (curMousePos.y + curWindowSize.height >= this.m_screenSize.height
          - this.m_screenInsets.bottom - SNAP_IN_TOLERANCE)
      {
        /* Bottom. */
        this.m_dockingBorder = DockingBorder.BOTTOM;
      }

      /*
       * Reset last pressed point and hide the window again depending on the new status of docking.
       */
      this.m_oLastDraggedPoint = null;
      // The drag point must be cleared first, otherwise the timer would stay blocked after the
      // drop.
      this.hideWindow();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseDragged(MouseEvent arg0)
    {
      /* Restriction of drag events ended. */
      if (this.m_oLastDraggedPoint == null)
      {
        return;
      }

      /* Get screen position of the window. */
      Point curMousePos = new Point(MouseInfo.getPointerInfo().getLocation());
      Dimension curWindowSize = this.getSize();
      curMousePos.x -= this.m_oLastDraggedPoint.x;
      // Window origin = pointer on screen minus press offset.
      curMousePos.y -= this.m_oLastDraggedPoint.y;

      /* Check if we need to move in into at maximum edge position. */
      if (curMousePos.x <= this.m_screenInsets.left + SNAP_IN_TOLERANCE)
      {
        /* Left. */
        curMousePos.x = 0;
      }
      else if (curMousePos.x + curWindowSize.width >= this.m_screenSize.width
          - this.m_screenInsets.right - SNAP_IN_TOLERANCE)
      {
        /* Right. */
        curMousePos.x = this.m_screenSize.width;
      }
      else if (curMousePos.y <= this.m_screenInsets.top + SNAP_IN_TOLERANCE)
      {
        /* Top. */
        curMousePos.y = 0;
      }
      else if (curMousePos.y + curWindowSize.height >= this.m_screenSize.height
          - this.m_screenInsets.bottom - SNAP_IN_TOLERANCE)
      {
        /* Bottom. */
        curMousePos.y = this.m_screenSize.height;
      }

      /*
       * Assure that the walking dialog will be always shown into the visible screen area on which
       * the program is visible.
       */
      curMousePos.x = Math.max(curMousePos.x, this.m_screenInsets.left);
      // Snapped values are pulled back into the usable area here. E.g. a right snap sets x to
      // 1920, then the min clamp gives 1920 - 0 - 300 = 1620. The min runs after the max, so a
      // window wider than the usable area ends up left of the inset.
      curMousePos.x = Math.min(curMousePos.x, this.m_screenSize.width - this.m_screenInsets.right
          - curWindowSize.width);
      curMousePos.y = Math.max(curMousePos.y, this.m_screenInsets.top);
      curMousePos.y = Math.min(curMousePos.y, this.m_screenSize.height - this.m_screenInsets.bottom
          - curWindowSize.height);

      this.setLocation(curMousePos);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseMoved(MouseEvent arg0)
    {
      /* Not used. */
    }
  }
}
