package zaltevo.v1060api09.sam.util;

import java.util.EventObject;

import zaltevo.v1060api09.sam.jal.ControllerInfo;

/**
 * What is selected in an array management window; the menus read it to enable their items.
 */
public class SelectionEvent extends EventObject
{
    /** The storage array itself is selected (no part of it). */
    public static final int STORAGE_ARRAY_SELECTED = 0;

    /** A controller is selected. */
    public static final int CONTROLLER_SELECTED = 4;

    /**
     * The constructor does not check this against the defined constants.
     */
    private int m_SelectionType;

    private ControllerInfo m_Controller;

    /**
     * @param controller the selected controller when the type is CONTROLLER_SELECTED, else null
     */
    public SelectionEvent(Object source, int selectionType, ControllerInfo controller)
    {
        // EventObject throws IllegalArgumentException when the source is null.
        super(source);
        m_SelectionType = selectionType;
        // Kept as given, with no check that it matches the selection type.
        m_Controller = controller;
    }

    public int getSelectionType()
    {
        return m_SelectionType;
    }

    public ControllerInfo getController()
    {
        return m_Controller;
    }
}
