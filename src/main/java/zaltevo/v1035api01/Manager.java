package zaltevo.v1035api01;

/**
 * The management class that v1035api01 arrays report: their device coupler.
 */
public class Manager extends zaltevo.v1035api01.sam.coupler.SADeviceCoupler {}
