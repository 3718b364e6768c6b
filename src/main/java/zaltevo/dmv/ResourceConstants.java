package zaltevo.dmv;

/**
 * Marks this package's Resource class; it declares nothing.
 */
interface ResourceConstants
{
}
