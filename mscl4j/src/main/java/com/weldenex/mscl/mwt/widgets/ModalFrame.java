package com.weldenex.mscl.mwt.widgets;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;

/** Modal dialog which is owned by a small fake frame that follows its position and visibility. */
public class ModalFrame extends JDialog
{
  /***************************************************************************
   * Members
   **************************************************************************/

  /** Reference to the parent cheating frame which knows when to hide and show the modal frame. */
  private final ModalFrameFaker m_frameFaker;




  /***************************************************************************
   * Functions
   **************************************************************************/

  /**
   * Default constructor with no icon image.
   *
   * @param sTitle  title of the window to construct.
   */
  public ModalFrame(String sTitle)
  {
    // The cast picks the Image overload; a bare null would match both the ImageIcon and the Image
    // constructor.
    this(sTitle, (Image)null);
  }

  /**
   * Creates a new modal frame with the given icon. The icon is set on the hidden owner frame.
   */
  public ModalFrame(String sTitle, ImageIcon icon)
  {
    this(sTitle, (icon != null ? icon.getImage() : null));
  }

  /**
   * Creates a new modal frame with the given icon. The icon is set on the hidden owner frame.
   */
  public ModalFrame(String sTitle, Image icon)
  {
    /* Create a new fake dialog which is then used for modality checks. */
    super(new ModalFrameFaker(sTitle, icon), sTitle, /*modal*/true);

    /* Keep the cheating frame as a reference for operations. */
    m_frameFaker = (ModalFrameFaker)getParent();
    // getParent returns the faker passed to super; completeInitialization throws if called a
    // second time or for a dialog owned by another window.
    m_frameFaker.completeInitialization(this);
  }

  /**
   * Sets the visibility of this dialog.
   *
   * {@inheritDoc}
   */
  @Override
  public void setVisible(boolean visible)
  {
    // The faker is hidden before the dialog, then the calling thread is blocked for 100 ms; an
    // interruption only shortens the pause.
    if (!visible)
    {
      /* Hide the faker frame first. */
      m_frameFaker.onHiding();

      /* Short pause before hiding the dialog. */
      try
      {
        Thread.sleep(100);
      }
      catch (InterruptedException e)
      {
        // ignore.
      }
    }

    super.setVisible(visible);
  }




  /***************************************************************************
   * Internal Class
   **************************************************************************/

  /**
   * This class is used to realize the modality by owning the modal frame and adapting its position
   * according to this frame. Additionally the faker frame automatically shows/hides depending on
   * the modal frame visibility.
   */
  public static class ModalFrameFaker extends JFrame
  {
    /** Reference to the modal dialog which is 'modal' because of the hiding state of this frame. */
    private JDialog m_childDialog = null;


    /** Creates the internal parent frame for cheating. */
    public ModalFrameFaker(String sTitle, Image icon)
    {
      // The faker becomes visible at once, before any dialog is attached, so it keeps its default
      // bounds until the dialog first moves or resizes.
      super(sTitle);

      /* Set the icon of the fake frame (for being used in task bar, alt-tab, ...). */
      if (icon != null)
      {
        setIconImage(icon);
      }

      /* Show the fake frame. */
      setVisible(true);
    }

    /**
     * Completes the initialization of the faker by giving the real dialog to it and thereby
     * finishing the initialization.
     */
    public void completeInitialization(JDialog childDialog)
    {
      if (m_childDialog != null)
      {
        throw new IllegalStateException("Has already been initialized.");
      }
      if (childDialog.getOwner() != this)
      {
        throw new IllegalArgumentException("The given dialog is not a child window of this window.");
      }

      /* Set the reference to the used dialog to correctly perform operations on the dialog. */
      m_childDialog = childDialog;

      /* Add the listeners to the childs position. */
      childDialog.addComponentListener(new ComponentListener()
      {
        // Every move or resize of the dialog moves the faker along with it.
        @Override
        public void componentMoved(ComponentEvent e)
        {
          adaptPosition();
        }

        @Override
        public void componentResized(ComponentEvent e)
        {
          adaptPosition();
        }

        @Override
        public void componentHidden(ComponentEvent e)
        {
          /* Hide the faker frame together with the dialog. */
          setVisible(false);
        }

        // Visibility mirrors the dialog in both directions.
        @Override
        public void componentShown(ComponentEvent e)
        {
          setVisible(true);
        }
      });

      /* Hide and dispose the faker frame when the dialog is closed. */
      childDialog.addWindowListener(new WindowAdapter()
      {
        @Override
        public void windowClosing(WindowEvent e)
        {
          onHiding();
          // This is the faker's dispose; disposing an owner window also disposes the windows it
          // owns, including the dialog.
          dispose();
        }
      });
    }

    /** Hides the faker frame. */
    public void onHiding()
    {
      setVisible(false);
    }

    /** Adapts the position of this window according to that one of the dialog. */
    private void adaptPosition()
    {
      /* Get the position of the dialog. */
      Rectangle dialogRect = m_childDialog.getBounds();

      /* Set the position pretty centered at it. */
      dialogRect.x += dialogRect.width / 2;
      // E.g. dialog at (100, 200) sized 400x300: faker at (300, 350), 10x10.
      dialogRect.y += dialogRect.height / 2;

      /* Make the window tiny. */
      dialogRect.width = 10;
      dialogRect.height = 10;

      /* Apply the new bounds. */
      setBounds(dialogRect);
    }
  }
}
