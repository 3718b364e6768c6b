package zaltevo.v1060api09.sam.jal;

/**
 * A controller of the managed storage array, as the array window's menus and selection see it.
 */
public class ControllerInfo
{
}
