/*
 * Displays efforts from a CEffortTableModel as a multi-selectable table whose CEffortImpl cell
 * values are drawn by CEffortTableRenderer. The constructor also creates a second-row renderer
 * once and keeps it, and setEnableSecondRow attaches or detaches it through the inherited
 * second-row support. Row tooltips are assembled from localized texts about the effort under the
 * mouse, and the header built by createDefaultTableHeader shows each column's own tooltip.
 */
package com.weldenex.fred.client.view;

import com.weldenex.fred.client.model.CColumn;
import com.weldenex.fred.client.model.CColumnModel;
import com.weldenex.fred.client.model.CEffortImpl;
import com.weldenex.fred.client.model.CEffortTableModel;
import com.weldenex.fred.client.resources.Labels;
import com.weldenex.ixml.labels.LString;
import com.weldenex.mscl.mwt.widgets.CTableEx;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Table showing efforts, with per-row and per-column tooltips.
 */
public class CEffortTable extends CTableEx
{
    /**
     * Localized texts loaded once per class; the heading is formatted with the effort's start and
     * end time, the others are appended as they are.
     */
    private static final LString TOOLTIP_HEADING = Labels.getLS("EffortTable.Tooltip.Heading");

    /**
     * Replication texts: exactly one of these follows the replication heading, chosen in
     * getToolTipText.
     */
    private static final LString TOOLTIP_REPLICATED_HEADING = Labels.getLS(
            "EffortTable.Tooltip.Replicated.Heading");
    private static final LString TOOLTIP_REPLICATED_NOTPOSSIBLELEADER = Labels.getLS(
            "EffortTable.Tooltip.Replicated.NotPossibleLeader");
    private static final LString TOOLTIP_REPLICATED_COLLECTED = Labels.getLS(
            "EffortTable.Tooltip.Replicated.Collected");
    private static final LString TOOLTIP_REPLICATED_NOTPOSSIBLELOCAL = Labels.getLS(
            "EffortTable.Tooltip.Replicated.NotPossibleLocal");
    private static final LString TOOLTIP_REPLICATED_NOTPOSSIBLELOCALTASK = Labels.getLS(
            "EffortTable.Tooltip.Replicated.NotPossibleLocalTask");
    private static final LString TOOLTIP_REPLICATED_REPLICATED = Labels.getLS(
            "EffortTable.Tooltip.Replicated.Replicated");
    private static final LString TOOLTIP_REPLICATED_NOTYET = Labels.getLS(
            "EffortTable.Tooltip.Replicated.NotYet");

    private static final LString TOOLTIP_COLLISIONS_HEADING = Labels.getLS(
            "EffortTable.Tooltip.Collisions.Heading");
    /**
     * Collision texts; the multiple variant is formatted with the collision count.
     */
    private static final LString TOOLTIP_COLLISIONS_YESONE = Labels.getLS(
            "EffortTable.Tooltip.Collisions.YesOne");
    private static final LString TOOLTIP_COLLISIONS_YESMULTIPLE = Labels.getLS(
            "EffortTable.Tooltip.Collisions.YesMultiple");

    private static final LString TOOLTIP_ACCEPTED_HEADING = Labels.getLS(
            "EffortTable.Tooltip.Accepted.Heading");
    private static final LString TOOLTIP_CHECKED_HEADING = Labels.getLS(
            "EffortTable.Tooltip.Checked.Heading");
    // common texts
    private static final LString TOOLTIP_YES = Labels.getLS("Text.Yes");
    private static final LString TOOLTIP_NO = Labels.getLS("Text.No");

    /**
     * Created once in the constructor from the table model and reused each time the second row is
     * switched on.
     */
    private final ISecondRowCallback mf_oSecondRowRenderer;


    /**
     * @param p_oTableModel
     * @param p_oColumnModel
     * @param p_oSelectionModel
     */
    public CEffortTable(CEffortTableModel p_oTableModel, CColumnModel p_oColumnModel, ListSelectionModel p_oSelectionModel)
    {
        super(p_oTableModel, p_oColumnModel, p_oSelectionModel);

        // Lets the user select several separate row ranges at once.
        super.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Spaltenbreite NIE automatisch veraendern.
        super.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Renderer 4 effort(OBJECT!) type cell
        super.setDefaultRenderer(CEffortImpl.class, new CEffortTableRenderer());

        // Second Row output
        mf_oSecondRowRenderer = CEffortTableRenderer.createSecondRowRenderer( p_oTableModel );
    }


    /*
     * @see javax.swing.JTable#createDefaultTableHeader()
     */
    @Override
    protected JTableHeader createDefaultTableHeader()
    {
        // JTable calls this when building its header, so column tooltips come from the CColumn
        // objects in columnModel.
        return new CTableHeaderEx(columnModel);
    }


