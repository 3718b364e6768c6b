package zaltevo.v1060api09.sam.util;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;

/**
 * The service through which other programs would ask an array for the addresses of its controllers.
 * Nothing asks for it yet.
 */
public class SAAddressService
{
    /**
     * The facade is not kept; the service holds no state.
     */
    public SAAddressService(StorageArrayFacade facade)
    {
    }
}
