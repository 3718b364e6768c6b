package zaltevo.samworks.engine;

/**
 * Marks this package's Resource class; it declares nothing.
 */
interface ResourceConstants
{
}
