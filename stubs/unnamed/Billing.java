package unnamed;

/**
 * Stand-in for the billing service that takes the payment for the buy-energy panel. The real
 * service (the operator's payment) is not part of this program; this one never takes a payment and
 * always answers unpaid.
 */
public class Billing {
    /**
     * Asks the player to pay for panel's energy; true once paid.
     */
    public boolean pay(int panel) {
        return false;
    }
}
