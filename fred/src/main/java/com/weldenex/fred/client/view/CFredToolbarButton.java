/*
 * Ties one flat toolbar button to one Command. A click invokes the command, and a DataMask update
 * sets the button's enabled state from the command's isEnabled. The toggle state mirrors the
 * command through its toggle listener, and the tooltip is rebuilt from the command caption
 * whenever labels change. The constructor registers the button as toggle listener, labels-change
 * listener and button listener of itself.
 */
package com.weldenex.fred.client.view;

import com.weldenex.fred.client.resources.DataMask;
import com.weldenex.ixml.commands.base.Command;
import com.weldenex.ixml.commands.base.IEnablable;
import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.ixml.document.comp.AttributeParser;
import com.weldenex.ixml.labels.LabelsCore;
import com.weldenex.mscl.mwt.widgets.button.CButtonEvent;
import com.weldenex.mscl.mwt.widgets.button.CFlatButton;
import com.weldenex.mscl.mwt.widgets.button.IButtonListener;

import java.util.Observable;
import java.util.Observer;

public class CFredToolbarButton extends CFlatButton
        implements Observer,
                   LabelsCore.ILabelsChangeListener, 
                   IEnablable<DataMask>, 
                   IButtonListener,
                   Command.IToggleCommandListener {

    private final Command<DataMask> mf_oCommand;

    public CFredToolbarButton(Command<DataMask> oCommand) {
        super(oCommand.mf_oIcon);
        setToggleButton(oCommand.mf_bIsToggleCommand);
        mf_oCommand = oCommand;
        oCommand.addToggleListener(this, BaseEventManager.ERefType.REGULAR);
        // The labels listener is registered with a weak reference, while the toggle and button
        // listeners use regular references.
        LabelsCore.addLabelsChangeListener(this, BaseEventManager.ERefType.WEAK);
        addButtonListener(this, BaseEventManager.ERefType.REGULAR);
    }

    @Override
    public void updateEnableState(DataMask oArgument) {
        // The command decides enablement for the given mask, and it is then asked to refresh its
        // toggle state.
        setEnabled(mf_oCommand.isEnabled(oArgument));
        mf_oCommand.updateToggleState();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof DataMask) {
            updateEnableState((DataMask)arg);
        }
    }

    @Override
    public void labelsChanged(boolean bLabelChanged) {
        // The caption is parsed as a mnemonic caption and its converted text is used as the
        // tooltip. An empty result removes the tooltip by passing null.
        final AttributeParser.MnemonicCaption oCaption =
                new AttributeParser.MnemonicCaption(mf_oCommand.mf_oCaption.toString());
        if (oCaption.mf_strConvertedCaption.length() > 0) {
            setToolTipText(oCaption.mf_strConvertedCaption);
        } else {
            setToolTipText(null);
        }
    }

    @Override
    public void buttonActionPerformed(CButtonEvent oEvent) {
        mf_oCommand.invoke();
    }

    @Override
    public void updateToggleState(boolean boolState) {
        activateToggleButton(boolState, false);
    }
}
