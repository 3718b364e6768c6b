package zaltevo.samworks.uiframework;

/**
 * Marks this package's Resource class; it declares nothing.
 */
interface ResourceConstants
{
}
