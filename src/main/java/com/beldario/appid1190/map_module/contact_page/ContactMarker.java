package com.beldario.appid1190.map_module.contact_page;

import java.util.HashMap;

/**
 * One point shown by ContactPageActivity: the table row of the marker.
 */
public class ContactMarker {
	public HashMap<String, String> properties;

	public ContactMarker(HashMap<String, String> properties) {
		this.properties = properties;
	}
}
