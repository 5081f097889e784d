/*
 * Stand-in for the Facebook SDK's HttpMethod: how a Graph API request is sent.
 */
package com.facebook;

public enum HttpMethod {
	GET, POST
}