    /**
     * Switches the second row output on or off.
     */
    public void setEnableSecondRow( boolean p_bEnabled )
    {
        if ( p_bEnabled ) {
            // The arguments fill the period and initial-delay parameters of the inherited method.
            super.enableSecondRow( mf_oSecondRowRenderer, 1, 20 );
        }
        else {
            super.disableSecondRow();
        }
    }


    /*
     * @see com.weldenex.mscl.mwt.widgets.CTableEx#enableSecondRow( com.weldenex.mscl.mwt.widgets.CTableEx.ISecondRowCallback, int, int )
     */
    @Override
    @Deprecated
    public void enableSecondRow( ISecondRowCallback p_oSecondRow, int p_iPeriod, int p_iInitialDelay )
    {
        // Only delegates; the deprecation mark makes compilers warn direct callers, while
        // setEnableSecondRow calls the superclass method directly with the stored renderer.
        super.enableSecondRow( p_oSecondRow, p_iPeriod, p_iInitialDelay );
    }


    /*
     * @see com.weldenex.mscl.mwt.widgets.CTableEx#disableSecondRow()
     */
    @Override
    @Deprecated
    public void disableSecondRow()
    {
        super.disableSecondRow();
    }


    @Override
    public String getToolTipText(MouseEvent e)
    {
        // Outside any row the tooltip is an empty string.
        int iRow = rowAtPoint(e.getPoint());
        if (iRow == -1) {
            return "";
        }
        CEffortImpl oEffort = ((CEffortTableModel) getModel()).getRow(iRow);

        String strTmp;
        strTmp = TOOLTIP_HEADING.format(new Object[] {oEffort.getContent(CColumnModel.EColumnType.StartEndTime)
                        });

        // replicated information:
        strTmp += TOOLTIP_REPLICATED_HEADING;

        // The first matching case wins: a broadcast project reports the owner or collected state,
        // then a project that is not a team project, then a task that is not subscribed, and only
        // after these the effort's own replicated flag.
        if (oEffort.getProject().isBroadcasted()) {
            if (oEffort.isUserOwner()) {
                strTmp += TOOLTIP_REPLICATED_NOTPOSSIBLELEADER;
            }
            else {
                strTmp += TOOLTIP_REPLICATED_COLLECTED;
            }
        }
        else if (!oEffort.getProject().isTeamProject()) {
            strTmp += TOOLTIP_REPLICATED_NOTPOSSIBLELOCAL;
        }
        else if (!oEffort.getTask().isSubscibed()) {
            strTmp += TOOLTIP_REPLICATED_NOTPOSSIBLELOCALTASK;
        }
        else if (oEffort.isReplicated()) {
            strTmp += TOOLTIP_REPLICATED_REPLICATED;
        }
        else {
            strTmp += TOOLTIP_REPLICATED_NOTYET;
        }

        // collision information:
        strTmp += TOOLTIP_COLLISIONS_HEADING;
        // A collision count of 3 appends the multiple-collisions text formatted with 3, a count of
        // 1 the single-collision text, and no collision the common No.
        if (!oEffort.isColliding()) {
            strTmp += TOOLTIP_NO;
        }
        else if (oEffort.getCollisionCount() == 1) {
            strTmp += TOOLTIP_COLLISIONS_YESONE;
        }
        else {
            strTmp += TOOLTIP_COLLISIONS_YESMULTIPLE.format(new Object[] {new Integer(
                    oEffort.getCollisionCount())
                });
        }

        // accepted
        strTmp += TOOLTIP_ACCEPTED_HEADING;
        // The accepted state is shown as the description of the value returned by getAccepted.
        strTmp += oEffort.getAccepted().getDescription();

        // checked
        strTmp += TOOLTIP_CHECKED_HEADING;
        if (oEffort.isApproved()) {
            strTmp += TOOLTIP_YES;
        }
        else {
            strTmp += TOOLTIP_NO;
        }

        return strTmp;
    }


    /**
     * Table header that shows the column's tooltip.
     */
    private class CTableHeaderEx extends JTableHeader
    {

        /**
         * Constructor for the CTableHeaderEx object
         *
         * @param p_oColumnModel
         */
        CTableHeaderEx(TableColumnModel p_oColumnModel)
        {
            super(p_oColumnModel);
        }


        /**
         * Returns the tooltip of the column under the mouse, or an empty string.
         *
         * @param p_oEvent
         * @return the column tooltip
         */
        @Override
        public String getToolTipText(MouseEvent p_oEvent)
        {
            // Stays empty when the x position lies beyond the last column, where getColumnIndexAtX
            // returns -1.
            String strTip = "";
            java.awt.Point p = p_oEvent.getPoint();
            int iColumn;

            iColumn = columnModel.getColumnIndexAtX(p.x);
            if (iColumn >= 0) {
                // Every column in the model must be a CColumn, or this cast fails.
                CColumn oColumn = (CColumn) columnModel.getColumn(iColumn);
                strTip = oColumn.getTooltip();
            }
            return strTip;
        }
    }
}
