/*
 * Empty base type that SecKillController extends; it adds no state or behaviour.
 */
package com.icbc.ui.seckill;

public class BaseController {

}
