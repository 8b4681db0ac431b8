/*
 * Entity-carrying request type that HttpClient sends with the PATCH verb.
 */
package com.valmefen.mcbt.common.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public final class HttpPatch extends HttpEntityEnclosingRequestBase {
	//	BEGIN REGION for Constructor
	public HttpPatch() {
	}

    public HttpPatch(final String url) {
        super();
        // URI.create throws IllegalArgumentException for a malformed URL.
        setURI(URI.create(url));
    }
	//	END   REGION

	public final String getMethod() {
		return "PATCH";
	}
}
