/*
 * Selects whether a request is sent as a POST or a GET.
 */
package com.quadatec.hd.download;

public enum HttpRequestType {
	Post, Get
}
