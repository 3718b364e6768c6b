/*
 * Names three drive interface codes; each instance holds one code through EnumValue.
 */
package zaltevo.v1060api09.symbol;

/**
 * The interface of a drive.
 */
public class PhysicalDriveType extends EnumValue
{
    public static final int FIBRE = 2;
    public static final int SATA = 3;
    public static final int SAS = 6;

    public PhysicalDriveType()
    {
    }

    public PhysicalDriveType(int value)
    {
        super(value);
    }
}
