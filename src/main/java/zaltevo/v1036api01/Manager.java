package zaltevo.v1036api01;

/**
 * The management class that v1036api01 arrays report: their device coupler.
 */
public class Manager extends zaltevo.v1036api01.sam.coupler.SADeviceCoupler {}
