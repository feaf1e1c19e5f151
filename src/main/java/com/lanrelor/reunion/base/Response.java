package com.lanrelor.reunion.base;

/**
 * The base of the response classes: net.Response under the name they extend.
 */
public class Response extends com.lanrelor.reunion.net.Response {
}
