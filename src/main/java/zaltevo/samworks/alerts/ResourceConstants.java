package zaltevo.samworks.alerts;

/**
 * Marks this package's Resource class; it declares nothing.
 */
interface ResourceConstants
{
}
