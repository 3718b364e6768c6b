package zaltevo.v1015api00;

/**
 * The management class that v1015api00 arrays report: their device coupler.
 */
public class Manager extends zaltevo.v1015api00.sam.coupler.SADeviceCoupler {}
