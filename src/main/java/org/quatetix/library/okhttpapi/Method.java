/*
 * HTTP verbs that HttpRequest passes to executeRequest to choose the request type.
 */
package org.quatetix.library.okhttpapi;

enum Method {
    GET, POST, PUT, DELETE, HEAD, PATCH
}
