package zaltevo.v1050api07;

/**
 * The management class that v1050api07 arrays report: their device coupler.
 */
public class Manager extends zaltevo.v1050api07.sam.coupler.SADeviceCoupler {}
