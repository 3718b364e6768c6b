package zaltevo.shared;

/**
 * Marks a store of preferences; its users call its get(Object) and put(Object, Object) methods by
 * reflection.
 */
public interface GenericPreferenceStore
{
}
