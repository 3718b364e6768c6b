package zaltevo.samworks.gui;

import zaltevo.v1060api09.shared.TextAreaNoFocus;

import javax.swing.JLabel;

/**
 * Summary panel shown while the array is being contacted: the layout of the unidentified panel,
 * with a heading label and a please-wait text beneath it.
 */
public class FrameworkEngineContactingContentPanel extends FrameworkEngineUnidentifiedContentPanel
{
    public FrameworkEngineContactingContentPanel(boolean isEmbedded)
    {
        // Relies on the superclass adding a JLabel as component 0 and a TextAreaNoFocus as
        // component 1; otherwise the casts throw ClassCastException.
        super(isEmbedded);
        ((JLabel)getComponent(0)).setText(Resource.getString("TEXT_SUMMARY_CONTACTING"));
        ((TextAreaNoFocus)getComponent(1)).setText(Resource.getString("TEXT_SUMMARY_CONTACTING_WAIT"));
    }
}
