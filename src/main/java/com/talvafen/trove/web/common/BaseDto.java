/*
 * Empty common base type that the web transfer classes here extend.
 */
package com.talvafen.trove.web.common;

public class BaseDto {
}
