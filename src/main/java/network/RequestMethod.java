/*
 * Names are sent as the HTTP method; only POST sends a body.
 */
package network;

public enum RequestMethod {
    GET, POST
}
