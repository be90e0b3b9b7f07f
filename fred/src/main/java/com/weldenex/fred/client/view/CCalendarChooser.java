/*
 * Shows a modal calendar dialog and returns the day the user clicks. The static chooseDate methods
 * construct the dialog, whose constructor lays out a month grid panel, two triangle buttons and a
 * month label with absolute coordinates, then blocks in setVisible(true) until a day cell's click
 * handler stores its date in m_oSelectedDate and hides the dialog. Triangle clicks call newMonth,
 * which shifts the shared first-of-month calendar and replaces the grid panel with a new one. Each
 * grid panel builds 42 CDateField cells, each owning a clone of one day and painting itself by
 * whether it is the default day, today, in the displayed month or hovered.
 */
package com.weldenex.fred.client.view;

import com.weldenex.fred.client.resources.DateTime;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal dialog that lets the user pick a day from a month calendar.
 * The chosen day is returned by {@link #chooseDate}, or null if none was clicked.
 */
public class CCalendarChooser extends JDialog
{
    // default: 20
    private static final int MONTH_SELECTOR_HEIGHT = 20;

    // Botones de las flechas estan en label_x + LABEL_INSETS... width-BUTTON_OFFSET
    private static final int BUTTON_OFFSET = 4;

    // bordes grises donde no pongo nada.
    private static final int PANEL_BORDER_WEST = CCalendarChooserPanel.DAY_OF_WEEK_INSET;
    /**
     * The gap above the month selector row is one pixel larger than the grid's day-of-week inset,
     * so with DAY_OF_WEEK_INSET 2 the grid panel starts at y = 3 + 20 = 23.
     */
    private static final int PANEL_BORDER_NORTH = CCalendarChooserPanel.DAY_OF_WEEK_INSET + 1;
    /**
     * Extra width to the right of the grid; with the 168-pixel grid and a west border of 2 the
     * dialog becomes 2 + 168 + 8 = 178 pixels wide.
     */
    private static final int PANEL_BORDER_EAST = 8;
    /**
     * Extra height below the grid, added to the dialog height both in the constructor and in
     * newMonth.
     */
    private static final int PANEL_BORDER_SOUTH = 28;

    /**
     * Space kept on each side between an arrow button's left edge and the month label, used in the
     * label width computation of the constructor.
     */
    private static final int LABEL_INSETS = 5;


    /**
     * Uses the current date and time as the day to highlight. Returns only after the dialog is
     * hidden, because the constructor blocks in its modal setVisible call; disposing afterwards
     * releases the window while the selected date stays readable from the object. Returns null
     * when the dialog was closed without a day being clicked.
     */
    public static Calendar chooseDate(JDialog p_oParent,
                                      int p_iXAnchor, int p_iYAnchor)
    {
        CCalendarChooser oDialog = new CCalendarChooser(p_oParent, p_iXAnchor, p_iYAnchor,
                Calendar.getInstance());
        oDialog.dispose();
        return oDialog.getSelectedDate();
    }


    /**
     * Same as the other overload but highlights p_oDefaultDay, which must not be null because the
     * constructor clones it; the calendar itself is kept by reference and not changed.
     */
    public static Calendar chooseDate(JDialog p_oParent,
                                      int p_iXAnchor, int p_iYAnchor,
                                      Calendar p_oDefaultDay)
    {
        CCalendarChooser oDialog = new CCalendarChooser(p_oParent, p_iXAnchor, p_iYAnchor,
                p_oDefaultDay);
        oDialog.dispose();
        return oDialog.getSelectedDate();
    }


    // null if the user canceled the dialog.
    Calendar m_oSelectedDate = null;

    /**
     * Grid for the displayed month; newMonth replaces it with a new panel instead of updating it.
     */
    private CCalendarChooserPanel m_oCPanel;
    /**
     * Label above the grid showing month and year of m_oMonthStartDate, rewritten whenever the
     * month changes.
     */
    private JLabel m_oMonthName;

    // means: the day with this Hilfsdatum will be highlighted
    private Calendar m_oStartDate;

    // means: the date of the first day in the month displayed
    private Calendar m_oMonthStartDate;


    private CCalendarChooser(JDialog parent,
                             int p_iAnchorX, int p_iAnchorY,
                             Calendar p_oDefaultDay)
    {
        // The dialog must be modal: the setVisible(true) call at the end of this constructor then
        // blocks until a day cell hides the dialog, which is what lets chooseDate read the result
        // right after construction.
        super(parent, "Kalender", true);
        // !! Modal!!! neccessar fur die Funktionsweise
        super.setResizable(false);

        m_oStartDate = p_oDefaultDay;
        // Cloned so that paging between months never changes the highlighted day; setting day 1
        // also keeps later month additions from clamping, as 31 January plus one month would
        // otherwise become the end of February.
        m_oMonthStartDate = (Calendar) m_oStartDate.clone();
        m_oMonthStartDate.set(Calendar.DAY_OF_MONTH, 1);

        Container container = super.getContentPane();
        // Null layout: every component below is placed with setBounds from its preferred size and
        // the border constants.
        container.setLayout(null);

        m_oCPanel = new CCalendarChooserPanel(m_oStartDate, m_oMonthStartDate);
        int iPanelWidth = m_oCPanel.getPreferredSize().width;
        int iPanelHeight = m_oCPanel.getPreferredSize().height;
        // Places the grid below the month selector row, at x = 2 and y = 3 + 20 = 23 with the
        // current constants.
        m_oCPanel.setBounds(PANEL_BORDER_WEST,                           // x
                PANEL_BORDER_NORTH + MONTH_SELECTOR_HEIGHT, // y
                iPanelWidth, iPanelHeight);
        container.add(m_oCPanel);

        // ahora tendre la posibilidad de anadir las flechas para saltar
        // de mes en mes.
        CTriangleButton oTriangleUp = new CTriangleButton(false);
        // The button built with false draws a left-pointing triangle and moves back one month; the
        // one built with true points right and moves forward, because a click passes its direction
        // flag to newMonth.
        CTriangleButton oTriangleDown = new CTriangleButton(true);
        int iLeftTriangleWidth = oTriangleUp.getPreferredSize().width;
        int iLeftTriangleHeight = oTriangleUp.getPreferredSize().height;
        // Left arrow at the west border, centred vertically in the 20-pixel selector row: (20 -
        // 13) / 2 = 3.
        oTriangleUp.setBounds(PANEL_BORDER_WEST,
                              (MONTH_SELECTOR_HEIGHT - iLeftTriangleHeight) / 2,
                              iLeftTriangleWidth, iLeftTriangleHeight);
        container.add(oTriangleUp);

        // Right arrow aligned with the grid's right edge minus BUTTON_OFFSET: 2 + 168 - 13 - 4 =
        // 153.
        oTriangleDown.setBounds(PANEL_BORDER_WEST + iPanelWidth
                                - iLeftTriangleWidth - BUTTON_OFFSET,
                                (MONTH_SELECTOR_HEIGHT - iLeftTriangleHeight) / 2,
                                iLeftTriangleWidth, iLeftTriangleHeight);
        container.add(oTriangleDown);

        // nombre del mes
        m_oMonthName = new JLabel();
        m_oMonthName.setHorizontalAlignment(SwingConstants.CENTER);
        m_oMonthName.setText(DateTime.getMonthYearString(m_oMonthStartDate));
        // The label fills the space between the two arrows' left edges minus LABEL_INSETS on both
        // sides, here 153 - 2 - 10 = 141 pixels starting at x = 7.
        int iLabelAreaWidth = oTriangleDown.getX() - oTriangleUp.getX() -
                              LABEL_INSETS * 2;
        int iLabelHeight = m_oMonthName.getPreferredSize().height;
        m_oMonthName.setBounds(oTriangleUp.getX() + LABEL_INSETS,
                               (MONTH_SELECTOR_HEIGHT - iLabelHeight) / 2,
                               iLabelAreaWidth, iLabelHeight);
        container.add(m_oMonthName);

        // The dialog wraps the selector row and grid in the border constants; with a grid height
        // of 150, for example, the height is 3 + 20 + 150 + 28 = 201.
        int iDialogWidth = PANEL_BORDER_WEST + iPanelWidth + PANEL_BORDER_EAST;
        int iDialogHeight = PANEL_BORDER_NORTH + MONTH_SELECTOR_HEIGHT +
                            iPanelHeight + PANEL_BORDER_SOUTH;
        super.setBounds(p_iAnchorX, p_iAnchorY, iDialogWidth, iDialogHeight);

        // Must stay the last statement: on a modal dialog this call does not return until the
        // dialog is hidden, so anything placed after it would run only once the user has chosen a
        // day or closed the window.
        super.setVisible(true); // us synchronous call IMPORTANT!
    }


    /**
     * @param p_bForward  true si me quiero mover a meses mayores
     */
    void newMonth(boolean p_bForward)
    {
        // m_oMonthStartDate always holds day 1, so adding or subtracting a month lands exactly on
        // the first of the neighbouring month, also across year ends, where December forward gives
        // January of the next year.
        if (p_bForward) {
            m_oMonthStartDate.add(Calendar.MONTH, 1);
        }
        else {
            m_oMonthStartDate.add(Calendar.MONTH, -1);
        }

        Container container = super.getContentPane();
        // The old grid is removed and a fresh one built, because the panel computes its cells only
        // in its constructor.
        container.remove(m_oCPanel); // eliminar el viejo

        // A clone is passed because the panel keeps and sets fields on the calendar it receives,
        // while m_oMonthStartDate must keep tracking the displayed month for the next click.
        m_oCPanel = new CCalendarChooserPanel(m_oStartDate, (Calendar) m_oMonthStartDate.clone());
        int iPanelWidth = m_oCPanel.getPreferredSize().width;
        int iPanelHeight = m_oCPanel.getPreferredSize().height;
        m_oCPanel.setBounds(PANEL_BORDER_WEST,
                            PANEL_BORDER_NORTH + MONTH_SELECTOR_HEIGHT,
                            iPanelWidth, iPanelHeight);
        container.add(m_oCPanel);

        // label
        m_oMonthName.setText(DateTime.getMonthYearString(m_oMonthStartDate));

        int iDialogWidth = PANEL_BORDER_WEST + iPanelWidth + PANEL_BORDER_EAST;
        int iDialogHeight = PANEL_BORDER_NORTH + MONTH_SELECTOR_HEIGHT +
                            iPanelHeight + PANEL_BORDER_SOUTH;
        // Same size formula as the constructor; the current top-left position is kept so the
        // dialog stays in place while paging.
        super.setBounds(super.getX(), super.getY(), iDialogWidth, iDialogHeight);

        this.repaint();
    }


    /**
     * Read by chooseDate after the modal dialog has been hidden; null unless a day cell was
     * clicked.
     */
    private Calendar getSelectedDate()
    {
        return m_oSelectedDate;
    }


    /**
     * Grid for one month: a header row with seven short weekday names, then six weeks of seven
     * CDateField cells, starting on the first day of the week that lies five weeks before the week
     * holding the month's last day.
     */
    private class CCalendarChooserPanel extends JPanel
    {
        /**
         * Added below the weekday labels as the gap before the first cell row; it also sets the
         * dialog's west and north borders.
         */
        private static final int DAY_OF_WEEK_INSET = 2;      // pixel abstand von oben
        private static final int DATE_FIELD_WIDTH = 22;
        private static final int DATE_FIELD_HEIGHT = 20;
        private static final int DATE_FIELD_INSET = 1;      // cuanto guarda de borde mi cuadrado.
        /**
         * One column is 22 + 2 * 1 = 24 pixels wide, so seven columns span 168.
         */
        private static final int PANEL_FIELDS_TOTAL_WIDTH = DATE_FIELD_WIDTH +
                2 * DATE_FIELD_INSET;       // 24
        /**
         * One row is 20 + 2 * 1 = 22 pixels tall, so six rows span 132.
         */
        private static final int PANEL_FIELDS_TOTAL_HEIGHT = DATE_FIELD_HEIGHT +
                2 * DATE_FIELD_INSET;     // 22

        private Calendar m_oStartDateChild;
        private Calendar m_oMonthStartDateChild;
        /**
         * Height of the tallest weekday label plus DAY_OF_WEEK_INSET; used as the y of the first
         * cell row and in the preferred height.
         */
        private int m_iDayOfWeekHeight = 0;


        CCalendarChooserPanel(Calendar p_oChosenDate, Calendar p_oMonthDate)
        {
            super.setLayout(null);

            // day of week
            SimpleDateFormat oDayOfWeekFormatter = new SimpleDateFormat("EEE"); // short names
            // Starts from today and moves within the current week to its locale-dependent first
            // day, so the seven labels follow the same weekday order as the grid columns below.
            Calendar oDOW = Calendar.getInstance();
            oDOW.set(Calendar.DAY_OF_WEEK, oDOW.getFirstDayOfWeek());
            for (int i = 1; i <= 7; i++) {
                // label!!!
                JLabel oDayOfWeekDummy = new JLabel();
                oDayOfWeekDummy.setHorizontalAlignment(SwingConstants.CENTER);
                oDayOfWeekDummy.setText(oDayOfWeekFormatter.format(oDOW.getTime()));
                m_iDayOfWeekHeight = Math.max(m_iDayOfWeekHeight,
                                              oDayOfWeekDummy.getPreferredSize().height);
                // Same x as the grid column below it: (i - 1) * 24 - 1, so column 3 starts at x =
                // 47.
                oDayOfWeekDummy.setBounds((i - 1) * PANEL_FIELDS_TOTAL_WIDTH - DATE_FIELD_INSET,
                                          0, // y
                                          DATE_FIELD_WIDTH, m_iDayOfWeekHeight);
                super.add(oDayOfWeekDummy);

                oDOW.add(Calendar.DAY_OF_MONTH, 1); // siguiente dia
            }
            m_iDayOfWeekHeight += DAY_OF_WEEK_INSET;
            // estos son los dias de la semana. Los hemos creado.

            m_oStartDateChild = p_oChosenDate;
            // Both calendars are kept by reference; the month calendar is forced to day 1 here.
            m_oMonthStartDateChild = p_oMonthDate;
            m_oMonthStartDateChild.set(Calendar.DAY_OF_MONTH, 1);

            // calculate starting date!
            Calendar oDateOfMonthDay = (Calendar) m_oMonthStartDateChild.clone();

            // obtener el ultimo dia del mes
            oDateOfMonthDay.add(Calendar.MONTH, 1);
            // One month forward and one day back from day 1 gives the month's last day; the code
            // then moves to the first day of that week and back five more weeks, so the sixth row
            // holds the last day and the first row starts early enough for day 1 to be visible,
            // since a month spans at most six weeks. When the month spans fewer weeks the top rows
            // show days of the previous month; a 28-day February starting on the first weekday
            // fills only the bottom four rows.
            oDateOfMonthDay.add(Calendar.DAY_OF_MONTH, -1);

            // en este momento deberia estar en el ultimo dia del mes
            // ahora, regresar el primer dia de la semana
            oDateOfMonthDay.set(Calendar.DAY_OF_WEEK, oDateOfMonthDay.getFirstDayOfWeek());

            // ahora tengo que retroceder 5 semanas
            // recordemos que se puede presentar un lapso de 5 a 6 semanas
            oDateOfMonthDay.add(Calendar.WEEK_OF_YEAR, -5);
            // y ahora... de tal manera se comienza en la esquina superior izquierda
            // con el primer dia someramente visible en el month.

            // 6 filas (semanas) de 7 dias
            for (int iWeek = 1; iWeek <= 6; iWeek++) {
                // Fills 42 cells row by row, advancing one day per cell, so the grid crosses month
                // and year boundaries through Calendar's own arithmetic.
                for (int iDay = 1; iDay <= 7; iDay++) {
                    // Each cell gets its own clone because oDateOfMonthDay keeps advancing and a
                    // clicked cell's calendar becomes the dialog's result.
                    Calendar oDay = (Calendar) oDateOfMonthDay.clone();
                    CDateField oField = new CDateField(m_oStartDateChild, m_oMonthStartDateChild, oDay,
                                                       DATE_FIELD_WIDTH, DATE_FIELD_HEIGHT);
                    // Row y is the header height plus 22 per earlier row minus the one-pixel
                    // inset; with a header height of 18, row 2 starts at 18 + 22 - 1 = 39.
                    oField.setBounds(PANEL_FIELDS_TOTAL_WIDTH * (iDay - 1) - DATE_FIELD_INSET,
                                     m_iDayOfWeekHeight
                                     // esto son los dos pixeles entre DOW y components
                                     + PANEL_FIELDS_TOTAL_HEIGHT * (iWeek - 1) - DATE_FIELD_INSET,
                                     DATE_FIELD_WIDTH,
                                     DATE_FIELD_HEIGHT);
                    super.add(oField);

                    oDateOfMonthDay.add(Calendar.DAY_OF_MONTH, 1);
                }
            }

            // Read by the dialog to place the grid and size itself: 168 wide and header height
            // plus 132 tall.
            super.setPreferredSize(new Dimension(
                    // entre todos quedamos en 168
                    PANEL_FIELDS_TOTAL_WIDTH * 7,
                    m_iDayOfWeekHeight
                    + PANEL_FIELDS_TOTAL_HEIGHT * 6
                    ));
        }
    }


    /**
     * One day cell: decides once, in its constructor, which of four backgrounds to paint, paints a
     * hover gradient while the mouse is over it, and on click hands its date to the dialog as the
     * result.
     */
    private class CDateField extends JPanel
    {
        /**
         * The calendar handed out as the selected date; each cell owns a separate clone.
         */
        Calendar m_oThisDate;

        private String m_strContent;

        /**
         * Held as double, so the size scaling in paint divides in floating point before the final
         * cast.
         */
        private double m_dElementWidth;
        private double m_dElementHeight;
        /**
         * Number of gradient steps in paint, the larger of width and height: 22 for a 22 by 20
         * cell.
         */
        private int m_iRadius;

        /**
         * Set and cleared by the mouse listener; while true, paint draws the hover gradient
         * instead of any other background.
         */
        boolean m_bIsHovered = false;

        /* DAY ATTRIBUTES */
        private boolean m_bIsToday;
        /**
         * True only when the cell's day is neither the default day nor today but belongs to the
         * displayed month.
         */
        private boolean m_bInThisMonth;

        /* GRAPHICS */
        // Text ist schwarz.
        private final double m_adColorsCenterHovered[] = {100.0, 100.0, 255.0};
        /**
         * Each gradient is given as an RGB edge triple and centre triple; paint interpolates
         * linearly between them.
         */
        private final double m_adColorsEdgeHovered[] = {80, 80, 150};
        private final double m_adColorsCenterStart[] = {100, 255, 100};
        private final double m_adColorsEdgeStart[] = {80, 150, 80};
        private final double m_adColorsCenterToday[] = {255, 100, 100};
        private final double m_adColorsEdgeToday[] = {150, 80, 80};
        private final Color m_oColorInThisMonth = new Color(180, 180, 255);
        private final Color m_oColorNotThisMonth = new Color(200, 200, 200);

        private Color m_oColorText = Color.BLACK;   // esto siempre!

        private boolean m_bHighlightDay;        // if the day is chosen


        /**
         * p_oOldDate is the day to highlight, p_oDayOfMonthDate the displayed month's first day
         * and p_oCurrentDate this cell's day.
         */
        public CDateField(Calendar p_oOldDate, Calendar p_oDayOfMonthDate,
                          Calendar p_oCurrentDate,
                          int p_iWidth, int p_iHeight)
        {
            m_oThisDate = p_oCurrentDate;

            m_strContent = Integer.toString(
                    m_oThisDate.get(Calendar.DAY_OF_MONTH));

            m_dElementWidth = p_iWidth;
            m_dElementHeight = p_iHeight;

            m_iRadius = (int) Math.max(m_dElementWidth, m_dElementHeight);

            // overwriting:
            super.setPreferredSize(new Dimension(p_iWidth, p_iHeight));    // funksioniert.

            // este objeto esta en otro mes?
            Calendar oToday = Calendar.getInstance();   // current date/time


            // At most one of the three flags ends up true, checked in the order default day,
            // today, displayed month; a cell that is both the default day and today is therefore
            // shown only as the default day.
            m_bHighlightDay = false;
            m_bIsToday = false;
            m_bInThisMonth = false;

            // dia elegido
            if ((p_oOldDate.get(Calendar.MONTH) == p_oCurrentDate.get(Calendar.MONTH)) &&
                (p_oOldDate.get(Calendar.YEAR) == p_oCurrentDate.get(Calendar.YEAR)) &&
                (p_oOldDate.get(Calendar.DAY_OF_MONTH) == p_oCurrentDate.get(
                        Calendar.DAY_OF_MONTH))) {
                m_bHighlightDay = true;
            }
            // hoy
            else if ((oToday.get(Calendar.MONTH) == p_oCurrentDate.get(Calendar.MONTH)) &&
                     (oToday.get(Calendar.YEAR) == p_oCurrentDate.get(Calendar.YEAR)) &&
                     (oToday.get(Calendar.DAY_OF_MONTH) == p_oCurrentDate.get(
                             Calendar.DAY_OF_MONTH))) {
                m_bIsToday = true;
            }
            // este mes
            else if ((p_oDayOfMonthDate.get(Calendar.MONTH) == p_oCurrentDate.get(
                    Calendar.MONTH)) &&
                     (p_oDayOfMonthDate.get(Calendar.YEAR) == p_oCurrentDate.get(
                             Calendar.YEAR))) {
                m_bInThisMonth = true;
            }

            // ahora: escuchador!
            this.addMouseListener(new CMouseAdapter());

            this.repaint();
        }


        /**
         * Paints a background and then the day number. Hover takes precedence over the
         * default-day, today and displayed-month states, and the grey other-month fill is the
         * fallback.
         */
        @Override
        public void paint(java.awt.Graphics g)
        {
            // FIRST RENDER BODY

            if (m_bIsHovered) {
                // we are drawing from outside to inside

                for (int i = m_iRadius; i > 0; i--) {

                    // The channel for step i is centre + (edge - centre) * i / radius, drawn from
                    // the largest rectangle inward so the smallest ends on top. Red with radius
                    // 22: step 22 gives 80, step 11 gives 100 - 20 * 11 / 22 = 90, step 1 gives
                    // about 99.
                    int iR = (int) (((m_adColorsEdgeHovered[0] - m_adColorsCenterHovered[0]) /
                                     (double) m_iRadius * i + m_adColorsCenterHovered[0]));
                    int iG = (int) (((m_adColorsEdgeHovered[1] - m_adColorsCenterHovered[1]) /
                                     (double) m_iRadius * i + m_adColorsCenterHovered[1]));
                    int iB = (int) (((m_adColorsEdgeHovered[2] - m_adColorsCenterHovered[2]) /
                                     (double) m_iRadius * i + m_adColorsCenterHovered[2]));

                    Color oColor = new Color(iR, iG, iB);
                    g.setColor(oColor);

                    // The rectangle shrinks with i and stays centred: at step 11 it is 11 by 10
                    // pixels placed at (5, 5).
                    int iFieldHeight = (int) (m_dElementHeight / (double) m_iRadius *
                                              i);
                    int iFieldWidth = (int) (m_dElementWidth / (double) m_iRadius *
                                             i);

                    g.fillRect((int) ((m_dElementWidth - iFieldWidth) / 2),
                               (int) ((m_dElementHeight - iFieldHeight) / 2),
                               iFieldWidth, iFieldHeight);

                }

            }
            else if (m_bHighlightDay) {
                // Same gradient as the hover case, in the green colours for the default day.
                for (int i = m_iRadius; i > 0; i--) {
                    int iR = (int) (((m_adColorsEdgeStart[0] - m_adColorsCenterStart[0]) /
                                     (double) m_iRadius * i + m_adColorsCenterStart[0]));
                    int iG = (int) (((m_adColorsEdgeStart[1] - m_adColorsCenterStart[1]) /
                                     (double) m_iRadius * i + m_adColorsCenterStart[1]));
                    int iB = (int) (((m_adColorsEdgeStart[2] - m_adColorsCenterStart[2]) /
                                     (double) m_iRadius * i + m_adColorsCenterStart[2]));

                    Color oColor = new Color(iR, iG, iB);
                    g.setColor(oColor);

                    int iFieldHeight = (int) (m_dElementHeight / (double) m_iRadius *
                                              i);
                    int iFieldWidth = (int) (m_dElementWidth / (double) m_iRadius *
                                             i);

                    g.fillRect((int) ((m_dElementWidth - iFieldWidth) / 2),
                               (int) ((m_dElementHeight - iFieldHeight) / 2),
                               iFieldWidth, iFieldHeight);

                }
            }
            else if (m_bIsToday) {
                // Same gradient again, in the red colours for today.
                for (int i = m_iRadius; i > 0; i--) {

                    int iR = (int) (((m_adColorsEdgeToday[0] - m_adColorsCenterToday[0]) /
                                     (double) m_iRadius * i + m_adColorsCenterToday[0]));
                    int iG = (int) (((m_adColorsEdgeToday[1] - m_adColorsCenterToday[1]) /
                                     (double) m_iRadius * i + m_adColorsCenterToday[1]));
                    int iB = (int) (((m_adColorsEdgeToday[2] - m_adColorsCenterToday[2]) /
                                     (double) m_iRadius * i + m_adColorsCenterToday[2]));

                    Color oColor = new Color(iR, iG, iB);
                    g.setColor(oColor);

                    int iFieldHeight = (int) (m_dElementHeight / (double) m_iRadius *
                                              i);
                    int iFieldWidth = (int) (m_dElementWidth / (double) m_iRadius *
                                             i);

                    g.fillRect((int) ((m_dElementWidth - iFieldWidth) / 2),
                               (int) ((m_dElementHeight - iFieldHeight) / 2),
                               iFieldWidth, iFieldHeight);
                }
            }
            // 2 kleine Farbfelder fur "dieser Monat" / "anderer Monat"
            else if (m_bInThisMonth) {
                // Days of the displayed month get a flat light blue fill over the whole cell; all
                // other days get the grey fill below.
                g.setColor(m_oColorInThisMonth);
                g.fillRect(0, 0, (int) m_dElementWidth, (int) m_dElementHeight);
            }
            else { // not thisMonth
                g.setColor(m_oColorNotThisMonth);
                g.fillRect(0, 0, (int) m_dElementWidth, (int) m_dElementHeight);
            }


            // NEXT RENDER TEXT
            int iFontWidth = g.getFontMetrics().stringWidth(m_strContent);
            // The x offset that centres the number. For example, "15"
            // measuring 12 px gives (22 - 12) / 2 = 5. Text wider than the cell gives a negative
            // offset.
            int iXPos = (int) ((m_dElementWidth - iFontWidth) / 2);

            int iFontHeight = g.getFontMetrics().getHeight();
            // 3 bedeutet: der Schriftgrad muss immer unter der Mitte sein.
            // Baseline y: with a font height of 16, 20 - (20 - 16) / 2 - 3 = 15.
            int iYPos = (int) (m_dElementHeight -
                               (m_dElementHeight - iFontHeight) / 2) - 3;
            // The number is drawn in black over whichever background was painted.
            g.setColor(m_oColorText);
            g.drawString(m_strContent, iXPos, iYPos);
        }


        // interne Klasse: Maus-Ereignisse
        class CMouseAdapter extends MouseAdapter
        {

            @Override
            public void mouseEntered(MouseEvent e)
            {
                m_bIsHovered = true;
                // The repaint is needed because paint reads m_bIsHovered only when it runs.
                CDateField.this.repaint();
            }


            @Override
            public void mouseExited(MouseEvent e)
            {
                m_bIsHovered = false;
                CDateField.this.repaint();
            }


            @Override
            public void mouseClicked(MouseEvent e)
            {
                // Stores this cell's own calendar as the result and hides the dialog, which
                // returns control from the blocked setVisible call in the constructor to
                // chooseDate. Cells outside the displayed month can be chosen too.
                m_oSelectedDate = CDateField.this.m_oThisDate;
                CCalendarChooser.this.setVisible(false);
            }
        }
    }


    /**
     * Small arrow that pages the calendar: it paints a filled triangle and calls newMonth with its
     * direction on each click.
     */
    private class CTriangleButton extends JPanel
    {
        // ziemlich fest gezimmert.
        private static final int DEFAULT_WIDTH = 13;
        /**
         * Also used by paint for the triangle's far x coordinate, DEFAULT_WIDTH - 1 = 12.
         */
        private static final int DEFAULT_HEIGHT = 13;

        boolean bTrianglePointsRight;
        private final Color colorTriangle = Color.DARK_GRAY;


        public CTriangleButton(boolean p_bTrianglePointsRight)
        {
            // orientacion
            bTrianglePointsRight = p_bTrianglePointsRight;

            addMouseListener(new CMouseAdapter());

            super.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
        }


        @Override
        public void paint(java.awt.Graphics g)
        {

            // With both centre values 6, the right-pointing triangle has corners (1, 0), (1, 12)
            // and (12, 6); the left-pointing one has (1, 6), (12, 0) and (12, 12).
            int iCenterX = 6;       // muss nicht genau mittig sein...
            int iCenterY = 6;

            // paint solid
            if (bTrianglePointsRight) {
                g.setColor(colorTriangle);

                int xPoints[] = new int[3];
                int yPoints[] = new int[3];

                xPoints[0] = 1;
                yPoints[0] = iCenterY - iCenterX;
                xPoints[1] = 1;
                yPoints[1] = iCenterY + iCenterX;
                xPoints[2] = DEFAULT_WIDTH - 1;
                yPoints[2] = iCenterY;

                g.fillPolygon(xPoints, yPoints, 3);
            }
            else {
                g.setColor(colorTriangle);
                int xPoints[] = new int[3];
                int yPoints[] = new int[3];

                xPoints[0] = 1;
                yPoints[0] = iCenterY;
                xPoints[1] = DEFAULT_WIDTH - 1;
                yPoints[1] = iCenterY - iCenterX;
                xPoints[2] = DEFAULT_WIDTH - 1;
                yPoints[2] = iCenterY + iCenterX;

                g.fillPolygon(xPoints, yPoints, 3);
            }
        }


        class CMouseAdapter extends MouseAdapter
        {

            @Override
            public void mouseClicked(MouseEvent e)
            {
                // true moves one month forward, false one month back.
                newMonth(bTrianglePointsRight);
            }
        }
    }
}
