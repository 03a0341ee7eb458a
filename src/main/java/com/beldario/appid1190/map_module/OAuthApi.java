package com.beldario.appid1190.map_module;

/**
 * Two-legged OAuth 1.0a (signed requests with consumer and token keys given by the service): no
 * token endpoints and no authorization page.
 */
public class OAuthApi extends org.scribe.builder.api.DefaultApi10a {

    @Override
    public String getRequestTokenEndpoint() {
        return null;
    }

    @Override
    public String getAccessTokenEndpoint() {
        return null;
    }

    @Override
    public String getAuthorizationUrl(org.scribe.model.Token requestToken) {
        return null;
    }
}
