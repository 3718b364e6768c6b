package zaltevo.v1060api09.sam.util;

import zaltevo.v1060api09.sam.jal.StorageArrayFacade;

/**
 * The service through which other programs would ask an array for a script that recreates its configuration.
 * Nothing asks for it yet.
 */
public class SAConfigGenerationService
{
    /**
     * The facade is not kept; the service holds no state.
     */
    public SAConfigGenerationService(StorageArrayFacade facade)
    {
    }
}
