/*
 * Shows a thrown exception's formatted details (message, stack trace, system and Java information)
 * in a window with copy, optional bug-report and close buttons. Each constructor picks a parent,
 * createDialog builds either a ModalFrame or a modal JDialog, and _initDialog fills, sizes and
 * shows it. The static bug-report listener and main-window manager are shared by all dialogs and
 * only affect dialogs built after they are set. showDefaultUnhandledExceptionDlg is the fatal
 * path: it prints the details, tries the dialog, falls back to an error file and message box, and
 * ends with System.exit in a finally block.
 */
package com.weldenex.mscl.mwt;

import com.weldenex.mscl.MSCLResLoader;
import com.weldenex.mscl.ResourceLoader;
import com.weldenex.mscl.mwt.tablelayout.CCellProps;
import com.weldenex.mscl.mwt.tablelayout.CTableLayout;
import com.weldenex.mscl.mwt.widgets.ModalFrame;
import com.weldenex.mscl.mwt.windowcloser.CWindowCloser;
import com.weldenex.systeminfo.JavaInfo;
import com.weldenex.systeminfo.SystemInfo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class ExceptionDlg {
  /**
   * Supplies parent, title and icon for the unhandled-error dialog; any exception from these calls
   * is swallowed by the private constructor.
   */
  public interface IMainWindowManager {
    public Window getMainWindow();

    public String getMainWindowTitle();

    public Image getMainWindowIcon();
  }

  /**
   * When registered, each dialog built afterwards gets a bug-report button whose tooltip comes
   * from getButtonTooltipText.
   */
  public static interface IReportABugListener {
    public void onReportABug(Throwable i_e);

    public String getButtonTooltipText();
  }


  /**
   * Process exit status passed to System.exit by showDefaultUnhandledExceptionDlg.
   */
  public static final int EXIT_CODE_ON_ERROR = 1;

  private static final String CLOSE_BUTTON_TEXT =
    "Close";
  private static final String COPY_CLIPBOARD_TEXT =
    "Copy to clipboard";

  private static final String UNHANDLED_TITLE =
    "Unexpected Error";

  private static final String UNHANDLED_HEADER_TEXT =
    "<html>During the executing of this application an unexpected error has ocurred.<br>" +
      "<br><b>The application will be closed.</b>";

  private static final ImageIcon EXCEPTION_ICON;

  static {
    // Loaded once at class load; if the icon cannot be loaded, class initialization fails with
    // ExceptionInInitializerError and the dialog class is unusable.
    ImageIcon icon = null;
    try {
      icon = MSCLResLoader.LOADER.getIconExcpt("mwt/exception.png");
    }
    catch (ResourceLoader.ResourceLoadException e) {
      throw new ExceptionInInitializerError(e);
    }
    EXCEPTION_ICON = icon;
  }

  /**
   * Read when a dialog is built to decide on the button, and again when that button is pressed.
   */
  private static IReportABugListener reportABugListener = null;

  public static void setReportABugListener(IReportABugListener i_oReportABugListener) {
    reportABugListener = i_oReportABugListener;
  }

  /**
   * When null, the unhandled-error dialog is created as a parentless ModalFrame without an icon.
   */
  private static IMainWindowManager mainWindowManager = null;

  public static void setMainWindowManager(IMainWindowManager i_oMainWindowManager) {
    mainWindowManager = i_oMainWindowManager;
  }

  /**
   * Either a ModalFrame or a modal JDialog; getContentPane handles only JDialog and JFrame
   * instances and throws for anything else.
   */
  private final Window m_exceptionDlg;

  /**
   * Parentless form: createDialog makes a ModalFrame carrying this title and icon.
   */
  public ExceptionDlg(String i_strHeaderText, String i_strTitle, Throwable i_oException,
    Image i_oFrameIcon) {

    m_exceptionDlg = createDialog(null, i_strTitle, i_oFrameIcon);

    _initDialog(i_strHeaderText, i_strTitle, i_oException);
  }

  /**
   * A Frame or Dialog parent yields a modal JDialog; its title is applied later by
   * GUIHelper.initWindow.
   */
  public ExceptionDlg(Frame parent, String i_strHeaderText, String i_strTitle, Throwable i_oException) {

    m_exceptionDlg = createDialog(parent, i_strTitle, null);

    _initDialog(i_strHeaderText, i_strTitle, i_oException);
  }

  public ExceptionDlg(Dialog parent, String i_strHeaderText, String i_strTitle, Throwable i_oException) {

    m_exceptionDlg = createDialog(parent, i_strTitle, null);

    _initDialog(i_strHeaderText, i_strTitle, i_oException);
  }

  /**
   * Each manager call is tried in turn, so a throw keeps the values already fetched and defaults
   * for the rest, e.g. a failing getMainWindowTitle leaves the parent set, the given title and no
   * icon. _initDialog still receives i_strTitle, not the manager's title.
   */
  private ExceptionDlg(IMainWindowManager i_oMainWindowManager, String i_strHeaderText, String i_strTitle, Throwable i_oException) {
    Window parent = null;
    String title = i_strTitle;
    Image icon = null;
    try {
      parent = i_oMainWindowManager.getMainWindow();
      title = i_oMainWindowManager.getMainWindowTitle();
      icon = i_oMainWindowManager.getMainWindowIcon();
    }
    catch (Throwable t) {
    }

    m_exceptionDlg = createDialog(parent, title, icon);

    _initDialog(i_strHeaderText, i_strTitle, i_oException);
  }

  /**
   * A null parent gives a ModalFrame; Dialog is tested before Frame, and any other Window subclass
   * (for instance a JWindow returned by the manager) throws IllegalStateException. Title and icon
   * are used only for the ModalFrame.
   */
  private static Window createDialog(Window parent, String title, Image frameIcon) {
    if (parent == null) {
      return new ModalFrame(title, frameIcon);
    } else if (parent instanceof Dialog) {
      return new JDialog((Dialog)parent, true);
    } else if (parent instanceof Frame) {
      return new JDialog((Frame)parent, true);
    } else {
      throw new IllegalStateException();
    }
  }

  private Container getContentPane() {
    if (m_exceptionDlg instanceof JDialog) {
      return ((JDialog)m_exceptionDlg).getContentPane();
    } else if (m_exceptionDlg instanceof JFrame) {
      return ((JFrame)m_exceptionDlg).getContentPane();
    } else {
      throw new IllegalStateException();
    }
  }

  private void _initDialog(String i_strHeaderText, String i_strTitle, Throwable i_oException) {
    // The same formatted text fills the text area and is what the clipboard button copies.
    String l_strText = formatExceptionMessage(i_oException);

    JLabel l_oHeader = new JLabel(i_strHeaderText, EXCEPTION_ICON, SwingConstants.LEFT);
    l_oHeader.setIconTextGap(15);

    JTextArea l_oMessageArea = new JTextArea();
    l_oMessageArea.setEditable(false);
    l_oMessageArea.setFont(new Font("Monospaced", Font.PLAIN, 11));
    l_oMessageArea.setText(l_strText);
    // Keeps the view at the top of the text, where the message is, rather than at the end.
    l_oMessageArea.setCaretPosition(0);

    JScrollPane l_oScrollPane = new JScrollPane(l_oMessageArea,
      ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    JPanel l_oStackTracePanel = new JPanel(new BorderLayout());
    l_oStackTracePanel.add(l_oScrollPane, BorderLayout.CENTER);
    l_oStackTracePanel.setBorder(BorderFactory.createTitledBorder("Exception Details"));

    JButton l_oCloseButton = new JButton(CLOSE_BUTTON_TEXT);
    l_oCloseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CWindowCloser.closeWindow(m_exceptionDlg);
      }
    });

    JButton l_oClipboardButton = new JButton(COPY_CLIPBOARD_TEXT);
    l_oClipboardButton.addActionListener(new CClipboardButtonListener(l_strText));

    JButton l_oReportABugButton = null;

    // The button exists only if a listener was registered before this dialog was built.
    if (reportABugListener != null) {
      l_oReportABugButton = new JButton("Report this bug");
      l_oReportABugButton.setToolTipText(reportABugListener.getButtonTooltipText());
      l_oReportABugButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Failures in the listener are printed and shown to the user instead of escaping to the
          // event dispatch thread.
          try {
            reportABugListener.onReportABug(i_oException);
          } catch (Throwable t) {
            t.printStackTrace();
            JOptionPane.showMessageDialog(
              m_exceptionDlg, "This error could not be reported.", "Error",
              JOptionPane.ERROR_MESSAGE
            );
          }
        }
      });
    }

    // Table layout with 10-pixel insets: a header row, a glue row holding the stack trace that
    // takes the spare height, and a button row.
    CTableLayout l_oLayout =
      CTableLayout.initLayout(getContentPane(), 10, 10, 10, 10);

    l_oLayout.addRow.AutoHeightRow();
    {
      l_oLayout.mf_oProps.maximizeBothAlignments();
      l_oLayout.addCell.AutoGlueCell(l_oHeader);

      l_oLayout.addRow.AutoGlueRow();
      {
        l_oLayout.mf_oProps.maximizeBothAlignments();
        l_oLayout.mf_oProps.setMargin(0, 15, 0, 20);
        l_oLayout.addCell.AutoGlueCell(l_oStackTracePanel);
      }

      l_oLayout.addRow.AutoHeightRow();
      {
        // Resets the margin set for the trace panel before the button cells are added.
        l_oLayout.mf_oProps.setMargin(0, 0, 0, 0);
        l_oLayout.addCell.AutoWidthCell(l_oClipboardButton);
        if (l_oReportABugButton != null) {
          l_oLayout.addCell.AutoWidthCell(l_oReportABugButton);
        }

        // Last cell of the button row, aligned right, so the close button sits at the right edge.
        l_oLayout.mf_oProps.setAlignment(CCellProps.AX.right, CCellProps.AY.maximized);
        l_oLayout.addCell.AutoGlueCell(l_oCloseButton);
      }
    }

    // Sizes to 640x440 (clipped to the screen), centres, titles, makes resizable and shows the
    // window.
    GUIHelper.initWindow(m_exceptionDlg, i_strTitle, 640, 440, true, true);
  }

  /**
   * Flushes stdout and pauses 100 ms before printing to stderr so earlier normal output is not
   * mixed into the error text.
   */
  public static void showDefaultUnhandledExceptionDlg(Throwable i_oException) {
    String l_strExceptionText = null;

    try {
      System.out.flush();
      try {
        Thread.sleep(100);
      } catch (InterruptedException ignored) {}

      l_strExceptionText = formatExceptionMessage(i_oException);
      System.err.println(l_strExceptionText);
      System.err.flush();

      // With a manager the dialog is parented to the main window; otherwise it is a parentless
      // ModalFrame with no icon.
      if (mainWindowManager != null) {
        new ExceptionDlg(
          mainWindowManager,
          UNHANDLED_HEADER_TEXT, UNHANDLED_TITLE,
          i_oException
        );
      } else {
        new ExceptionDlg(UNHANDLED_HEADER_TEXT, UNHANDLED_TITLE, i_oException, null);
      }
    } catch (Throwable t) {
      // Any failure while formatting, printing or showing is written to error.txt in the user's
      // home directory, preceded by the original text if it was formatted before the failure, and
      // a message box names the file.
      File l_oErrorFile = new File(System.getProperty("user.home"), "error.txt");
      t.printStackTrace();
      try {
        FileWriter l_oFW = new FileWriter(l_oErrorFile);
        if (l_strExceptionText != null) {
          l_oFW.write(l_strExceptionText);
          l_oFW.write("\n\n");
        }
        l_oFW.write(stackTraceToString(t));
        l_oFW.close();

        JOptionPane.showMessageDialog(null,
          "An unexpected error has occured but it could not be displayed due to another error. Both errors\n" +
          "have been written to the following file:\n\n" + l_oErrorFile.getAbsolutePath() +
          "\n\nPlease inform the developer of this application about this error.",
          "Error", JOptionPane.ERROR_MESSAGE);
      } catch (IOException e) {
        // If even the file cannot be written, only a short message box is shown.
        e.printStackTrace();

        JOptionPane.showMessageDialog(null,
          "An unexpected error has occured but it could not be displayed due to another error.",
          "Error", JOptionPane.ERROR_MESSAGE);
      }
    } finally {
      // Runs on every path, including after a fallback message box or an error thrown inside the
      // catch block, so the process ends with status 1.
      System.exit(EXIT_CODE_ON_ERROR);
    }
  }

  /**
   * Keeps the text formatted once in _initDialog so the copied text matches what the dialog shows.
   */
  private class CClipboardButtonListener implements ActionListener {
    private String m_strText;

    public CClipboardButtonListener(String i_strText) {
      m_strText = i_strText;
    }

    public void actionPerformed (ActionEvent e) {
      GUIHelper.copyToClipboard(m_strText);

      MessageBox.showInfoDlg(m_exceptionDlg,
        "The exception has been copied to your clipboard.",
        "Information", MessageBox.EIcon.INFORMATION);
    }
  }

  public static String stackTraceToString (Throwable i_oThrowable) {
    StringWriter l_oSW = new StringWriter();
    PrintWriter l_oPW = new PrintWriter(l_oSW);

    i_oThrowable.printStackTrace(l_oPW);

    // Tabs before stack frames become two spaces, e.g. "\tat A.b(A.java:5)" turns into "  at
    // A.b(A.java:5)".
    return l_oSW.toString().replace("\t", "  ");
  }

  /**
   * Builds an optional initialization prefix, then "Message: " with the message (printed as "null"
   * when absent), the stack trace, and finally system and Java information.
   */
  public static String formatExceptionMessage (Throwable i_oException) {

    String l_strMessage = "";

    // Unwraps to the cause so the details show the exception thrown inside the static initializer,
    // while the prefix still records the wrapper.
    if (i_oException instanceof ExceptionInInitializerError) {
      Throwable l_oCause = i_oException.getCause();
      if (l_oCause != null) {
        i_oException = l_oCause;
      }

      l_strMessage += "Initialization exception (ExceptionInInitializerError)\n\n";
    }

    l_strMessage += String.format(
      "Message: %s\n\n%s",
      i_oException.getMessage(), stackTraceToString(i_oException)
    );

    l_strMessage += "\n\nSystem Information:\n"+SystemInfo.INFO.toString()+"\n\n"+JavaInfo.getJavaInfo();

    return l_strMessage;
  }
}
