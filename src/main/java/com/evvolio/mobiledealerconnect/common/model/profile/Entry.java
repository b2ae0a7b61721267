/*
 * Top XML entry element in the "atom" namespace, whose required content child leads to the
 * Profile.
 */
package com.evvolio.mobiledealerconnect.common.model.profile;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "entry", strict = false)
@Namespace(prefix = "atom")
public class Entry {

	@Element(required = true)
	public Content content; //NOPMD
}
