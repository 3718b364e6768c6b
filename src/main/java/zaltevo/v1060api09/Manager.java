package zaltevo.v1060api09;

/**
 * The management class that v1060api09 arrays report: their device coupler.
 */
public class Manager extends zaltevo.v1060api09.sam.coupler.SADeviceCoupler {}
