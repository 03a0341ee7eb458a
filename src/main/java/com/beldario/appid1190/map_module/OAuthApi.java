package com.beldario.appid1190.map_module;

public class OAuthApi extends org.scribe.builder.api.DefaultApi10a {
}
