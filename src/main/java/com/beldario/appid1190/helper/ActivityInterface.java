/*
 * Declares the onResume and downloadJSON operations an implementer provides.
 */
package com.beldario.appid1190.helper;

public interface ActivityInterface 
{
	void onResume();
	void downloadJSON();
}
