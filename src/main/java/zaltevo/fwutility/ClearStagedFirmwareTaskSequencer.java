package zaltevo.fwutility;

import zaltevo.v1060api09.shared.GuiTaskSequencer;

/**
 * 
 * Provides an implementation of a <i>GuiTaskSequencer</i> for specific use
 * in clearing staged firmware. Each coupler is asked to invalidate its staged firmware.
 * 
 * @see GuiTaskSequencer
 */
public class ClearStagedFirmwareTaskSequencer extends GuiTaskSequencer
{
  /**
   * Builds a new sequencer object to be used to cancel previously staged 
   * firmware updates.
   * @param cFWCouplerArray Array of couplers whose staged firmware is cleared.
   */
  public ClearStagedFirmwareTaskSequencer(CFWDeviceCouplerInterfaceV2[] cFWCouplerArray)
  {
    // Each coupler becomes one argument passed to performOp.
    super(cFWCouplerArray);
  } // constructor

  /**
   * This method implements the abstract <code>performOp</code> method. This method
   * clears staged firmware from the array.
   * 
   * @param coupler The CFWDeviceCouplerInterfaceV2 of the object to work with.
   * @return null
   * @exception Exception when performing operation or updating objects.
   */
  public Object performOp(Object coupler) throws Exception
  {
    try
    {
      ( (CFWDeviceCouplerInterfaceV2) coupler).invalidateStagedFirmware();
    }
    catch (Exception caughtException)
    {
      throw caughtException;
    }

    return null;
  } // performOp()
  
  /**
   * This method implements the corresponding abstract method.
   */
  public String getOperationStringForError(Exception current,
                                           Object coupler)
  {
    // Error text comes from the coupler, so coupler must be the same kind of object handed to
    // performOp.
    return ((CFWDeviceCouplerInterfaceV2) coupler).getExceptionOperationText(
                                                                       current);
  } // getOperationStringForError()

  /**
   * This method implements the corresponding abstract method.
   */
  public String getDescriptionForError(Exception current,
                                       Object coupler)
  {
    return ((CFWDeviceCouplerInterfaceV2) coupler).getExceptionDescriptionText(
        current);
  } // getDescriptionForError()

} // ClearStagedFirmwareTaskSequencer class
