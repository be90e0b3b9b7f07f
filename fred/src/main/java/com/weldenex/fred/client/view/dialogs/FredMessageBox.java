package com.weldenex.fred.client.view.dialogs;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.mscl.mwt.MessageBox;

/**
 * Static wrappers only. Each call first brings the main window to the front and then uses it as
 * the dialog parent, so MainController must already hold a main window.
 */
public class FredMessageBox 
{
    // private Constructor
    private FredMessageBox() { }
    
    
    /**
     * Statische Methode für MessageBox ohne Optionen.
     * @param strTitle Titel des Dialogfensters
     * @param strMessage Text des Dialogfensters
     * @param oIcon Das Icon, welches im Dialogfenster angezeigt wird 
     */
    public static void showInfoDlg(String strTitle, String strMessage, MessageBox.EIcon oIcon)
    {
        // MainWindow in den Vordergrund holen
        MainController.bringMainWindowToFront();
        MessageBox.showInfoDlg(MainController.getInstance().getMainWindow(), strTitle, strMessage, oIcon);
    }
    
    
    /**
     * Statische Methode für MessageBox ohne Optionen und einem Throwable.
     * @param strTitle Titel des Dialogfensters
     * @param strMessage Text des Dialogfensters
     * @param oIcon Das Icon, welches im Dialogfenster angezeigt wird 
     * @param oThrowable Info-Text des Exceptions
     */
    public static void showInfoDlg(String strTitle, String strMessage, MessageBox.EIcon oIcon, 
            Exception oThrowable)
    {
        // MainWindow in den Vordergrund holen
        MainController.bringMainWindowToFront();
        // The exception is handed on to MessageBox along with the message.
        MessageBox.showInfoDlg(MainController.getInstance().getMainWindow(), strTitle, strMessage, oIcon, oThrowable);
    }
    
    
    /**
     * Statische Methode für MessageBox mit Optionen.
     * @param strTitle Titel des Dialogfensters
     * @param strMessage Text des Dialogfensters
     * @param oIcon Das Icon, welches im Dialogfenster angezeigt wird 
     * @param oButtons Konstante, die die Anzahl der anzuzeigen Buttons angibt
     */
    public static MessageBox.EButton showOptionDlg(String strTitle, String strMessage, 
            MessageBox.EIcon oIcon, MessageBox.EOptionButtons oButtons)
    {
        // MainWindow in den Vordergrund holen
        MainController.bringMainWindowToFront();
        // Returns the button the user chose, as reported by MessageBox.
        return MessageBox.showOptionDlg(MainController.getInstance().getMainWindow(), strTitle, strMessage, 
                oIcon, oButtons);
    }
    
    
    /**
     * Statische Methode für MessageBox mit Optionen und einem Throwable.
     * @param strTitle Titel des Dialogfensters
     * @param strMessage Text des Dialogfensters
     * @param oIcon Das Icon, welches im Dialogfenster angezeigt wird 
     * @param oButtons Konstante, die die Anzahl der anzuzeigen Buttons angibt
     * @param oThrowable Info-Text des Exceptions
     */
    public static MessageBox.EButton showOptionDlg(String strTitle, String strMessage, 
            MessageBox.EIcon oIcon, MessageBox.EOptionButtons oButtons, 
            Exception oThrowable)
    {
        // MainWindow in den Vordergrund holen
        MainController.bringMainWindowToFront();
        return MessageBox.showOptionDlg(MainController.getInstance().getMainWindow(), strTitle, strMessage, 
                oIcon, oButtons, oThrowable);
    }

}
