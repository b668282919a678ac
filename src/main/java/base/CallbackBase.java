/*
 * Abstract response listener that carries a PayResponse field for subclasses to fill.
 */
package base;

import callback.ResponseListener;
import payment.PayResponse;

public abstract class CallbackBase implements ResponseListener {

	public PayResponse response;

}
