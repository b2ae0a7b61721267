/*
 * Maps one XML attribute element in the "um" namespace: its name comes from an XML attribute and
 * its values from repeated inline attributeValue elements, both optional; unknown content is
 * ignored because the root is not strict.
 */
package com.evvolio.mobiledealerconnect.common.model.profile;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "attribute", strict = false)
@Namespace(prefix = "um")
public class Attribute
{

	@org.simpleframework.xml.Attribute(required = false, name = "name")
	@Namespace(prefix = "um")
	public String name; //NOPMD

	@ElementList(required = false, inline = true, entry = "attributeValue")
	@Namespace(prefix = "um")
	public ArrayList<String> values; //NOPMD

	public Attribute() 
	{
	}

	@Override
	public String toString()
	{
		return "Attribute{" +
				"name='" + name + '\'' +
				", attributes=" + values + //NOPMD
				'}';
	}
}
