package com.weldenex.fred.client.resources;

import com.weldenex.fred.client.controller.MainController;
import com.weldenex.fred.client.filehandling.DirectoryUtil;
import com.weldenex.mscl.exceptions.CExecutionException;
import com.weldenex.systeminfo.SystemInfo;

import java.io.File;
import java.io.IOException;

public class ManualHelper {
    /**
     * Tried in this order by Linux auto-detection, and the first one that starts wins. The second
     * column is the executable name looked up on the PATH.
     */
    public static final String[][] LINUX_PDFVIEWER = {
        {"Acrobat Reader", "acroread"},  //$NON-NLS-1$ //$NON-NLS-2$
        {"KPDF", "kpdf"},                //$NON-NLS-1$ //$NON-NLS-2$
        {"Evince", "evince"},            //$NON-NLS-1$ //$NON-NLS-2$
        {"GNOME PDF Viewer", "gpdf"},    //$NON-NLS-1$ //$NON-NLS-2$
        {"Xpdf", "xpdf"},                //$NON-NLS-1$ //$NON-NLS-2$
        {"KGhostView", "kghostview"},    //$NON-NLS-1$ //$NON-NLS-2$
        {"GGV", "ggv"},                  //$NON-NLS-1$ //$NON-NLS-2$
        {"gv", "gv"},                    //$NON-NLS-1$ //$NON-NLS-2$
    };

    /**
     * The standard manual path: Manual.pdf in the installation directory.
     */
    private static final File DEFAULT_MANUAL_PATH
        = new File(DirectoryUtil.getInstallDirectory(), "Manual.pdf"); //$NON-NLS-1$



    // prevent instantiation
    private ManualHelper() {
        ;
    }



    /**
     * Returns <code>true</code> if PDF auto-detection is supported by this
     * operating system (calling {@link #showManual(String, String)} with an
     * empty PDF reader path).
     *
     * @return
     *      <code>true</code> if auto-detection is supported by the user's
     *      operating system.
     */
    public static boolean isPDFReaderAutoDetectionSupported() {
        // Must list the same systems that showManual handles without a reader path.
        switch(SystemInfo.OSTYPE) {
            case Windows:
            case Linux:
                return true;
            default:
                return false;
        }
    }


    /**
     * Returns the default manual path, i.e. <code>Manual.pdf</code> in the
     * directory returned by {@link DirectoryUtil#getInstallDirectory()}.
     *
     * @return
     *      The default manual's path.
     */
    public static String getDefaultManualPath() {
        return DEFAULT_MANUAL_PATH.toString();
    }


    /**
     * Opens the PDF manual with the given PDF reader path and manual path.
     *
     * If the given <code>pdfReaderPath</code> is empty, the
     * implementation tries to identify the PDF reader program on its own.
     *
     * @param pdfReaderPath
     *      The PDF reader to use or an empty string, if the implementation
     *      shall find out automatically.
     * @param manualPath
     *      The path to the manual
     *
     * @throws IOException
     *       if the managed reader process can't be started or if any other
     *       I/O error occurs during the execution of this method.
     * @throws InterruptedException
     *       if the current thread is interrupted by another thread while
     *       it is waiting (just like
     *       {@link Process#waitFor()}).
     * @throws CExecutionException
     *       if the operating system is not supported (so manual can not be
     *       detected).
     */
    public static void showManual(String pdfReaderPath, String manualPath)
            throws IOException, InterruptedException,
            CExecutionException {

        // Only the exact empty string triggers auto-detection. Any other value, null included, is
        // used as the reader command.
        if(!"".equals(pdfReaderPath)) { //$NON-NLS-1$
            _show(pdfReaderPath, manualPath);

            return;
        }


        switch(SystemInfo.OSTYPE) {
            case Windows:
                _showWindowsAuto(manualPath);

                break;

            case Linux:
                _showLinuxAuto(manualPath);

                break;

            default:
                throw new CExecutionException(
                "Konnte den zu verwendenen PDF-Reader nicht automatisch bestimmen."); //$NON-NLS-1$
        }
    }


    private static void _show(String pdfReaderPath, String manualPath)
        throws IOException {

        // The array form passes the manual path as a single argument. The call does not wait for
        // the reader to exit.
        Runtime.getRuntime().exec(new String[] {pdfReaderPath, manualPath}, null, new File("."));  //$NON-NLS-1$
    }

    private static void _showWindowsAuto(String manualPath)
        throws IOException, InterruptedException {

        // Waits until rundll32 returns before showManual completes.
        Runtime.getRuntime().exec(
                "rundll32 url.dll,FileProtocolHandler " + manualPath).waitFor();  //$NON-NLS-1$
    }

    private static void _showLinuxAuto(String manualPath)
        throws CExecutionException {

        Runtime r = Runtime.getRuntime();

        Process p;
        // waitFor blocks until the viewer exits, so this returns only after it closes. Any
        // exception, such as a missing executable, moves on to the next entry and is logged at
        // info level.
        for(int i = 0; i < LINUX_PDFVIEWER.length; i++) {
            try {
                p = r.exec(
                        new String[] { LINUX_PDFVIEWER[i][1], manualPath },
                        null, new File(".")); //$NON-NLS-1$
                p.waitFor();

                return;
            }
            catch (Exception e) {
                MainController.LOGGER.info("", e); //$NON-NLS-1$
                continue;
            }
        }

        // Reached only when none of the listed viewers could be run.
        throw new CExecutionException(
                "Konnte den zu verwendenen PDF-Reader nicht automatisch bestimmen."); //$NON-NLS-1$
    }
}
