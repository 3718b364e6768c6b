package zaltevo.fwutility;

/**
 * The coupler type the firmware upgrade utility works with: every
 * zaltevo.&lt;version&gt;.fwutility.CFWDeviceCoupler implements it and has a public no-argument
 * constructor, since the utility loads it by name. All the members the utility calls are
 * declared in CFWDeviceCouplerInterface.
 */
public interface CFWDeviceCouplerInterfaceV2 extends CFWDeviceCouplerInterface
{
}
