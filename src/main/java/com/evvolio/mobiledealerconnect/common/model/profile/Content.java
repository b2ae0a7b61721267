/*
 * XML content element whose required um-prefixed profile child is parsed into a Profile.
 */
package com.evvolio.mobiledealerconnect.common.model.profile;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "content", strict = false)
@Namespace(prefix = "atom")
public class Content {

	@Element(required = true)
	@Namespace(prefix = "um")
	public Profile profile; //NOPMD
}
