package zaltevo.samworks.gui;

/**
 * Marks this package's Resource class; it declares nothing.
 */
interface ResourceConstants
{
}
