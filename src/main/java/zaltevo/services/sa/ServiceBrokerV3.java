package zaltevo.services.sa;

/**
 * The third version of the ServiceBroker; it adds nothing that the programs call.
 */
public interface ServiceBrokerV3 extends ServiceBrokerV2
{
}
