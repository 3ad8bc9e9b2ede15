package org.quatetix.library.downloader.http;

/**
 * Handles one download; T is the result type it hands on.
 */
public class HttpHandler<T> {
}
