/*
 * Package-private base for outgoing request messages; it adds nothing to what Message provides.
 */
package com.evvolio.mobiledealerconnect.common.network.protocol.request;

import com.evvolio.mobiledealerconnect.common.network.protocol.Message;

abstract class Request extends Message {
}
