/*
 * Declares no fields or methods, so extending it adds no behavior.
 */
package com.icbc.im.service;

public class BaseService {
}
