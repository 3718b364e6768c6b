package zaltevo.shared;

import zaltevo.trace.Trace;

import java.util.BitSet;

/**
 * To restrict the behavior definition of objects implementing this interface to this class
 */
public abstract class AbstractEnableDisableLogic
{

/**
 * returns a BitSet object containing the bits used to enable or disable visual control.
 * @param target -- determines which BitSet object to return.
 * @return BitSet -- bitset object
 */
    public abstract BitSet getBitSet(Object target);


/**
 * Get the value of the bit at the specified index.
 * Function returns false if the specified index is negiative.
 *
 *
 * @param bitPosition - the index of the bit to get.
 * @return the value of the bit.
 */

    public boolean getBit( int bitPosition )
    {
        // Stays false when the index is rejected, so a negative position reads as a cleared bit
        // instead of throwing.
        boolean result = false;

        try
        {
            // BitSet.get throws IndexOutOfBoundsException only for a negative index; positions
            // past the current size simply read false.
            result = m_BitSet.get( bitPosition );
        }
        catch ( IndexOutOfBoundsException e )
        {
                Trace.println( 81, "AbstractEnableDisableLogic: illegal bit position "
                                 + e );  
        }
        
        return result;
    }

/**
 * Set all bits in the underlying BitSet to False
 *
 *
 */

    public void clear()
    {
        try
        {
            // size() is the allocated bit capacity, not the highest set bit, so this clears every
            // allocated word, 256 bits for the initial 250.
            for ( int i = 0; i < m_BitSet.size(); i++ )
                m_BitSet.clear( i );
        }
        catch ( Exception e )
        {
            // ignore exception
        }
        
    }


/**
 * Set the value of the bit at the specified index.
 *
 *
 * @param bitPosition - the index of the bit to set.
 * @param value - the value of the bit.
 */

    public void set( int bitPosition, boolean value )
    {
        try
        {
            if ( value )
            {
                // Setting a bit beyond the current capacity grows the BitSet; only a negative
                // index throws, and that is swallowed here.
                m_BitSet.set( bitPosition );
            }
            else
            {
                m_BitSet.clear( bitPosition );
            }
        }
        catch ( Exception e )
        {
            // ignore exception
        }
        
    }

/**
 * Set all bits in the underlying BitSet to True
 *
 *
 */
 
    public void setAll()
    {
        try
        {
            // Sets every bit up to the allocated capacity, which may exceed the 250 asked for,
            // since BitSet rounds up to whole 64-bit words.
            for ( int i = 0; i < m_BitSet.size(); i++ )
                m_BitSet.set( i );
        }
        catch ( Exception e )
        {
            // ignore exception
        }
    }

    /**
     *
     * The bit map with an initial size of 250.
     *
     */
    protected BitSet m_BitSet = new BitSet( 250 );
}
