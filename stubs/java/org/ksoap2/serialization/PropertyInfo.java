// Stand-in for ksoap2-android's PropertyInfo, which Maven Central does not serve;
// filled by SoapObject.getPropertyInfo with a property's name and value.
package org.ksoap2.serialization;

public class PropertyInfo {
	public String name;
	public Object value;

	public PropertyInfo() {
	}
}
