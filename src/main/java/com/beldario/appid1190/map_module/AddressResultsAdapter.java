package com.beldario.appid1190.map_module;

/**
 * Address search results (msa_address rows of addr_search_virtual, or geocoder hits): address, name and distance.
 */
public class AddressResultsAdapter extends AddressListAdapter {

	public AddressResultsAdapter(SearchActivity activity, MarkerItem[] items) {
		super(activity, items);
		titleKey = "msa_address";
		subtitleKey = "name";
	}
}
