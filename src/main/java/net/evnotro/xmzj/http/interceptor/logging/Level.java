package net.evnotro.xmzj.http.interceptor.logging;

/**
 * BASIC logs the request line and the response status, HEADERS adds the headers.
 */
public enum Level {
    NONE,
    BASIC,
    HEADERS
}
