/*
 * Adds no fields or overrides, so it behaves exactly as Response.
 */
package com.lanrelor.reunion.response;

import com.lanrelor.reunion.base.Response;

public class DefaultResponse extends Response
{

}
