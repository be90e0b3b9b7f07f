/*
 * Renders every cell of the effort table and the optional second row beneath each row. One label
 * container and one check box container are shared by all cells, so each call resets every
 * property it uses: text, font, alignment, enabled state, foreground and background. Boolean
 * values get the check box and all other values get the label. The label's font comes from the
 * row's approval and replication state, and its color comes from the column type and the row's
 * category. The background is chosen from selection and collision state in the same way for both
 * cell kinds and for the second row.
 */
package com.weldenex.fred.client.view;

import com.weldenex.fred.client.model.CColumn;
import com.weldenex.fred.client.model.CColumnModel;
import com.weldenex.fred.client.model.CEffortImpl;
import com.weldenex.fred.client.model.CEffortTableModel;
import com.weldenex.fred.client.model.CProjectImpl;
import com.weldenex.mscl.grafics.CColorEx;
import com.weldenex.mscl.mwt.widgets.CTableEx;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class CEffortTableRenderer implements TableCellRenderer {
    private static final CColorEx SELECTED_FOCUS_COLOR = new CColorEx(SystemColor.textHighlight);
    
    static final Color DEFAULT_BG = Color.WHITE;
    static final Color COLLISION_BG = new Color(255, 215, 148);
    static final Color DEFAULT_BG_SEL = SELECTED_FOCUS_COLOR;
    /**
     * The selected collision background is derived from the highlight color and the collision
     * color, so a selected colliding row still differs from a selected normal row.
     */
    static final Color COLLISION_BG_SEL = SELECTED_FOCUS_COLOR.mix(COLLISION_BG, 0.5f, 255);
    
    private static final Color TEXT_COLOR = Color.BLACK;
    private static final Color SELECTED_TEXT_COLOR = SystemColor.textHighlightText;
    private static final Color OTHER_CAT_TEXT_COLOR = new Color(65, 130, 59); // green
    private static final Color OTHER_CAT_TEXT_COLOR_SEL = new Color(91, 217, 80); // green
    private static final CColorEx DISABLED_TEXT_COLOR = new CColorEx(SystemColor.textInactiveText);
    /**
     * The selected disabled color is the inverse of the system inactive-text color rather than a
     * fixed value.
     */
    private static final CColorEx DISABLED_TEXT_COLOR_SEL = DISABLED_TEXT_COLOR.invertColor();
    private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 11);
    private static final Font NOTREPLICATED_FONT = DEFAULT_FONT.deriveFont(Font.ITALIC);
    private static final Font NOTAPPROVED_FONT = DEFAULT_FONT.deriveFont(Font.BOLD);
    private static final Font NOTREPLICATED_NOTAPPROVED_FONT = DEFAULT_FONT.deriveFont(Font.ITALIC | Font.BOLD);
    
    /**
     * Applied only when the label's chosen font is italic; the format adds one trailing blank
     * after the value's text.
     */
    private static final String ITALICS_STRING_FORMATTER = "%s ";
    
    /**
     * Each container is used as a stamp for every cell it renders, so a returned component
     * reflects only the most recent call.
     */
    private CCellContainer<JLabel> m_oLabel = new CCellContainer<JLabel>(new JLabel());
    private CCellContainer<JCheckBox> m_oCheckBox = new CCellContainer<JCheckBox>(new JCheckBox());
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
        // The casts require a CEffortTableModel and a column model whose columns are CColumn
        // instances, otherwise they throw ClassCastException. The view row index is passed to the
        // model unchanged as the model row index.
        final CEffortImpl oRow = ((CEffortTableModel)table.getModel()).getRow(rowIndex);
        final CColumn oCol;
        {
            TableColumnModel org = table.getColumnModel();
            oCol = (CColumn)org.getColumn(columnIndex);
        }
        // Both project flags are read once here and used by the check box enabling and the label
        // font choice below.
        final CProjectImpl oProject = oRow.getProject();
        final boolean teamProject = oProject.isTeamProject();
        final boolean userProjectLeader = oProject.isUserProjectLeader();
        CCellContainer<? extends JComponent> oContainer;
        
        if (value instanceof Boolean) {
            // BOOLEAN COLUMN
            final JCheckBox oCheckBox = m_oCheckBox.getComponent();
            oCheckBox.setSelected((Boolean)value);
            m_oCheckBox.setAlignment(CCellContainer.EAlign.CENTER);
            
            // Replicated check boxes are disabled only for non-team projects; the else branch must
            // re-enable because the same check box is reused for the next cell.
            if (oCol.getColumnType() == CColumnModel.EColumnType.Replicated && !teamProject) {
                oCheckBox.setEnabled(false);
            } else {
                oCheckBox.setEnabled(true);
            }
            
            oContainer = m_oCheckBox;
        } else {
            // OTHER COLUMN
            final JLabel oLabel = m_oLabel.getComponent();
            
            // set font before anything else, to determine italics (which change the text itself)
            if (oRow.isApproved() && oRow.getAccepted() != CEffortImpl.EAccepted.NotYetAccepted) {
                // Approved and accepted rows are plain, or italic when not replicated in a team
                // project and the user is not project leader. Example: approved, accepted, not
                // replicated, team project, user is leader gives DEFAULT_FONT.
                if (!oRow.isReplicated() && teamProject && !userProjectLeader) {
                    oLabel.setFont(NOTREPLICATED_FONT);
                } else {
                    oLabel.setFont(DEFAULT_FONT);
                }
            } else {
                // Rows that are not approved or not yet accepted are always bold, and also italic
                // when not replicated in a team project, whether or not the user leads the
                // project.
                if (!oRow.isReplicated() && teamProject) {
                    oLabel.setFont(NOTREPLICATED_NOTAPPROVED_FONT); // not approved and not replicated
                } else {
                    oLabel.setFont(NOTAPPROVED_FONT);
                }
            }
            
            // set string value
            if (oLabel.getFont().isItalic()) {
                // italic strings get a blank appended
                oLabel.setText(String.format(ITALICS_STRING_FORMATTER, value.toString()));
            } else {
                // The value must be non-null here, since toString is called on it directly.
                oLabel.setText(value.toString());
            }
            
            // Text-like columns align left, the category ID aligns right and every other column is
            // centered; the alignment is set on each call because the container is shared.
            switch (oCol.getColumnType()) {
            case Description:
            case Project:
            case Task:
            case CategoryName:
            case PersonFullName:
                m_oLabel.setAlignment(CCellContainer.EAlign.LEFT);
                break;
            case CategoryID:
                m_oLabel.setAlignment(CCellContainer.EAlign.RIGHT);
                break;
            default:
                m_oLabel.setAlignment(CCellContainer.EAlign.CENTER);
                break;
            }
            
            // In non-team projects the Accepted column is shown in the disabled text color. The
            // category branch below compares the task's default category with the row's category
            // by reference.
            if (oCol.getColumnType() == CColumnModel.EColumnType.Accepted && !teamProject) {
                if (isSelected) {
                    oLabel.setForeground(DISABLED_TEXT_COLOR_SEL);
                } else {
                    oLabel.setForeground(DISABLED_TEXT_COLOR);
                }
            } else if ((oCol.getColumnType() == CColumnModel.EColumnType.CategoryID ||
                    oCol.getColumnType() == CColumnModel.EColumnType.CategoryName) &&
                    oRow.getTask().getDefaultCategory() != oRow.getCategory()) {
                // a different Category from the default one is set
                if (isSelected) {
                    oLabel.setForeground(OTHER_CAT_TEXT_COLOR_SEL);
                } else {
                    oLabel.setForeground(OTHER_CAT_TEXT_COLOR);
                }
            } else {
                if (isSelected) {
                    oLabel.setForeground(SELECTED_TEXT_COLOR);
                } else {
                    oLabel.setForeground(TEXT_COLOR);
                }
            }
            oContainer = m_oLabel;
        }
        
        // The background goes on the opaque container panel, and the child was made non-opaque, so
        // the panel's color fills the whole cell. A row counts as colliding only while it does not
        // ignore the mistake.
        if (isSelected) {
            if (oRow.isColliding() && !oRow.ignoresMistake()) {
                oContainer.setBackground(COLLISION_BG_SEL);
            } else {
                oContainer.setBackground(DEFAULT_BG_SEL);
            }
        } else {
            if (oRow.isColliding() && !oRow.ignoresMistake()) {
                oContainer.setBackground(COLLISION_BG);
            } else {
                oContainer.setBackground(DEFAULT_BG);
            }
        }
        
        return oContainer;
    }
    
    /**
     * Returns a new second-row renderer bound to the given model, for CTableEx to ask for the row
     * beneath each table row.
     */
    public static CTableEx.ISecondRowCallback createSecondRowRenderer(CEffortTableModel model) {
        return new CSecondRowRenderer(model);
    }
    
    /** Panel holding a single component that is positioned horizontally
     * according to the set alignment.
     */
    private static class CCellContainer<Type extends JComponent> extends JPanel {
        /**
         * Pixels kept free on the left for LEFT and on the right for RIGHT; in CENTER they only
         * cap the child's width.
         */
        private static final int HORZ_MARGIN = 3; // left and right

        enum EAlign {
            LEFT,
            CENTER,
            RIGHT,
        }
        
        private Type m_oComponent;
        private EAlign m_eAlign = EAlign.LEFT;
        
        /**
         * The child is made non-opaque so the panel's background shows through it, and with no
         * layout manager its bounds are set only by validate.
         */
        CCellContainer(Type oComponent) {
            // no layout manager; the bounds are calculated in validate()
            setLayout(null);
            oComponent.setOpaque(false);
            add(oComponent);
            m_oComponent = oComponent;
        }

        final Type getComponent() {
            return m_oComponent;
        }
        
        final void setAlignment(EAlign eAlign) {
            m_eAlign = eAlign;
        }
        
        /**
         * Example: cell 100x16, preferred 60x14 gives width min(60, 94) = 60 and height 14. LEFT
         * puts x at 3, CENTER at 20, RIGHT at 100 - 3 - 60 = 37, and y is 1. A wider child is
         * narrowed to the cell width minus both margins.
         */
        @Override
        public void validate() {
            final Dimension oSize = getSize();
            final Dimension oPref = m_oComponent.getPreferredSize();
            Rectangle oRect = new Rectangle();

            oRect.width = Math.min(oPref.width, oSize.width - HORZ_MARGIN * 2);
            oRect.height = Math.min(oPref.height, oSize.height);
            
            switch (m_eAlign) {
            case LEFT:
                oRect.x = HORZ_MARGIN;
                break;
            case CENTER:
                oRect.x = (oSize.width - oRect.width) / 2;
                break;
            case RIGHT:
                oRect.x = oSize.width - HORZ_MARGIN - oRect.width;
                break;
            }
            oRect.y = (oSize.height - oRect.height) / 2;
            
            m_oComponent.setBounds(oRect);
            m_oComponent.validate();
        }
    }

    /**
     * Returns itself as the component, filled with the row's person initials in brackets followed
     * by its description. Its background follows the same selection and collision rules as the
     * main cells.
     */
    private static class CSecondRowRenderer extends JLabel implements CTableEx.ISecondRowCallback {
        private static final Color SCND_TEXT_COLOR = Color.BLUE;
        private static final Color SCND_SELECTED_TEXT_COLOR = new Color(178, 199, 251);
        
        private final CEffortTableModel mf_oTableModel;
        
        public CSecondRowRenderer(CEffortTableModel oTableModel) {
            super();
            mf_oTableModel = oTableModel;
        }
        
        @Override
        public Component getSecondRow(int nRowIndex, boolean bSelected) {
            CEffortImpl oRow = mf_oTableModel.getRow(nRowIndex);
            
            setText(String.format("[%s] %s", oRow.getPerson().getInitials(), oRow.getDescription())); //$NON-NLS-1$
        
            setForeground(bSelected ? SCND_SELECTED_TEXT_COLOR : SCND_TEXT_COLOR);
            if (bSelected) {
                if (oRow.isColliding() && !oRow.ignoresMistake()) {
                    setBackground(COLLISION_BG_SEL);
                } else {
                    setBackground(DEFAULT_BG_SEL);
                }
            } else {
                if (oRow.isColliding() && !oRow.ignoresMistake()) {
                    setBackground(COLLISION_BG);
                } else {
                    setBackground(DEFAULT_BG);
                }
            }
            
            return this;
        }
    }
    
}
